/*
 * Drives the transect and recorder-location jobs end to end, starting from the splash screen with
 * a StandInRecorder that advertises, pairs and keeps a program record. Helpers build on each other
 * in a fixed order: paired, then fix, then the location prompt or the editor header, then the
 * transect map, then started and stopped. Each step clicks a real view and runs the main looper
 * with settle or runUntil so the app's Bluetooth threads and the recorder can exchange data.
 * Assertions read the recorder's program bytes through degrees, the KmlExporter singleton, the map
 * double from PlayServicesHost and the KML files under the app's external Recordings directory.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.jallenix.SongMeterMiniConfigurator.Application.AppDelegate;
import com.jallenix.SongMeterMiniConfigurator.Fragment.MapScreenOverrideLocation;
import com.jallenix.SongMeterMiniConfigurator.R;

import app.dialog.TransectDialogFragment;
import app.recorder.model.RecordersViewModel;
import gps.kml.KmlExporter;
import gps.kml.KmlReader;
import gps.kml.model.Folder;
import gps.kml.model.KmlDocument;
import gps.kml.model.LineString;
import gps.kml.model.Placemark;
import gps.kml.model.Point;
import gps.location.LocationService;

import host.playservices.HostMap;
import host.playservices.HostMarker;
import host.playservices.PlayServicesHost;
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** Transect jobs and the location jobs of a paired recorder, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TransectJobsTest {
    private Application app;
    private StandInRecorder recorder;
    /**
     * The default zone is captured at construction so restoreZone can undo the Asia/Kolkata zone
     * that the file-name test sets. Without it, later tests would run in the wrong zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        app = Device.ready();
        recorder = new StandInRecorder("C0:FF:EE:00:00:04").model(StandInRecorder.Model.MINI_BAT).name("FIELD-4");
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Runs the main looper and gives the app's Bluetooth threads real time, until the condition holds or 20 s pass. */
    static boolean runUntil(BooleanSupplier done) {
        // Gives up to 400 rounds, each advancing the looper clock by 100 ms and sleeping 10 ms of
        // real time so background threads can progress. The condition is checked once more after
        // the loop, so a success on the last round still returns true.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return done.getAsBoolean();
    }

    /** Lets the app and the recorder exchange what is pending (3 s of main looper). */
    static void settle() {
        // Thirty rounds of 100 ms make 3 s of looper time and about 0.3 s of real sleep, with no
        // exit condition.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Splash → Recorders with the stand-in listed → Pair, until the recorder's settings have been read. */
    RecordersActivity paired() {
        // The current appVersion is stored as the seen release-notes version so the splash routes
        // straight to the recorder list.
        app.getSharedPreferences("VERSION_INFO", Context.MODE_PRIVATE).edit().putString("RELEASE_NOTES_VERSION", AppDelegate.appVersion).apply();
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        RecordersActivity list = Robolectric.buildActivity(RecordersActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        recorder.advertise();
        assertTrue(runUntil(() -> list.mRecordersRecuclerList.getChildCount() == 1));
        // The row's disconnect_recorder_layout is what starts pairing. The first wait is for the
        // connection, the second for programModel, which is set once the recorder's settings are
        // read.
        list.mRecordersRecuclerList.getChildAt(0).findViewById(R.id.disconnect_recorder_layout).performClick();
        assertTrue(runUntil(() -> RecordersViewModel.getInstance(app).recorders.get(recorder.address()).isConnected()));
        assertTrue(runUntil(() -> list.programModel != null));
        settle();
        return list;
    }

    /**
     * The phone's location service reports a fix. Robolectric gives each context its own LocationManager, so the fix is
     * handed to the screen's and the application's, as the one location service of a phone hands it to both.
     */
    void fix(Activity screen, double latitude, double longitude) {
        // Both providers are fed for both contexts, so either provider a listener asked for
        // receives the fix. The settle afterwards lets listeners act and write to the recorder.
        for (Context context : new Context[] {screen, app}) {
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = new Location(provider);
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                location.setTime(System.currentTimeMillis());
                shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(location);
            }
        }
        settle();
    }

    /** The location prompt (popup 30) after pairing a recorder at 0,0; a time-zone prompt (29) before it is declined. */
    RecordersActivity locationPrompt() {
        RecordersActivity list = paired();
        fix(list, 48.85, 2.35);
        // Which prompt comes first depends on whether the recorder's time zone differs from the
        // phone's. Declining the time-zone prompt leaves the location prompt, which the assertion
        // then requires.
        if (list.popupType == 29) {
            list.resetAlertPopup.cancelButton.performClick();
            settle();
        }
        assertEquals(30, list.popupType);
        return list;
    }

    /** A value of the recorder's program record: an int at the offset, in degrees (the record keeps 1e-5 degree). */
    double degrees(int offset) {
        // Example: an int of 4886000 gives 48.86, and -236000 gives -2.36. Tests allow 2e-5, two
        // units of the record's precision.
        return ByteBuffer.wrap(recorder.program(), offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() / 100000.0;
    }

    /** Pairs a recorder that has a location and the phone's time zone (so no prompt comes up), then Edit: the editor's header row. */
    View editorHeader() {
        // The offset is converted from milliseconds to minutes; for example, UTC+1 gives 3600000 /
        // 60000 = 60. Setting both the location and the phone's zone beforehand keeps popups 29
        // and 30 from covering the list.
        recorder.location(48.85, -2.35).timeZone(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
        RecordersActivity list = paired();
        fix(list, 48.85, 2.35);
        list.mRecordersRecuclerList.getChildAt(0).findViewById(R.id.edit_recorder_layout).performClick();
        EditRecordersActivity editor = Robolectric.buildActivity(EditRecordersActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        RecyclerView rows = editor.findViewById(R.id.layout_schedule);
        // A RecyclerView creates and binds rows only during layout, so without this measure and
        // layout pass findViewHolderForAdapterPosition(0) would be null. The 1000×4000 area leaves
        // room for the header row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Kept so a test can recreate the same transect map activity and fetch the new instance.
     */
    ActivityController<TransectModeMapView> mapController;

    /** The editor's Transect row → the transect map. */
    TransectModeMapView transectMap() {
        View transectRow = editorHeader().findViewById(R.id.transect_mode_main_lyt);
        assertEquals(View.VISIBLE, transectRow.getVisibility());
        transectRow.performClick();
        mapController = Robolectric.buildActivity(TransectModeMapView.class, shadowOf(app).getNextStartedActivity()).setup();
        TransectModeMapView map = mapController.get();
        settle();
        return map;
    }

    /** Start transect, and the phone's first fix. */
    TransectModeMapView transectStarted() {
        TransectModeMapView map = transectMap();
        // The same button starts and stops a transect; its text is asserted elsewhere.
        map.mTransectModeButton.performClick();
        settle();
        fix(map, 48.86, 2.36);
        return map;
    }

    /** A transect with a fix, a recording made there and a later fix, then Stop: the share/delete dialog is up. */
    TransectModeMapView transectStopped() {
        TransectModeMapView map = transectStarted();
        fix(map, 48.87, 2.37);
        recorder.record();
        settle();
        // A second click on the transect button stops the transect, which puts up the share/delete
        // dialog that the stopped-state tests use.
        map.mTransectModeButton.performClick();
        settle();
        return map;
    }

    static View dialogButton(TransectModeMapView map, int id) {
        // Reads from the dialog the map currently holds, so after a recreate the dialog must be
        // looked up by tag instead.
        return map.actionDialog.getView().findViewById(id);
    }

    File kmlFile(String name) {
        // Transect KML files are written under the Recordings folder of the app's external files
        // directory.
        return new File(app.getExternalFilesDir(null), "Recordings/" + name);
    }

    // ---- a paired recorder's location and the location fix of the recorder prompt ----

    @Test
    public void decliningGpsLetsTheLocationBeSetByHand() {
        RecordersActivity list = locationPrompt();
        // Declining GPS on the location prompt starts MapScreenOverrideLocation, the screen where
        // the location is set by hand.
        list.resetAlertPopup.cancelButton.performClick();
        settle();
        MapScreenOverrideLocation byHand = Robolectric.buildActivity(MapScreenOverrideLocation.class, shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        PlayServicesHost.click(byHand.googleMap, new LatLng(-33.86, 151.2));
        settle();
        byHand.mDoneButton.performClick();
        settle();
        // Offsets 24 and 28 hold the latitude and the longitude, the longitude with its sign
        // flipped: 151.2 is read back as -151.2.
        assertEquals(-33.86, degrees(24), 2e-5);
        assertEquals(-151.2, degrees(28), 2e-5);
        assertTrue(byHand.isFinishing());
    }

    @Test
    public void acceptingTheLocationPromptWritesThePhonesFix() {
        RecordersActivity list = locationPrompt();
        list.resetAlertPopup.confirmButton.performClick();
        settle();
        // Confirming alone writes nothing asserted here; the fix that arrives after the confirm
        // supplies 45.76 and 4.83, stored as -4.83.
        fix(list, 45.76, 4.83);
        assertEquals(45.76, degrees(24), 2e-5);
        assertEquals(-4.83, degrees(28), 2e-5);
    }

    @Test
    public void aPairedRecordersLocationIsWrittenToItWithTheLongitudeNegated() {
        editorHeader().findViewById(R.id.location).performClick();
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        PlayServicesHost.click(maps.googleMap, new LatLng(52.52, 13.4));
        settle();
        assertEquals(52.52, degrees(24), 2e-5);
        assertEquals(-13.4, degrees(28), 2e-5);
    }

    // ---- transects ----

    @Test
    public void theTransectMapOpensOnMyLocation() {
        TransectModeMapView map = transectMap();
        HostMap host = PlayServicesHost.map(map.googleMap);
        assertTrue(host.isMyLocationEnabled());
        // The camera starts on the fix of 48.85, 2.35 that editorHeader delivered, since the
        // recorder's own longitude of -2.35 would place it elsewhere.
        assertEquals(new LatLng(48.85, 2.35), map.googleMap.getCameraPosition().target);
        assertEquals(map.getString(R.string.start_transect), map.mTransectModeButton.getText().toString());
    }

    @Test
    public void startingATransectWritesTransectModeAndTheFirstFix() {
        TransectModeMapView map = transectStarted();
        // Byte 64 becomes 1 while a transect runs, and offsets 65 and 69 hold the latest fix in
        // the same 1e-5 degree, negated-longitude form as offsets 24 and 28.
        assertEquals(1, recorder.program()[64]);
        assertEquals(48.86, degrees(65), 2e-5);
        assertEquals(-2.36, degrees(69), 2e-5);
        assertTrue(LocationService.locationFound);
        // The name is eight digits, an underscore, six digits and .kml, which is the date-and-time
        // form checked in the last test.
        assertTrue(KmlExporter.getInstance().fileName.matches("\\d{8}_\\d{6}\\.kml"));
        assertEquals(map.getString(R.string.stop_transect), map.mTransectModeButton.getText().toString());
    }

    @Test
    public void aRecordingOnTheTransectIsLoggedAndShownOnTheMap() {
        TransectModeMapView map = transectStarted();
        fix(map, 48.87, 2.37);
        assertEquals(48.87, degrees(65), 2e-5);
        recorder.record();
        settle();
        assertEquals(1, KmlExporter.getInstance().recordings.size());
        HostMap host = PlayServicesHost.map(map.googleMap);
        HostMarker recording = null;
        // The recording's marker is picked out among the host map's markers by the position of the
        // fix in effect when the recording was made.
        for (HostMarker marker : host.markers()) {
            if (new LatLng(48.87, 2.37).equals(marker.getPosition())) recording = marker;
        }
        assertNotNull(recording);
        host.clickMarker(recording);
        settle();
        View window = host.infoWindowView();
        // The info window's first line shows the file name of the recording the exporter logged.
        assertEquals(KmlExporter.getInstance().recordings.get(0).fileName, ((TextView) window.findViewById(R.id.textline1)).getText().toString());
        assertTrue(host.polylines().size() > 0);
    }

    @Test
    public void stoppingTheTransectTurnsItOffAndOffersTheKml() {
        TransectModeMapView map = transectStopped();
        // Stopping clears the transect byte and the location flag before the dialog appears.
        assertEquals(0, recorder.program()[64]);
        assertFalse(LocationService.locationFound);
        assertEquals(TransectDialogFragment.DialogMode.dialog_for_share_delete, map.actionDialog.mode);
        // The file name field is prefilled with the exporter's name without its .kml extension.
        assertEquals(KmlExporter.getInstance().fileName.replace(".kml", ""),
                ((EditText) dialogButton(map, R.id.transect_file_name)).getText().toString());
    }

    @Test
    public void theMapTypeAndThePathCanBeSwitched() {
        TransectModeMapView map = transectStarted();
        fix(map, 48.87, 2.37);
        HostMap host = PlayServicesHost.map(map.googleMap);
        // The satellite button toggles between satellite and normal, and the path button toggles
        // the drawn polylines off and back on.
        map.mSatelliteMapView.performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, host.getMapType());
        map.mSatelliteMapView.performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, host.getMapType());
        map.mPathButton.performClick();
        assertEquals(0, host.polylines().size());
        map.mPathButton.performClick();
        assertTrue(host.polylines().size() > 0);
    }

    @Test
    public void sharingWritesTheKmlAndOffersItToSend() throws Exception {
        TransectModeMapView map = transectStopped();
        ((EditText) dialogButton(map, R.id.transect_file_name)).setText("meadow-walk");
        dialogButton(map, R.id.btn_allow).performClick();
        settle();
        String kml = new String(Files.readAllBytes(kmlFile("meadow-walk.kml").toPath()), StandardCharsets.UTF_8);
        assertTrue(kml, kml.contains("<Point>") && kml.contains("<LineString>"));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through a content URI, not a file path, and the URI path still ends
        // in the Recordings name.
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("Recordings/meadow-walk.kml"));

        // A second transect, with no recording on it: its KML holds its path and no recording of the first.
        map.mTransectModeButton.performClick();
        settle();
        fix(map, 48.88, 2.38);
        map.mTransectModeButton.performClick();
        settle();
        ((EditText) dialogButton(map, R.id.transect_file_name)).setText("meadow-walk-2");
        dialogButton(map, R.id.btn_allow).performClick();
        settle();
        kml = new String(Files.readAllBytes(kmlFile("meadow-walk-2.kml").toPath()), StandardCharsets.UTF_8);
        assertTrue(kml, !kml.contains("<Point>") && kml.contains("<LineString>"));
    }

    /** A rotation keeps the KML dialog working; once the process is restored the recorder is unknown and the map closes. */
    @Test
    public void theTransectMapIsRecreated() {
        TransectModeMapView map = transectStopped();
        mapController.recreate();
        settle();
        // The tag is the mode's string form. The lookup goes through the recreated activity's
        // fragment manager because the old map's actionDialog belongs to the destroyed instance.
        TransectDialogFragment dialog = (TransectDialogFragment) mapController.get().getSupportFragmentManager()
                .findFragmentByTag(TransectDialogFragment.DialogMode.dialog_for_share_delete + "");
        dialog.getView().findViewById(R.id.btn_allow).performClick();
        settle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

        // Emptying the recorder map models a restored process in which no recorder is known; a new
        // map built from the old intent must then finish at once.
        RecordersViewModel.getInstance(app).recorders.clear();
        assertTrue(Robolectric.buildActivity(TransectModeMapView.class, map.getIntent()).setup().get().isFinishing());
    }

    @Test
    public void deletingTheKmlAsksFirstThenDeletes() {
        TransectModeMapView map = transectStopped();
        String name = KmlExporter.getInstance().fileName;
        // Deny on the share/delete dialog asks for confirmation in delete mode. Allow there
        // returns to share/delete with the path kept, and deny there deletes.
        dialogButton(map, R.id.btn_deny).performClick();
        settle();
        assertEquals(TransectDialogFragment.DialogMode.dialog_for_delete, map.actionDialog.mode);
        dialogButton(map, R.id.btn_allow).performClick();
        settle();
        assertEquals(TransectDialogFragment.DialogMode.dialog_for_share_delete, map.actionDialog.mode);
        assertTrue(KmlExporter.getInstance().pathPoints.size() > 0);
        dialogButton(map, R.id.btn_deny).performClick();
        settle();
        // The first deny reopens the delete confirmation and the second confirms it; after that
        // the file is gone and both the path and the recordings are cleared.
        dialogButton(map, R.id.btn_deny).performClick();
        settle();
        assertFalse(kmlFile(name).exists());
        assertEquals(0, KmlExporter.getInstance().pathPoints.size());
        assertEquals(0, KmlExporter.getInstance().recordings.size());
    }

    // ---- rules the transect jobs rest on ----

    @Test
    public void theSharedKmlReadsBackWithItsRecordingAndPath() throws Exception {
        TransectModeMapView map = transectStopped();
        dialogButton(map, R.id.btn_allow).performClick();
        settle();
        KmlDocument read = new KmlReader().read(kmlFile(KmlExporter.getInstance().fileName));
        Folder folder = (Folder) read.feature;
        // The first child of the folder is the recording's placemark, and the last child holds the
        // path. Unlike the recorder record, the KML keeps the longitude positive: 2.37.
        Point recording = (Point) ((Placemark) folder.children.get(0)).geometries.get(0);
        assertEquals(2.37, recording.coordinate.longitude, 1e-9);
        assertEquals(48.87, recording.coordinate.latitude, 1e-9);
        LineString path = (LineString) ((Placemark) folder.children.get(folder.children.size() - 1)).geometries.get(0);
        // The path has one coordinate per location the exporter logged, starting at the first fix,
        // 48.86.
        assertEquals(KmlExporter.getInstance().locations.size(), path.coordinateList.coordinates.size());
        assertEquals(48.86, path.coordinateList.coordinates.get(0).latitude, 1e-9);

        // Hide, then show the path: the map draws it from this file and moves to its start.
        map.mPathButton.performClick();
        map.mPathButton.performClick();
        settle();
        assertEquals(new LatLng(48.86, 2.36), map.googleMap.getCameraPosition().target);
        // Showing the path again moves the camera to the path's first point at zoom 16.
        assertEquals(16, map.googleMap.getCameraPosition().zoom, 0);
    }

    @Test
    public void theKmlIsNamedByThePhonesLocalTimeWhenTheTransectStarts() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // The time is truncated to whole seconds because the name has one-second resolution; for
        // example, 12345 ms becomes 12000 ms. Without this, a name in the same second could parse
        // to earlier than before.
        long before = System.currentTimeMillis() / 1000 * 1000;
        transectStarted();
        SimpleDateFormat local = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String name = KmlExporter.getInstance().fileName;
        // The name is parsed in the default zone set above, so it matches only if the exporter
        // named the file by the phone's local time, not by UTC.
        long named = local.parse(name.replace(".kml", ""), new java.text.ParsePosition(0)).getTime();
        assertTrue(name + " vs " + local.format(new Date(before)), named >= before && named <= System.currentTimeMillis());
    }
}
