package app.configurator.ui;

import android.view.View;

import app.recorder.model.ScheduleState;
import app.util.AppUtils;
import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;

/**
 * Use the holder to get the model item for the shown element,
 * reset the shared settings, then pass the selected recorder to the activity.
 *
 * @see RecordersActivity#onConnectButtonTapped
 */

public final class RecorderItemClickListener implements View.OnClickListener {
    public final RecordersAdapter.RecorderViewHolder holder;

    public RecorderItemClickListener(RecordersAdapter.RecorderViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // The position is read at click time because the holder may since be bound to another row.
        // The position maps to an id, and the id maps to the item.
        ScheduleState item = holder.outer.recordersById.get(holder.outer.recorderIds.get(holder.getAdapterPosition()));
        // The shared gain and noise filter settings are reset before the activity receives the
        // selection.
        AppUtils.timeZonePopupShown = 0;
        AppUtils.locationPopupShown = false;
        ((RecordersActivity)holder.outer.context).refreshEnabled = false;
        ((RecordersActivity)holder.outer.session).onConnectButtonTapped(holder.getAdapterPosition(), item.config.deviceAddress);
    }
}
