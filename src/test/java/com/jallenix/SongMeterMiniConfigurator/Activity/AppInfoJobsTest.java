/*
 * Robolectric tests that drive the app from its splash screen to the App info list and tap each
 * row. Each checks the screen, fragment or outgoing intent the tap produces. Further tests pin the
 * rules beneath those jobs: guide language fallback, FAQ sizes, log pruning and the hold needed to
 * start the log export. The main looper is paused, so each step that posts work is followed by
 * idle, which advances its clock. Started activities are only recorded, and each is taken with
 * getNextStartedActivity.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jallenix.SongMeterMiniConfigurator.Application.AppDelegate;
import com.jallenix.SongMeterMiniConfigurator.Fragment.AboutWildlifeFragment;
import com.jallenix.SongMeterMiniConfigurator.Fragment.UserGuideFragment;
import com.jallenix.SongMeterMiniConfigurator.R;

import app.estimate.LifeEstimator;
import app.logging.export.GestureLogger;
import app.logging.export.LogExporter;
import app.logging.export.MediaScanner;
import app.ui.FaqFragment;
import app.ui.LanguageFragment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/** The app-info jobs and the hidden log export, each from the app's start: Splash → Recorders → the App info tab. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoJobsTest {
    private Application app;
    /**
     * The activity created most recently, kept so a screen rebuilt by a language change can be
     * reached.
     */
    private Activity created;

    @Before
    public void setUp() {
        app = Device.ready();
        // The system recreates a screen itself (Activity.recreate); this keeps the screen it made last.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Only creation is recorded. After recreate the old reference is destroyed, and this
            // field is the sole way to the new one.
            @Override public void onActivityCreated(Activity activity, Bundle state) { created = activity; }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    private static void idle(int seconds) {
        // Runs every main-looper task due within that many seconds, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts the screen the app asked for last, as the system would. */
    private <T extends Activity> T next(Class<T> screen) {
        // Consumes one recorded start intent. The assert fails if the app started another screen,
        // and a missing start fails at getComponent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Passing the app's own intent lets the screen see its extras; setup runs it through
        // create, start and resume.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(1);
        return activity;
    }

    /** Splash → Recorders → the App info tab. */
    private AppInfoActivity appInfo() {
        // Storing the installed version as the release-notes version already shown lets the splash
        // screen go on to the recorders screen.
        app.getSharedPreferences("VERSION_INFO", Context.MODE_PRIVATE).edit().putString("RELEASE_NOTES_VERSION", AppDelegate.appVersion).apply();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Four seconds of main-looper time for the splash screen to start the recorders screen.
        idle(4);
        next(RecordersActivity.class).findViewById(R.id.tab_appInfo).performClick();
        return next(AppInfoActivity.class);
    }

    /** The shown row `position` of the App info list. */
    private static View row(AppInfoActivity info, int position) {
        ListView list = info.findViewById(R.id.appInfoList);
        // Makes the list create its rows without a real layout pass, so getChildAt returns views.
        shadowOf(list).populateItems();
        // Child indices count from the first visible row. If the list started at row 3, row 5
        // would be child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the view `part` of row `position` and lets the app act on it. */
    private static void tap(AppInfoActivity info, int position, int part) {
        // Rows 1 to 3 are split into two halves with their own ids; the other rows are tapped on
        // infoItem.
        row(info, position).findViewById(part).performClick();
        idle(1);
    }

    private static Fragment shownFragment(AppInfoActivity info, String tag) {
        return info.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private Intent nextIntent() {
        return shadowOf(app).getNextStartedActivity();
    }

    // ---- one test a job ----

    @Test
    public void versionRowOpensTheVersionHistoryWithABackButton() {
        tap(appInfo(), 0, R.id.infoItem);
        VersionHistoryActivity history = next(VersionHistoryActivity.class);
        // Opened from the list rather than after an update, so the OK button stays hidden and the
        // back button closes the screen.
        assertFalse(history.versionChanged);
        assertEquals(View.GONE, history.mOkButton.getVisibility());
        assertEquals("What's new in version 1.5.4", history.mVersionNumber.getText().toString());
        history.backButton.performClick();
        assertTrue(history.isFinishing());
    }

    @Test
    public void guideHalfOpensTheGuideOfItsModel() {
        AppInfoActivity info = appInfo();
        tap(info, 1, R.id.mini_bat_t_video);
        UserGuideFragment guide = (UserGuideFragment) shownFragment(info, "Userguide");
        assertEquals("UserGuides/Micro/English/SONG-METER-MICRO-USER-GUIDE-20211212.pdf", guide.pdfView.getSource().getName());
        assertEquals(1, guide.pdfView.getPageCount());
        assertEquals("Micro User Guide", guide.mScreenName.getText().toString());
        guide.mBackButton.performClick();
        idle(1);
        // The back button removes the fragment from its tag.
        assertNull(shownFragment(info, "Userguide"));
    }

    @Test
    public void videoHalvesOpenTheTutorialPages() {
        AppInfoActivity info = appInfo();
        tap(info, 2, R.id.mini_t_video);
        // Each tap records another intent, so the first is taken before the second tap.
        Intent mini = nextIntent();
        tap(info, 2, R.id.mini_bat_t_video);
        assertEquals(Intent.ACTION_VIEW, mini.getAction());
        assertEquals("https://vendor.example/tutorials/mini-quick-start", mini.getDataString());
        assertEquals("https://vendor.example/tutorials/micro-quick-start", nextIntent().getDataString());
    }

    @Test
    public void faqOpensWithOneAnswerOpenAtATime() {
        AppInfoActivity info = appInfo();
        tap(info, 3, R.id.mini_t_video);
        ExpandableListView list = ((FaqFragment) shownFragment(info, "FAQ_SCREEN")).expandList;
        // The first half's FAQ has 13 questions; the other half's has 8 (see
        // microFaqHasItsEightQuestions).
        assertEquals(13, list.getExpandableListAdapter().getGroupCount());
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.faq_expand_state).performClick();
        idle(1);
        shadowOf(list).populateItems();
        // After expanding group 0, child 1 is its answer and child 2 is the header of group 1.
        assertEquals(app.getString(R.string.faq_ans_zero), ((TextView) list.getChildAt(1).findViewById(R.id.ans_text)).getText().toString());
        list.getChildAt(2).findViewById(R.id.faq_expand_state).performClick();
        idle(1);
        assertTrue(list.isGroupExpanded(1));
        // Opening group 1 collapsed group 0: one answer open at a time.
        assertFalse(list.isGroupExpanded(0));
    }

    @Test
    public void chosenLanguageShowsOnTheRecreatedScreenAndInEstimateDates() {
        AppInfoActivity info = appInfo();
        tap(info, 4, R.id.infoItem);
        RecyclerView languages = ((LanguageFragment) shownFragment(info, "LOCALISE_SCREEN")).recyclerView;
        languages.measure(0, 0);
        // Without a measure and layout the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition returns null.
        languages.layout(0, 0, 480, 800);
        assertEquals("Français", ((TextView) languages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.language_text)).getText());
        languages.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(1);
        // Choosing a language recreates the screen, destroying the old instance.
        assertTrue(info.isDestroyed());
        AppInfoActivity again = (AppInfoActivity) created;
        assertEquals("Langue de l'appli et du guide", ((TextView) row(again, 4).findViewById(R.id.appInfoText_sub_head)).getText().toString());
        assertEquals("Français", ((TextView) row(again, 4).findViewById(R.id.appInfoDetailText_sub_head)).getText().toString());
        tap(again, 0, R.id.infoItem);
        assertEquals("Nouveautés de la version 1.5.4", next(VersionHistoryActivity.class).mVersionNumber.getText().toString());
        // The estimator's date format is rebuilt for the new language only on this call.
        LifeEstimator.refreshLanguage();
        // Noon of the epoch's first day, so any offset up to twelve hours behind UTC and less than
        // twelve ahead yields the same calendar day.
        assertEquals("janv. 01, 1970", LifeEstimator.dateFormat.format(new Date(12 * 3600_000L)));
    }

    @Test
    public void contactRowSendsMailToSupport() {
        tap(appInfo(), 5, R.id.infoItem);
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent inside EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@vendor.example", mail.getDataString());
        assertEquals("Contact Us", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void productRowsOpenTheirPages() {
        AppInfoActivity info = appInfo();
        tap(info, 6, R.id.infoItem);
        assertEquals("https://product-one.example", nextIntent().getDataString());
        tap(info, 7, R.id.infoItem);
        assertEquals("https://vendor.example/products/analysis-software", nextIntent().getDataString());
    }

    @Test
    public void aboutRowOpensTheCompanyPage() {
        AppInfoActivity info = appInfo();
        tap(info, 8, R.id.infoItem);
        AboutWildlifeFragment about = (AboutWildlifeFragment) shownFragment(info, "About");
        assertEquals("About Us", about.mScreenName.getText().toString());
        about.mLink.performClick();
        Intent page = nextIntent();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.vendor.example/company/about", page.getDataString());
    }

    /**
     * Three quick two-finger taps on the toolbar, the last one held, start the export: it prunes the log folder,
     * dumps the host's log (`logcat -d`) into a new file and offers it by e-mail.
     */
    @Test
    public void heldThirdTwoFingerTapExportsTheLogByMail() throws Exception {
        AppInfoActivity info = appInfo();
        // The same folder the exporter writes to. A stale export with a timestamp-like name is put
        // there, so pruning has something to delete.
        File logs = new File(app.getExternalFilesDir("EMT_USER_LOG/" + app.getPackageName()), "LOGS");
        File oldExport = new File(logs, "01_01_2020_00_00_00.txt");
        logs.mkdirs();
        oldExport.createNewFile();
        // Goes into the log that the export dumps, so the new file can be searched for it.
        android.util.Log.i("AppInfoJobsTest", "a line for the export");
        View toolbar = info.findViewById(R.id.log_listener_layout);
        twoFingerTap(toolbar, true);
        twoFingerTap(toolbar, true);
        // The third tap keeps both fingers down, starting the hold timer.
        twoFingerTap(toolbar, false);
        // Past the hold delay, so the export has started on its executor.
        idle(3);
        GestureLogger export = info.logListener;
        export.executor.shutdown();
        // Shutdown then await ensures the background export has finished before the files are
        // read, with ten seconds as the bound.
        assertTrue(export.executor.awaitTermination(10, TimeUnit.SECONDS));
        // Scan requests go to the scanner's own looper, which must be drained before its saved
        // paths are checked.
        shadowOf(MediaScanner.instance.handler.getLooper()).idle();
        idle(1);
        assertFalse(oldExport.exists());
        // The deleted file is still reported, because collectFiles adds a path that no longer
        // exists.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(oldExport.getAbsolutePath()));
        File[] written = logs.listFiles();
        // The stale export is gone, so the single remaining file is the new dump.
        assertEquals(1, written.length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(written[0].toPath())).contains("a line for the export"));
        Intent mail = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("logs@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static void twoFingerTap(View view, boolean release) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
        // Shifting 1 into the pointer-index bits marks pointer 1 as the finger going down.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
        if (release) {
            // The pointer-up event still lists both fingers, as Android requires the lifting
            // pointer to be in the event.
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1));
        }
    }

    private static MotionEvent touch(int action, int fingers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Fingers 60 px apart: x is 20 for pointer 0 and 80 for pointer 1.
            coords[i].x = 20 + 60 * i;
            coords[i].y = 20;
        }
        long now = SystemClock.uptimeMillis();
        // Zero meta and button state, precision 1, and zero device, edge flags, source and flags.
        return MotionEvent.obtain(now, now, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    // ---- the rules the jobs rest on ----

    private static UserGuideFragment guide(boolean micro) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserGuideFragment fragment = new UserGuideFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("IS_MICRO_GUIDE", micro);
        fragment.setArguments(arguments);
        // commitNow runs the transaction at once, so the fragment's views exist when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    @Config(qualifiers = "fr")
    public void guideFollowsTheLanguage() {
        UserGuideFragment fragment = guide(true);
        assertEquals("UserGuides/Micro/French/SONG-METER-MICRO-USER-GUIDE-FR-20211212.pdf", fragment.pdfView.getSource().getName());
        assertEquals(1, fragment.pdfView.getPageCount());
        assertEquals("Guide d'utilisation Micro", fragment.mScreenName.getText().toString());
    }

    @Test
    @Config(qualifiers = "de")
    public void guideOfAnotherLanguageIsTheEnglishOne() {
        UserGuideFragment fragment = guide(false);
        assertTrue(fragment.pdfView.getSource().getName().startsWith("UserGuides/MiniAndMiniBat/English/"));
        assertEquals(1, fragment.pdfView.getPageCount());
    }

    @Test
    public void microFaqHasItsEightQuestions() {
        AppInfoActivity info = appInfo();
        tap(info, 3, R.id.mini_bat_t_video);
        FaqFragment faq = (FaqFragment) shownFragment(info, "FAQ_SCREEN");
        assertEquals(8, faq.adapter.getGroupCount());
        // Group indices count from 0, so index 7 is the question stored as seven.
        assertEquals(app.getString(R.string.micro_faq_ques_seven), faq.adapter.groupTitles.get(7));
    }

    /** Pruning keeps the rotating logger.log.0 … logger.log.(maxFiles-1) and deletes any other file, each reported to the media scanner. */
    @Test
    public void pruningKeepsOnlyTheRotatingLogFiles() throws Exception {
        File folder = app.getExternalFilesDir("EMT_USER_LOG");
        File logs = new File(folder, "LOGS");
        logs.mkdirs();
        // Given the rotation rule, keeping .9 while .10 is deleted pins the number of rotating
        // files at ten. The bare logger.log and the timestamped file are deleted as well.
        for (String name : new String[]{"logger.log.0", "logger.log.9", "logger.log.10", "logger.log", "02_03_2024_10_00_00.txt"}) {
            new File(logs, name).createNewFile();
        }
        // The exporter runs on this thread; the GestureLogger only serves as its host.
        new LogExporter(new GestureLogger(app), folder.getAbsolutePath()).run();
        shadowOf(MediaScanner.instance.handler.getLooper()).idle();
        assertEquals(new TreeSet<>(Arrays.asList("logger.log.0", "logger.log.9")), new TreeSet<>(Arrays.asList(logs.list())));
        // The three deleted files are reported; the two kept files are not.
        assertEquals(3, ShadowMediaScannerConnection.getSavedPaths().size());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(logs, "logger.log.10").getAbsolutePath()));
    }

    /** Lifting the fingers of the third tap before the hold delay ends cancels the export. */
    @Test
    public void thirdTapLiftedEarlyStartsNoExport() {
        AppInfoActivity info = appInfo();
        View toolbar = info.findViewById(R.id.log_listener_layout);
        twoFingerTap(toolbar, true);
        twoFingerTap(toolbar, true);
        twoFingerTap(toolbar, false);
        // One second is still inside the hold delay, which the first export test shows is over
        // after three.
        idle(1);
        toolbar.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
        idle(3);
        // No executor was ever created, so no export ran.
        assertNull(info.logListener.executor);
    }
}
