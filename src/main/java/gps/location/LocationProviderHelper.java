/*
 * Helps an Activity get a location. It checks whether a provider is on, asks Play services to
 * verify the location settings, and requests one update from the network or GPS provider. The
 * context must implement PositionCallback, which is stored in positionListener. The single-update
 * listeners are built with this helper and kept in fields, so stopLocationUpdates can cancel a
 * request that has not been answered. requestFusedLocation also expects the context to be an
 * Activity.
 */
package gps.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class LocationProviderHelper {

    public PositionCallback positionListener;
    public Context context;
    /**
     * The single-update listeners of the last request, which stopLocationUpdates removes.
     */
    public LocationListener networkListener, gpsListener;

    public LocationProviderHelper(Context context) {
        this.context = context;
        // Throws ClassCastException if the context does not implement PositionCallback.
        this.positionListener = (PositionCallback) context;
    }

    /**
     * Checks if the GPS or network location service is enabled
     *
     * @return true if either gps or network is enabled, else false
     */
    public boolean isLocationEnabled() {

        // Provider states are read fresh on each call; for example GPS off and network on gives
        // true.
        LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);


        if (!gpsEnabled && !networkEnabled) {
            return false;//location is not enabled
        } else {
            return true;
        }

    }

    /**
     * Checks the device location settings against a request for updates every 10000 ms, with the
     * fastest at 1000 ms; it registers no location listener itself.
     */
    public void requestFusedLocation() {

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(100);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(10000 / 10);

        List<LocationRequest> locationRequests = new ArrayList<>();
        locationRequests.add(locationRequest);

        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(locationRequests).setAlwaysShow(true).build();

        SettingsClient task = new SettingsClient(context);
        task.checkLocationSettings(settingsRequest).addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                } catch (ApiException exception) {
                    // Only status code 6 leads anywhere. The resolution starts with request code
                    // 120 on the context cast to Activity, and its onActivityResult receives the
                    // outcome; other failures are ignored.
                    if (exception.getStatusCode() == 6) {
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            resolvable.startResolutionForResult((Activity) context, 120);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * The LocationManager comes from the context argument, while the permission checks use the
     * stored context. The network provider wins when it is enabled and is asked with coarse
     * accuracy; otherwise GPS is asked with fine accuracy. When both are off, nothing is requested
     * and no update follows.
     */
    public void requestSingleUpdate(final Context context) {
        final LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        final boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (isNetworkEnabled) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            }
            // The listener is assigned inside the call so that stopLocationUpdates can remove it
            // later. A null Looper delivers the callback on the calling thread's looper, so
            // callers need a thread that has one, such as the main thread.
            locationManager.requestSingleUpdate(criteria, networkListener = new NetworkUpdateListener(this), null);
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            }
            // Each call sets only one of the two fields; the other keeps its value from any
            // earlier call.
            locationManager.requestSingleUpdate(criteria, gpsListener = new GpsUpdateListener(this), null);
        }
    }

    /**
     * Drops a single-update request that has not been answered yet.
     */
    public void stopLocationUpdates() {
        // The fields are not cleared afterwards, so a later call removes the same listeners again.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (networkListener != null) locationManager.removeUpdates(networkListener);
        if (gpsListener != null) locationManager.removeUpdates(gpsListener);
    }

    /**
     * The context given to the constructor must implement this callback.
     */
    public interface PositionCallback {

        void onPositionReceived(Location location);
    }
}
