/*
 * Click handler bound to one ScheduleDialog: it hides the keyboard for the clicked view first,
 * then asks the dialog's listener to show acoustic settings.
 */
package app.programs;

import android.view.View;

public final class ApplyClickListener implements View.OnClickListener {
    public final ScheduleDialog scheduleDialog;

    public ApplyClickListener(ScheduleDialog scheduleDialog) {
        this.scheduleDialog = scheduleDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ScheduleDialog scheduleDialog = this.scheduleDialog;
        scheduleDialog.hideKeyboard(view);
        scheduleDialog.listener.showAcousticSettings();
    }
}
