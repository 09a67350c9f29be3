package app.programs;

import android.view.View;

public final class ResetClickListener implements View.OnClickListener {
    public final ScheduleDialog scheduleDialog;
    public final ScheduleDialog.DialogButtonHolder buttonHolder;

    public ResetClickListener(ScheduleDialog scheduleDialog, ScheduleDialog.DialogButtonHolder buttonHolder) {
        this.scheduleDialog = scheduleDialog;
        this.buttonHolder = buttonHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ScheduleDialog scheduleDialog = this.scheduleDialog;
        ScheduleDialog.DialogButtonHolder buttonHolder = this.buttonHolder;
        scheduleDialog.hideKeyboard(view);
        // Save is requested before the show-on-calendar layout is disabled. This listener never
        // re-enables it.
        scheduleDialog.requestSave();
        buttonHolder.showOnCalendarLayout.setEnabled(false);
    }
}
