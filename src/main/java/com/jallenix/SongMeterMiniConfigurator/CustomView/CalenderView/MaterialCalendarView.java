/*
 * Month grid built entirely in code. The constructor creates the title row, the weekday row and 42
 * day cells, then showMonth repaints every cell from currentMonth, selectedDate, showOtherDates
 * and selectionMode. Every setter and both kinds of arrow end in showMonth. Month moves go through
 * changeMonth, which notifies the month listener only when the month really differs. A day tap
 * maps its cell index to a date through dateAt and, in single mode, becomes the selection and is
 * reported to the date listener.
 */
package com.jallenix.SongMeterMiniConfigurator.CustomView.CalenderView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenix.SongMeterMiniConfigurator.R;

import org.threeten.bp.LocalDate;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import app.calendar.view.OnDateSelectedListener;
import app.calendar.view.OnMonthChangedListener;
import app.calendar.view.format.MonthTitleFormatter;

/**
 * A month calendar: a title row (month_name between the month arrows and the previous_years and
 * next_years buttons), the weekday initials and six weeks of days. Months are 1-based as in
 * LocalDate.
 */
public class MaterialCalendarView extends LinearLayout {
    public static final int SELECTION_MODE_NONE = 0;
    public static final int SELECTION_MODE_SINGLE = 1;
    /**
     * Bit of setShowOtherDates: days of the previous and next month are shown, dimmed.
     */
    public static final int SHOW_OTHER_MONTHS = 1;

