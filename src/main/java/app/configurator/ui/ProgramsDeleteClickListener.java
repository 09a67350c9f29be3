/*
 * Delete button handler on the programs screen. If the adapter's pending selection list exists, it
 * shows the action popup with code 34 and logs how many items are selected. In every case it then
 * logs a prompt and disables the delete button.
 */
package app.configurator.ui;

import android.view.View;

import app.schedule.util.ScheduleUtility;
import com.jallenix.SongMeterMiniConfigurator.Activity.ProgramsActivity;

/**
 * Delete button on the programs screen: shows the selection popup and disables the button.
 */

public final class ProgramsDeleteClickListener implements View.OnClickListener {
    public final ProgramsActivity activity;

    public ProgramsDeleteClickListener(ProgramsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only null is tested, so an existing but empty selection list still opens the popup, with
        // a logged size of 0.
        if (activity.adapter.pendingPositions != null) {
            activity.showActionPopup(34);
           ScheduleUtility.logError(activity.logTag, " selected list size " + activity.adapter.pendingPositions.size());
        }
        ScheduleUtility.logError(activity.logTag, "ShowPOPUP to select one item to delete");
        activity.mDeleteProgram.setEnabled(false);
    }

}
