package gps.location;

/**
 * Receives the single network fix requested by LocationProviderHelper.requestSingleUpdate and
 * hands it to the helper's PositionCallback, as GpsUpdateListener does for the GPS fix.
 */
public class NetworkUpdateListener extends GpsUpdateListener {

    public NetworkUpdateListener(LocationProviderHelper helper) {
        super(helper);
    }
}
