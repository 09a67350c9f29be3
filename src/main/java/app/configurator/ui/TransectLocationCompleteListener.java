/*
 * Handles the result of a location request for the transect map view. On success it stores the
 * location in the view and, when the location is not null, moves the camera there at the view's
 * zoom level. On failure it logs the error and hides the my-location button.
 */
package app.configurator.ui;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jallenix.SongMeterMiniConfigurator.Activity.TransectModeMapView;

public class TransectLocationCompleteListener implements OnCompleteListener<Location> {

    public final TransectModeMapView mapView;

    public TransectLocationCompleteListener(TransectModeMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onComplete(Task<Location> task) {
        if (task.isSuccessful()) {
            mapView.location_on_map = task.getResult();
            // A successful task can still carry a null location. In that case the location field
            // becomes null and the camera stays where it was.
            if (mapView.location_on_map != null) {
                LatLng currentLocation = new LatLng(mapView.location_on_map.getLatitude(), mapView.location_on_map.getLongitude());
                mapView.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, mapView.zoomLevel));
            }
        } else {
            Log.d(mapView.tag, "Current location is null. Using defaults.");
            Log.e(mapView.tag, "Exception: %s", task.getException());
            // With no location available, the my-location button is turned off.
            mapView.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }
}
