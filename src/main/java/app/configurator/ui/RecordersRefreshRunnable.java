package app.configurator.ui;

import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;

public class RecordersRefreshRunnable implements Runnable {
    public final RecordersActivity activity;

    public RecordersRefreshRunnable(RecordersActivity activity) {
        this.activity = activity;
    }

    /**
     * Hands the stored activity.scrollPosition to the recorder list each time this runs.
     */
    @Override
    public void run() {
        activity.mRecordersRecuclerList.o0(activity.scrollPosition);
    }
}
