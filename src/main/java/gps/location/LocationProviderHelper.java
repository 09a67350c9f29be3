package gps.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import b.h.c.a_2;

import com.google.android.gms.location.LocationRequest;

import d.c.a.a.d.k.i;
import d.c.a.a.h.h_2;
import d.c.a.a.l.j;

import java.util.ArrayList;
import java.util.List;

/**
 * The context must implement PositionCallback, or the cast in the constructor throws
 * ClassCastException.
 */
public class LocationProviderHelper {

    public PositionCallback positionListener;
    public Context context;

    public LocationProviderHelper(Context context) {
        this.context = context;
        this.positionListener = (PositionCallback) context;
    }

    /**
     * Checks if the GPS or network location service is enabled
     *
     * @return true if either gps or network is enabled, else false
     */
    public boolean isLocationEnabled() {

        LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);


        // Reports false only when both GPS and network are disabled.
        if (!gpsEnabled && !networkEnabled) {
            return false;//location is not enabled
        } else {
            return true;
        }

    }

    /**
     * Runs the same settings check as GpsTracker.startFusedTracking. The resolution path requires
     * context to be an Activity.
     */
    public void requestFusedLocation() {

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.d(100);
        locationRequest.c(10000);
        locationRequest.b(10000 / 10);

        List<LocationRequest> locationRequests = new ArrayList<>();
        locationRequests.add(locationRequest);

        d.c.a.a.h.d_2 settingsRequest = new d.c.a.a.h.d_2(locationRequests, true, false, null);

        h_2 task = new h_2(context);
        task.e(settingsRequest).b(new d.c.a.a.l.e_2<d.c.a.a.h.e_2>() {
            @Override
            public void onComplete(j<d.c.a.a.h.e_2> task) {
                try {
                    d.c.a.a.h.e_2 response = task.i(d.c.a.a.d.k.b_2.class);
                } catch (d.c.a.a.d.k.b_2 exception) {
                    if (exception.b.c == 6) {
                        try {
                            i resolvable = (i) exception;
                            resolvable.a((Activity) context, 120);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Prefers the network provider with coarse accuracy and falls back to GPS with fine accuracy.
     * If neither is enabled, no request is made. Provider state comes from the argument, while
     * permissions are checked on the stored context.
     */
    public void requestSingleUpdate(final Context context) {
        final LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        final boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (isNetworkEnabled) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            if (a_2.a(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && a_2.a(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            }
            // A null looper delivers the result on the calling thread's looper, so that thread
            // must have one.
            locationManager.requestSingleUpdate(criteria, new NetworkUpdateListener(this), null);
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            if (a_2.a(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && a_2.a(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            }
            locationManager.requestSingleUpdate(criteria, new GpsUpdateListener(this), null);
        }
    }

    public interface PositionCallback {

        void onPositionReceived(Location location);
    }
}
