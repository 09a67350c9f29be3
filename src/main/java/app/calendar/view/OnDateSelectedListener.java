package app.calendar.view;

import com.jallenix.SongMeterMiniConfigurator.CustomView.CalenderView.MaterialCalendarView;

import org.threeten.bp.LocalDate;

/**
 * Told when a day is tapped in the calendar.
 */
public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, LocalDate date, boolean selected);
}
