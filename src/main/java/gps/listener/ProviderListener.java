/*
 * LocationService forwards each location, tagged with its providerName, and every provider enable,
 * disable and status event to this listener.
 */
package gps.listener;

import android.location.Location;
import android.os.Bundle;

public interface ProviderListener {

    public void onProviderLocation(Location location, String providerName);
    public void onProviderDisabled(String providerName);
    public void onProviderEnabled(String providerName);
    public void onStatusChanged(String providerName, int status, Bundle extras);
}
