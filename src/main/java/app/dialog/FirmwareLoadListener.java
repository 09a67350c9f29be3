/*
 * Menu click handler that logs under the popup's tag, asks the popup's listener to load firmware,
 * and then dismisses the popup's dialog, in that order.
 */
package app.dialog;

import android.view.View;

import app.schedule.util.ScheduleUtility;

public final class FirmwareLoadListener implements View.OnClickListener {

    public final RecorderMenuPopup owner;

    public FirmwareLoadListener(RecorderMenuPopup holder) {
        this.owner = holder;
    }

    @Override
    public final void onClick(View view) {
        RecorderMenuPopup holder = this.owner;
        ScheduleUtility.logVerbose(holder.tag, "loadFirmwareAndConfigFile called");
        holder.listener.loadFirmware();
        holder.dialog.dismiss();
    }
}
