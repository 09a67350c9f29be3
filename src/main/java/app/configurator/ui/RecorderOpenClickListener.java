/*
 * Opens the editor for the recorder in the tapped row. The holder's adapter position indexes the
 * outer adapter's id list, that id looks up the recorder's state, and its device address goes to
 * the activity.
 */
package app.configurator.ui;

import android.view.View;

import app.recorder.model.ScheduleState;
import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;

/**
 * Pull the identifier of the selected device and send it to {@link RecordersActivity#openRecorderEditor}
 *
 * @see ScheduleState#config
 */

public final class RecorderOpenClickListener implements View.OnClickListener {
    public final RecordersAdapter.RecorderViewHolder holder;

    public RecorderOpenClickListener(RecordersAdapter.RecorderViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        int position = holder.getAdapterPosition();
        // getAdapterPosition returns -1 when the row is no longer bound to an item, such as during
        // removal. The tap is then ignored rather than indexing the id list with -1.
        if (position < 0) {
            return;
        }
        ScheduleState item = holder.outer.recordersById.get(holder.outer.recorderIds.get(position));
        ((RecordersActivity)holder.outer.context).openRecorderEditor(item.config.deviceAddress);
    }

}
