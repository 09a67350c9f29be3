/*
 * Click handler for a calendar dialog button: when the dialog's calendarDialog exists, it records
 * the calendar's date as the estimate date if none is set yet, then dismisses the calendar dialog.
 */
package app.programs;

import android.view.View;

import app.util.AppUtils;

import java.util.Calendar;
import java.util.Date;

public final class DateSelectListener implements View.OnClickListener {
    public final ScheduleDialog scheduleDialog;
    public final boolean forEstimate;
    public final Calendar calendar;

    public DateSelectListener(ScheduleDialog scheduleDialog, boolean forEstimate, Calendar calendar) {
        this.scheduleDialog = scheduleDialog;
        this.forEstimate = forEstimate;
        this.calendar = calendar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ScheduleDialog scheduleDialog = this.scheduleDialog;
        boolean forEstimate = this.forEstimate;
        Calendar calendar = this.calendar;
        if (scheduleDialog.calendarDialog != null) {
            // Only the first pick in estimate mode is stored; a non-null selectedDate is kept as
            // is. The formatted text is saved as a preference only when the dialog is paired.
            if (forEstimate && scheduleDialog.selectedDate == null) {
                Date time = calendar.getTime();
                scheduleDialog.selectedDate = time;
                scheduleDialog.selectedDateText = scheduleDialog.dateFormat.format(time);
                if (scheduleDialog.paired) {
                    AppUtils.savePreference("SELECTED_DATE", scheduleDialog.selectedDateText, scheduleDialog.context);
                }
            }
            scheduleDialog.calendarDialog.dismiss();
        }
    }
}
