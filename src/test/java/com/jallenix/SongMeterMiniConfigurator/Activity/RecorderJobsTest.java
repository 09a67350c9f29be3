/*
 * Drives the app under Robolectric from its launcher through start-up, shared-file import,
 * pairing, the recorder list, the status screen, logging and error paths, with a StandInRecorder
 * on the other end of the Bluetooth link. Each test starts from setUp with UTC as the default
 * zone, a ready app and one recorder named FIELD-1 of model MINI_BAT. The stored release-notes
 * version is preset to the current one, so a launch skips the version-history screen unless a test
 * overwrites it. Screens advance only through next and show: next takes the intent the app
 * started, checks its target and builds it, and show pauses and stops the screens already shown.
 * The helpers recorderList, recorderListWithRecorder, paired and statusOfPairedRecorder build on
 * each other, so each test reaches the state it needs. Waits for asynchronous results go through
 * Device.runUntil, whose boolean result most tests assert.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.jallenix.SongMeterMiniConfigurator.Application.AppDelegate;
import com.jallenix.SongMeterMiniConfigurator.R;

import app.ble.AccessoryManager;
import app.database.DatabaseHandler;
import app.dialog.MicroPhoneTestDialog;
import app.dialog.RecorderMenuPopup;
import app.recorder.model.RecordersViewModel;
import app.recorder.model.ScheduleState;

import host.AppProcess;
import host.recorder.StandInRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The jobs of the start screen, the recorder list and the status screen, each run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class RecorderJobsTest {
    /**
     * Captured when the instance is built, before setUp changes the default. JUnit builds a new
     * instance for each test, so tearDown always restores the zone that was in force before that
     * test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Every controller built by show, in the order the screens were opened, so later calls to show
     * can move each earlier screen out of the foreground.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private Application app;
    private StandInRecorder recorder;

    @Before
    public void setUp() {
        // A fixed zone makes time and offset checks repeatable. The time-zone test later replaces
        // it with a zone whose offset differs from the phone position's expected zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        app = Device.ready();
        // A fresh recorder per test, so values set by one test, such as battery, clock or
        // failures, never reach another.
        recorder = new StandInRecorder("C0:FF:EE:00:00:01").model(StandInRecorder.Model.MINI_BAT).name("FIELD-1");
        // Marks the current version's release notes as seen, so a launch goes on to
        // RecordersActivity. whatsNewGotItSavesTheVersionAndOpensTheRecorders overwrites this with
        // an older value to reach VersionHistoryActivity instead.
        app.getSharedPreferences("VERSION_INFO", Context.MODE_PRIVATE).edit().putString("RELEASE_NOTES_VERSION", AppDelegate.appVersion).apply();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    // ---- the host's part: screens, time, the phone's position ----


    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        // Mimics the system moving earlier screens to the background. The state is read once
        // before any transition, so a RESUMED screen is both paused and stopped in one pass.
        for (ActivityController<? extends Activity> shown : screens) {
            Lifecycle.State state = ((AppCompatActivity) shown.get()).getLifecycle().getCurrentState();
            if (state == Lifecycle.State.RESUMED) shown.pause();
            if (state.isAtLeast(Lifecycle.State.STARTED)) shown.stop();
            // Only screens that called finish are destroyed; others stay stopped, as they would on
            // the back stack.
            if (shown.get().isFinishing() && state != Lifecycle.State.DESTROYED) shown.destroy();
        }
        // setup() takes the activity through create, start and resume. setClass pins the
        // component, so an intent that only carries an action, such as ACTION_MAIN or ACTION_VIEW,
        // still opens the requested class.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup();
        screens.add(controller);
        // Runs the main-thread work the new screen posted while starting, so callers see its first
        // layout and handlers.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Opens the screen the app asked for last, as the system would. */
    private <T extends Activity> T next(Class<T> screen) {
        // Robolectric records each startActivity intent; this takes the next one not yet consumed.
        // With none recorded it returns null and getComponent throws, so a missing navigation
        // fails here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails if the app opened a different screen than the caller expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return show(screen, intent);
    }

    /** Starts the app at its launcher and runs past the splash delay. */
    private SplashActivity launch(Intent intent) {
        SplashActivity splash = show(SplashActivity.class, intent);
        // Advances the main looper's clock by 4 s, so delayed posts the splash screen queued
        // within that window run, including the one that starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return splash;
    }

    private RecordersActivity recorderList() {
        launch(new Intent(Intent.ACTION_MAIN));
        return next(RecordersActivity.class);
    }

    /** The recorder list from the app's start, once the stand-in's advert has been heard. */
    private RecordersActivity recorderListWithRecorder() {
        RecordersActivity list = recorderList();
        recorder.advertise();
        // The first row appears only once the advert has been scanned and listed; the assertion
        // fails if runUntil gives up first.
        assertTrue(Device.runUntil(() -> list.mRecordersRecuclerList.getChildCount() == 1));
        return list;
    }

    /**
     * Looks up a view inside the row at the given adapter position. getChildAt returns null for a
     * missing row, so a call on an empty list throws NullPointerException instead of returning.
     */
    private static View row(RecordersActivity list, int index, int id) {
        return list.mRecordersRecuclerList.getChildAt(index).findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Reads the shared view model's entry keyed by Bluetooth address; null if the address was
     * never listed.
     */
    private ScheduleState listed(String address) {
        return RecordersViewModel.getInstance(app).recorders.get(address);
    }

    /** Taps Pair on the first row and waits until the settings read is done. */
    private RecordersActivity paired() {
        RecordersActivity list = recorderListWithRecorder();
        // On an unpaired row this layout carries the Pair action; on a connected row the same
        // layout carries Unpair, as unpairDisconnectsAndTheRowOffersPairAgain shows.
        row(list, 0, R.id.disconnect_recorder_layout).performClick();
        // Waits for three things: the connection, the program read into the model, and the
        // recorder's own log line confirming the schedule read. Tests that inspect the schedule
        // can start only after all three.
        assertTrue(Device.runUntil(() -> listed(recorder.address()).isConnected() && listed(recorder.address()).program != null
                && recorder.logText().contains("schedule read")));
        return list;
    }

    /** The phone gets a fix; under Robolectric each context has its own location manager, so the screen's one hears it. */
    private static void phoneAt(Activity screen, double latitude, double longitude) {
        LocationManager locations = screen.getSystemService(LocationManager.class);
        // Both providers receive the same fix, so the screen hears it whichever one it listens to.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location here = new Location(provider);
            here.setLatitude(latitude);
            here.setLongitude(longitude);
            // Stamped with the current time so the fix is not treated as stale.
            here.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(here);
        }
    }

    /**
     * Reads a 4-byte little-endian int from the recorder's program bytes. With latitude 51.4779,
     * the tests expect 5147790 at offset 24, which is 51.4779 × 100000.
     */
    private static int programInt(StandInRecorder recorder, int offset) {
        return ByteBuffer.wrap(recorder.program(), offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /**
     * Uses the app's own database instance. Callers must close the returned cursor, which the
     * tests do with try-with-resources.
     */
    private Cursor query(String sql, String... args) {
        return DatabaseHandler.getInstance(app).getReadableDatabase().rawQuery(sql, args);
    }

    // ---- start-up and import ----

    @Test
    public void launchAsksForThePermissionsThenOpensTheRecorderListAndScans() {
        // All of Device.PERMISSIONS start denied, so the splash screen must ask for them instead
        // of moving on.
        shadowOf(app).denyPermissions(Device.PERMISSIONS);
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(splash.PERMISSIONREQUESTBLE, shadowOf(splash).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Device.PERMISSIONS);
        // The request is answered by calling the callback directly, since Robolectric shows no
        // system dialog. The permissions are granted first so any later check the callback makes
        // also passes.
        splash.onRequestPermissionsResult(splash.PERMISSIONREQUESTBLE, new String[]{Manifest.permission.BLUETOOTH_SCAN},
                new int[]{PackageManager.PERMISSION_GRANTED});
        next(RecordersActivity.class);
        // The recorder list must have started a Bluetooth LE scan once permissions were granted.
        assertTrue(AccessoryManager.getInstance(app).scanning);
    }

    @Test
    public void whatsNewGotItSavesTheVersionAndOpensTheRecorders() {
        // An older stored version makes the launch open the release notes before the recorder
        // list.
        app.getSharedPreferences("VERSION_INFO", Context.MODE_PRIVATE).edit().putString("RELEASE_NOTES_VERSION", "1.5.3").apply();
        launch(new Intent(Intent.ACTION_MAIN));
        VersionHistoryActivity notes = next(VersionHistoryActivity.class);
        assertFalse(text(notes.findViewById(R.id.introduction_text)).isEmpty());
        notes.findViewById(R.id.button_gotIt).performClick();
        // Got it must store the running version, so the next launch skips the notes.
        assertEquals(AppDelegate.appVersion, app.getSharedPreferences("VERSION_INFO", Context.MODE_PRIVATE).getString("RELEASE_NOTES_VERSION", null));
        next(RecordersActivity.class);
    }

    /** The sharing app: names the file it shares under content://host.share/; the resolver hands on its bytes. */
    public static class SharingApp extends ContentProvider {
        /**
         * Returning true lets Robolectric finish registering the provider.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // A generic binary type, matching the type used in the intent-resolution checks.
            return "application/octet-stream";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void openShared(String name, byte[] content) {
        // The file name becomes the last path segment, which SharingApp reports as the display
        // name.
        Uri uri = Uri.parse("content://host.share/" + name);
        Robolectric.setupContentProvider(SharingApp.class, "host.share");
        // The resolver returns these bytes when the app opens the URI; the provider itself serves
        // only the name query.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));
        // Starting with ACTION_VIEW on the URI is how a sharing app would hand the file to the
        // launcher screen.
        launch(new Intent(Intent.ACTION_VIEW, uri));
    }

    /** A program file as a recorder's program and schedule records make one: "SMMS", then two 128-byte blocks. */
    private static byte[] programFile(StandInRecorder from) {
        // 260 bytes is 4 for the ASCII "SMMS" tag plus two 128-byte blocks. The first block starts
        // at offset 4 and the second at offset 132.
        ByteBuffer file = ByteBuffer.allocate(260).put("SMMS".getBytes(StandardCharsets.US_ASCII));
        // Each block opens with the two bytes 1, 1 followed by the record. A record longer than
        // 126 bytes would overrun its block: in the second block ByteBuffer.put throws
        // BufferOverflowException. The position call then skips any unused tail of the first
        // block, so the second always starts at 132.
        file.put(new byte[]{1, 1}).put(from.program()).position(4 + 128);
        file.put(new byte[]{1, 1}).put(from.schedule());
        return file.array();
    }

    /** A shared (content:) program file is offered to the app and imported; a file: one, which it can't read, is not offered. */
    @Test
    public void sharedProgramFileIsImportedAndTheProgramsOpen() {
        PackageManager packages = app.getPackageManager();
        // No activity may claim a file: URI of this type, so the app is never offered a file it
        // cannot open.
        assertTrue(packages.queryIntentActivities(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("file://localhost/sdcard/Meadow.miniconfig"), "application/octet-stream"), 0).isEmpty());
        // A content: URI of the same type must resolve, and it must resolve to the launcher screen
        // that performs the import.
        assertEquals(SplashActivity.class.getName(), packages.queryIntentActivities(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("content://host.share/Meadow.miniconfig"), "application/octet-stream"), 0).get(0).activityInfo.name);
        openShared("Meadow.miniconfig", programFile(recorder));
        next(ProgramsActivity.class);
        // The stored name drops the .miniconfig suffix, and the stored model is expected to be 1
        // for the MINI_BAT recorder the file came from.
        try (Cursor programs = query("SELECT program_model FROM Program WHERE program_name = ?", "Meadow")) {
            assertTrue(programs.moveToFirst());
            assertEquals(1, programs.getInt(0));
        }
        // Exactly one Schedule row must result from the single schedule record in the file.
        assertEquals(1, DatabaseUtils.queryNumEntries(DatabaseHandler.getInstance(app).getReadableDatabase(), "Schedule"));
    }

    // ---- finding and connecting recorders ----

    @Test
    public void scanListsTheAdvertisingRecorder() {
        RecordersActivity list = recorderListWithRecorder();
        // The row title is the recorder name followed by its model in parentheses.
        assertEquals("FIELD-1 (MINI BAT)", text(row(list, 0, R.id.recorders_name)));
        assertEquals("Pair", text(row(list, 0, R.id.disconnect_recorder_text)));
        // Being heard once is enough to store the recorder, which
        // rememberedRecordersAreListedOnTheNextStart relies on.
        assertEquals(1, DatabaseUtils.queryNumEntries(DatabaseHandler.getInstance(app).getReadableDatabase(), "Recorder"));
    }

    @Test
    public void laterAdvertsKeepTheRowAndItsStoredValuesCurrent() {
        recorderListWithRecorder();
        // Moves main-looper time 3 s past the first advert before the next beacon arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        recorder.temperature(31.5).battery(5800).beacon();
        // Polls the stored row, not the screen, because the test checks that later adverts update
        // the database values: temperature 31.5 and battery 5800.
        assertTrue(Device.runUntil(() -> {
            try (Cursor row = query("SELECT temperature, batteryVoltage FROM Recorder WHERE recorderid = ?", recorder.address())) {
                return row.moveToFirst() && row.getDouble(0) == 31.5 && row.getDouble(1) == 5800;
            }
        }));
    }

    @Test
    public void rememberedRecordersAreListedOnTheNextStart() {
        recorderListWithRecorder();
        // Starts the app process again, so the second recorderList must list FIELD-1 from what the
        // first run stored, without a new advert.
        AppProcess.fresh();
        RecordersActivity list = recorderList();
        // The result is not asserted; if the row never appears, row() in the next line throws.
        Device.runUntil(() -> list.mRecordersRecuclerList.getChildCount() == 1);
        assertEquals("FIELD-1 (MINI BAT)", text(row(list, 0, R.id.recorders_name)));
    }

    @Test
    public void pairConnectsReadsProgramAndScheduleAndTheRowOffersUnpair() {
        // Set before pairing, so the count is part of what the connection reads.
        recorder.recordings(12);
        RecordersActivity list = paired();
        assertTrue(Device.runUntil(() -> "Unpair".equals(text(row(list, 0, R.id.disconnect_recorder_text)))));
        assertEquals("FIELD-1 (MINI BAT)", text(row(list, 0, R.id.recorders_name)));
        assertEquals(View.VISIBLE, row(list, 0, R.id.edit_recorder_layout).getVisibility());
        ScheduleState state = listed(recorder.address());
        // The schedule list may fill after the program object appears, so it is waited for
        // separately.
        assertTrue(Device.runUntil(() -> state.program.scheduleList.size() == 1));
        // Both values come from the recorder's configuration read during pairing: a bat sample
        // rate of 256000 and the 12 recordings set above.
        assertEquals(256000, state.config.programData.srateBat);
        assertEquals(12, state.config.recordingCount);
    }

    @Test
    public void recorderClockOffByAMinuteIsSetFromThePhone() {
        // One minute behind the phone, so the app must notice the gap and write the phone's time.
        recorder.clock(System.currentTimeMillis() - 60_000);
        paired();
        // Allows 3 s of slack for the time the write takes.
        assertTrue(Device.runUntil(() -> Math.abs(recorder.clockMillis() - System.currentTimeMillis()) < 3000));
    }

    @Test
    public void timeZoneMismatchPromptWritesThePhoneOffset() {
        // Asia/Kolkata is UTC+5:30, so the offset written back is expected as hours 5 at program
        // byte 20 and minutes 30 at byte 22.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        RecordersActivity list = paired();
        phoneAt(list, 51.4779, -0.0015);
        // A fix at this position is expected to raise the prompt of type 29, because the phone's
        // zone was set to differ from UTC above.
        assertTrue(Device.runUntil(() -> list.resetAlertPopup != null && list.resetAlertPopup.messageType == 29));
        list.resetAlertPopup.getDialog().findViewById(R.id.btn_allow).performClick();
        assertTrue(Device.runUntil(() -> recorder.program()[20] == 5 && recorder.program()[22] == 30));
    }

    @Test
    public void locationPromptWritesThePhonePosition() {
        RecordersActivity list = paired();
        // Without a zone change, the same fix is expected to raise the prompt of type 30 instead.
        phoneAt(list, 51.4779, -0.0015);
        assertTrue(Device.runUntil(() -> list.resetAlertPopup != null && list.resetAlertPopup.messageType == 30));
        list.resetAlertPopup.getDialog().findViewById(R.id.btn_allow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh fix follows Allow, so the write is checked against a position delivered after
        // the prompt was accepted.
        phoneAt(list, 51.4779, -0.0015);
        assertTrue(Device.runUntil(() -> programInt(recorder, 24) == 5147790));
        assertEquals(150, programInt(recorder, 28));
    }

    @Test
    public void unpairDisconnectsAndTheRowOffersPairAgain() {
        RecordersActivity list = paired();
        // Its result is not asserted; the click below needs the row to have switched to Unpair
        // first.
        Device.runUntil(() -> "Unpair".equals(text(row(list, 0, R.id.disconnect_recorder_text))));
        row(list, 0, R.id.disconnect_recorder_layout).performClick();
        assertTrue(Device.runUntil(() -> !recorder.isConnected() && !listed(recorder.address()).isConnected()));
        // After unpairing, the app must be scanning again, or the new advert below would never be
        // heard.
        assertTrue(Device.runUntil(() -> AccessoryManager.getInstance(app).scanning));
        // Advances 3 s of main-looper time before advertising again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        recorder.advertise();
        assertTrue(Device.runUntil(() -> "Pair".equals(text(row(list, 0, R.id.disconnect_recorder_text)))));
    }

    @Test
    public void bluetoothOffShowsTheWarningAndOnAgainResumesTheScan() {
        RecordersActivity list = recorderList();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Stops the running scan through the app's own callback, so the scan is shown as stopped
        // and only the STATE_ON handling can restart it.
        adapter.getBluetoothLeScanner().stopScan(AccessoryManager.getInstance(app).scanCallback);
        shadowOf(adapter).setEnabled(false);
        // Both the adapter state and the broadcast change, so code that queries the adapter and
        // code that reads the extra agree.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // The warning is expected as popup mode 9, with the scanning indicator hidden.
        assertEquals(9, list.sortPopup.mode);
        assertEquals(View.INVISIBLE, list.loadingImageView.getVisibility());
        shadowOf(adapter).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        recorder.advertise();
        // The recorder advertises again on every poll, because the scan may restart some time
        // after the STATE_ON broadcast and miss earlier adverts.
        assertTrue(Device.runUntil(() -> {
            recorder.advertise();
            return list.mRecordersRecuclerList.getChildCount() == 1;
        }));
        assertEquals(View.VISIBLE, list.loadingImageView.getVisibility());
    }

    // ---- the recorder list ----

    @Test
    public void sortByNameOrdersTheListAndIsRemembered() {
        RecordersActivity list = recorderListWithRecorder();
        // Without a model call this recorder is listed as MINI; before sorting it comes first,
        // ahead of FIELD-1.
        new StandInRecorder("C0:FF:EE:00:00:02").name("ZULU").advertise();
        assertTrue(Device.runUntil(() -> list.mRecordersRecuclerList.getChildCount() == 2));
        assertEquals("ZULU (MINI)", text(row(list, 0, R.id.recorders_name)));
        list.mSortButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecorderMenuPopup menu = (RecorderMenuPopup) list.getSupportFragmentManager().findFragmentByTag("Sort Popup");
        menu.getDialog().findViewById(R.id.sort_by_time_layout).performClick(); // the row labelled "Sort by name"
        assertTrue(Device.runUntil(() -> "FIELD-1 (MINI BAT)".equals(text(row(list, 0, R.id.recorders_name)))));
        // The chosen order is stored as the int 1 under SORT_BY_NAME.
        assertEquals(1, app.getSharedPreferences("SORT_ORDER", Context.MODE_PRIVATE).getInt("SORT_BY_NAME", 0));
    }

    @Test
    public void clearAllRemovesTheRecordersThatAreNotConnected() {
        RecordersActivity list = recorderListWithRecorder();
        // commit writes synchronously, so the entry exists before Clear all runs.
        app.getSharedPreferences("FIRMWARE_ALERT_BANNER", Context.MODE_PRIVATE).edit().putString(recorder.address(), "2026/01/01 00:00:00").commit();
        list.clearAllButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clear all first asks for confirmation, as popup mode 6; nothing is removed until Allow
        // is pressed.
        assertEquals(6, list.sortPopup.mode);
        list.sortPopup.dialog.findViewById(R.id.btn_allow).performClick();
        assertTrue(Device.runUntil(() -> list.mRecordersRecuclerList.getChildCount() == 0));
        assertEquals(0, DatabaseUtils.queryNumEntries(DatabaseHandler.getInstance(app).getReadableDatabase(), "Recorder"));
        // Clearing also drops the firmware-banner entries stored per recorder address.
        assertTrue(app.getSharedPreferences("FIRMWARE_ALERT_BANNER", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void editOpensTheEditorForTheConnectedRecorder() {
        RecordersActivity list = paired();
        // The result is not asserted; the edit layout shows only on a connected row.
        Device.runUntil(() -> row(list, 0, R.id.edit_recorder_layout).getVisibility() == View.VISIBLE);
        row(list, 0, R.id.edit_recorder_layout).performClick();
        EditRecordersActivity editor = next(EditRecordersActivity.class);
        assertEquals(recorder.address(), editor.getIntent().getStringExtra("recorder"));
        // true is the default, so an editor started without this extra fails the check.
        assertFalse(editor.getIntent().getBooleanExtra("FROM_PROGRAMS_SCREEN", true));
    }

    // ---- the status screen ----

    private StatusActivity statusOfPairedRecorder() {
        RecordersActivity list = paired();
        row(list, 0, R.id.recorder_status_layout).performClick();
        StatusActivity status = next(StatusActivity.class);
        // Gives the status screen 2 s of main-looper time to show the values it reads from the
        // recorder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return status;
    }

    @Test
    public void statusShowsTheLiveRecorderValues() {
        recorder.battery(5650).temperature(18.5).card(32, 8).recordings(12).firmware(3, 1);
        StatusActivity status = statusOfPairedRecorder();
        assertEquals("Paired", text(status.mPairedStatus));
        assertEquals("FIELD-1", text(status.recorderName));
        // The serial number shown is the one the recorder reports.
        assertEquals("SMU00001", text(status.recorderSerialNumber));
        assertEquals("12", text(status.recordingsCount));
        assertEquals("18.50 C", text(status.temperatureValue));
        // The expected display follows from the input: 5650 shows as 5.6 V.
        assertEquals("5.6 V", text(status.batteryValue));
        assertEquals("3.1", text(status.firmWareVersion));
        // The expected free space equals 32 minus 8, shown with two decimals.
        assertEquals("24.00 GB", text(status.availableMemory));
    }

    /** The percentage comes from the table of the battery type the recorder reports, whatever its firmware. */
    @Test
    public void batterySwitchShowsPercentAndIsRemembered() {
        // An older firmware is set on purpose, so the percentage must not depend on firmware
        // version.
        recorder.battery(6100).firmware(2, 5);
        StatusActivity status = statusOfPairedRecorder();
        status.mSelectedBatteryType.performClick();
        assertEquals("Alkaline", text(status.displayBatteryType));
        assertEquals("97%", text(status.batteryValue));
        // true is the default, so the check passes only if the switch stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("currentBatteryMode", true));
        // A new status report with battery type 1 must change the shown type without any tap.
        recorder.batteryType(1).sendStatus();
        assertTrue(Device.runUntil(() -> "Lithium".equals(text(status.displayBatteryType))));
    }

    @Test
    public void temperatureSwitchShowsFahrenheitAndIsRemembered() {
        recorder.temperature(18.5);
        StatusActivity status = statusOfPairedRecorder();
        status.mSelectTemp.performClick();
        assertEquals("65.5 F", text(status.temperatureValue));
        // false is the default, so the check passes only if the switch stored true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("currentTemperatureMode", false));
    }

    @Test
    public void firmwareBannerIsDismissedForTwoDays() {
        recorder.firmware(2, 5);
        StatusActivity status = statusOfPairedRecorder();
        // Firmware 2.5 is expected to bring up the update banner.
        assertEquals(View.VISIBLE, status.mShowFirmwareUpdateAlert.getVisibility());
        status.mDismissText.performClick();
        assertTrue(Device.runUntil(() -> status.mShowFirmwareUpdateAlert.getVisibility() == View.GONE));
        // The dismissal is stored per recorder address, the same key
        // clearAllRemovesTheRecordersThatAreNotConnected expects to be removed.
        assertTrue(app.getSharedPreferences("FIRMWARE_ALERT_BANNER", Context.MODE_PRIVATE).contains(recorder.address()));
    }

    // ---- logging and background ----

    @Test
    public void logLinesEndUpInTheLogFile() {
        recorderList();
        // The log sits under the app's external files directory, in MiniConfigurator plus the
        // package name, then multiple/logger.log.0.
        File log = new File(app.getExternalFilesDir("MiniConfigurator" + File.separator + app.getPackageName()), "multiple/logger.log.0");
        assertTrue(Device.runUntil(() -> {
            try {
                // A read error counts as not yet, so the poll keeps trying while the logger may
                // still be writing.
                return log.exists() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("startScan called");
            } catch (IOException e) {
                return false;
            }
        }));
    }

    private AddConfigurationActivity newConfiguration(RecordersActivity list) {
        // Reaches the new-configuration screen the way a user would: Programs tab, then add.
        list.mProgramsTab.performClick();
        ProgramsActivity programs = next(ProgramsActivity.class);
        programs.mAddProgram.performClick();
        return next(AddConfigurationActivity.class);
    }

    @Test
    public void noInternetBannerFollowsTheConnection() {
        AddConfigurationActivity add = newConfiguration(recorderList());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A null active network means no connection. The broadcast then makes the screen check
        // again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, add.mNoInternetConnection.getVisibility());
    }

    @Test
    public void locationSwitchedOnWhileARequestWaitsIsUsed() {
        LocationManager locations = app.getSystemService(LocationManager.class);
        // Location services start off, so the location request must wait.
        shadowOf(locations).setLocationEnabled(false);
        // The clock is a minute off here too, as in recorderClockOffByAMinuteIsSetFromThePhone.
        recorder.clock(System.currentTimeMillis() - 60_000);
        RecordersActivity list = paired();
        assertTrue(Device.runUntil(() -> list.resetAlertPopup != null && list.resetAlertPopup.messageType == 30));
        list.resetAlertPopup.getDialog().findViewById(R.id.btn_allow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After Allow the request is expected to be held, since location is off.
        assertTrue(list.locationPending);
        shadowOf(locations).setLocationEnabled(true);
        // Turning location on is announced with the providers-changed broadcast, which lets the
        // held request go ahead.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        // The result is not asserted; the position check below is what proves the held request
        // ran.
        Device.runUntil(() -> !list.locationPending);
        phoneAt(list, 51.4779, -0.0015);
        assertTrue(Device.runUntil(() -> programInt(recorder, 24) == 5147790));
    }

    @Test
    public void locationPermissionDeniedNoticeAsksAgain() {
        RecordersActivity list = recorderList();
        // Fine location is denied before the screen opens, so it asks on start and that request
        // can be captured.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AddConfigurationActivity add = newConfiguration(list);
        Object firstRequest = shadowOf(add).getLastRequestedPermission();
        // With the rationale flag set, a denial is expected to bring up an explanatory notice, not
        // silence.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        add.onRequestPermissionsResult(add.permissionRequestCode, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // The notice is expected under the tag Default Popup, in mode 35.
        MicroPhoneTestDialog notice = (MicroPhoneTestDialog) add.getSupportFragmentManager().findFragmentByTag("Default Popup");
        assertEquals(35, notice.mode);
        notice.dialog.findViewById(R.id.btn_allow).performClick();
        // Allow must record a new request, distinct from the first, with the same request code.
        assertNotSame(firstRequest, shadowOf(add).getLastRequestedPermission());
        assertEquals(add.permissionRequestCode, shadowOf(add).getLastRequestedPermission().requestCode);
    }

    // ---- error paths ----

    @Test
    public void importOfAFileThatIsNotAProgramShowsTheFailureToast() {
        // 400 bytes of the letter x with no SMMS tag, so the file cannot be read as a program.
        byte[] notes = new byte[400];
        java.util.Arrays.fill(notes, (byte) 'x');
        openShared("notes.miniconfig", notes);
        assertEquals(app.getString(R.string.failed_read_program), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseUtils.queryNumEntries(DatabaseHandler.getInstance(app).getReadableDatabase(), "Program"));
        // After a failed import the app still goes on to the recorder list.
        next(RecordersActivity.class);
    }

    @Test
    public void pairOnARecorderThatJustWentOutOfRangeShowsTheConnectionFailure() throws InterruptedException {
        RecordersActivity list = recorderListWithRecorder();
        // Advances 3 s of main-looper time before the recorder's last advert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        recorder.advertise();
        // Waits until the app has started its advert timer for this recorder.
        assertTrue(Device.runUntil(() -> listed(recorder.address()).config.advTimer != null));
        // The recorder falls silent; 2 s later the app takes it as out of range, while the row still offers Pair.
        for (int i = 0; i < 100 && listed(recorder.address()).config.isReconnecting; i++) Thread.sleep(50);
        assertEquals(View.VISIBLE, row(list, 0, R.id.disconnect_recorder_layout).getVisibility());
        row(list, 0, R.id.disconnect_recorder_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pairing with a recorder that is no longer heard is expected to show popup mode 13 and
        // leave it unconnected.
        assertEquals(13, list.sortPopup.mode);
        assertFalse(recorder.isConnected());
    }

    @Test
    public void pairWhileAnotherRecorderIsConnectedShowsOnlyOneAtATime() {
        RecordersActivity list = paired();
        new StandInRecorder("C0:FF:EE:00:00:02").name("ALPHA").advertise();
        assertTrue(Device.runUntil(() -> list.mRecordersRecuclerList.getChildCount() == 2));
        // The list order is not fixed here, so the ALPHA row's index is found from its title.
        int other = "ALPHA (MINI)".equals(text(row(list, 0, R.id.recorders_name))) ? 0 : 1;
        row(list, other, R.id.disconnect_recorder_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second pairing is refused with popup mode 11, and the first recorder stays connected.
        assertEquals(11, list.sortPopup.mode);
        assertTrue(recorder.isConnected());
    }

    @Test
    public void statusReadFailureDisconnectsAndShowsTheReadFailure() {
        // Sets the recorder to fail its status read with code 1 once a connection is made.
        recorder.failStatusWith(1);
        RecordersActivity list = recorderListWithRecorder();
        row(list, 0, R.id.disconnect_recorder_layout).performClick();
        // The failure is expected to appear as popup mode 26, followed by the recorder being
        // disconnected.
        assertTrue(Device.runUntil(() -> list.sortPopup != null && list.sortPopup.mode == 26));
        assertTrue(Device.runUntil(() -> !recorder.isConnected()));
    }
}
