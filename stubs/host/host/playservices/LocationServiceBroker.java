/*
 * Stand-in for the Google Play services host: the service the SDK binds to (by the intent action
 * com.google.android.location.internal.GoogleLocationManagerService.START, package
 * com.google.android.gms). As the real host's broker does, it answers the client's GetServiceRequest
 * by handing over the location service binder (FusedLocationService).
 */
package host.playservices;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.common.internal.IGmsServiceBroker;

final class LocationServiceBroker extends IGmsServiceBroker.Stub {

    static final String ACTION = "com.google.android.location.internal.GoogleLocationManagerService.START";

    private final FusedLocationService service = new FusedLocationService();

    @Override
    public void getService(IGmsCallbacks callbacks, GetServiceRequest request) throws android.os.RemoteException {
        callbacks.onPostInitComplete(ConnectionResult.SUCCESS, service, null);
    }
}
