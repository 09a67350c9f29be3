/*
 * Lets the user browse recording times one day at a time across a year. onCreateDialog shows the
 * schedule mode label and shows or hides the battery, conflict and description sections. It also
 * sets up a horizontal RecyclerView whose ShowRecordingAdapter is built from the caller's
 * schedules, location and time offset. initDisplayDates then computes 365 consecutive day strings,
 * starting from a delayed start, the earliest schedule start or today, and these fill the date
 * picker. setSelectedDate turns a chosen day string into rise and set times and pushes them,
 * together with the selected day, into the adapter; the picker's change listener is a separate
 * class given this fragment.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallenix.SongMeterMiniConfigurator.Activity.EditRecordersActivity;
import com.jallenix.SongMeterMiniConfigurator.CustomView.NumberPicker.NumberPicker;
import com.jallenix.SongMeterMiniConfigurator.R;
import com.jallenix.SongMeterMiniConfigurator.Utilities.DateAndTimeUtility;

import app.estimate.RiseAndSetTime;
import app.program.model.ProgramModel;
import app.program.model.ScheduleModel;
import app.programs.ShowRecordingAdapter;
import app.schedule.util.ScheduleUtility;
import app.text.TextHelper;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Shows the recording times for one day chosen from a year-long date picker. The caller must set
 * config, location, timeOffset, scheduleModels, selectedIndex, selectedDate and listener before the
 * dialog is created, because onCreateDialog reads them straight away.
 */
public class RecordingTimePopup extends DialogFragment {
    public NumberPicker datePicker;
    public Location location;
    public double timeOffset;
    /**
     * Index into the spinner_record_time_new string array that picks the mode label. It must lie
     * within that array.
     */
    public int selectedIndex;
    /**
     * Must match the dd-MMM-yyyy form of dateFormat when the dialog is created. onCreateDialog
     * later replaces it with the first picker entry.
     */
    public String selectedDate;
    public List<ScheduleModel> scheduleModels = new ArrayList<>();
    /**
     * Optional. A value before today is discarded by initDisplayDates, which sets this field back
     * to null.
     */
    public Date delayStartDate;
    public ProgramModel config;

    public ShowRecordingAdapter adapter;
    public RecordingTimeListener listener;
    public RecyclerView recyclerView;
    /**
     * Rise and set result for the day most recently passed to setSelectedDate.
     */
    public RiseAndSetTime dateRange;
    public AlertDialog dialog;

    public interface RecordingTimeListener {
        void onPopupClosed();
    }

    /**
     * Shared format for every day string here: two-digit day, three-letter US English month,
     * four-digit year. initDisplayDates recreates it, and parsing, formatting and the picker
     * entries all depend on this one pattern.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
    /**
     * The 365 picker entries filled by initDisplayDates. Index 0 is the first day shown.
     */
    public String[] displayDates;

