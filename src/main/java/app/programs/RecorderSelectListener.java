package app.programs;

import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;

import app.recorder.model.ScheduleState;
import app.util.AppUtils;
import gps.listener.PopupCallback;

/**
 * Handles a tap on a recorder row by passing the row position and recorder address to the activity.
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
        // The shared popup flags and the activity's refresh flag are cleared first, as for the
        // recycler list's rows.
        AppUtils.timeZonePopupShown = 0;
        AppUtils.locationPopupShown = false;
        ((RecordersActivity) adapter.context).refreshEnabled = false;
        PopupCallback callback = adapter.selectedItem;
        String name = item.config.deviceAddress;
        ((RecordersActivity) callback).onConnectButtonTapped(position, name);
    }
}
