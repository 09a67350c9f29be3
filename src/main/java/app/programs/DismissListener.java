/*
 * Dismiss handler that re-enables the listener's estimate buttons, then sets the dialog's
 * selectedDateText to null. It leaves selectedDate itself unchanged.
 */
package app.programs;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final ScheduleDialog scheduleDialog;

    public DismissListener(ScheduleDialog scheduleDialog) {
        this.scheduleDialog = scheduleDialog;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        ScheduleDialog scheduleDialog = this.scheduleDialog;
        scheduleDialog.listener.enableEstimateButtons();
        scheduleDialog.selectedDateText = null;
    }
}
