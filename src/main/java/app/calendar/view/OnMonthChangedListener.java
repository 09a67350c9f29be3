package app.calendar.view;

import com.jallenix.SongMeterMiniConfigurator.CustomView.CalenderView.MaterialCalendarView;

import org.threeten.bp.LocalDate;

/**
 * Told when the calendar shows another month. The date is the first day of that month.
 */
public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, LocalDate date);
}
