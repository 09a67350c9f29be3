/*
 * Click handler that hides the keyboard for the clicked view, then asks the ScheduleDialog's
 * listener to open location settings.
 */
package app.programs;

import android.view.View;

public final class RefreshClickListener implements View.OnClickListener {
    public final ScheduleDialog scheduleDialog;

    public RefreshClickListener(ScheduleDialog scheduleDialog) {
        this.scheduleDialog = scheduleDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ScheduleDialog scheduleDialog = this.scheduleDialog;
        scheduleDialog.hideKeyboard(view);
        scheduleDialog.listener.openLocationSettings();
    }
}
