/*
 * Robolectric tests drive the program editor's estimate features from a booted app: battery-life
 * and card-fill dates in the estimate popup, recording hours on the calendar popup, that popup
 * across recreation, and the location prompt for a program with no place. Every test starts from
 * ProgramJobsTest.boot(), which also switches on real spinner selection, and uses that class's
 * idle() and navigation helpers. tearDown puts back the default time zone that one test changes
 * and clears the spinner property. Estimates arrive off the main thread, so await() polls the
 * result view while pumping the looper, and daysFromToday() builds the expected date text in the
 * same format.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import static com.jallenix.SongMeterMiniConfigurator.Activity.EditorJobsTest.header;
import static com.jallenix.SongMeterMiniConfigurator.Activity.EditorJobsTest.libraryEditor;
import static com.jallenix.SongMeterMiniConfigurator.Activity.ProgramJobsTest.boot;
import static com.jallenix.SongMeterMiniConfigurator.Activity.ProgramJobsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import android.widget.TextView;

import com.jallenix.SongMeterMiniConfigurator.R;

import app.dialog.RecordingTimePopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** The estimate jobs in the editor. */
@RunWith(RobolectricTestRunner.class)
public class EstimateJobsTest {
    /**
     * The application returned by boot(), passed as the context to the library helpers.
     */
    Application app;

    @Before
    public void setUp() {
        app = boot();
    }

    /**
     * Captured when JUnit builds the test instance, before setUp and the test body run, so
     * tearDown can restore the zone even after a test has switched it to UTC.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        // The default zone is process-wide, so leaving UTC set would shift the date expectations
        // of later tests.
        TimeZone.setDefault(zone);
        // boot() sets this property; clearing it keeps real spinner selection from reaching test
        // classes that do not ask for it.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Lets the estimate's background task finish and its result reach the screen. */
    static String await(TextView view) throws InterruptedException {
        // At most 400 rounds of a 25 ms real sleep plus 10 ms of looper time, about 10 s of wall
        // time, stopping as soon as the view shows any text. The sleep lets the background task
        // run, and the idle lets its posted result reach the view. If time runs out, the empty
        // text is returned and the caller's assertEquals fails.
        for (int i = 0; i < 400 && view.getText().length() == 0; i++) {
            Thread.sleep(25);
            idle(10);
        }
        return view.getText().toString();
    }

