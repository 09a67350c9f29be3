package app.configurator.ui;

import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;

public class RecordersRefreshRunnable implements Runnable {
    public final RecordersActivity activity;

    public RecordersRefreshRunnable(RecordersActivity activity) {
        this.activity = activity;
    }

    /**
     * Scrolls the recorder list to the activity's previousCellIndex each time this runs.
     */
    @Override
    public void run() {
        activity.mRecordersRecuclerList.scrollToPosition(activity.previousCellIndex);
    }
}
