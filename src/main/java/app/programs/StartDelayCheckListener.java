/*
 * Toggles a ScheduleDialog's start-delay date picker when its checkbox changes. Checking makes the
 * calendar and month label fully opaque, enables selection and fills both with today's date.
 * Unchecking dims them to half opacity, turns selection off and clears the stored delay date.
 */
package app.programs;

import android.util.Log;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Calendar;

public final class StartDelayCheckListener implements CompoundButton.OnCheckedChangeListener
{
    public final ScheduleDialog owner;
    public final TextView label;

    public final void onCheckedChanged(CompoundButton buttonView, boolean b)
    {
        ScheduleDialog owner = this.owner;
        TextView label = this.label;
        if (b)
        {
            Calendar tmpCal = Calendar.getInstance();
            owner.calendarView.setAlpha(1.0F);
            label.setAlpha(1.0F);
            owner.calendarView.setSelectionMode(1);
            owner.setCalendarDate(tmpCal);
            // The stored delay date and the label come from the same Calendar instance, so they
            // name the same day.
            owner.delayDateText = owner.dateFormat.format(tmpCal.getTime());
            label.setText(owner.monthYearFormat.format(tmpCal.getTime()).toUpperCase());
        } else
        {
            owner.calendarView.setAlpha(0.5F);
            label.setAlpha(0.5F);
            owner.calendarView.setSelectionMode(0);
            // An empty delayDateText stands for no delay, so the log line below ends with nothing
            // after its prefix.
            owner.delayDateText = "";

            // verbose debug logging
            StringBuilder builder = new StringBuilder("Start Delay: disabled delay start ");
            StringBuilder builder_Date = builder.append(owner.delayDateText);
            Log.v("EditProgramsAdapter", builder_Date.toString());
        }
    }

    public StartDelayCheckListener(ScheduleDialog owner, TextView label)
    {
        this.owner = owner;
        this.label = label;
    }
}