    /**
     * Counts from the current clock and default zone, as the estimate does. Calendar.add rolls
     * over month and year ends, and Locale.US fixes the month abbreviations so the text compares
     * equal on any device locale.
     */
    static String daysFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(calendar.getTime());
    }

    /** A bat program recording 24 h at 256 kHz: an alkaline pack lasts 10 days; a start day picked on the calendar is shown. */
    @Test
    public void batteryLifeIsEstimatedForTheChosenBattery() throws Exception {
        EditRecordersActivity editor = libraryEditor(app, "Pond", 1);
        header(editor).findViewById(R.id.estimate_cal_layout).performClick();
        idle(200);
        // The click on the estimate row is what showed this dialog, and idle(200) let it appear
        // first, so it is the latest one.
        Dialog popup = ShadowDialog.getLatestDialog();
        ((Spinner) popup.findViewById(R.id.select_battery_type)).setSelection(1);
        // The estimate is an end date rather than a count of days. It is computed asynchronously,
        // so await() must be used before comparing it.
        assertEquals(daysFromToday(10), await(popup.findViewById(R.id.idBatteryEstimation)));
        popup.findViewById(R.id.select_date).performClick();
        idle(100);
        Dialog calendar = ShadowDialog.getLatestDialog();
        ((Switch) calendar.findViewById(R.id.estimate_cal_default_selection)).setChecked(false);
        // The text of the tapped day is read before Done closes the calendar, and it is what the
        // popup's date field must then show.
        String day = EditorJobsTest.shown(EditorJobsTest.tapThe13thOfNextMonth(calendar));
        calendar.findViewById(R.id.date_done_btn).performClick();
        idle(100);
        assertEquals(day, ((TextView) popup.findViewById(R.id.date_to_estimate)).getText().toString());
    }

    /** Sunset to sunrise in London: on 21 June the sun rises at 03:43 UTC; the night hours carry recording bars. */
    @Test
    public void recordingTimesAreShownOnTheCalendar() {
        // With UTC as the default zone, hour rows line up with UTC hours, so the 03:43 sunrise
        // falls in the row at position 3.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The map tap gives the program a location. Without one, the calendar row shows popup 8
        // instead, as aProgramWithoutLocationGetsTheLocationPopup checks.
        EditRecordersActivity editor = ProgramJobsTest.create(ProgramJobsTest.programsScreen(), "Pond", R.id.checkbox_minibat, 3,
                new LatLng(51.5074, -0.1278));
        header(editor).findViewById(R.id.show_on_calender_layout).performClick();
        idle(200);
        RecordingTimePopup popup = (RecordingTimePopup) editor.getSupportFragmentManager().findFragmentByTag("Recording Popup");
        int day = 0;
        while (!popup.displayDates[day].startsWith("21-Jun-")) day++;
        popup.datePicker.setValue(day);
        // NumberPicker.setValue does not fire the value-change listener, so the listener is
        // invoked by hand to make the popup load that day's hours.
        shadowOf(popup.datePicker).getOnValueChangeListener().onValueChange(popup.datePicker, 0, day);
        idle(100);
        RecyclerView hours = popup.recyclerView;
        // The large exact size lets the rows at positions 1, 3 and 12 all be laid out. A
        // RecyclerView that was never laid out has no view holders to find.
        hours.measure(View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        hours.layout(0, 0, 50000, 2000);
        View riseHour = hours.findViewHolderForAdapterPosition(3).itemView;
        String rise = ((TextView) riseHour.findViewById(R.id.show_rise_set_time)).getText().toString();
        // Parses HH:MM into minutes since midnight. For example, 03:44 gives 3*60+44 = 224, which
        // is within 2 of the expected 223.
        int minutes = Integer.parseInt(rise.substring(0, 2)) * 60 + Integer.parseInt(rise.substring(3));
        assertTrue(rise, Math.abs(minutes - (3 * 60 + 43)) <= 2);
        // Row 1 falls at night and must carry at least one schedule bar. Row 12 falls at midday
        // and must carry none, because the program records only between sunset and sunrise.
        assertTrue(((ViewGroup) hours.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.show_schedule_indicator)).getChildCount() > 0);
        assertEquals(0, ((ViewGroup) hours.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.show_schedule_indicator)).getChildCount());
    }

    /** A rotation keeps the recording-times popup; once the process is restored, the popup is closed. */
    @Test
    public void theRecordingTimesPopupIsRecreated() {
        EditRecordersActivity editor = ProgramJobsTest.create(ProgramJobsTest.programsScreen(), "Pond", R.id.checkbox_minibat, 3,
                new LatLng(51.5074, -0.1278));
        header(editor).findViewById(R.id.show_on_calender_layout).performClick();
        idle(200);
        // create() ends with next(EditRecordersActivity), which appends the editor's controller,
        // so the last controller in the list is the editor's.
        ActivityController<? extends Activity> screen = ProgramJobsTest.screens.get(ProgramJobsTest.screens.size() - 1);
        Bundle state = new Bundle();
        // The state is saved before recreate(), so the same Bundle can later seed a brand-new
        // activity, as after process death.
        screen.saveInstanceState(state);
        screen.recreate();
        idle(200);
        RecordingTimePopup popup = (RecordingTimePopup) ((EditRecordersActivity) screen.get()).getSupportFragmentManager().findFragmentByTag("Recording Popup");
        assertTrue(popup.getDialog().isShowing());
        // A fresh activity built from the editor's intent and the saved Bundle must come back
        // without the popup fragment, unlike the recreation just above.
        EditRecordersActivity restored = Robolectric.buildActivity(EditRecordersActivity.class, editor.getIntent()).setup(state).get();
        idle(200);
        assertNull(restored.getSupportFragmentManager().findFragmentByTag("Recording Popup"));
    }

    /** A program without a location gets popup 8 instead of an estimate. */
    @Test
    public void aProgramWithoutLocationGetsTheLocationPopup() {
        // stored() writes no coordinates and empty location and zone names. Both the estimate row
        // and the calendar row therefore show the popup with mode 8.
        ProgramJobsTest.stored(app, "Pond", 1);
        ProgramsActivity programs = ProgramJobsTest.programsScreen();
        ProgramJobsTest.row(programs.mProgramsList, 0).findViewById(R.id.list_item).performClick();
        EditRecordersActivity editor = ProgramJobsTest.next(EditRecordersActivity.class);
        header(editor).findViewById(R.id.estimate_cal_layout).performClick();
        assertEquals(8, ProgramJobsTest.popup(editor).mode);
        header(editor).findViewById(R.id.show_on_calender_layout).performClick();
        assertEquals(8, ProgramJobsTest.popup(editor).mode);
    }

    /** A 32 GB card fills in 7 days with 24 h of bat recording at 256 kHz, and in 7 with a new Mini's 24 h acoustic program (24 kHz, left channel). */
    @Test
    public void cardFillIsEstimatedForTheChosenCard() throws Exception {
        ProgramsActivity programs = ProgramJobsTest.programsScreen();
        // Each case holds the model radio, the preset schedule position and the expected days. The
        // preset number also makes the program names P2 and P5 distinct.
        int[][] cases = {{R.id.checkbox_minibat, 2, 7}, {R.id.checkbox_mini, 5, 7}};
        for (int[] c : cases) {
            EditRecordersActivity editor = ProgramJobsTest.create(programs, "P" + c[1], c[0], c[1]);
            header(editor).findViewById(R.id.estimate_cal_layout).performClick();
            idle(200);
            Dialog popup = null;
            // The shown-dialogs list can hold more than this iteration's popup, so the dialog
            // holding the card-size spinner is searched for, and the last match in the list is
            // kept.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.findViewById(R.id.select_sdcard_size) != null) popup = shown;
            }
            ((Spinner) popup.findViewById(R.id.select_sdcard_size)).setSelection(3);
            // The card estimate goes through the same background task as the battery one, so it is
            // awaited as well.
            assertEquals(daysFromToday(c[2]), await(popup.findViewById(R.id.idCardEstimation)));
            // Closed before the next program is created from the same Programs screen.
            popup.dismiss();
        }
    }
}
