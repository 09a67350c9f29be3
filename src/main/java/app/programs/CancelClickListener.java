/*
 * Click handler for a ScheduleDialog that hides the keyboard for the clicked view, then calls
 * showCalendarDialog with false and a null date string.
 */
package app.programs;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final ScheduleDialog scheduleDialog;

    public CancelClickListener(ScheduleDialog scheduleDialog) {
        this.scheduleDialog = scheduleDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ScheduleDialog scheduleDialog = this.scheduleDialog;
        scheduleDialog.hideKeyboard(view);
        scheduleDialog.showCalendarDialog(false, null);
    }
}
