package app.configurator.ui;

import app.recorder.model.RecordersViewModel;
import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;

/**
 * Reload the recorders from the view model into the adapter and refresh the list.
 */
public final class RefreshRecordersRunnable implements Runnable {
    public final RecordersActivity activity;

    public RefreshRecordersRunnable(RecordersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The data is replaced before notifyDataSetChanged, so the redraw sees the view model's
        // current recorders.
        activity.recyclerAdapter.setData(RecordersViewModel.getInstance(activity.getApplicationContext()).recorders, false);
        activity.recyclerAdapter.notifyDataSetChanged();
    }

}
