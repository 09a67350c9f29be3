/*
 * Robolectric tests run the program library's jobs from a fresh app start: listing, opening,
 * deleting, sharing, sorting, dragging and creating programs, and loading one into a paired
 * recorder. They also check that shared files and preset schedules read back the same. The static
 * helpers form a navigation kit that EstimateJobsTest also uses. boot() prepares the process, and
 * next() brings the last requested screen to the front while pausing and stopping those below. The
 * static screens list keeps every controller, so backTo() and other tests can find them. stored()
 * writes programs straight into the database, and count() and blocks() read them back with SQL, so
 * assertions check what was persisted.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.jallenix.SongMeterMiniConfigurator.Application.AppDelegate;
import com.jallenix.SongMeterMiniConfigurator.R;

import app.ble.RecorderProgram;
import app.ble.SMRecorderSchedule;
import app.database.DatabaseHandler;
import app.dialog.LoadProgramDialog;
import app.dialog.MicroPhoneTestDialog;
import app.dialog.RecorderMenuPopup;
import app.program.model.AcousticSettings;
import app.program.model.BatSettings;
import app.program.model.LocationAndTimeZoneModel;
import app.program.model.ProgramModel;
import app.program.model.ScheduleModel;

import com.google.android.gms.maps.model.LatLng;

import host.playservices.PlayServicesHost;
import host.recorder.StandInRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The program library's jobs, each run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ProgramJobsTest {
    Application app;

    @Before
    public void setUp() {
        app = boot();
    }

    @After
    public void tearDown() {
        // boot() sets this property; clearing it after each test keeps real spinner selection from
        // reaching classes that do not ask for it.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * The host of a fresh app process with its permissions granted and Bluetooth on. Spinners report a
     * selection after layout with the row's view, as on a device (callers clear the property in @After).
     */
    static Application boot() {
        // screens is static and outlives each test. Clearing it first keeps next() from pausing or
        // stopping controllers left over from an earlier test.
        screens.clear();
        // Set before any screen is built, so every spinner created during the test reports
        // selections after layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Application app = Device.ready();
        // Stores the current version as the release-notes version, the same write MapJobsTest
        // makes before Splash starts.
        app.getSharedPreferences("VERSION_INFO", Context.MODE_PRIVATE).edit().putString("RELEASE_NOTES_VERSION", AppDelegate.appVersion).apply();
        return app;
    }

    /**
     * Advances the main looper's clock by the given milliseconds, running tasks that fall due.
     * Callers pass larger spans where a screen posts delayed work.
     */
    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Every controller built by startApp() or next(), in start order. Screens are never removed,
     * so a screen that is already stopped is simply skipped by next().
     */
    static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Brings the screen the app asked for last to the front, as the host would: the screen below is paused and stopped. */
    static <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The state is read once, before any step. A RESUMED screen therefore is paused and then
        // also stopped, a STARTED one is only stopped, and anything lower is left alone.
        for (ActivityController<? extends Activity> shown : screens) {
            Lifecycle.State state = ((AppCompatActivity) shown.get()).getLifecycle().getCurrentState();
            if (state == Lifecycle.State.RESUMED) shown.pause();
            if (state.isAtLeast(Lifecycle.State.STARTED)) shown.stop();
        }
        // setup() takes the new screen through create, start, post-create, resume and visible. It
        // is recorded before the one-second idle runs its posted work.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        idle(1000);
        return controller.get();
    }

    /** The screen on top finished: the host brings this one back and hands it the result of its request 123. */
    static void backTo(ProgramsActivity screen, int resultCode) {
        // The controller is matched by identity. restart() brings the stopped screen back, and the
        // result is handed over before resume(), as an activity receives results before resuming.
        for (ActivityController<? extends Activity> shown : screens) {
            if (shown.get() == screen) {
                shown.restart();
                screen.onActivityResult(123, resultCode, new Intent());
                shown.resume();
            }
        }
        idle(100);
    }

    /** Launcher → Splash → Recorders. */
    static RecordersActivity startApp() {
        // Splash's controller is recorded too, so next() pauses and stops it when Recorders comes
        // up. Four seconds of looper time let Splash's delayed work run.
        screens.add(Robolectric.buildActivity(SplashActivity.class).setup());
        idle(4000);
        return next(RecordersActivity.class);
    }

    /** From the app's start to the Programs tab. */
    static ProgramsActivity programsScreen() {
        startApp().findViewById(R.id.tab_programs).performClick();
        return next(ProgramsActivity.class);
    }

    static View row(RecyclerView list, int position) {
        // An exact 1080 x 4000 measure and layout give view holders to the rows that fit. A
        // position that is not laid out has no holder, so reading itemView would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(Context context, String sql) {
        // Returns column 0 of the first row, and try-with-resources closes the cursor. A query
        // that matches no row makes getInt throw.
        try (Cursor c = DatabaseHandler.getInstance(context).getReadableDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** A library program stored the way the app's Next stores one (default settings, one 24-h block). */
    static ProgramModel stored(Context context, String name, int model) {
        // Writes a program with one all-day block and fixed bat and acoustic settings, but no
        // coordinates. The tests that need no location rely on this.
        ProgramModel program = new ProgramModel(context);
        program.programName = name;
        program.batSettings = new BatSettings();
        program.acousticSettings = new AcousticSettings();
        program.locationAndTimeZone = new LocationAndTimeZoneModel();
        program.locationAndTimeZone.timeZoneName = "";
        program.locationAndTimeZone.locationName = "";
        ScheduleModel block = new ScheduleModel(true);
        // Model 1 gets block mode 0, and any other model gets mode 1. scheduleType follows the
        // same split: 2 for model 1, otherwise 5.
        block.mode = model == 1 ? 0 : 1;
        block.dutyType = "Always";
        block.startAdd = block.endAdd = true;
        block.dayDutyType = "Always";
        program.scheduleList.add(block);
        program.mode = model;
        program.scheduleType = model == 1 ? 2 : 5;
        program.batSettings.fullSpectrumSampleRate = 256000;
        program.batSettings.recordingFormat = 1;
        program.batSettings.minimumTriggerFrequency = 16;
        program.batSettings.triggerWindow = 30;
        program.batSettings.maximumRecordingLength = 150;
        program.batSettings.leftChannelGain = 2;
        program.acousticSettings.fullSpectrumSampleRate = 24000;
        program.acousticSettings.maximumRecordingLength = 3600;
        // Model 1 gets a Stereo acoustic channel and other models Left. loadInto rewrites the
        // channel in SQL afterwards.
        program.acousticSettings.channel = model == 1 ? "Stereo" : "Left";
        program.acousticSettings.leftChannelGain = program.acousticSettings.rightChannelGain = 2;
        // Callers use the returned object's programId in their SQL lookups.
        DatabaseHandler.getInstance(context).insertProgram(program);
        return program;
    }

    /** On the Programs screen: + → name, model, preset schedule → Next → the new program's editor. */
    static EditRecordersActivity create(ProgramsActivity programs, String name, int modelRadio, int schedule) {
        // A null place skips the map tap, so the program is created without a location.
        return create(programs, name, modelRadio, schedule, null);
    }

    /** The same, with a tap on the map at the program's place. */
    static EditRecordersActivity create(ProgramsActivity programs, String name, int modelRadio, int schedule, LatLng place) {
        programs.findViewById(R.id.add_program).performClick();
        AddConfigurationActivity add = next(AddConfigurationActivity.class);
        if (place != null) {
            // Taps the add screen's map at the given place before the form is filled.
            PlayServicesHost.click(add.googleMap, place);
        }
        add.editProgram.setText(name);
        ((android.widget.RadioButton) add.findViewById(modelRadio)).setChecked(true);
        // The preset is picked by spinner position. idle(100) lets the selection callback run
        // before Next reads the form.
        add.scheduleDropdown.setSelection(schedule);
        idle(100);
        add.mNextButton.performClick();
        return next(EditRecordersActivity.class);
    }

    /** The message popup the screen shows last. */
    static MicroPhoneTestDialog popup(androidx.fragment.app.FragmentActivity screen) {
        // The idle lets a pending dialog transaction commit. The last MicroPhoneTestDialog in the
        // manager's list wins, and the assertion fails when none is attached.
        idle(100);
        MicroPhoneTestDialog dialog = null;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof MicroPhoneTestDialog) dialog = (MicroPhoneTestDialog) f;
        }
        assertNotNull("no popup", dialog);
        return dialog;
    }

    static void confirm(androidx.fragment.app.FragmentActivity screen) {
        // Presses btn_allow on the latest popup's dialog, then lets the screen react.
        popup(screen).getDialog().findViewById(R.id.btn_allow).performClick();
        idle(100);
    }

    static String title(ProgramsActivity programs, int position) {
        return ((TextView) row(programs.mProgramsList, position).findViewById(R.id.program_name)).getText().toString();
    }

    @Test
    public void savedProgramsAreListedWithTheirModel() {
        stored(app, "Pond", 1);
        stored(app, "Hedge", 4);
        ProgramsActivity programs = programsScreen();
        // Rows follow insertion order here. Model 1 is titled with (MINI BAT), and model 4's title
        // comes from the micro_model format string.
        assertEquals("Pond (MINI BAT)", title(programs, 0));
        assertEquals(String.format(app.getString(R.string.micro_model), "Hedge"), title(programs, 1));
    }

    @Test
    public void tappingAProgramOpensItsEditor() {
        stored(app, "Pond", 1);
        stored(app, "Hedge", 2);
        ProgramsActivity programs = programsScreen();
        row(programs.mProgramsList, 1).findViewById(R.id.list_item).performClick();
        // Row 1 is Hedge, a model 2 program, and the editor's title shows it with (MINI).
        assertEquals("Hedge (MINI)", next(EditRecordersActivity.class).mScreenName.getText().toString());
    }

    @Test
    public void selectedProgramsAreDeletedAfterConfirming() {
        stored(app, "Pond", 1);
        ProgramModel hedge = stored(app, "Hedge", 2);
        ProgramsActivity programs = programsScreen();
        // Delete starts disabled and is enabled only after a row's select box is ticked, together
        // with Share.
        assertTrue(!programs.mDeleteProgram.isEnabled());
        row(programs.mProgramsList, 1).findViewById(R.id.select_program).performClick();
        assertTrue(programs.mDeleteProgram.isEnabled() && programs.mShareButton.isEnabled());
        programs.mDeleteProgram.performClick();
        // Delete first asks with popup mode 34. The row and its Schedule and DateAndTime rows go
        // only after confirming.
        assertEquals(34, popup(programs).mode);
        confirm(programs);
        assertEquals(1, programs.mProgramsList.getAdapter().getItemCount());
        assertEquals("Pond (MINI BAT)", title(programs, 0));
        assertEquals(0, count(app, "SELECT COUNT(*) FROM Schedule WHERE program_id = " + hedge.programId));
        assertEquals(0, count(app, "SELECT COUNT(*) FROM DateAndTime WHERE program_id = " + hedge.programId));
    }

    /** Only the programs ticked now are shared: a selection left with Back is not. */
    @Test
    public void selectedProgramsAreSharedAsMiniconfigFiles() throws Exception {
        stored(app, "Heath", 1);
        stored(app, "Pond", 1);
        ProgramsActivity programs = programsScreen();
        // A long press puts the list into selection mode before the tick. Back then leaves that
        // mode, and Heath's tick must not carry over to the share.
        row(programs.mProgramsList, 0).findViewById(R.id.list_item).performLongClick();
        row(programs.mProgramsList, 0).findViewById(R.id.select_program).performClick();
        programs.onBackPressed();
        row(programs.mProgramsList, 1).findViewById(R.id.list_item).performLongClick();
        row(programs.mProgramsList, 1).findViewById(R.id.select_program).performClick();
        // From Android 10 no storage permission is asked for: the app writes only its own files.
        programs.mShareButton.performClick();
        // The share goes through a chooser, whose EXTRA_INTENT holds the ACTION_SEND_MULTIPLE
        // intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        // Only Pond.miniconfig is in the export folder after the share.
        File file = new File(new File(app.getExternalFilesDir("Export"), "Programs"), "Pond.miniconfig");
        assertEquals(1, file.getParentFile().list().length);
        byte[] data = Files.readAllBytes(file.toPath());
        // 260 bytes are the 4-byte SMMS header plus two 128-byte blocks, split at 4, 132 and 260
        // by aSharedFileReadsBackAsTheProgram.
        assertEquals(260, data.length);
        assertEquals("SMMS", new String(data, 0, 4, "UTF-8"));
    }

    @Test
    public void sortingByNameSavesTheNewOrder() {
        stored(app, "Pond", 1);
        stored(app, "Hedge", 2);
        ProgramsActivity programs = programsScreen();
        // The sort menu is the fragment tagged Default Popup.
        programs.mSortButton.performClick();
        idle(100);
        RecorderMenuPopup menu = (RecorderMenuPopup) programs.getSupportFragmentManager().findFragmentByTag("Default Popup");
        // Clicking sort_by_time_layout puts Hedge before Pond, and the new order is written to the
        // Program table.
        menu.getDialog().findViewById(R.id.sort_by_time_layout).performClick();
        idle(100);
        assertEquals("Hedge (MINI)", title(programs, 0));
        assertEquals(1, count(app, "SELECT orderNumber FROM Program WHERE program_name = 'Pond'"));
        // The sort button must stay usable after the sort.
        assertTrue(programs.mSortButton.isEnabled());
    }

    @Test
    public void draggingARowSavesTheNewOrder() {
        stored(app, "Pond", 1);
        stored(app, "Hedge", 2);
        stored(app, "Reed", 2);
        ProgramsActivity programs = programsScreen();
        RecyclerView list = programs.mProgramsList;
        View first = row(list, 0);
        // The drag runs from row 0's vertical centre to row 2's bottom edge, so Pond passes both
        // Hedge and Reed.
        float y0 = first.getTop() + first.getHeight() / 2f;
        float y2 = row(list, 2).getBottom();
        long t = SystemClock.uptimeMillis();
        // The touch down comes before the long press, as on a device, and the moves then carry the
        // held row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        first.findViewById(R.id.list_item).performLongClick();
        // Ten moves, each one tenth of the distance and 20 ms apart. Re-laying out after each move
        // lets rows swap places as the drag passes them.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y0 + (y2 - y0) * i / 10, 0));
            row(list, 0);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, y2, 0));
        idle(2000);
        // After the drop, Pond's orderNumber is 2 and Hedge's is 0, so Pond went from first to
        // last.
        assertEquals(2, count(app, "SELECT orderNumber FROM Program WHERE program_name = 'Pond'"));
        assertEquals(0, count(app, "SELECT orderNumber FROM Program WHERE program_name = 'Hedge'"));
    }

    /** The phone gets a fix; under Robolectric each context has its own location manager, so the screen's one hears it. */
    static void phoneAt(Context context, double latitude, double longitude) {
        // The location manager of the given context is used, not the application's. It gets both a
        // GPS and a network fix, stamped with the current time.
        android.location.LocationManager locations = context.getSystemService(android.location.LocationManager.class);
        for (String provider : new String[]{android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
            android.location.Location here = new android.location.Location(provider);
            here.setLatitude(latitude);
            here.setLongitude(longitude);
            here.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(here);
        }
    }

    /** A saved Mini program (30 min on/30 off, at the phone's place) and the paired Mini's editor, with Load → the program → popup. */
    static EditRecordersActivity loadInto(Application app, StandInRecorder recorder, String channel) {
        ProgramModel dawn = stored(app, "Dawn", 2);
        // Turns the stored all-day block into a 30-minute-on, 30-minute-off cycle by writing
        // straight to the database.
        DatabaseHandler.getInstance(app).getWritableDatabase().execSQL("UPDATE Schedule SET duty_type = 'Cycle', duty_onTime = 30,"
                + " duty_offTime = 30 WHERE program_id = " + dawn.programId);
        // This update has no WHERE clause, so it sets the channel on every AcousticSettings row.
        DatabaseHandler.getInstance(app).getWritableDatabase().execSQL("UPDATE AcousticSettings SET channel = '" + channel + "'");
        dawn.locationAndTimeZone.latitude = 51.5;
        dawn.locationAndTimeZone.longitude = 0.12;
        // Both flags are set before updateLocation saves 51.5, 0.12 for the program.
        dawn.locationAndTimeZone.isSet = dawn.locationAndTimeZone.overrideLocationOnRecorder = true;
        DatabaseHandler.getInstance(app).updateLocation(dawn.locationAndTimeZone, dawn.programId);
        // The editor is opened for the paired recorder, not from the library.
        EditRecordersActivity editor = EditorJobsTest.recorderEditor(app, recorder);
        editor.mLoadProgram.performClick();
        idle(100);
        LoadProgramDialog load = (LoadProgramDialog) editor.getSupportFragmentManager().findFragmentByTag("Load Program");
        android.widget.ListView list = load.getDialog().findViewById(R.id.program_list);
        // Picks position 0 in the load dialog's list, with a freshly built row view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return editor;
    }

    /** The saved program goes into the paired Mini: program and schedule written, then popup 14. */
    @Test
    public void aSavedProgramIsLoadedIntoTheConnectedRecorder() {
        // UTC is the default zone for the whole test and is restored in finally.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        try {
            StandInRecorder recorder = EditorJobsTest.mini();
            EditRecordersActivity editor = loadInto(app, recorder, "Left");
            // Loading first shows popup mode 4, which is confirmed before the phone reports its
            // position.
            assertEquals(4, popup(editor).mode);
            confirm(editor);
            phoneAt(editor, 51.5, -0.12);
            // Device.runUntil reports whether popupType reached 14. The recorder's written
            // schedule and program are read only after that.
            assertTrue(Device.runUntil(() -> editor.popupType == 14));
            SMRecorderSchedule written = EditorJobsTest.scheduleOf(recorder);
            assertEquals(1, written.blocks.size());
            assertEquals(30, written.blocks.get(0).dutyOnMins);
            // Latitude 51.5 is written as 5150000, that is degrees times 100000.
            assertEquals(5150000, EditorJobsTest.programOf(recorder).latitude);
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** A stereo program offered to a Mini without a second microphone: popup 47, and confirming loads it Left only. */
    @Test
    public void aStereoProgramIsLoadedLeftOnlyIntoAMonoRecorder() {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        try {
            StandInRecorder recorder = EditorJobsTest.mini();
            EditRecordersActivity editor = loadInto(app, recorder, "Stereo");
            // The first confirm answers the popup shown after the program is picked. The mode-47
            // popup follows it.
            confirm(editor);
            assertEquals(47, popup(editor).mode);
            confirm(editor);
            phoneAt(editor, 51.5, -0.12);
            assertTrue(Device.runUntil(() -> editor.popupType == 14));
            // A chmask of 1 is what the recorder's program gets when the load is Left only.
            assertEquals(1, EditorJobsTest.programOf(recorder).chmask);
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** Next refuses an empty name, a name already in the library (any case) and a missing schedule; typed \/:*?"<>| and spaces are dropped. */
    @Test
    public void theNewProgramsNameMustBeValidAndUnique() {
        stored(app, "Pond", 1);
        ProgramsActivity programs = programsScreen();
        programs.findViewById(R.id.add_program).performClick();
        AddConfigurationActivity add = next(AddConfigurationActivity.class);
        // Next with an empty name shows the hint string as the error.
        add.mNextButton.performClick();
        assertEquals(app.getString(R.string.hint), add.errorText.getText().toString());
        // Characters are appended one at a time, so the input filter sees each keystroke. The
        // slash and the space are dropped, leaving pond.
        for (char c : "po/n d".toCharArray()) add.editProgram.append(String.valueOf(c));
        assertEquals("pond", add.editProgram.getText().toString());
        add.scheduleDropdown.setSelection(5);
        idle(100);
        add.mNextButton.performClick();
        // pond conflicts with the stored Pond despite the different case.
        assertEquals(app.getString(R.string.name_conflict_alert), add.errorText.getText().toString());
        add.editProgram.setText("Reed");
        // With a unique name and the bat model ticked, Next shows the schedule error instead.
        // Nothing is saved: the library still holds only Pond, and the add screen stays open.
        add.mCheckBoxMiniBat.setChecked(true);
        idle(100);
        add.mNextButton.performClick();
        assertEquals(View.VISIBLE, add.errorTextSchedule.getVisibility());
        assertEquals(1, count(app, "SELECT COUNT(*) FROM Program"));
        assertTrue(!add.isFinishing());
    }

    /**
     * A shared file is "SMMS", the program block and the schedule block, and reads back through RecorderProgram and
     * SMRecorderSchedule as the program was: bat, 30 min before sunset to 30 min after sunrise, at its place and zone.
     */
    @Test
    public void aSharedFileReadsBackAsTheProgram() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // Asia/Kolkata is UTC+05:30, which the program block holds as tzhh 5 and tzmm 30.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            ProgramsActivity programs = programsScreen();
            // The new editor is left at once with Back. backTo then restarts the Programs screen
            // and delivers result code 123 to its request 123.
            create(programs, "Pond", R.id.checkbox_minibat, 4, new LatLng(12.97, 77.59)).mBackButton.performClick();
            backTo(programs, 123);
            ProgramsActivity list = programs;
            row(list.mProgramsList, 0).findViewById(R.id.select_program).performClick();
            list.mShareButton.performClick();
            // The permission callback is called by hand on the screen's own request code, with
            // WRITE_EXTERNAL_STORAGE granted.
            list.onRequestPermissionsResult(list.requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            byte[] data = Files.readAllBytes(new File(new File(app.getExternalFilesDir("Export"), "Programs"), "Pond.miniconfig").toPath());
            RecorderProgram program = new RecorderProgram();
            // Bytes 4 to 131 are the program block and bytes 132 to 259 the schedule block. Each
            // is parsed with argument 2.
            program.parse(java.util.Arrays.copyOfRange(data, 4, 132), 2);
            SMRecorderSchedule schedule = new SMRecorderSchedule();
            schedule.fromBytes(java.util.Arrays.copyOfRange(data, 132, 260), 2);
            assertEquals(1, program.model);
            assertEquals(256000, program.srateBat);
            // 12.97 N is held as 1297000, degrees times 100000, like 51.5 in the load test.
            assertEquals(1297000, program.latitude);
            assertEquals(5, program.tzhh);
            assertEquals(30, program.tzmm);
            // Bat preset 4 reads back with scheduleID 3 and a single block.
            assertEquals(3, schedule.scheduleID);
            assertEquals(1, schedule.blocks.size());
            SMRecorderSchedule.ScheduleBlock block = schedule.blocks.get(0);
            // The joined fields are duty mode, then the start's type, sign and minutes, then the
            // end's type, sign and minutes, with 30 minutes at each end.
            assertEquals("0 2 1 30 1 0 30", block.dutyMode + " " + block.startType + " " + block.startSign + " " + block.startMins
                    + " " + block.endType + " " + block.endSign + " " + block.endMins);
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** The blocks of a program, as stored. */
    static String blocks(Context context, int programId) {
        // Each row becomes its lower-cased columns joined by commas and ended with a semicolon, in
        // _id order, so two snapshots compare as strings. A NULL column would make toLowerCase
        // throw.
        StringBuilder rows = new StringBuilder();
        try (Cursor c = DatabaseHandler.getInstance(context).getReadableDatabase().rawQuery("SELECT Schedule_mode, start_type, start_add, start_time,"
                + " end_type, end_add, end_time, duty_type, duty_onTime, duty_offTime FROM Schedule WHERE program_id = " + programId + " ORDER BY _id", null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) rows.append(c.getString(i).toLowerCase()).append(i + 1 < c.getColumnCount() ? "," : ";");
            }
        }
        return rows.toString();
    }

    /**
     * Each model's presets: Next stores the same blocks the editor builds for that preset, and the editor recognises them
     * as that preset (bat: 24 h, sunset→sunrise, ±30 min; acoustic: 24 h, 30/30, 5/55, sunrise→sunset, dawn and dusk).
     */
    @Test
    public void presetsStoredByNextMatchTheEditorsPresets() {
        ProgramsActivity programs = programsScreen();
        // Each array holds the model radio followed by its preset positions: 2 to 4 for the bat
        // model and 5 to 9 for the Mini.
        int[][] presets = {{R.id.checkbox_minibat, 2, 3, 4}, {R.id.checkbox_mini, 5, 6, 7, 8, 9}};
        for (int[] model : presets) {
            for (int i = 1; i < model.length; i++) {
                EditRecordersActivity editor = create(programs, "P" + model[0] + "-" + model[i], model[0], model[i]);
                int id = editor.program.programId;
                String stored = blocks(app, id);
                assertEquals(model[i], editor.program.getScheduleType());
                android.widget.Spinner type = row(editor.recyclerView, 0).findViewById(R.id.spinner_recording_time);
                // Switching to another preset first must change the stored blocks, so that
                // switching back is a real rebuild. The first preset tested against uses the
                // second, and every other preset uses the first.
                type.setSelection(model[i == 1 ? 2 : 1]);
                idle(300);
                assertTrue(!stored.equals(blocks(app, id)));
                type.setSelection(model[i]);
                idle(300);
                assertEquals(stored, blocks(app, id));
                // The editor must recognise the restored blocks as the same preset.
                editor.program.updateScheduleType(editor.program);
                assertEquals(model[i], editor.program.getScheduleType());
                // Back leaves the editor, so the next create() starts from the Programs screen
                // again.
                editor.mBackButton.performClick();
                idle(100);
            }
        }
        // Preset 9, dawn and dusk, still has two stored blocks after the round trip.
        assertEquals(2, count(app, "SELECT COUNT(*) FROM Schedule s JOIN Program p ON s.program_id = p._id WHERE p.scheduleType = 9"));
    }

    @Test
    public void createConfigurationStoresItAndOpensTheEditor() {
        EditRecordersActivity editor = create(programsScreen(), "Meadow", R.id.checkbox_mini, 5);
        assertEquals("Meadow (MINI)", editor.mScreenName.getText().toString());
        // The Mini radio stores program_model 2, and preset 5 stores scheduleType 5.
        assertEquals(1, count(app, "SELECT COUNT(*) FROM Program WHERE program_name = 'Meadow' AND program_model = 2 AND scheduleType = 5"));
        // Preset 5 stores one block with Schedule_mode 1 and one DateAndTime row, and the editor
        // holds that one block.
        assertEquals(1, count(app, "SELECT COUNT(*) FROM Schedule WHERE Schedule_mode = 1"));
        assertEquals(1, count(app, "SELECT COUNT(*) FROM DateAndTime"));
        assertEquals(1, editor.program.scheduleList.size());
    }
}
