/*
 * Shared location source that reports fixes to a ProviderListener, tagged with a caller-chosen
 * provider name. startTracking binds the instance to a context that must implement
 * ProviderListener and registers it for updates every 5 seconds on the main looper. It then pushes
 * a last known location at once, so the listener does not wait for the first live update. Each
 * LocationListener callback is logged and forwarded to that listener, so startTracking must run
 * before any of them arrive.
 */
package gps.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import app.schedule.util.ScheduleUtility;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;

import gps.listener.ProviderListener;

import java.util.List;

public class LocationService implements LocationListener {



    public static LocationService instance;
    /**
     * Becomes true once startTracking finds any last known location; nothing in this class sets it
     * back to false.
     */
    public static boolean locationFound;
    public Context context;
    public String providerName;
    public ProviderListener listener;
    public LocationManager locationManager;
    public String bestProvider;

    /**
     * Start tracking
     *
     * @param context context, also used as the {@link ProviderListener}
     * @param providerName name passed to the listener with each location
     */
    public void startTracking(Context context, String providerName) {
        this.context = context;
        // Throws ClassCastException if the context is not a ProviderListener.
        this.listener = (ProviderListener) context;
        this.providerName = providerName;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();

        LocationRequest locationRequest = LocationRequest.create().setInterval(5000L);
        locationRequest.setFastestInterval(5000L);

        // With empty Criteria and enabledOnly set to false, a provider name can come back even
        // when that provider is disabled. The result only gates the block below and is kept in
        // bestProvider.
        bestProvider = locationManager.getBestProvider(criteria, false);

        // A null name, or a name that is a single space, skips tracking and shows the "No Provider
        // Found" toast instead.
        if (bestProvider != null && !bestProvider.equals(" "))
        {
            if (ContextCompat.checkSelfPermission(this.context,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Without either location permission the method returns quietly: nothing is
                // registered and no location is reported.
                return;
            }
            // The GPS provider's cached fix is tried first, whichever provider getBestProvider
            // chose.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            // Fine accuracy is set after getBestProvider has run, so it shapes only the update
            // request below.
            criteria.setAccuracy(Criteria.ACCURACY_FINE);

            // Uses a minimum time of 5000 ms and a minimum distance of 0 m; callbacks run on the
            // main looper, whichever thread calls startTracking.
            locationManager.requestLocationUpdates(5000, 0, criteria, this, Looper.getMainLooper());

            // Only providers that are enabled are listed.
            List<String> matchingProviders = locationManager.getProviders(true);
            Location bestLocation = null;
            if (location == null) {
                for (String provider : matchingProviders) {
                    Location l = locationManager.getLastKnownLocation(provider);
                    if (l != null) {
                        // The first non-null fix is taken, then any fix with a smaller accuracy
                        // radius replaces it; for example, fixes with accuracy 30 and 12 metres
                        // keep the 12 metre one.
                        if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                            bestLocation = l;
                        }
                    }
                }
                if (location == null) {
                    if (bestLocation != null) {
                        locationFound = true;
                        onLocationChanged(bestLocation);
                    }
                } else {
                    locationFound = true;
                    onLocationChanged(location);
                }
            } else {
                // A cached GPS fix is reported directly here, without setting locationFound.
                onLocationChanged(location);
            }


            // The scan is repeated and picks the same best fix when the first pass already ran.
            // The chosen fix is then reported again, this time setting locationFound, so a cached
            // GPS fix reaches the listener at both steps.
            for (String provider : matchingProviders) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null) {
                    if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                        bestLocation = l;
                    }
                }
            }

            // The GPS fix takes priority over the most accurate fix from the other providers.
            if (location != null) {
                locationFound = true;
                onLocationChanged(location);
            } else if (bestLocation != null) {
                locationFound = true;
                onLocationChanged(bestLocation);
            } else {
                // With no cached fix anywhere, only a log line is written, and the listener waits
                // for the first live update.
                ScheduleUtility.logVerbose("LocationService", "[TM] Transect: Last known location failed");
            }


        }
        else
            Toast.makeText(this.context, "No Provider Found", Toast.LENGTH_SHORT).show();
    }

    /**
     * Created lazily and never replaced; startTracking must still be called to supply a context
     * and a listener.
     */
    public static LocationService getInstance() {
        if (instance == null) instance = new LocationService();

        return instance;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The log entry joins provider, accuracy, altitude, latitude and longitude with "==".
        StringBuilder sb = new StringBuilder();
        sb.append(location.getProvider()).append("==").append(location.getAccuracy()).append(
                "==").append(location.getAltitude()).append("==").append(
                location.getLatitude()).append("==").append(location.getLongitude());
        ScheduleUtility.logVerbose("[TM] Transect:new onLocationChanged", sb.toString());

        // Fixes from the update registration and from the startup scan both pass through here; a
        // null listener, before startTracking, throws NullPointerException.
        listener.onProviderLocation(location, providerName);



        String currentLocationString =
                String.format("New Location \n Longitude: %1$s \n Latitude: %2$s",
                        location.getLongitude(), location.getLatitude());
    }

    /**
     * Provider events are logged at error level and forwarded as they arrive.
     */
    @Override
    public void onProviderDisabled(String s) {
        ScheduleUtility.logError("onProviderDisabled", "==" + s);
        listener.onProviderDisabled(s);
    }

    @Override
    public void onProviderEnabled(String s) {
        ScheduleUtility.logError("onProviderEnabled", "==" + s);
        listener.onProviderEnabled(s);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        ScheduleUtility.logError("onStatusChanged", "==" + s);
        listener.onStatusChanged(s, i, bundle);
    }


}
