/*
 * Finds the activity's map fragment and hands it to a MapLoadRunnable on the UI thread, which asks
 * the fragment for its map. A failed lookup is only logged, and the map is then never requested.
 */
package app.configurator.ui;

import app.schedule.util.ScheduleUtility;

import com.jallenix.SongMeterMiniConfigurator.Activity.MapsActivity;
import com.jallenix.SongMeterMiniConfigurator.Fragment.TouchEnabledMapFragment;
import com.jallenix.SongMeterMiniConfigurator.R;

/**
 * Looks up the map fragment and requests its map on the UI thread.
 */
public final class MapFragmentLookupRunnable implements Runnable {
    public final MapsActivity activity;

    public MapFragmentLookupRunnable(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final MapsActivity activity = this.activity;
        // Any exception from the lookup or from the cast to TouchEnabledMapFragment is only
        // logged. Errors thrown later inside MapLoadRunnable on the UI thread are outside this
        // try.
        try {
            final TouchEnabledMapFragment fragment = (TouchEnabledMapFragment)activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
            activity.runOnUiThread(new MapLoadRunnable(activity, fragment));
        } catch (Exception ex) {
            ScheduleUtility.logInfo(activity.tag, "Dummy map load exception:" + ex);
        }
    }
}
