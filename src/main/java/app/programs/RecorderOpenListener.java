/*
 * Opens the editor for the recorder of one row, passing its device address to the
 * RecordersActivity.
 */
package app.programs;

import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;

import app.recorder.model.ScheduleState;

final public class RecorderOpenListener implements View.OnClickListener {
    public final RecordersListAdapter adapter;
    public final ScheduleState item;

    public RecorderOpenListener(RecordersListAdapter adapter, ScheduleState item) {
        this.adapter = adapter;
        this.item = item;
    }

    /**
     * The adapter's context must be a RecordersActivity, or the cast throws.
     */
    @Override
    public void onClick(View v) {
        ((RecordersActivity) adapter.context).openRecorderEditor(item.config.deviceAddress);
    }
}
