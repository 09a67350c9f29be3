/*
 * Fetches device locations through LocationManager and hands each fix to the context, which must
 * act as LocationReceiver. The constructor calls checkProviders, which fills locationManager and
 * the two enabled flags that getCurrentLocation reads later. getCurrentLocation registers this
 * object for updates and returns a last known location, and onLocationChanged forwards a fix and
 * then unregisters. startFusedTracking and getAddress stand apart: one checks device location
 * settings through Play services, and the other turns coordinates into an address line.
 */
package gps.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import gps.listener.LocationReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GpsTracker implements LocationListener {

    public LocationReceiver listener;
    public LocationManager locationManager;
    public final Context context;
    /**
     * Both flags are snapshots taken by checkProviders; they do not follow later provider changes
     * until it is called again.
     */
    public boolean gpsEnabled = false;
    public boolean networkEnabled = false;
    /**
     * Shared by getCurrentLocation and onLocationChanged; holds the newest value either of them
     * wrote, which may be null.
     */
    public Location lastLocation;
    public String logTag = GpsTracker.class.getName();

    public GpsTracker(Context context) {
        this.context = context;
        // The cast throws ClassCastException unless the context implements LocationReceiver;
        // startFusedTracking also casts this same context to Activity.
        this.listener = (LocationReceiver) context;
        checkProviders();
    }

    /**
     * Asks the Geocoder for at most one result and returns its first address line. An IOException
     * is printed and null is returned, as also happens when no address matches.
     */
    public String getAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;

        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null != addresses && addresses.size() > 0) {
            String address = addresses.get(0).getAddressLine(0);
            return address;
        } else {
            return null;
        }
    }

    /**
     * Uses the flags from the last checkProviders call, not the live provider state.
     */
    public boolean isEnabled() {
        return gpsEnabled || networkEnabled;
    }

    /**
     * Only checks whether the device location settings satisfy this request; no location listener
     * is registered here.
     */
    public void startFusedTracking() {

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(100);
        // The interval is 10000 ms, so updates are wanted every 10 seconds.
        locationRequest.setInterval(10000);
        // Passes 1000, which is a tenth of the interval.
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
                    // Only status code 6 is handled. The exception is cast to
                    // ResolvableApiException and its resolution is started on the context, cast to
                    // Activity, with request code 120, which comes back to that Activity's
                    // onActivityResult. Any other failure is ignored.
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
     * For each enabled provider, registers this object for updates every 2000 ms or 1 metre, then
     * reads that provider's last known location into lastLocation. When both flags are set the
     * network step runs second, so its value, null or not, replaces the GPS one. When neither flag
     * is set, nothing is requested and the earlier lastLocation is returned. Any exception, such
     * as a SecurityException without permission, is printed and the stored value is returned.
     */
    public Location getCurrentLocation() {
        try {
            if (gpsEnabled || networkEnabled) {
                if (gpsEnabled) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    }

                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1, this);

                    if (locationManager != null) {

                        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        Log.d(logTag, " Location update: location from GPS_PROVIDER " + lastLocation);

                        if (lastLocation != null) {
                            double latitude = lastLocation.getLatitude();
                            double longitude = lastLocation.getLongitude();
                        }
                    }
                }

                if (networkEnabled) {

                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    }
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 1, this);
                    if (locationManager != null) {

                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        Log.d(logTag, " Location update: location from NETWORK_PROVIDER " + lastLocation);
                    }
                    if (lastLocation != null) {
                        double latitude = lastLocation.getLatitude();
                        double longitude = lastLocation.getLongitude();

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns whatever lastLocation holds, including a value set earlier by onLocationChanged
        // if no provider step assigned it.
        return lastLocation;
    }

    /**
     * Must run before getCurrentLocation, because it assigns locationManager; the constructor
     * calls it once.
     */
    public void checkProviders() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(logTag, " Location update:onLocationChanged called " + location);
        // Stored before forwarding, so a later getCurrentLocation can still return this fix.
        lastLocation = location;
        if (listener != null) {
            listener.onLocationChanged(location);
        }

         String log = "[TM] Transect: stopLocationTracking";

        Log.d(logTag, log);
        // removeUpdates drops every registration of this listener, GPS and network alike, so a
        // getCurrentLocation call normally leads to one onLocationChanged. Without either
        // permission the registrations stay active and fixes keep arriving.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Status and enable or disable events are ignored here, so gpsEnabled and networkEnabled do
     * not change until checkProviders is called again.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }
}
