/*
 * Click handler that disables the dialog's date-selection layout, reopens the calendar dialog in
 * estimate mode with the date stored under the SELECTED_DATE preference, then enables the
 * listener's estimate buttons.
 */
package app.programs;

import android.view.View;

import app.util.AppUtils;

public final class ConfirmClickListener implements View.OnClickListener {
    public final ScheduleDialog scheduleDialog;

    public ConfirmClickListener(ScheduleDialog scheduleDialog) {
        this.scheduleDialog = scheduleDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ScheduleDialog scheduleDialog = this.scheduleDialog;
        scheduleDialog.selectDateLayout.setEnabled(false);
        scheduleDialog.showCalendarDialog(true, AppUtils.getPreference("SELECTED_DATE", scheduleDialog.context));
        scheduleDialog.listener.enableEstimateButtons();
    }
}
