/*
 * Drives the recorder editor's Utilities jobs end to end under Robolectric, starting from the
 * app's splash screen. editor() walks from SplashActivity through the recorder list to
 * EditRecordersActivity. next() starts each screen the app asks for and keeps its controller in
 * screens, stopping the older ones. Each test then taps a menu row, or changes the recorder
 * object, and uses Device.runUntil to wait for the popup mode, alert text, log entries or files
 * the job should produce. The recorder's log text is the record of what reached it, and the
 * default time zone is UTC for every test and restored after it.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.jallenix.SongMeterMiniConfigurator.Application.AppDelegate;
import com.jallenix.SongMeterMiniConfigurator.R;

import app.database.DatabaseHandler;
import app.dialog.MicroPhoneTestDialog;
import app.dialog.RecorderMenuPopup;
import app.recorder.model.RecordersViewModel;
import app.recorder.model.ScheduleState;
import host.recorder.StandInRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The editor's Utilities jobs against the stand-in recorder, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesJobsTest {
    /**
     * Captured when the instance is built, before setUp makes UTC the process-wide default, so
     * tearDown can restore the runner's own zone and later tests don't inherit UTC.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Every controller started so far, oldest first. next() pauses and stops the ones behind each
     * new screen, and it casts each to AppCompatActivity, so only such screens may be added. JUnit
     * builds a fresh instance per test, so the list is never cleared.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private Application app;
    private StandInRecorder recorder;

    @Before
    public void setUp() {
        // Set before Device.ready() and before any screen starts, so everything the app computes
        // from the default zone during a test sees the same zone on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        app = Device.ready();
        // Written before editor() builds SplashActivity, so on its first start the app already
        // finds AppDelegate.appVersion under RELEASE_NOTES_VERSION.
        app.getSharedPreferences("VERSION_INFO", Context.MODE_PRIVATE).edit().putString("RELEASE_NOTES_VERSION", AppDelegate.appVersion).apply();
        // Latitude 51.5 is what restoreDefaultsReadsTheDefaultsBack reads from the editor before
        // the restore brings it to 0.0. The address is also the key listed() looks up.
        recorder = new StandInRecorder("C0:FF:EE:00:00:01").model(StandInRecorder.Model.MINI).name("FIELD-1").location(51.5, -0.12);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    // ---- the host's part ----


    /** Brings the screen the app asked for last to the front, as the system would. */
    private <T extends Activity> T next(Class<T> screen) {
        // Takes the earliest queued start request. If the app started nothing, the intent is null
        // and the next line throws instead of giving an assertion message.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (ActivityController<? extends Activity> shown : screens) {
            // Only RESUMED screens are paused and only STARTED or RESUMED ones are stopped, so a
            // screen an earlier call already stopped stays at CREATED and is left alone.
            Lifecycle.State state = ((AppCompatActivity) shown.get()).getLifecycle().getCurrentState();
            if (state == Lifecycle.State.RESUMED) shown.pause();
            if (state.isAtLeast(Lifecycle.State.STARTED)) shown.stop();
        }
        // setup() creates, starts, resumes and shows the screen with the very intent the app sent,
        // so any extras the sender attached reach it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        // Runs work the new screen posted to the main looper during setup before the caller
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    // ---- the user's part ----

    /** App start → Recorders → Pair on the stand-in's row → settings read → Edit: the recorder's editor. */
    private EditRecordersActivity editor() {
        screens.add(Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup());
        // Advances the main looper's clock by four seconds so delayed work the splash screen
        // posted can run. The next line requires that this work started RecordersActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        RecordersActivity list = next(RecordersActivity.class);
        // The recorder begins advertising only once the list screen is up. The wait below needs
        // exactly one row for it.
        recorder.advertise();
        assertTrue(Device.runUntil(() -> list.mRecordersRecuclerList.getChildCount() == 1));
        // On this row, tapping disconnect_recorder_layout pairs. Edit is tapped only after the
        // shared view model shows the recorder connected with its program read and "schedule read"
        // in its log.
        list.mRecordersRecuclerList.getChildAt(0).findViewById(R.id.disconnect_recorder_layout).performClick();
        assertTrue(Device.runUntil(() -> listed().isConnected() && listed().program != null && recorder.logText().contains("schedule read")));
        list.mRecordersRecuclerList.getChildAt(0).findViewById(R.id.edit_recorder_layout).performClick();
        return next(EditRecordersActivity.class);
    }

    /**
     * Reads the app-wide RecordersViewModel entry keyed by the recorder's address, so runUntil
     * conditions see the state the screens share.
     */
    private ScheduleState listed() {
        return RecordersViewModel.getInstance(app).recorders.get(recorder.address());
    }

    /** Taps the editor's Utilities button: the menu it opens. */
    private static RecorderMenuPopup utilitiesMenu(EditRecordersActivity editor) {
        editor.mUtilitiesButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fails here if sortPopup is not in mode 2 after the tap, before any caller looks up rows
        // in its dialog.
        assertEquals(2, editor.sortPopup.mode);
        return editor.sortPopup;
    }

    /** Opens the editor's Utilities menu and taps one of its rows. */
    private static void utilities(EditRecordersActivity editor, int row) {
        utilitiesMenu(editor).dialog.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The mode of the editor's popup on screen, or -1. */
    private static int popup(EditRecordersActivity editor) {
        // A popupFragment that still exists but is no longer added counts as none, so after a
        // dismiss the runUntil waits see -1 rather than the old mode.
        return editor.popupFragment != null && editor.popupFragment.isAdded() ? editor.popupFragment.mode : -1;
    }

    /**
     * Like press(), this assumes popupFragment is set. Call it only after popup(editor) returned a
     * mode, or it throws.
     */
    private static String popupText(EditRecordersActivity editor) {
        return ((TextView) editor.popupFragment.dialog.findViewById(R.id.content)).getText().toString();
    }

    private static void press(EditRecordersActivity editor, int button) {
        editor.popupFragment.dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String alertText(EditRecordersActivity editor) {
        // Returns "" when there is no alert, so an assertEquals on it reports both texts instead
        // of throwing.
        return editor.alertDialog == null ? "" : ((TextView) editor.alertDialog.findViewById(R.id.content)).getText().toString();
    }

    /** The editor's MicroPhoneTestDialog on screen with this mode, wherever it was raised from. */
    private static MicroPhoneTestDialog shown(EditRecordersActivity editor, int mode) {
        // Searches every fragment rather than only popupFragment, since a dialog of this type can
        // be shown without being stored there. Returns the first added one whose mode matches,
        // else null.
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof MicroPhoneTestDialog && f.isAdded() && ((MicroPhoneTestDialog) f).mode == mode) return (MicroPhoneTestDialog) f;
        }
        return null;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    // ---- one test a job ----

    @Test
    public void formatSdCard() {
        EditRecordersActivity editor = editor();
        utilities(editor, R.id.sort_by_name_layout);
        // The sort_by_name_layout row first shows a confirmation in mode 0; only btn_allow sends
        // the format, which recorderLostBeforeTheFormatIsConfirmedGetsNoCommand relies on.
        assertEquals(0, popup(editor));
        press(editor, R.id.btn_allow);
        assertTrue(Device.runUntil(() -> popup(editor) == 28));
        assertEquals(editor.getString(R.string.sd_formate_success), popupText(editor));
        // This is the same log entry the lost-recorder test requires to be absent when the format
        // is never confirmed.
        assertTrue(recorder.logText().contains("command 3"));
    }

    @Test
    public void microphoneTestShowsLiveLevelsAndExitsOnClose() {
        // Levels and the second microphone are set before editor(), so the dialog's first readings
        // are -20.5 and -31.25.
        recorder.audioLevels(-20.5, -31.25);
        recorder.setSecondMic(true);
        EditRecordersActivity editor = editor();
        utilities(editor, R.id.sort_by_time_layout);
        assertTrue(Device.runUntil(() -> popup(editor) == 27));
        // Each value is shown with Java's double formatting plus a fixed suffix: -20.5 appears as
        // "-20.5 dB relative to full scale".
        assertEquals("-20.5 dB relative to full scale", text(editor.popupFragment.leftValueView));
        assertEquals("-31.25 dB relative to full scale", text(editor.popupFragment.rightValueView));
        // The int -40 is widened to the double -40.0, so the right channel reads "-40.0 dB
        // relative to full scale" below.
        recorder.audioLevels(-12.75, -40);
        // Waits only on the left channel and checks the right one straight after, so both values
        // must be updated by the same step.
        assertTrue(Device.runUntil(() -> text(editor.popupFragment.leftValueView).startsWith("-12.75")));
        assertEquals("-40.0 dB relative to full scale", text(editor.popupFragment.rightValueView));
        assertTrue(recorder.isCalibrating());
        // Cancelling the dialog, not a button, has to end calibration on the recorder and log
        // "command 2".
        editor.popupFragment.getDialog().cancel();
        assertTrue(Device.runUntil(() -> !recorder.isCalibrating()));
        assertTrue(recorder.logText().contains("command 2"));
    }

    @Test
    public void restoreDefaultsReadsTheDefaultsBack() {
        EditRecordersActivity editor = editor();
        assertEquals(51.5, editor.program.getLatitude(), 1e-9);
        utilities(editor, R.id.restore_defaults);
        assertEquals(20, popup(editor));
        press(editor, R.id.btn_allow);
        assertTrue(Device.runUntil(() -> editor.alertDialog != null));
        assertEquals(editor.getString(R.string.restore_default), alertText(editor));
        String log = recorder.logText();
        // The start position means a "program read" entry must follow the first "command 5", so
        // the program was read again after the restore. That is why the latitude is 0.0 next.
        assertTrue(log.indexOf("program read", log.indexOf("command 5")) > 0);
        assertEquals(0.0, editor.program.getLatitude(), 0);
        editor.alertDialog.findViewById(R.id.btn_allow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reset test below expects this same alert and then mode 30.
        assertEquals(30, popup(editor));
    }

    @Test
    public void diagnosticsDumpIsSavedAndMailed() throws Exception {
        EditRecordersActivity editor = editor();
        // Tapping utilities_text starts the dump. dumpFileName stays null until the file is
        // written.
        utilities(editor, R.id.utilities_text);
        assertTrue(Device.runUntil(() -> editor.dumpFileName != null));
        // The expected name is the recorder's serial, an underscore, eight digits, an underscore,
        // six digits, then ".minidiags".
        assertTrue(editor.dumpFileName.matches(recorder.serial() + "_\\d{8}_\\d{6}\\.minidiags"));
        File dump = new File(app.getExternalFilesDir(null), editor.dumpFileName);
        String saved = new String(Files.readAllBytes(dump.toPath()), StandardCharsets.UTF_8);
        // Being a prefix of the recorder's whole log, the file holds the log from its start up to
        // the dump and nothing the recorder did not log.
        assertTrue(saved.contains("command 9") && recorder.logText().startsWith(saved));
        // editor() already consumed the earlier start requests through next(), so the next queued
        // one is the chooser the dump opens.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("help@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Diagnostics Dump", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(attached.toString().endsWith("/" + editor.dumpFileName));
    }

    @Test
    public void loadFirmwareFromSdCardEndsInTheRecordersRestart() {
        EditRecordersActivity editor = editor();
        utilities(editor, R.id.load_firmware_and_config_layout);
        // Unlike the format row, this row opens alertDialog rather than popupFragment, and its
        // btn_allow sends the load.
        assertEquals(editor.getString(R.string.firmware_load_warning), alertText(editor));
        editor.alertDialog.findViewById(R.id.btn_allow).performClick();
        assertTrue(Device.runUntil(() -> popup(editor) == 41));
        assertTrue(recorder.logText().contains("command 6"));
        // After a load the recorder is disconnected, while
        // firmwareLoadTheRecorderRefusesShowsTheFailure expects it to stay connected when the load
        // is refused.
        assertFalse(recorder.isConnected());
    }

    @Test
    public void resetOnTheRecorderIsReportedAndPromptsForTheLocationAgain() {
        EditRecordersActivity editor = editor();
        // The reset starts on the recorder's side with no menu tap, yet it must bring up the same
        // restore_default alert and mode 30 as a restore from the menu.
        recorder.pressResetButton();
        assertTrue(Device.runUntil(() -> editor.alertDialog != null));
        assertEquals(editor.getString(R.string.restore_default), alertText(editor));
        editor.alertDialog.findViewById(R.id.btn_allow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, popup(editor));
    }

    @Test
    public void secondMicrophoneRemovedForcesTheLeftChannel() {
        recorder.setSecondMic(true);
        EditRecordersActivity editor = editor();
        editor.recyclerView.getChildAt(0).findViewById(R.id.acoustic_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Stereo", editor.program.getChannel());
        // Removing the microphone while the editor is open must raise a mode 33
        // MicroPhoneTestDialog, set the channel to Left on screen and write second_mic 0 to the
        // Recorder table. The cursor below is closed even if an assertion fails.
        recorder.setSecondMic(false);
        assertTrue(Device.runUntil(() -> shown(editor, 33) != null));
        assertEquals("Left", editor.program.getChannel());
        assertEquals("Left", text(editor.birdModeFragment.getView().findViewById(R.id.selected_channel)));
        try (Cursor row = DatabaseHandler.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT second_mic FROM Recorder WHERE recorderid = ?", new String[]{recorder.address()})) {
            assertTrue(row.moveToFirst());
            assertEquals(0, row.getInt(0));
        }
    }

    // ---- rules and error paths the jobs rest on ----

    @Test
    public void failedFormatShowsTheRecordersErrorCode() {
        recorder.failFormatWith(7);
        EditRecordersActivity editor = editor();
        utilities(editor, R.id.sort_by_name_layout);
        press(editor, R.id.btn_allow);
        assertTrue(Device.runUntil(() -> popup(editor) == 17));
        // The recorder's code is appended by string concatenation: cant_formate_sd followed by
        // "7".
        assertEquals(editor.getString(R.string.cant_formate_sd) + 7, popupText(editor));
    }

    /** A dump cut short shows the failure, and the next dump holds only its own log. */
    @Test
    public void dumpThatStopsMidwayShowsTheFailure() throws Exception {
        // The cut dump shows mode 18 and logs "log dump stopped", and it sets no file name.
        recorder.stopDumpAfter(1);
        EditRecordersActivity editor = editor();
        utilities(editor, R.id.utilities_text);
        assertTrue(Device.runUntil(() -> popup(editor) == 18));
        assertTrue(recorder.logText().contains("log dump stopped"));
        assertEquals(null, editor.dumpFileName);
        press(editor, R.id.btn_allow);
        // Integer.MAX_VALUE lifts the cut for the second dump. Its file, a prefix of the full log,
        // now includes the earlier stop line, and the message argument prints it if the check
        // fails.
        recorder.stopDumpAfter(Integer.MAX_VALUE);
        utilities(editor, R.id.utilities_text);
        assertTrue(Device.runUntil(() -> editor.dumpFileName != null));
        String saved = new String(Files.readAllBytes(new File(app.getExternalFilesDir(null), editor.dumpFileName).toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, recorder.logText().startsWith(saved) && saved.contains("log dump stopped"));
    }

    @Test
    public void recorderLostBeforeTheFormatIsConfirmedGetsNoCommand() {
        EditRecordersActivity editor = editor();
        utilities(editor, R.id.sort_by_name_layout);
        assertEquals(0, popup(editor));
        // Losing the recorder while the confirmation is up replaces it with mode 5. Allow then
        // finishes the editor, and no format command reaches the log.
        recorder.disconnect();
        assertTrue(Device.runUntil(() -> popup(editor) == 5));
        press(editor, R.id.btn_allow);
        assertTrue(editor.isFinishing());
        assertFalse(recorder.logText().contains("command 3"));
    }

    @Test
    public void cardErrorsAndOldFirmwareLimitTheMenu() {
        // The menu is only opened, not tapped: with these card and firmware settings the format
        // row must be disabled and the firmware row gone.
        recorder.cardState(14).firmware(1, 9);
        EditRecordersActivity editor = editor();
        RecorderMenuPopup menu = utilitiesMenu(editor);
        assertFalse(menu.sortByNameLayout.isEnabled());
        assertEquals(View.GONE, menu.loadFirmwareLayout.getVisibility());
    }

    @Test
    public void firmwareLoadTheRecorderRefusesShowsTheFailure() {
        recorder.cardState(1);
        EditRecordersActivity editor = editor();
        utilities(editor, R.id.load_firmware_and_config_layout);
        editor.alertDialog.findViewById(R.id.btn_allow).performClick();
        assertTrue(Device.runUntil(() -> popup(editor) == 23));
        assertTrue(recorder.isConnected());
    }
}
