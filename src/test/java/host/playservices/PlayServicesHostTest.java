package host.playservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesHostTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PlayServicesHost.install(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mapFragmentHandsOverAMapThatTakesMarkersClicksAndCameraMoves() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(android.R.id.custom);
        activity.setContentView(container);
        SupportMapFragment fragment = SupportMapFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();

        GoogleMap[] ready = new GoogleMap[1];
        fragment.getMapAsync(map -> ready[0] = map);
        idle();
        GoogleMap map = ready[0];
        assertNotNull(map);

        List<Marker> clicked = new ArrayList<>();
        map.setOnMarkerClickListener(marker -> clicked.add(marker));
        Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(51.5, -0.12)).title("Recorder"));
        assertTrue(PlayServicesHost.clickMarker(marker));
        assertEquals(marker, clicked.get(0));

        List<LatLng> taps = new ArrayList<>();
        map.setOnMapClickListener(taps::add);
        PlayServicesHost.click(map, new LatLng(48.85, 2.35));
        assertEquals(new LatLng(48.85, 2.35), taps.get(0));

        int[] idles = {0};
        map.setOnCameraIdleListener(() -> idles[0]++);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40, 3), 12));
        idle();
        assertEquals(new LatLng(40, 3), map.getCameraPosition().target);
        assertEquals(12, map.getCameraPosition().zoom, 0);
        assertEquals(1, idles[0]);
        assertEquals(1, PlayServicesHost.mapIn(fragment.getView()).markers().size());
    }

    @Test
    public void fusedLastLocationIsTheLocationServicesFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        fix.setTime(System.currentTimeMillis());
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(app);
        Task<Location> task = client.getLastLocation();
        // The SDK connects on its own thread; the main looper runs the binding and the result.
        for (long end = System.currentTimeMillis() + 5000; !task.isComplete() && System.currentTimeMillis() < end; ) {
            idle();
            Thread.yield();
        }
        assertTrue(String.valueOf(task.getException()), task.isSuccessful());
        assertEquals(51.5, task.getResult().getLatitude(), 1e-9);
    }
}
