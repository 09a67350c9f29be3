/*
 * Tests GpsTracker against Robolectric's location shadows, with fine-location permission granted,
 * GPS enabled and network disabled. The tracker must return the GPS provider's last known fix as
 * its current location and pass the next simulated fix to its receiver. That fix must also be kept
 * as lastLocation, and any later fix ignored.
 */
package gps.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContextWrapper;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import gps.listener.LocationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GpsTrackerTest {

    /**
     * GpsTracker takes this object as its only constructor argument, so it serves both as a
     * Context wrapping the application and as the LocationReceiver that collects each delivered
     * fix in order.
     */
    static class Receiver extends ContextWrapper implements LocationReceiver {
        final List<Location> received = new ArrayList<>();

        Receiver(Application base) {
            super(base);
        }

        @Override
        public void onLocationChanged(Location location) {
            received.add(location);
        }
    }

    private static Location fix(String provider, double lat, double lon) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Each fix carries the current clock time rather than a zero timestamp.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void handsOnTheFixTheLocationServiceReportsAndThenStops() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
        ShadowLocationManager shadow = shadowOf(manager);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With network disabled, GPS is the only enabled provider and the one holding the cached
        // fix.
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location cached = fix(LocationManager.GPS_PROVIDER, 51.5, -0.12);
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, cached);

        Receiver receiver = new Receiver(app);
        GpsTracker tracker = new GpsTracker(receiver);
        assertTrue(tracker.isEnabled());
        Location current = tracker.getCurrentLocation();
        assertEquals(51.5, current.getLatitude(), 1e-9);

        Location moved = fix(LocationManager.GPS_PROVIDER, 48.85, 2.35);
        shadow.simulateLocation(moved);
        // Simulated updates reach listeners through the main looper, so it is drained before the
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receiver.received.size());
        assertEquals(48.85, receiver.received.get(0).getLatitude(), 1e-9);
        assertSame(receiver.received.get(0), tracker.lastLocation);

        // The tracker removed its updates after the first fix.
        shadow.simulateLocation(fix(LocationManager.GPS_PROVIDER, 40.0, 3.0));
        shadowOf(Looper.getMainLooper()).idle();
        // Still 1: the fix at 40.0 never reached the receiver.
        assertEquals(1, receiver.received.size());
    }
}
