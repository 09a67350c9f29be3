/*
 * Checks that every screen of the app opens under Robolectric and shows a view from its layout.
 * The open helper builds each activity from the intent extras its callers send, idles the main
 * looper for 1 s and asserts a given view id is present. Screens that need data first get it from
 * a helper: a program row stored in the database by storedProgram, or a recorder that
 * recorderInRange brings into the scanned list through the splash and recorders screens.
 * Device.ready() in setUp supplies the Application that every helper uses for preferences, intents
 * and singletons.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jallenix.SongMeterMiniConfigurator.Application.AppDelegate;
import com.jallenix.SongMeterMiniConfigurator.Fragment.MapScreenOverrideLocation;
import com.jallenix.SongMeterMiniConfigurator.R;

import app.database.DatabaseHandler;
import app.program.model.AcousticSettings;
import app.program.model.BatSettings;
import app.program.model.LocationAndTimeZoneModel;
import app.program.model.ProgramModel;

import app.ble.AccessoryManager;

import host.recorder.StandInRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** Each screen of the manifest opens from the intent its callers send and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = Device.ready();
    }

    /**
     * Points the intent at the screen class itself, so an empty Intent or one copied from a
     * started activity can be reused. One second of main-looper time lets posted work such as
     * adapter loads run before the view is looked up.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent, int viewId) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(activity.findViewById(viewId));
        return activity;
    }

    /** Opens the recorder list and lets one stand-in recorder advertise until the list has it. */
    private String recorderInRange() {
        // The same address is returned so StatusActivity can be opened for the recorder that the
        // list has shown.
        String address = "C0:FF:EE:00:00:01";
        StandInRecorder recorder = new StandInRecorder(address).model(StandInRecorder.Model.MINI_BAT).name("FIELD-1");
        // Storing the current appVersion as the seen release-notes version makes the splash route
        // to RecordersActivity, not to the version history. That route is then opened from the
        // intent the splash started after 4 s of looper time.
        app.getSharedPreferences("VERSION_INFO", Context.MODE_PRIVATE).edit().putString("RELEASE_NOTES_VERSION", AppDelegate.appVersion).apply();
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        RecordersActivity list = open(RecordersActivity.class, shadowOf(app).getNextStartedActivity(), R.id.list_recorders);
        // Scanning must already be running, or the advertisement sent next would not be picked up.
        assertEquals(true, AccessoryManager.getInstance(app).scanning);
        recorder.advertise();
        assertTrue(Device.runUntil(() -> list.mRecordersRecuclerList.getChildCount() == 1));
        return address;
    }

    /**
     * Fills the nested settings, location names and schedule list before inserting, so screens
     * that load the program by index 0 or by id get a complete record. The returned object
     * supplies the programId passed to the map screens.
     */
    static ProgramModel storedProgram(Context context, String name) {
        ProgramModel program = new ProgramModel(context);
        program.programName = name;
        program.mode = 1;
        program.scheduleType = 2;
        program.batSettings = new BatSettings();
        program.acousticSettings = new AcousticSettings();
        program.locationAndTimeZone = new LocationAndTimeZoneModel();
        program.locationAndTimeZone.timeZoneName = "";
        program.locationAndTimeZone.locationName = "";
        program.scheduleList = new ArrayList<>();
        DatabaseHandler.getInstance(context).insertProgram(program);
        return program;
    }

    /**
     * Seeds the seen release-notes version, runs the splash for 4 s of looper time and returns the
     * class name of the activity it started.
     */
    private String routeFromSplash(String storedVersion) {
        app.getSharedPreferences("VERSION_INFO", Context.MODE_PRIVATE).edit().putString("RELEASE_NOTES_VERSION", storedVersion).apply();
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashRoutesToWhatsNewAfterAnUpdateAndElseToRecorders() {
        // A stored version that differs from the current appVersion sends the user to the "what's
        // new" history; an equal one goes straight to the recorder list.
        assertEquals(VersionHistoryActivity.class.getName(), routeFromSplash("1.5.3"));
        assertEquals(RecordersActivity.class.getName(), routeFromSplash(AppDelegate.appVersion));
    }

    @Test
    public void listScreensOpen() {
        open(RecordersActivity.class, new Intent(), R.id.list_recorders);
        open(ProgramsActivity.class, new Intent(), R.id.list_programs);
        open(AppInfoActivity.class, new Intent(), R.id.appInfoList);
        open(VersionHistoryActivity.class, new Intent().putExtra("IS_VERSION_CHANGED", false), R.id.version_number);
        // The status screen needs the address of a recorder that is already listed, so
        // recorderInRange runs before the intent is built.
        open(StatusActivity.class, new Intent().putExtra("recorder", recorderInRange()), R.id.toolbar);
    }

    @Test
    public void programScreensOpen() {
        ProgramModel program = storedProgram(app, "Meadow");
        open(ProgramsActivity.class, new Intent(), R.id.list_programs);
        open(AddConfigurationActivity.class, new Intent(), R.id.toolBar);
        open(EditRecordersActivity.class, new Intent().putExtra("FROM_PROGRAMS_SCREEN", true).putExtra("PROGRAM_POSITION", 0)
                .putExtra("IS_FIRST_TIME", false), R.id.toolBar);
        open(MapsActivity.class, new Intent().putExtra("FROM_PROGRAMS_SCREEN", true).putExtra("PROGRAM_INDEX", 0)
                .putExtra("PROGRAM_ID", program.programId), R.id.toolBar);
        open(SearchPlaceActivity.class, new Intent().putExtra("FROM_PROGRAMS_SCREEN", true).putExtra("PROGRAM_INDEX", 0), android.R.id.content);
        // The extra values and the program id follow the intent the map-override screen reads; the
        // map fragment view proves its layout was inflated.
        open(MapScreenOverrideLocation.class, new Intent().putExtra("USE_CODE_DATA", 3).putExtra("PROGRAM_ID", program.programId), R.id.map_fragment);
    }

    @Test
    public void playerScreenOpens() {
        open(YoutubePlayerActivity.class, new Intent().putExtra("video_id", "tutorial"), R.id.youtubePlayerView);
    }
}
