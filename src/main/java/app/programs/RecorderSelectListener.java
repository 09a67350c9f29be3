package app.programs;

import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;

import app.recorder.model.ScheduleState;
import app.util.AppUtils;
import gps.listener.PopupCallback;

/**
 * Handles a tap on a recorder row by passing the row position and recorder name to the activity.
 */
final public class RecorderSelectListener implements View.OnClickListener {
    public final RecordersListAdapter adapter;
    public final int position;
    public final ScheduleState item;

    public RecorderSelectListener(RecordersListAdapter adapter, int position, ScheduleState item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The retry counters and the scanning flag are cleared first, so the selected recorder
        // starts with a retry count of zero.
        AppUtils.retryCount = 0;
        AppUtils.isRetrying = false;
        ((RecordersActivity) adapter.context).isScanning = false;
        PopupCallback callback = adapter.popupCallback;
        String name = item.recorder.name;
        ((RecordersActivity) callback).onRecorderSelected(position, name);
    }
}
