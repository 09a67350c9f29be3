package com.jallenix.SongMeterMiniConfigurator.Activity;

import static com.jallenix.SongMeterMiniConfigurator.Activity.ProgramJobsTest.boot;
import static com.jallenix.SongMeterMiniConfigurator.Activity.ProgramJobsTest.count;
import static com.jallenix.SongMeterMiniConfigurator.Activity.ProgramJobsTest.idle;
import static com.jallenix.SongMeterMiniConfigurator.Activity.ProgramJobsTest.next;
import static com.jallenix.SongMeterMiniConfigurator.Activity.ProgramJobsTest.popup;
import static com.jallenix.SongMeterMiniConfigurator.Activity.ProgramJobsTest.programsScreen;
import static com.jallenix.SongMeterMiniConfigurator.Activity.ProgramJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;


import com.jallenix.SongMeterMiniConfigurator.CustomView.CalenderView.MaterialCalendarView;
import com.jallenix.SongMeterMiniConfigurator.R;

import app.ble.RecorderProgram;
import app.ble.SMRecorderSchedule;
import app.recorder.model.RecordersViewModel;
import app.recorder.model.ScheduleState;
import host.recorder.StandInRecorder;

import java.time.Month;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.TimeZone;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneOffset;

import app.program.model.ProgramModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The editor's jobs, on a library program and on a connected recorder. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    /**
     * Set anew by setUp before each test and passed to the helpers that query the database or look
     * up the recorders view model.
     */
    Application app;

    @Before
    public void setUp() {
        // Each test gets the Application that ProgramJobsTest.boot returns, so no test runs on
        // state left by another.
        app = boot();
    }

    @After
    public void tearDown() {
        // Removes this system property after each test, so a value left in it cannot change
        // spinner behaviour in the next test.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** From the app's start: Programs tab → + → a new program of the model (radio) with a preset → its editor. */
    static EditRecordersActivity libraryEditor(Application app, String name, int model) {
        // Model 1 ticks the Mini Bat box, model 2 the Mini box, and any other value the Micro Bird
        // box; microQuickSettingsAreStored passes 4 and so gets a Micro Bird.
        int radio = model == 1 ? R.id.checkbox_minibat : model == 2 ? R.id.checkbox_mini : R.id.checkbox_micro_bird;
        // The last argument is 2 for model 1 and 5 for every other model.
        return ProgramJobsTest.create(programsScreen(), name, radio, model == 1 ? 2 : 5);
    }


    /**
     * Parses the recorder's current program bytes from offset 0 into a new RecorderProgram, so
     * each poll inside runUntil sees what was last written.
     */
    static RecorderProgram programOf(StandInRecorder recorder) {
        RecorderProgram program = new RecorderProgram();
        program.parse(recorder.program(), 0);
        return program;
    }

    /**
     * Reads the recorder's current schedule bytes from offset 0 into a fresh SMRecorderSchedule;
     * tests call it on every poll rather than keeping one copy.
     */
    static SMRecorderSchedule scheduleOf(StandInRecorder recorder) {
        SMRecorderSchedule schedule = new SMRecorderSchedule();
        schedule.fromBytes(recorder.schedule(), 0);
        return schedule;
    }

    /** App start → Recorders → Pair on the recorder's row → settings read → Edit: the recorder's editor. */
    static EditRecordersActivity recorderEditor(Application app, StandInRecorder recorder) {
        RecordersActivity list = ProgramJobsTest.startApp();
        // The recorder only starts advertising after the list screen is up, and the wait below
        // expects exactly one row for it.
        recorder.advertise();
        assertTrue(Device.runUntil(() -> list.mRecordersRecuclerList.getChildCount() == 1));
        // Row 0 is the only row, so this taps the pair control of the recorder just advertised.
        list.mRecordersRecuclerList.getChildAt(0).findViewById(R.id.disconnect_recorder_layout).performClick();
        // The state is looked up by the recorder's address once, before waiting, so the lambda
        // below keeps polling that same object.
        ScheduleState listed = RecordersViewModel.getInstance(app).recorders.get(recorder.address());
        assertTrue(Device.runUntil(() -> listed.isConnected() && listed.program != null && recorder.logText().contains("schedule read")));
        list.mRecordersRecuclerList.getChildAt(0).findViewById(R.id.edit_recorder_layout).performClick();
        // Hands back the EditRecordersActivity that the Edit tap started.
        return next(EditRecordersActivity.class);
    }

    static StandInRecorder mini() {
        // A fixed address, name and location, so tests can look the recorder up by address and
        // expect the same list row each time.
        return new StandInRecorder("C0:FF:EE:00:00:01").model(StandInRecorder.Model.MINI).name("FIELD-1").location(51.5, -0.12);
    }

    static View header(EditRecordersActivity editor) {
        // Row 0 of the editor's list is the header; block rows start at 1, as the tests that add
        // and delete blocks use rows 1, 2 and up.
        return row(editor.recyclerView, 0);
    }

    /** Picks a value in the dropdown popup the screen shows last and confirms it. */
    static void pick(int position) {
        // The dropdown popup must already be open: the value is set in the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(position);
        // Idling between the selection and the confirm lets the selection be handled before the
        // popup's confirm button is tapped.
        idle(100);
        dialog.findViewById(R.id.btn_allow).performClick();
        idle(100);
    }

    static int dbInt(Application app, String sql) {
        // Used for COUNT(*) queries and also for reading one value, such as a start_type or a sum
        // of two gains.
        return count(app, sql);
    }

    /** In the calendar popup on screen: the next month, then a tap on its 13th; the day tapped. */
    static LocalDate tapThe13thOfNextMonth(Dialog calendar) {
        // The first child of the calendar view holds the month controls, and its fourth child is
        // tapped to move on one month.
        MaterialCalendarView days = calendar.findViewById(R.id.calendar_view);
        ((ViewGroup) days.getChildAt(0)).getChildAt(3).performClick();
        // The 13th is built from the month the view shows after that tap, so the result follows
        // the calendar rather than the clock.
        LocalDate day = days.currentMonth.withDayOfMonth(13);
        // Scans every day cell and clicks the one whose date is that 13th; cells for other dates
        // are left alone.
        for (int i = 0; i < days.dayViews.length; i++) {
            if (day.equals(days.dateAt(i))) days.dayViews[i].performClick();
        }
        return day;
    }

    static String shown(LocalDate day) {
        // Builds the header's date label: short month name, two-digit day, then year, so the 13th
        // of March reads "Mar 13, " followed by the year.
        return String.format(Locale.US, "%s %02d, %d", Month.of(day.getMonthValue()).getDisplayName(TextStyle.SHORT, Locale.US),
                day.getDayOfMonth(), day.getYear());
    }

    @Test
    public void renamingTheRecorderWritesItsName() {
        // The new name is typed in the editor and then Back is pressed; the test passes once the
        // recorder's program prefix reads MEADOW-2.
        StandInRecorder recorder = mini();
        EditRecordersActivity editor = recorderEditor(app, recorder);
        editor.mEnterRecordername.setText("MEADOW-2");
        editor.mBackButton.performClick();
        assertTrue(Device.runUntil(() -> "MEADOW-2".equals(programOf(recorder).prefix)));
        assertTrue(editor.isFinishing());
    }

    /** Save on the recorder's editor, under the name given. */
    static void saveAs(EditRecordersActivity editor, String name) {
        // Save opens a name dialog, which is the latest dialog once idled; the name is typed into
        // it and confirmed.
        editor.mSaveProgram.performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.enter_name)).setText(name);
        dialog.findViewById(R.id.btn_allow).performClick();
        idle(100);
    }

    @Test
    public void recorderSettingsAreSavedAsALibraryProgram() {
        StandInRecorder recorder = mini();
        EditRecordersActivity editor = recorderEditor(app, recorder);
        saveAs(editor, "Field copy");
        // Model 2 is the Mini, as in libraryEditor, so exactly one Mini program should carry the
        // new name.
        assertEquals(1, dbInt(app, "SELECT COUNT(*) FROM Program WHERE program_name = 'Field copy' AND program_model = 2"));
        // The saved copy must have one Schedule row for each block in the recorder's own schedule.
        assertEquals(scheduleOf(recorder).blocks.size(), dbInt(app, "SELECT COUNT(*) FROM Schedule s JOIN Program p ON s.program_id = p._id WHERE p.program_name = 'Field copy'"));
        // Save stays enabled after saving, so the same settings can be saved again.
        assertTrue(editor.mSaveProgram.isEnabled());
    }

    /** A Mini Bat's copy keeps its ultrasonic gains (2 and 2 on the recorder). */
    @Test
    public void aMiniBatsCopyKeepsItsUltrasonicGains() {
        // Same address and name as mini(), but as a Mini Bat, so the saved copy also gets a
        // BatSettings row.
        StandInRecorder recorder = new StandInRecorder("C0:FF:EE:00:00:01").model(StandInRecorder.Model.MINI_BAT).name("FIELD-1").location(51.5, -0.12);
        saveAs(recorderEditor(app, recorder), "Bat copy");
        // Left plus right gain in the saved BatSettings row: 2 + 2 = 4.
        assertEquals(4, dbInt(app, "SELECT b.leftChannelGain + b.rightChannelGain FROM BatSettings b JOIN Program p ON b.program_id = p._id WHERE p.program_name = 'Bat copy'"));
    }

    /** On a paired Mini, a preset (5 min on/55 off) and an added block are written to the recorder's schedule. */
    @Test
    public void scheduleEditsAreWrittenToTheRecorder() {
        StandInRecorder recorder = mini();
        EditRecordersActivity editor = recorderEditor(app, recorder);
        ((Spinner) header(editor).findViewById(R.id.spinner_recording_time)).setSelection(7);
        // Selection 7 is expected to write schedule id 6 with one block that is off for 55
        // minutes; the wait re-parses the schedule on each poll.
        assertTrue(Device.runUntil(() -> scheduleOf(recorder).scheduleID == 6 && scheduleOf(recorder).blocks.size() == 1
                && scheduleOf(recorder).blocks.get(0).dutyOffMins == 55));
        // Adding a block on row 1 should leave two blocks and set the schedule id back to 0.
        row(editor.recyclerView, 1).findViewById(R.id.add_schedule_layout).performClick();
        assertTrue(Device.runUntil(() -> scheduleOf(recorder).blocks.size() == 2 && scheduleOf(recorder).scheduleID == 0));
    }

    @Test
    public void theBeaconSwitchIsWrittenToTheRecorder() {
        StandInRecorder recorder = mini();
        EditRecordersActivity editor = recorderEditor(app, recorder);
        android.widget.Switch beacon = header(editor).findViewById(R.id.bg_scan);
        // The switch is flipped from whatever it reads, so the test holds for either starting
        // state, and the wait checks the recorder's beaconEnable for the flipped state.
        boolean was = beacon.isChecked();
        beacon.setChecked(!was);
        assertTrue(Device.runUntil(() -> (programOf(recorder).beaconEnable != 0) == !was));
    }

    /** A transect started from the editor's transect row locks the editor's recorder controls. */
    @Test
    public void aRunningTransectLocksTheEditor() {
        // The default time zone is swapped for UTC and put back in the finally block, so other
        // tests keep the default zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            StandInRecorder recorder = new StandInRecorder("C0:FF:EE:00:00:01").model(StandInRecorder.Model.MINI_BAT).name("FIELD-1")
                    .location(48.85, -2.35).timeZone(0);
            // Load is enabled before the transect starts; the test later checks that it has been
            // turned off.
            EditRecordersActivity editor = recorderEditor(app, recorder);
            assertTrue(editor.mLoadProgram.isEnabled());
            // The header's transect row opens the map screen, whose button starts the transect.
            header(editor).findViewById(R.id.transect_mode_main_lyt).performClick();
            TransectModeMapView map = next(TransectModeMapView.class);
            map.mTransectModeButton.performClick();
            idle(500);
            // The phone's location is set both on the map screen and on the application.
            ProgramJobsTest.phoneAt(map, 48.86, 2.36);
            ProgramJobsTest.phoneAt(app, 48.86, 2.36);
            // Waits until the recorder's program flags read 1 and Load is disabled, then checks
            // Utilities, the name field and the faded label.
            assertTrue(Device.runUntil(() -> programOf(recorder).flags == 1 && !editor.mLoadProgram.isEnabled()));
            assertTrue(!editor.mUtilitiesButton.isEnabled() && !editor.mEnterRecordername.isEnabled());
            // Locked controls are shown at 0.3 alpha; the delta allows rounding.
            assertEquals(0.3f, editor.mEditRecorderName.getAlpha(), 0.01f);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void renamingALibraryProgramStoresTheNewNameOnLeaving() {
        EditRecordersActivity editor = libraryEditor(app, "Pond", 1);
        // Rename opens a name dialog; confirming changes the title at once, but the test reads the
        // database only after Back.
        editor.mRenameButton.performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.enter_name)).setText("Marsh");
        dialog.findViewById(R.id.btn_allow).performClick();
        assertEquals("Marsh", editor.mScreenName.getText().toString());
        editor.mBackButton.performClick();
        idle(100);
        // Exactly one Program row named Marsh after leaving.
        assertEquals(1, dbInt(app, "SELECT COUNT(*) FROM Program WHERE program_name = 'Marsh'"));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aPresetScheduleReplacesTheBlocks() {
        EditRecordersActivity editor = libraryEditor(app, "Pond", 1);
        ((Spinner) header(editor).findViewById(R.id.spinner_recording_time)).setSelection(3);
        idle(500);
        ProgramModel program = editor.program;
        assertEquals(3, program.getScheduleType());
        assertEquals(1, dbInt(app, "SELECT COUNT(*) FROM Schedule WHERE program_id = " + program.programId + " AND start_type = 2 AND end_type = 1"));
        // One Schedule row in all shows that the preset replaced the earlier blocks rather than
        // adding to them.
        assertEquals(1, dbInt(app, "SELECT COUNT(*) FROM Schedule WHERE program_id = " + program.programId));
        assertEquals(3, dbInt(app, "SELECT scheduleType FROM Program WHERE _id = " + program.programId));
    }

    @Test
    public void blocksAreAddedAndDeleted() {
        EditRecordersActivity editor = libraryEditor(app, "Pond", 1);
        int id = editor.program.programId;
        // Adding from row 1 should give two blocks, in memory and in the database, with schedule
        // type 1.
        row(editor.recyclerView, 1).findViewById(R.id.add_schedule_layout).performClick();
        idle(500);
        assertEquals(2, editor.program.scheduleList.size());
        assertEquals(2, dbInt(app, "SELECT COUNT(*) FROM Schedule WHERE program_id = " + id));
        assertEquals(1, dbInt(app, "SELECT scheduleType FROM Program WHERE _id = " + id));
        // Deleting row 2, the block just added, brings both counts back to 1.
        row(editor.recyclerView, 2).findViewById(R.id.delete_schedule_layout).performClick();
        idle(500);
        assertEquals(1, editor.program.scheduleList.size());
        assertEquals(1, dbInt(app, "SELECT COUNT(*) FROM Schedule WHERE program_id = " + id));
    }

    @Test
    public void editingABlockStoresIt() {
        EditRecordersActivity editor = libraryEditor(app, "Pond", 1);
        int id = editor.program.programId;
        ((Spinner) row(editor.recyclerView, 1).findViewById(R.id.spinner_start_1)).setSelection(2);
        idle(500);
        assertEquals(2, dbInt(app, "SELECT start_type FROM Schedule WHERE program_id = " + id));
        assertEquals(1, dbInt(app, "SELECT scheduleType FROM Program WHERE _id = " + id));
    }

    @Test
    public void aDateRangeIsAddedToABlock() {
        EditRecordersActivity editor = libraryEditor(app, "Pond", 1);
        int id = editor.program.programId;
        // Turning the date range on should store a start and an end month above 0, while duty days
        // on plus off stay 0.
        row(editor.recyclerView, 1).findViewById(R.id.date_range_layout).performClick();
        idle(500);
        assertTrue(dbInt(app, "SELECT start_month FROM Schedule WHERE program_id = " + id) > 0);
        assertTrue(dbInt(app, "SELECT end_month FROM Schedule WHERE program_id = " + id) > 0);
        assertEquals(0, dbInt(app, "SELECT duty_day_on + duty_day_off FROM Schedule WHERE program_id = " + id));
    }

    /** All ten blocks' date ranges fit the schedule frame; the tenth keeps a start day past the 15th. */
    @Test
    public void tenDateRangesReadBackFromTheScheduleFrame() {
        // The ten blocks and their ten ranges are built without any app screen, to check the
        // schedule's byte round trip alone.
        SMRecorderSchedule written = new SMRecorderSchedule();
        for (int i = 0; i < 10; i++) {
            written.blocks.add(written.new ScheduleBlock());
            SMRecorderSchedule.ExtendedBlock range = written.new ExtendedBlock();
            // A start day of 20, past the 15th, so a read-back that loses the day would fail.
            range.startDay = 20;
            range.dutyDayOn = 2;
            range.dutyDayOff = 3;
            written.extendedBlocks.add(range);
        }
        // The block count is set by hand to match the ten blocks added.
        written.noOfBlocks = 10;
        SMRecorderSchedule read = new SMRecorderSchedule();
        // Writes the schedule to bytes and parses it back from offset 0 into a new object.
        read.fromBytes(written.toBytes(), 0);
        for (SMRecorderSchedule.ExtendedBlock range : read.extendedBlocks) {
            assertEquals(20, range.startDay);
            assertEquals(2, range.dutyDayOn);
            assertEquals(3, range.dutyDayOff);
        }
    }

    @Test
    public void delayStartIsStored() {
        EditRecordersActivity editor = libraryEditor(app, "Pond", 1);
        header(editor).findViewById(R.id.delay_start).performClick();
        idle(100);
        Dialog calendar = ShadowDialog.getLatestDialog();
        ((android.widget.Switch) calendar.findViewById(R.id.set_delay_start)).setChecked(true);
        LocalDate day = tapThe13thOfNextMonth(calendar);
        calendar.findViewById(R.id.date_done_btn).performClick();
        idle(100);
        // Seconds from the reference epoch to UTC midnight of the tapped day; a day exactly one
        // day after the reference gives 86,400,000 ms / 1000 = 86400.
        long expected = (day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
                - com.jallenix.SongMeterMiniConfigurator.Utilities.DateAndTimeUtility.getReferenceEpochMillis()) / 1000;
        assertEquals(expected, editor.program.getDelayStart());
        // The same seconds must be in the Program row's delayStart column.
        assertEquals(editor.program.getDelayStart(), dbInt(app, "SELECT delayStart FROM Program WHERE _id = " + editor.program.programId));
        assertEquals(shown(day), ((TextView) header(editor).findViewById(R.id.selected_date)).getText().toString());
    }

    @Test
    public void acousticSettingsAreStored() {
        // Model 2 is the Mini, whose acoustic settings open in the fragment tagged
        // Bird_Mode_Settings.
        EditRecordersActivity editor = libraryEditor(app, "Pond", 2);
        header(editor).findViewById(R.id.acoustic_settings).performClick();
        idle(500);
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("Bird_Mode_Settings"));
        editor.birdModeFragment.getView().findViewById(R.id.maximum_recording_length).performClick();
        // Position 9 of the maximum length popup should store 600 in AcousticSettings.
        pick(9);
        assertEquals(600, dbInt(app, "SELECT maximumRecordingLength FROM AcousticSettings WHERE program_id = " + editor.program.programId));
        // Back closes the settings fragment rather than leaving the editor.
        editor.onBackPressed();
        idle(100);
        assertEquals(null, editor.getSupportFragmentManager().findFragmentByTag("Bird_Mode_Settings"));
    }

    /** A stored sample rate that is not in the list opens the acoustic settings on the list's first rate. */
    @Test
    public void anUnlistedSampleRateShowsTheFirstRate() {
        EditRecordersActivity editor = libraryEditor(app, "Pond", 2);
        // 11025 is set only on the in-memory program, before the settings fragment opens and reads
        // it.
        editor.program.acousticSettings.fullSpectrumSampleRate = 11025;
        header(editor).findViewById(R.id.acoustic_settings).performClick();
        idle(500);
        // The first dropdown label falls back to 8000, the first rate in the list.
        assertEquals("8000", editor.birdModeFragment.mSelectedDropdownValue[0].getText().toString());
    }

    @Test
    public void ultrasonicSettingsAreStored() {
        // Model 1 is the Mini Bat, whose settings open in the fragment tagged Bat_Mode_Settings.
        EditRecordersActivity editor = libraryEditor(app, "Pond", 1);
        header(editor).findViewById(R.id.bat_settings).performClick();
        idle(500);
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("Bat_Mode_Settings"));
        View labels = editor.batModeFragment.getView();
        // A new program shows the first recording format and a right channel gain of 0.
        assertEquals(app.getResources().getStringArray(R.array.recording_format)[0], ((TextView) labels.findViewById(R.id.set_recording_format)).getText().toString());
        assertEquals("0", ((TextView) labels.findViewById(R.id.set_right_channel_gain)).getText().toString());
        editor.batModeFragment.getView().findViewById(R.id.trigger_window).performClick();
        // Position 2 of the trigger window popup; the stored value must match the model and be
        // above 0.
        pick(2);
        assertEquals(editor.program.batSettings.triggerWindow, dbInt(app, "SELECT triggerwindow FROM BatSettings WHERE program_id = " + editor.program.programId));
        assertTrue(editor.program.batSettings.triggerWindow > 0);
        ((android.widget.Switch) editor.batModeFragment.getView().findViewById(R.id.switch_save_noise_files)).setChecked(true);
        // The noise file switch is stored with no idle in between, so it is written as soon as the
        // switch changes.
        assertEquals(1, dbInt(app, "SELECT saveNoiseFiles FROM BatSettings WHERE program_id = " + editor.program.programId));
    }

    @Test
    public void microQuickSettingsAreStored() {
        // Model 4 falls to the Micro Bird box in libraryEditor, whose header has a quick record
        // length control.
        EditRecordersActivity editor = libraryEditor(app, "Hedge", 4);
        header(editor).findViewById(R.id.acoustic_micro_record_length).performClick();
        // Position 4 should store 300; the header then shows 5.
        pick(4);
        assertEquals(300, dbInt(app, "SELECT maximumRecordingLength FROM AcousticSettings WHERE program_id = " + editor.program.programId));
        assertEquals("5", ((TextView) header(editor).findViewById(R.id.set_recording_length)).getText().toString());
    }

    /** A program holds at most 10 blocks: the last row's add control is then disabled and adds nothing. */
    @Test
    public void aProgramHoldsAtMostTenBlocks() {
        EditRecordersActivity editor = libraryEditor(app, "Pond", 1);
        // The program starts with one block; each pass adds from the last block row, so nine
        // passes give ten blocks in rows 1 to 10.
        for (int i = 1; i < 10; i++) {
            row(editor.recyclerView, i).findViewById(R.id.add_schedule_layout).performClick();
            idle(300);
        }
        View add = row(editor.recyclerView, 10).findViewById(R.id.add_schedule_layout);
        // With ten blocks the last row's add control is disabled, and a click on it must leave ten
        // Schedule rows.
        assertTrue(!add.isEnabled());
        add.performClick();
        idle(300);
        assertEquals(10, dbInt(app, "SELECT COUNT(*) FROM Schedule WHERE program_id = " + editor.program.programId));
    }

    /** Back closes the rename dialog as Cancel does; a rotation closes it, as the screen's rename mode is gone. */
    @Test
    public void theRenameDialogClosesOnBackAndOnRotation() {
        EditRecordersActivity editor = libraryEditor(app, "Pond", 1);
        editor.mRenameButton.performClick();
        idle(100);
        // Back on the dialog should close it as Cancel does, so Rename is enabled again.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle(100);
        assertTrue(editor.mRenameButton.isEnabled());
        editor.mRenameButton.performClick();
        idle(100);
        // The latest controller in ProgramJobsTest.screens is this editor, which is recreated with
        // the dialog open.
        ActivityController<? extends Activity> screen = ProgramJobsTest.screens.get(ProgramJobsTest.screens.size() - 1);
        screen.recreate();
        idle(100);
        // After recreation no fragment is found under the rename dialog's tag.
        assertNull(((EditRecordersActivity) screen.get()).getSupportFragmentManager().findFragmentByTag("Edit Program Name"));
    }

    /** A new name must be unique (any case) and typed \\/:*?"<>| and spaces are dropped; a recorder name takes A–Z, 0–9, '-' up to 12. */
    @Test
    public void namesFollowTheirRules() {
        // A Mini program named Reed is stored first, so the lowercase reed typed below clashes
        // with it.
        ProgramJobsTest.stored(app, "Reed", 2);
        EditRecordersActivity editor = libraryEditor(app, "Pond", 1);
        editor.mRenameButton.performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.enter_name);
        name.setText("");
        // Typed one character at a time, so the slash and the space are dropped and the field
        // reads reed.
        for (char c : "re/e d".toCharArray()) name.append(String.valueOf(c));
        assertEquals("reed", name.getText().toString());
        dialog.findViewById(R.id.btn_allow).performClick();
        // The clash shows the error text and leaves the program's name as Pond.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_text).getVisibility());
        assertEquals("Pond", editor.program.programName);
        // An underscore is outside A–Z, 0–9 and '-', so the whole text is rejected and the field
        // stays empty.
        editor.mEnterRecordername.setText("FIELD_2");
        assertEquals("", editor.mEnterRecordername.getText().toString());
        // Fourteen letters are cut to the first twelve.
        editor.mEnterRecordername.setText("ABCDEFGHIJKLMN");
        assertEquals("ABCDEFGHIJKL", editor.mEnterRecordername.getText().toString());
    }

    @Test
    public void leavingWithNoBlocksOffersToDeleteTheProgram() {
        EditRecordersActivity editor = libraryEditor(app, "Pond", 1);
        int id = editor.program.programId;
        // Deleting the only block leaves the program with none, so Back opens the popup in mode 10
        // instead of leaving.
        row(editor.recyclerView, 1).findViewById(R.id.delete_schedule_layout).performClick();
        idle(500);
        editor.mBackButton.performClick();
        assertEquals(10, popup(editor).mode);
        // Confirming the popup deletes the Program row and closes the editor.
        ProgramJobsTest.confirm(editor);
        assertEquals(0, dbInt(app, "SELECT COUNT(*) FROM Program WHERE _id = " + id));
        assertTrue(editor.isFinishing());
    }
}
