/*
 * Runs on the UI thread and asks the map fragment to load its map asynchronously. The add
 * configuration activity receives the ready map.
 */
package app.configurator.ui;

import com.google.android.gms.maps.SupportMapFragment;
import com.jallenix.SongMeterMiniConfigurator.Activity.AddConfigurationActivity;

public final class MapInitRunnable implements Runnable {
    public final AddConfigurationActivity activity;
    public final SupportMapFragment mapFragment;

    public MapInitRunnable(AddConfigurationActivity activity, SupportMapFragment mapFragment) {
        this.activity = activity;
        this.mapFragment = mapFragment;
    }

    @Override
    public final void run() {
        // The activity is passed as the callback, so it must implement OnMapReadyCallback.
        mapFragment.getMapAsync(activity);
    }

}
