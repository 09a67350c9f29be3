/*
 * Click handler for a ScheduleDialog control: calls the dialog's hideKeyboard with the clicked
 * view, then its listener's showBatModeSettings.
 */
package app.programs;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener
{
    public final ScheduleDialog owner;

    public final void onClick(View it)
    {
        owner.hideKeyboard(it);
        owner.listener.showBatModeSettings();
    }
    public ActionClickListener(ScheduleDialog owner)
    {
        this.owner = owner;
    }
}
