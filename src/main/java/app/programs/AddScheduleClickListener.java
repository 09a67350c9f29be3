package app.programs;

import android.view.View;

import app.schedule.util.ScheduleUtility;

import java.util.Objects;

/* Click listener that adds the first schedule */
public final class AddScheduleClickListener implements View.OnClickListener {

    public final ScheduleDialog dialog;
    public final ScheduleDialog.HeaderViewHolder holder;

    public AddScheduleClickListener(ScheduleDialog dialog, ScheduleDialog.HeaderViewHolder holder) {
        this.dialog = dialog;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        ScheduleDialog dialog = this.dialog;
        ScheduleDialog.HeaderViewHolder holder = this.holder;
        // Fails fast on a missing dialog. The holder is not checked.
        Objects.requireNonNull(dialog);
        ScheduleUtility.logError("EditProgramsAdapter", "Add first schedule will SdCardEstimateCalculation");
        dialog.listener.addNewSchedule(false);
        // Runs after the listener call, so the icon stays visible if addNewSchedule throws.
        holder.actionImageView.setVisibility(View.GONE);
    }
}
