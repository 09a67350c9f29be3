/*
 * GpsTracker forwards each location it receives to this callback.
 */
package gps.listener;

import android.location.Location;

public interface LocationReceiver {

    void onLocationChanged(Location location);
}
