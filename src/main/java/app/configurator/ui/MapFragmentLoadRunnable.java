/*
 * Looks up the touch-enabled map fragment on the add configuration screen and posts a
 * MapInitRunnable to the UI thread to request the map. Any exception during the lookup, cast or
 * posting is logged and swallowed, and no map request is made.
 */
package app.configurator.ui;

import app.schedule.util.ScheduleUtility;
import com.jallenix.SongMeterMiniConfigurator.Activity.AddConfigurationActivity;
import com.jallenix.SongMeterMiniConfigurator.Fragment.TouchEnabledMapFragment;
import com.jallenix.SongMeterMiniConfigurator.R;

public final class MapFragmentLoadRunnable implements Runnable {
    public final AddConfigurationActivity activity;

    public MapFragmentLoadRunnable(AddConfigurationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            TouchEnabledMapFragment mapFragment = (TouchEnabledMapFragment) activity.getSupportFragmentManager().
                    findFragmentById(R.id.map_fragment);

            // getMapAsync is a main-thread call, so it is handed to the UI thread whichever thread
            // runs this.
            activity.runOnUiThread(new MapInitRunnable(activity, mapFragment));
        } catch (Exception e) {
            ScheduleUtility.logInfo(activity.tag, "Dummy map load exception:"+e);
        }
    }

}
