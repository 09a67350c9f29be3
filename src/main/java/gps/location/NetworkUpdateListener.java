package gps.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Receives the single network fix requested by LocationProviderHelper.requestSingleUpdate and
 * hands it to the helper's PositionCallback.
 */
public class NetworkUpdateListener implements LocationListener {

    public final LocationProviderHelper helper;

    public NetworkUpdateListener(LocationProviderHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onLocationChanged(Location location) {
        helper.positionListener.onPositionReceived(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
