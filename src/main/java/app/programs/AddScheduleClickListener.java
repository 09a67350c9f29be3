package app.programs;

import android.view.View;

import app.schedule.util.ScheduleUtility;

import java.util.Objects;

/* Click listener that adds the first schedule */
public final class AddScheduleClickListener implements View.OnClickListener {

    public final ScheduleDialog dialog;
    public final ScheduleDialog.DialogButtonHolder holder;

    public AddScheduleClickListener(ScheduleDialog dialog, ScheduleDialog.DialogButtonHolder holder) {
        this.dialog = dialog;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        ScheduleDialog dialog = this.dialog;
        ScheduleDialog.DialogButtonHolder holder = this.holder;
        // Fails fast on a missing dialog. The holder is not checked.
        Objects.requireNonNull(dialog);
        ScheduleUtility.logError("EditProgramsAdapter", "Add first schedule will SdCardEstimateCalculation");
        dialog.listener.onAddSchedule(false);
        // Runs after the listener call, so the icon stays visible if onAddSchedule throws.
        holder.addScheduleIcon.setVisibility(View.GONE);
    }
}
