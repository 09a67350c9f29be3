/*
 * Called on a Timer thread, it only posts the status screen's refreshTask to mainHandler2, so the
 * refresh runs on that handler's looper.
 */
package app.configurator.ui;

import com.jallenix.SongMeterMiniConfigurator.Activity.StatusActivity;

import java.util.TimerTask;

public class StatusRefreshTimerTask extends TimerTask {

    public final StatusActivity activity;

    public StatusRefreshTimerTask( StatusActivity activity ) {

        this.activity = activity;
    }

    @Override
    public void run() {

        activity.mainHandler2.post(activity.refreshTask);
    }
};
