package app.calendar.view.format;

import org.threeten.bp.LocalDate;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Formats the calendar title as the short month name and the year in capitals, for example
 * "MAR 2024", the same text the schedule screen writes into the title itself.
 */
public final class MonthTitleFormatter {
    public static final MonthTitleFormatter INSTANCE = new MonthTitleFormatter();

    public CharSequence format(LocalDate month) {
        String name = new DateFormatSymbols(Locale.US).getShortMonths()[month.getMonthValue() - 1];
        return (name + " " + month.getYear()).toUpperCase(Locale.US);
    }
}
