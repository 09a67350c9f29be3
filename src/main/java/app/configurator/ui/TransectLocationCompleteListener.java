package app.configurator.ui;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.jallenix.SongMeterMiniConfigurator.Activity.TransectModeMapView;

public class TransectLocationCompleteListener implements d.c.a.a.l.e_2<Location> {

    public final TransectModeMapView mapView;

    public TransectLocationCompleteListener(TransectModeMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onComplete(d.c.a.a.l.j<Location> task) {
        if (task.l()) {
            mapView.lastLocation = task.h();
            // A successful result can still hold no location; the camera then stays where it is.
            if (mapView.lastLocation != null) {
                // LatLng takes latitude first, then longitude.
                LatLng currentLocation = new LatLng(mapView.lastLocation.getLatitude(), mapView.lastLocation.getLongitude());
                mapView.googleMap.g(d.c.a.a.b.a_2.z(currentLocation, mapView.zoomLevel));
            }
        } else {
            // Both log lines go out before the map setting below is changed.
            Log.d(mapView.tag, "Current location is null. Using defaults.");
            Log.e(mapView.tag, "Exception: %s", task.g());
            mapView.googleMap.f().a(false);
        }
    }
}
