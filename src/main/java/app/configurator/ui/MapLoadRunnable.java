/*
 * Starts the asynchronous map load of one fragment, with the activity receiving the ready map
 * through its callback.
 */
package app.configurator.ui;

import com.google.android.gms.maps.SupportMapFragment;
import com.jallenix.SongMeterMiniConfigurator.Activity.MapsActivity;

/**
 * Requests the map of the given fragment with the activity as callback.
 */
public final class MapLoadRunnable implements Runnable {
    public final MapsActivity activity;
    public final SupportMapFragment fragment;

    public MapLoadRunnable(MapsActivity activity, SupportMapFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        final MapsActivity activity = this.activity;
        // getMapAsync must be called on the main thread, which is why MapFragmentLookupRunnable
        // posts this through runOnUiThread.
        fragment.getMapAsync(activity);
    }
}