    /**
     * The caller's fields are kept across a rotation by retaining the instance. After the process
     * was restored they are gone, and the popup closes instead of being shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        if (config == null) {
            // With showsDialog off the fragment creates no dialog, so onCreateDialog, which
            // dereferences config, never runs for the restored empty instance.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        View dialogLayout = mInflater.inflate(R.layout.popup_recorded_time, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setView(dialogLayout);
        TextHelper.setWindowBackgroundColor(0, dialog.getWindow());
        dialog.getWindow().setGravity(Gravity.CENTER);
        recyclerView = dialogLayout.findViewById(R.id.show_recorded_time);
        datePicker = dialogLayout.findViewById(R.id.select_date);
        TextView text = dialogLayout.findViewById(R.id.schedule_type);
        String[] mode = getResources().getStringArray(R.array.spinner_record_time_new);
        LinearLayout laybat = dialogLayout.findViewById(R.id.bat_layout);
        LinearLayout layConflict = dialogLayout.findViewById(R.id.conflict_layout);
        RelativeLayout main = dialogLayout.findViewById(R.id.main_layout);
        RelativeLayout desription = dialogLayout.findViewById(R.id.desription_text);

        // Tapping the layout's root view closes the popup.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The three extra sections depend on the device. Without core data they appear only for a
        // model reporting isMiniBat; with core data they appear only when config.mode is 1.
        if (!config.usingCoreData) {
            Log.d("ShowRecordingPopup","Check is model "+config.isMiniBat());
            if (config.isMiniBat()) {
                laybat.setVisibility(View.VISIBLE);
                layConflict.setVisibility(View.VISIBLE);
                desription.setVisibility(View.VISIBLE);
            }



           else if (!config.isMiniBat()) {
                laybat.setVisibility(View.GONE);
                layConflict.setVisibility(View.GONE);
                desription.setVisibility(View.GONE);
            }


        } else {
            if (config.mode != 1) {
                layConflict.setVisibility(View.GONE);
                laybat.setVisibility(View.GONE);
                desription.setVisibility(View.GONE);
            } else {

                layConflict.setVisibility(View.VISIBLE);
                laybat.setVisibility(View.VISIBLE);
                desription.setVisibility(View.VISIBLE);

            }


        }

        // Label of the active schedule mode.
        text.setText(mode[selectedIndex]);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts on the caller's selectedDate. It must exist before setSelectedDate
        // below, because that call updates it.
        try {

            adapter = new ShowRecordingAdapter(getContext(), scheduleModels, location, timeOffset, dateFormat.parse(selectedDate), this);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DateSpacingDecoration());

        // Today's year, month and day serve only as the fallback start, used when neither a
        // delayed start nor any schedule start date applies.
        Calendar calendar = Calendar.getInstance();
        initDisplayDates(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        // The picker opens on its first entry, so the field is overwritten with that day before
        // the adapter is refreshed with it.
        selectedDate = displayDates[0];
        setSelectedDate(selectedDate);
        datePicker.setOnValueChangedListener(new PickerValueListener(this));
        ScheduleUtility.logVerbose("ShowRecordingPopup","mDisplayDate called "+displayDates.length +" displayDate "+ datePicker.getMaxValue());
        datePicker.setDisplayedValues(displayDates);

        return dialog;
    }

     /**
      * Computes rise and set times for the given day at the configured location and offset. The
      * day handed to the adapter is parsed from the selectedDate field, not from the argument;
      * onCreateDialog assigns the field first, so both refer to the same day there. A string that
      * does not match dateFormat is logged and leaves the adapter unchanged.
      */
     public void setSelectedDate(String date) {
        try {
            dateRange = DateAndTimeUtility.getRiseAndSetTimes(location, timeOffset, dateFormat.parse(date));
            try {
                adapter.updateSchedule(dateRange, dateFormat.parse(selectedDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is cast to EditRecordersActivity to re-enable its estimate buttons, so it must
     * be that activity or the cast fails.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ((EditRecordersActivity)listener).enableEstimateButtons();
    }

    /**
     * Chooses the first day shown and writes 365 consecutive day strings into displayDates. With a
     * delayed start, the list begins there if it is later than now and at now otherwise. Without
     * one, it begins at the earliest schedule start if that is later than now and at now
     * otherwise. With no usable schedules it begins at the day passed in.
     */
    public void initDisplayDates(int year, int monthOfYear, int day) {
        dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        int day1 = -1, day2;
        int month1 = -1, month2;
        int year1 = -1, year2;
        ScheduleUtility.logVerbose("ShowRecordingPopup","SOC: delayStartDate  " + delayStartDate
                + " selectedDate " + selectedDate
                + "scheduleModels size " + scheduleModels.size());
        ArrayList<String> startDaysList = new ArrayList<>();
        ArrayList<String> endDaysList = new ArrayList<>();

        HashMap<Integer, Integer> extendedStartDay = new HashMap<>();
        HashMap<Integer, Integer> extendedStartMonth = new HashMap<>();
        HashMap<Integer, Integer> extendedEndDay = new HashMap<>();
        HashMap<Integer, Integer> extendedEndMonth = new HashMap<>();
        HashMap<Integer, Long> extendedDutyOn = new HashMap<>();
        HashMap<Integer, Long> extendedDutyOff = new HashMap<>();

        // Builds one start string and one end string per schedule. An incomplete schedule empties
        // both lists and stops the loop, so a single unfinished schedule, when there is no delayed
        // start, sends the start choice to the passed-in day.
        for (int i = 0; i < scheduleModels.size(); i++) {
            if (!scheduleModels.get(i).isComplete()) {
                startDaysList.clear();
                endDaysList.clear();
                break;
            }
            day1 = scheduleModels.get(i).startDay;
            month1 = scheduleModels.get(i).startMonth;

            day2 = scheduleModels.get(i).endDay;
            month2 = scheduleModels.get(i).endMonth;

            year1 = ScheduleUtility.getExtendedStartYear(day1, month1, day2, month2);

            year2 = ScheduleUtility.getEndYear(day2, month2);
            // Months are stored 1-based while Calendar.MONTH is 0-based, hence month1 - 1. A start
            // month earlier in the year than the current month moves to the following year. For
            // example, in 0-based month 5 a schedule with startMonth 3 compares 2 < 5 and gets
            // year1 + 1.
            if ( month1 - 1 < Calendar.getInstance().get(Calendar.MONTH)) {
                year1 = year1 + 1;
            }

            // The month abbreviation is the first three letters of the US English month name:
            // startMonth 3 selects index 2 and yields Mar. The day is not zero-padded, which the
            // dd pattern still parses.
            startDaysList.add(day1 + "-" + new DateFormatSymbols(Locale.US).getMonths()[month1 - 1].substring(0, 3) + "-" + year1);
            endDaysList.add(day2 + "-" + new DateFormatSymbols(Locale.US).getMonths()[month2 - 1].substring(0, 3) + "-" + year2);



        }

        // Sorts by parsed date rather than by text, because text order would compare day numbers
        // first. Index 0 then holds the earliest start. A string that fails to parse aborts the
        // sort with IllegalArgumentException.
        Collections.sort(startDaysList, new Comparator() {
            public DateFormat f = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

            @Override
            public int compare(Object o1, Object o2) {
                try {
                    return f.parse((String) o1).compareTo(f.parse((String) o2));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });



        ScheduleUtility.logVerbose("ShowRecordingPopup","SOC: Extended schedule data extendedStartDay " + extendedStartDay + " extendedStartMonth " + extendedStartMonth +
                " extendedEndDay " + extendedEndDay + " extendedEndMonth " + extendedEndMonth);
        ScheduleUtility.logVerbose("ShowRecordingPopup","SOC: Extended schedule data extendedDutyOn " + extendedDutyOn + " extendedDutyOff " + extendedDutyOff);

        ScheduleUtility.logVerbose("ShowRecordingPopup","SOC: Start dates list for all schedule " + startDaysList);
        // A delayed start before today's date, which is built from the current month, day and
        // year, is dropped for good by clearing the field.
        if (delayStartDate != null) {
            Date currentDate = DateAndTimeUtility.makeDate(DateAndTimeUtility.getCalendarField(Calendar.MONTH), DateAndTimeUtility.getCalendarField(Calendar.DATE), DateAndTimeUtility.getCalendarField(Calendar.YEAR));
            Calendar setCalendar = Calendar.getInstance();
            setCalendar.setTime(delayStartDate);
            Date plotDate = setCalendar.getTime();

            if (plotDate.before(currentDate)) {
                delayStartDate = null;
            }
        }

        if (delayStartDate != null) {
            Date today = new Date();
            if (delayStartDate.after(today)) {
                calendar.setTime(delayStartDate);
            } else {
                calendar.setTime(today);
            }
        } else {
            if (startDaysList.size() <= 0) {
                calendar.set(year, monthOfYear, day);
            } else {
                SimpleDateFormat f = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                Date yearToStart = null;
                //converting string start date to date format
                try {
                    yearToStart = f.parse(startDaysList.get(0));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar yearToStartCalendar = Calendar.getInstance();
                Calendar currentDateCalendar = Calendar.getInstance();

                yearToStartCalendar.setTime(yearToStart);

                ScheduleUtility.logVerbose("ShowRecordingPopup","SOC: Start date is yearToStart " + yearToStartCalendar.after(currentDateCalendar));

                // Only a start strictly after the present moment is used; one at or before now
                // falls back to today. The start's year, month and day are copied, so the picker
                // begins on that day.
                if (yearToStartCalendar.after(currentDateCalendar)) {


                    int yearToStartActual = yearToStartCalendar.get(Calendar.YEAR);
                    int monthToStart = yearToStartCalendar.get(Calendar.MONTH);
                    int dayToStart = yearToStartCalendar.get(Calendar.DATE);

                    ScheduleUtility.logVerbose("ShowRecordingPopup","SOC: Start date is " + "yearToStart " + yearToStartActual + " monthToStart " + monthToStart + " dayToStart " + dayToStart + " Date: " + yearToStartCalendar.after(new Date()));

                    calendar.set(yearToStartActual, monthToStart, dayToStart);
                } else {

                    Date today = new Date();
                    calendar.setTime(today);
                }
            }
        }

        ScheduleUtility.logVerbose("ShowRecordingPopup"," Total dates from start " + 365);
        Set<String> dateSet = new LinkedHashSet<>();
        // Each pass formats the current calendar day and then advances one day. Calendar.add rolls
        // over month and year ends, so the entries follow on without gaps.
        displayDates = new String[365];
        for (int i = 0; i < displayDates.length; i++) {
            displayDates[i] = dateFormat.format(calendar.getTime());
            ScheduleUtility.logVerbose("ShowRecordingPopup","SOC: mDisplayDate[" + i + "]: " + displayDates[i]);
            dateSet.add(displayDates[i]);
            calendar.add(Calendar.DATE, 1);
        }
        ScheduleUtility.logError("ShowRecordingPopup","SOC: mDisplayDate: " + Arrays.toString(displayDates));
        ScheduleUtility.logVerbose("ShowRecordingPopup","schedule id final list mDisplayDate " + dateSet);
    }

    /**
     * Pulls each item after the first 20 dp to the left. On a display with density 2.0 the offset
     * is -40 px, while position 0 keeps a zero offset.
     */
    public class DateSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {


            Resources resources = getContext().getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();

            // every item after the first overlaps its left neighbour by 20dp
            float offsetPx = -20 * metrics.density;

            int position = parent.getChildAdapterPosition(view);
            if (position != 0)
                outRect.left = (int) offsetPx;
        }
    }
}
