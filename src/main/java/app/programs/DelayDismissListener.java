/*
 * Dismiss handler for the calendar dialog, with two modes chosen by forEstimate. In delay mode it
 * passes the delay start date text to the listener, or an empty string when the delay switch is
 * off. In estimate mode it shows the chosen date, starts the SD card and battery estimates when
 * their values are positive, and shows a progress indicator if either one ran.
 */
package app.programs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Switch;

import com.jallenix.SongMeterMiniConfigurator.Activity.EditRecordersActivity;

import app.text.TextHelper;

public final class DelayDismissListener implements DialogInterface.OnDismissListener {
    public final ScheduleDialog scheduleDialog;
    public final boolean forEstimate;
    public final Switch delaySwitch;

    public DelayDismissListener(ScheduleDialog scheduleDialog, boolean forEstimate, Switch delaySwitch) {
        this.scheduleDialog = scheduleDialog;
        this.forEstimate = forEstimate;
        this.delaySwitch = delaySwitch;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        ScheduleDialog scheduleDialog = this.scheduleDialog;
        boolean forEstimate = this.forEstimate;
        Switch delaySwitch = this.delaySwitch;
        // Delay mode returns early in both branches, so none of the estimate or progress code runs
        // for it.
        if (!forEstimate) {
            if (delaySwitch.isChecked()) {
                TextHelper.logAppended(TextHelper.newBuilderWith("Start Delay:  selected date is  "), scheduleDialog.delayDateText, "EditProgramsAdapter");
                scheduleDialog.listener.setDelayStartDate(scheduleDialog.delayDateText);
                return;
            }
            scheduleDialog.listener.setDelayStartDate("");
            return;
        }
        if (scheduleDialog.batteryDialog != null) {
            scheduleDialog.dateToEstimateView.setText(scheduleDialog.selectedDateText);
            scheduleDialog.dateToEstimateView.setTextColor(Color.parseColor("#FFFFFF"));
            scheduleDialog.selectDateLayout.setEnabled(true);
        }
        double cardSize = scheduleDialog.sdCardSize;
        if (cardSize > 0.0d) {
            // When paired, the card size is passed again as the last argument, truncated to int
            // (64.7 becomes 64); otherwise the program's configured totalStorageGb is rounded
            // instead (31.9 becomes 32).
            if (scheduleDialog.paired) {
                scheduleDialog.startSdCardEstimate(cardSize, scheduleDialog.selectedDate, (int) cardSize);
            } else {
                scheduleDialog.startSdCardEstimate(cardSize, scheduleDialog.selectedDate, (int) Math.round(scheduleDialog.program.core.config.totalStorageGb));
            }
        }
        double batteryType = scheduleDialog.batteryType;
        if (batteryType > 0.0d) {
            scheduleDialog.startBatteryEstimate(batteryType, scheduleDialog.selectedDate, scheduleDialog.program.acousticSettings.fullSpectrumSampleRate, scheduleDialog.program.batSettings.fullSpectrumSampleRate);
        }
        // The context is cast to EditRecordersActivity, so this dialog must have been created from
        // that activity.
        if (scheduleDialog.batteryType > 0.0d || scheduleDialog.sdCardSize > 0.0d) {
            ((EditRecordersActivity) scheduleDialog.context).showProgress("");
        }
    }
}