    /**
     * A bit set; only SHOW_OTHER_MONTHS is read, in showMonth.
     */
    public int showOtherDates = 0;
    public int selectionMode = SELECTION_MODE_SINGLE;
    /**
     * Always the first of the shown month when set by the constructor, setCurrentDate or the
     * arrows. dateAt needs that, since it takes the grid's first column from this date's weekday.
     */
    public LocalDate currentMonth;
    public LocalDate selectedDate;
    public MonthTitleFormatter titleFormatter = MonthTitleFormatter.INSTANCE;
    public OnDateSelectedListener dateListener;
    public OnMonthChangedListener monthListener;
    public TextView titleView;
    /**
     * Six weeks of seven cells in reading order; cell i shows dateAt(i).
     */
    public TextView[] dayViews = new TextView[42];

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0 and LocalDate from 1, hence the + 1.
        currentMonth = LocalDate.of(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, 1);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        // The outer buttons move a whole year (12 months) and the inner glyphs one month. The
        // title's weight of 5 lets the arrows keep their natural width.
        titleRow.addView(arrow(context, R.id.previous_years, android.R.drawable.ic_media_rew, -12));
        titleRow.addView(arrowText(context, "\u2039", -1));
        titleView = cell(context, "");
        titleView.setId(R.id.month_name);
        titleRow.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5f));
        titleRow.addView(arrowText(context, "\u203A", 1));
        titleRow.addView(arrow(context, R.id.next_years, android.R.drawable.ic_media_ff, 12));
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekdays = new LinearLayout(context);
        // getShortWeekdays is indexed by the Calendar day constants: SUNDAY is 1 and index 0 is
        // unused. Only each name's first letter is shown, so the columns start on Sunday, matching
        // dateAt.
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            TextView name = cell(context, names[day].substring(0, 1));
            name.setAlpha(0.6f);
            weekdays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(weekdays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int day = 0; day < 7; day++) {
                // Captured as final so each cell's click handler knows its own position.
                final int index = week * 7 + day;
                TextView dayView = cell(context, "");
                dayView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onDayClick(index);
                    }
                });
                dayViews[index] = dayView;
                row.addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Must run last, because it writes into titleView and every entry of dayViews.
        showMonth();
    }

    public int getShowOtherDates() {
        return showOtherDates;
    }

    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        showMonth();
    }

    /**
     * 0 clears the selection and ignores taps, 1 lets a tap select one day. Any other mode keeps
     * the selected day on show and ignores taps.
     */
    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        if (selectionMode == SELECTION_MODE_NONE) {
            selectedDate = null;
        }
        showMonth();
    }

    public void setTitleFormatter(MonthTitleFormatter titleFormatter) {
        // Null restores the default formatter instead of letting showMonth throw.
        this.titleFormatter = titleFormatter == null ? MonthTitleFormatter.INSTANCE : titleFormatter;
        showMonth();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    /**
     * Shows the month of the date.
     */
    public void setCurrentDate(LocalDate date) {
        if (date != null) {
            // Any day is moved back to the first of its month, e.g. the 17th becomes the 1st, as
            // dateAt requires.
            changeMonth(date.withDayOfMonth(1));
        }
    }

    public void setSelectedDate(LocalDate date) {
        selectedDate = date;
        showMonth();
    }

    public final void changeMonth(LocalDate month) {
        // Compared before the assignment. Moving to the month already shown repaints but calls no
        // listener.
        boolean changed = !month.equals(currentMonth);
        currentMonth = month;
        showMonth();
        if (changed && monthListener != null) {
            monthListener.onMonthChanged(this, currentMonth);
        }
    }

    public final void onDayClick(int index) {
        LocalDate date = dateAt(index);
        // Taps are ignored unless single selection is on and the view is enabled. A shown day of a
        // neighbouring month is ignored too; comparing month values is enough because the grid
        // never spans a full year.
        if (selectionMode != SELECTION_MODE_SINGLE || !isEnabled()
                || date.getMonthValue() != currentMonth.getMonthValue()) {
            return;
        }
        selectedDate = date;
        showMonth();
        if (dateListener != null) {
            dateListener.onDateSelected(this, date, true);
        }
    }

    /**
     * The grid starts on the Sunday on or before the first of the month.
     */
    public final LocalDate dateAt(int index) {
        // getValue runs from Monday 1 to Sunday 7, so % 7 gives Sunday 0 through Saturday 6, the
        // column of the 1st. Example: a month whose 1st is a Wednesday gives 3, so index 0 is the
        // Sunday three days earlier and index 3 is the 1st. A 31-day month starting on a Saturday
        // ends at index 36, inside the 42 cells.
        int firstColumn = currentMonth.getDayOfWeek().getValue() % 7;
        return currentMonth.minusDays(firstColumn).plusDays(index);
    }

    public final void showMonth() {
        titleView.setText(titleFormatter.format(currentMonth));
        for (int i = 0; i < dayViews.length; i++) {
            LocalDate date = dateAt(i);
            TextView dayView = dayViews[i];
            boolean inMonth = date.getMonthValue() == currentMonth.getMonthValue();
            // Days outside the month are always dimmed; the bit only decides whether their number
            // is written.
            boolean shown = inMonth || (showOtherDates & SHOW_OTHER_MONTHS) != 0;
            dayView.setText(shown ? String.valueOf(date.getDayOfMonth()) : "");
            dayView.setAlpha(inMonth ? 1.0f : 0.4f);
            // equals is false for a null selectedDate, and neighbouring-month cells are never
            // highlighted.
            boolean selected = inMonth && date.equals(selectedDate);
            // Resource 0 removes the background, clearing the highlight from a cell that lost the
            // selection.
            dayView.setBackgroundResource(selected ? R.drawable.calendar_selected_day : 0);
            dayView.setTextColor(selected ? Color.BLACK : Color.WHITE);
        }
    }

    public final ImageView arrow(Context context, int id, int icon, final int months) {
        ImageView arrow = new ImageView(context);
        arrow.setId(id);
        arrow.setImageResource(icon);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentMonth is a first of month and plusMonths keeps day 1, so the invariant
                // holds.
                changeMonth(currentMonth.plusMonths(months));
            }
        });
        return arrow;
    }

    public final TextView arrowText(Context context, String text, final int months) {
        TextView arrow = cell(context, text);
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMonth(currentMonth.plusMonths(months));
            }
        });
        return arrow;
    }

    public final TextView cell(Context context, String text) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.WHITE);
        // 8 dp converted to pixels for this screen's density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        cell.setPadding(padding, padding, padding, padding);
        return cell;
    }
}
