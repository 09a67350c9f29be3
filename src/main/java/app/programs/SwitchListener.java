/*
 * Change handler that passes each new checked state of the switch to setBeaconEnabled on the
 * ScheduleDialog's program, so the program follows every toggle.
 */
package app.programs;

import android.widget.CompoundButton;

public final class SwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final ScheduleDialog scheduleDialog;

    public SwitchListener(ScheduleDialog scheduleDialog) {
        this.scheduleDialog = scheduleDialog;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.scheduleDialog.program.setBeaconEnabled(isChecked);
    }
}
