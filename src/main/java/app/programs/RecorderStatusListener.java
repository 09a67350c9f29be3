/*
 * Opens StatusActivity for the recorder of one row when the row is tapped, handing over the
 * recorder's device address in the intent.
 */
package app.programs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;
import com.jallenix.SongMeterMiniConfigurator.Activity.StatusActivity;

import app.recorder.model.ScheduleState;

final public class RecorderStatusListener implements View.OnClickListener {
    public final RecordersListAdapter adapter;
    public final ScheduleState  item;

    public RecorderStatusListener(RecordersListAdapter adapter, ScheduleState item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context must be a RecordersActivity, or the cast throws
        // ClassCastException; it is then used as a plain Activity to start StatusActivity.
        Activity activity = (RecordersActivity) adapter.context;
        String name = item.config.deviceAddress;
        Intent intent = new Intent(activity, StatusActivity.class);
        // The recorder address is passed under the "recorder" key, and StatusActivity must read it
        // with that same key.
        intent.putExtra("recorder", name);
        activity.startActivity(intent);
    }
}
