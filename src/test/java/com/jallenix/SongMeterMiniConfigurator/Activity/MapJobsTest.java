/*
 * Robolectric tests reach the map screen as a user would: from Splash through Recorders, the
 * Programs tab, the first program's editor and its Location row. They then check what each
 * location or time-zone action writes to the stored program and shows on screen.
 * mapsOfFirstProgram() chains next() and tap(), each of which advances the main looper so the
 * started screen or click result settles before the next step. It needs a stored program, which
 * each test writes first with ScreensTest.storedProgram. The later tests hold the rules those jobs
 * rest on: hemisphere signs, coordinate limits, rejection of a lone ".", the phone's zone and
 * parsing of every time-zone label.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.jallenix.SongMeterMiniConfigurator.Application.AppDelegate;
import com.jallenix.SongMeterMiniConfigurator.Fragment.MapScreenOverrideLocation;
import com.jallenix.SongMeterMiniConfigurator.R;

import app.database.DatabaseHandler;
import app.program.model.ProgramModel;

import host.playservices.PlayServicesHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.TimeZone;

/** Location and time-zone jobs, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    private Application app;

    @Before
    public void setUp() {
        // Unlike ProgramJobsTest.boot, this setup does not clear that class's screen list or set
        // the real-spinner property.
        app = Device.ready();
    }

    /**
     * Advances the main looper's clock by whole seconds, running tasks posted or due in that span.
     * ProgramJobsTest.idle, by contrast, counts milliseconds.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts the screen the app asked for last. */
    <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The class name is checked before anything is built, so a wrong screen fails as a clear
        // name mismatch.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(1);
        return activity;
    }

    static void tap(View view) {
        // A view lookup that returned null fails here as an assertion, instead of as a
        // NullPointerException on the click.
        assertNotNull(view);
        view.performClick();
        idle(1);
    }

    /** Splash → Recorders → Programs tab → first row → editor → Location row → MapsActivity. */
    MapsActivity mapsOfFirstProgram() {
        // Written before Splash starts, as ProgramJobsTest.boot does, because the following
        // next(RecordersActivity) expects Splash to lead on to Recorders.
        app.getSharedPreferences("VERSION_INFO", Context.MODE_PRIVATE).edit().putString("RELEASE_NOTES_VERSION", AppDelegate.appVersion).apply();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Four seconds of looper time lets any delayed work posted by Splash run.
        idle(4);
        RecordersActivity recorders = next(RecordersActivity.class);
        tap(recorders.findViewById(R.id.tab_programs));
        ProgramsActivity programs = next(ProgramsActivity.class);
        RecyclerView list = programs.findViewById(R.id.list_programs);
        // measure(0, 0) is UNSPECIFIED in both directions. The 1000 x 2000 layout that follows
        // gives the rows bounds, so the view holder at position 0 exists.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_item));
        EditRecordersActivity editor = next(EditRecordersActivity.class);
        RecyclerView schedule = editor.findViewById(R.id.layout_schedule);
        schedule.measure(0, 0);
        schedule.layout(0, 0, 1000, 4000);
        // Row 0 of the editor's schedule list holds the Location control that starts MapsActivity.
        tap(schedule.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.location));
        return next(MapsActivity.class);
    }

    @Test
    public void tappingTheMapSetsTheProgramsLocation() {
        // This is the only stored program, so it is the first row that mapsOfFirstProgram opens.
        ProgramModel stored = ScreensTest.storedProgram(app, "Meadow");
        MapsActivity maps = mapsOfFirstProgram();
        assertNotNull(maps.googleMap);
        // A map tap at 51.5 N, 0.25 W. One second of looper time then lets the save, the marker
        // and the camera update.
        PlayServicesHost.click(maps.googleMap, new LatLng(51.5, -0.25));
        idle(1);
        ProgramModel read = DatabaseHandler.getInstance(app).getProgramById(stored.programId);
        assertEquals(51.5, read.locationAndTimeZone.latitude, 1e-6);
        // The stored longitude carries the opposite sign to the map's: tapping at -0.25 stores
        // 0.25. The search and typed-coordinate tests below show the same inversion.
        assertEquals(0.25, read.locationAndTimeZone.longitude, 1e-6);
        assertEquals(new LatLng(51.5, -0.25), maps.marker.getPosition());
        // The camera is moved to the tapped point, not just the marker.
        assertEquals(new LatLng(51.5, -0.25), maps.googleMap.getCameraPosition().target);
    }

    @Test
    public void pickingATimeZoneSavesItsOffset() {
        ProgramModel stored = ScreensTest.storedProgram(app, "Meadow");
        MapsActivity maps = mapsOfFirstProgram();
        tap(maps.selectTimeZone);
        Dialog popup = ShadowDialog.getLatestDialog();
        Spinner zones = popup.findViewById(R.id.spinner);
        // The position is looked up by label text. If the label were missing, indexOf would give
        // -1.
        zones.setSelection(Arrays.asList(app.getResources().getStringArray(R.array.timezones)).indexOf("UTC +05:30"));
        idle(1);
        tap(popup.findViewById(R.id.btn_allow));
        ProgramModel read = DatabaseHandler.getInstance(app).getProgramById(stored.programId);
        // +05:30 is 5*60+30 = 330 minutes. The stored name is the list label itself, and the
        // screen shows the same text.
        assertEquals(330, read.locationAndTimeZone.timeZoneDifference, 1e-9);
        assertEquals("UTC +05:30", read.locationAndTimeZone.timeZoneName);
        assertEquals("UTC +05:30", maps.mTimeZoneOffsetSelected.getText().toString());
    }

    /** The Places stand-in's search screen lists the place the Geocoder found for the text; the user picks it. */
    @SuppressWarnings("unchecked")
    static void pickPlace(Activity from, Place found) {
        // The search screen must have been started for a result with request code 9999. That
        // activity is then built from the very intent recorded for it.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(9999, started.requestCode);
        AutocompleteActivity search = Robolectric.buildActivity(AutocompleteActivity.class, started.intent).setup().get();
        ListView places = findList(search.getWindow().getDecorView());
        ((ArrayAdapter<Place>) places.getAdapter()).add(found);
        // Clicking item 0 picks the place just added to the adapter. receiveResult hands the
        // search screen's result code and intent back to the map screen, which runs its result
        // handling before the idle.
        places.performItemClick(null, 0, 0);
        shadowOf(from).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle(1);
    }

    /**
     * A depth-first walk of the view tree that returns the first ListView in child order, or null
     * when there is none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aPlaceFoundBySearchBecomesTheLocation() {
        ProgramModel stored = ScreensTest.storedProgram(app, "Meadow");
        MapsActivity maps = mapsOfFirstProgram();
        tap(maps.mEnterPlace);
        // Lyon lies at 45.76 N, 4.835 E. The stored longitude is again sign-inverted, giving
        // -4.835, while the marker keeps 4.835.
        pickPlace(maps, new Place("Lyon, France", new LatLng(45.76, 4.835)));
        assertEquals(new LatLng(45.76, 4.835), maps.marker.getPosition());
        ProgramModel read = DatabaseHandler.getInstance(app).getProgramById(stored.programId);
        assertEquals(45.76, read.locationAndTimeZone.latitude, 1e-6);
        assertEquals(-4.835, read.locationAndTimeZone.longitude, 1e-6);
    }

    // ---- rules the jobs rest on ----

    /** Types the coordinates with the hemispheres and presses Find. */
    static void find(MapsActivity maps, String latitude, int ns, String longitude, int ew) {
        // ns and ew are spinner positions. By the assertions below, latitude position 1 makes the
        // latitude negative, and longitude position 1 makes the marker's longitude negative, which
        // is stored positive.
        maps.mEnterLatitude.setText(latitude);
        maps.setLatitude.setSelection(ns);
        maps.mEnterLongitude.setText(longitude);
        maps.setLongitude.setSelection(ew);
        idle(1);
        tap(maps.findLocation);
    }

    @Test
    public void typedCoordinatesTakeTheirSignsFromTheHemispheresAndKeepToTheLimits() {
        ProgramModel stored = ScreensTest.storedProgram(app, "Meadow");
        MapsActivity maps = mapsOfFirstProgram();
        // 33.86 with position 1 and 151.2 with position 0 give the marker (-33.86, 151.2) and a
        // stored longitude of -151.2.
        find(maps, "33.86", 1, "151.2", 0);
        assertEquals(new LatLng(-33.86, 151.2), maps.marker.getPosition());
        ProgramModel read = DatabaseHandler.getInstance(app).getProgramById(stored.programId);
        assertEquals(-33.86, read.locationAndTimeZone.latitude, 1e-6);
        assertEquals(-151.2, read.locationAndTimeZone.longitude, 1e-6);

        find(maps, "12.5", 0, "70.25", 1);
        read = DatabaseHandler.getInstance(app).getProgramById(stored.programId);
        assertEquals(12.5, read.locationAndTimeZone.latitude, 1e-6);
        assertEquals(70.25, read.locationAndTimeZone.longitude, 1e-6);

        // 85.5 for latitude and 180.5 for longitude are both past the accepted limits. Neither
        // entry is saved, so the store and the marker still hold the 12.5 and 70.25 entry.
        find(maps, "85.5", 0, "10", 0);
        find(maps, "40", 0, "180.5", 1);
        read = DatabaseHandler.getInstance(app).getProgramById(stored.programId);
        assertEquals(12.5, read.locationAndTimeZone.latitude, 1e-6);
        assertEquals(70.25, read.locationAndTimeZone.longitude, 1e-6);
        assertEquals(new LatLng(12.5, -70.25), maps.marker.getPosition());
    }

    /** A coordinate that is only "." is outlined red, on the new-program screen and on the location override screen. */
    @Test
    public void aCoordinateThatIsNotANumberIsMarkedRed() {
        // The new-program screen is built directly, not through the app's navigation.
        AddConfigurationActivity create = Robolectric.buildActivity(AddConfigurationActivity.class).setup().get();
        create.mEnterLatitude.setText(".");
        create.mEnterLongitude.setText("2");
        tap(create.findLocation);
        // Robolectric's drawable shadow records the resource a background was inflated from, which
        // lets the red outline be identified by id.
        assertEquals(R.drawable.edittext_background_red, shadowOf(create.mLatMainLayout.getBackground()).getCreatedFromResId());
        ProgramModel stored = ScreensTest.storedProgram(app, "Meadow");
        // The override screen takes a use code and the program id as extras. This test passes use
        // code 3.
        MapScreenOverrideLocation byHand = Robolectric.buildActivity(MapScreenOverrideLocation.class,
                new Intent().putExtra("USE_CODE_DATA", 3).putExtra("PROGRAM_ID", stored.programId)).setup().get();
        byHand.mEnterLatitude.setText("1");
        byHand.mEnterLongitude.setText(".");
        tap(byHand.findLocationButton);
        assertEquals(R.drawable.edittext_background_red, shadowOf(byHand.mLonMainLayout.getBackground()).getCreatedFromResId());
    }

    @Test
    public void theMobileTimeZoneIsTheDevicesOffsetAndIsRemembered() {
        // The default zone is process-wide, so it is restored in finally even when an assertion
        // fails.
        TimeZone phone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kathmandu"));
        try {
            ProgramModel stored = ScreensTest.storedProgram(app, "Meadow");
            MapsActivity maps = mapsOfFirstProgram();
            tap(maps.selectTimeZone);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.mobile_timezone_btn));
            ProgramModel read = DatabaseHandler.getInstance(app).getProgramById(stored.programId);
            // Asia/Kathmandu is UTC+05:45, which is 5*60+45 = 345 minutes.
            assertEquals(345, read.locationAndTimeZone.timeZoneDifference, 1e-9);
            assertEquals(true, read.locationAndTimeZone.usePhoneTimeZone);
            // The SHARED_TIMEZONE preferences map the stored zone name to the device's zone id.
            assertEquals("Asia/Kathmandu", app.getSharedPreferences("SHARED_TIMEZONE", Context.MODE_PRIVATE)
                    .getString(read.locationAndTimeZone.timeZoneName, null));
        } finally {
            TimeZone.setDefault(phone);
        }
    }

    @Test
    public void everyEntryOfTheTimeZoneListParsesToItsUtcOffset() {
        ScreensTest.storedProgram(app, "Meadow");
        MapsActivity maps = mapsOfFirstProgram();
        String[] zones = app.getResources().getStringArray(R.array.timezones);
        // Index 0 of the list is skipped, and every later label is checked.
        for (int i = 1; i < zones.length; i++) {
            maps.setTimeZoneFromOffset(zones[i], false);
            // Each label is UTC followed by an offset. substring(3) drops the UTC prefix, trim
            // drops the space, and ZoneOffset.of parses the rest: for example, UTC +05:30 becomes
            // +05:30, 19800 s and 330 minutes. The label doubles as the failure message.
            assertEquals(zones[i], ZoneOffset.of(zones[i].substring(3).trim()).getTotalSeconds() / 60, maps.timeOffset, 1e-9);
        }
    }

    @Test
    public void theOtherScreensParseEveryEntryToItsUtcOffsetToo() {
        AddConfigurationActivity create = Robolectric.buildActivity(AddConfigurationActivity.class).setup().get();
        String[] zones = app.getResources().getStringArray(R.array.timezones);
        for (int i = 1; i < zones.length; i++) {
            // Both parsers on the new-program screen are held to the same minutes: parseUtcOffset
            // through the field it sets, and parseTimeZoneOffset through its return value.
            double minutes = ZoneOffset.of(zones[i].substring(3).trim()).getTotalSeconds() / 60;
            create.parseUtcOffset(zones[i]);
            assertEquals(zones[i], minutes, create.timeZoneDifference, 1e-9);
            assertEquals(zones[i], minutes, create.parseTimeZoneOffset(zones[i]), 1e-9);
        }
    }
}
