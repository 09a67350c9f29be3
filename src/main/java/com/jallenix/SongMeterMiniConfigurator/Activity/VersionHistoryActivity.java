/*
 * Shows the release notes bundled as an XML asset. onCreate parses the asset with a pull parser,
 * turning each version, introduction, point and conclusion element into a RecorderInfo note in a
 * list, then walks that list to fill the text views. While parsing, the version element's text is
 * saved to the "VERSION_INFO" preferences; the "got it" button later overwrites that entry with
 * the installed package's version name and opens RecordersActivity. An intent extra picks the
 * mode: a version change hides the toolbar and shows the button, otherwise the back button closes
 * the screen.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jallenix.SongMeterMiniConfigurator.R;

import app.recorder.model.RecorderInfo;
import app.configurator.ui.BaseActivity;
import app.schedule.util.ScheduleUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class VersionHistoryActivity extends BaseActivity {

    /**
     * Filled by loadVersionName from the package info; stays null if that lookup fails, and the
     * version line is rendered from it.
     */
    public String versionName;
    /**
     * Note for the element being parsed; a new one is created at each recognized start tag and
     * added to the local note list.
     */
    public RecorderInfo currentNote;
    /**
     * Raised at a matching start tag and cleared by a later END_TAG event, one flag per end tag.
     */
    public boolean inIntroductionTag, inPointTag, inVersionTag;

    /**
     * Text of every point element in document order; all of it is rendered together as one
     * bulleted block.
     */
    public List<String> points = new ArrayList<>();
    public RelativeLayout toolBar;
    public ImageView backButton;
    public TextView screenName;
    /**
     * True only when the launching intent carries IS_VERSION_CHANGED as true; the default is
     * false.
     */
    public boolean versionChanged;

    @BindView(R.id.version_number)
    public TextView mVersionNumber;

    @BindView(R.id.textview)
    public TextView textView;

    @BindView(R.id.introduction_text)
    public TextView mIntroduction;

    @BindView(R.id.conclusion_text)
    public TextView mConclusion;

    @BindView(R.id.button_gotIt)
    public Button mOkButton;

    @BindView(R.id.page_title)
    public RelativeLayout screenTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_version_history);

        // Must follow setContentView so the annotated ids exist under the decor view when the
        // fields are bound.
        ButterKnife.bind(this, getWindow().getDecorView());

        toolBar = findViewById(R.id.toolBar);
        backButton = toolBar.findViewById(R.id.backButton);
        screenName = toolBar.findViewById(R.id.screenName);

        screenName.setText(getString(R.string.version_history_string));
        backButton.setVisibility(View.VISIBLE);

        // The new params replace whatever the layout gave the title, centering it both ways in its
        // RelativeLayout parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        screenTitle.setLayoutParams(params);

        // Sets versionName before the render pass below reads it.
        loadVersionName();
        XmlPullParser parser;
        parser = Xml.newPullParser();
        AssetManager assets = getAssets();
        InputStream inputStream = null;
        try {
            // If opening fails the error is only logged and inputStream remains null.
            inputStream = assets.open("ReleaseNotes/releasenotes-v1.5.4.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }

        versionChanged = getIntent().getBooleanExtra("IS_VERSION_CHANGED",false);

        if (versionChanged) {
            toolBar.setVisibility(View.GONE);
            mOkButton.setVisibility(View.VISIBLE);
        } else {
            mOkButton.setVisibility(View.GONE);
        }
        // Dims the back button while pressed; clicks are handled by the listener set further down.
        backButton.setOnTouchListener(new VersionHistoryActivity.FadeOnTouchListener());

        // Each section starts hidden and is shown only when its element appears in the asset, so a
        // file without a conclusion leaves that view gone.
        textView.setVisibility(View.GONE);
        mIntroduction.setVisibility(View.GONE);
        mConclusion.setVisibility(View.GONE);
        List<Object> l_notes = new ArrayList<>();
        try {
            // A null encoding lets the parser work out the encoding from the stream itself.
            parser.setInput(inputStream, null);
            int eventType = parser.getEventType();
            // The label lets the END_TAG case leave the loop from inside the switch.
            parseLoop:
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("document")) {
                            // root element carries no note of its own
                        } else if (name.equalsIgnoreCase("version")) {
                            inVersionTag = true;
                            currentNote = new RecorderInfo();
                            currentNote.recorderInfo = "version";
                            // nextText returns the element's text and leaves the parser on that
                            // element's END_TAG, which the next() at the loop bottom then steps
                            // past.
                            String note = parser.nextText();
                            currentNote.versionNumber = note;
                            // The parsed version is stored straight away; pressing the button
                            // later replaces it with the package version name.
                            SharedPreferences sharedPref = getSharedPreferences("VERSION_INFO",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("RELEASE_NOTES_VERSION", currentNote.versionNumber);
                            editor.apply();
                            l_notes.add(currentNote);
                        } else if (name.equalsIgnoreCase("introduction")) {
                            inIntroductionTag = true;
                            currentNote = new RecorderInfo();
                            currentNote.recorderInfo = "introduction";
                            String note = parser.nextText();
                            currentNote.introduction = note;
                            l_notes.add(currentNote);
                            mIntroduction.setVisibility(View.VISIBLE);
                        } else if (name.equalsIgnoreCase("point")) {
                            inPointTag = true;
                            currentNote = new RecorderInfo();
                            currentNote.recorderInfo = "point";

                            textView.setVisibility(View.VISIBLE);
                            // Only the text goes into points; the note added for a point carries
                            // no text and just marks that points exist.
                            String pointText = parser.nextText();
                            Log.e(" tag "," get text end tag "+pointText);
                            points.add(pointText);
                            l_notes.add(currentNote);
                        } else if (name.equalsIgnoreCase("conclusion")){
                            currentNote = new RecorderInfo();
                            currentNote.recorderInfo = "conclusion";
                            String note = parser.nextText();
                            currentNote.conclusion = note;

                            mConclusion.setVisibility(View.VISIBLE);
                            l_notes.add(currentNote);
                        } else {
                            // Unrecognized elements are only logged; the loop keeps walking
                            // through their content.
                            ScheduleUtility.logError(" tag "," OTHER TAG FOUND");
                        }
                        break;
                    case XmlPullParser.TEXT:
                        ScheduleUtility.logError(" tag ","TEXT tag found");
                        String text = parser.getText();
                        // This case advances the parser itself and skips the loop's own next(), so
                        // no event is consumed twice.
                        eventType = parser.next();
                        ScheduleUtility.logError(" tag ","parser text: "+text);
                        // already advanced past the text event
                        continue;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        ScheduleUtility.logError(" tag "," end tag "+name);
                        // Flags are checked in this order and only the first raised one is
                        // cleared; the document end tag leaves the loop only when no flag is still
                        // raised.
                        if (inVersionTag) {
                            inVersionTag = false;
                        } else if (inIntroductionTag) {
                            inIntroductionTag = false;
                        } else if (inPointTag) {
                            inPointTag = false;
                        } else if (name.equals("document"))
                            break parseLoop;
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Render pass: each collected note fills the view for the kind recorded in it.
        for (int i = 0; i < l_notes.size(); i++) {
            String gtag = ((RecorderInfo) l_notes.get(i)).recorderInfo;
            if (gtag != null) {
                if (((RecorderInfo) l_notes.get(i)).recorderInfo == "version") {
                    // The version line uses the installed package's version name, not the text
                    // parsed from the asset.
                    mVersionNumber.setText(String.format(getString(R.string.app_version_notes), versionName));
                } else if (((RecorderInfo) l_notes.get(i)).recorderInfo == "introduction") {
                    mIntroduction.setText(((RecorderInfo) l_notes.get(i)).introduction);
                } else if (((RecorderInfo) l_notes.get(i)).recorderInfo == "conclusion") {
                    mConclusion.setText(((RecorderInfo) l_notes.get(i)).conclusion);
                } else if (((RecorderInfo) l_notes.get(i)).recorderInfo == "point") {
                    ScheduleUtility.logError(" tag ", " get tag name " + points.size() + " details ");
                    // Every point note rebuilds the full text from all points and the last setText
                    // wins; with points "A" and "B" the string is two entries, each a tab entity,
                    // a bullet, the text and two line breaks.
                    String details = "";
                    for (int j = 0; j < points.size(); j++) {
                        details +="<html>&#09;&bull; "+points.get(j) + "<br><br>";
                    }
                    textView.setText(Html.fromHtml(details));
                }
            }
        }


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable when the toolbar is shown, that is when no version change was
                // flagged.
                finish();
            }
        });

        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks the installed version as seen, then opens RecordersActivity and finishes
                // so pressing back does not return here.
                SharedPreferences sharedPref = getSharedPreferences("VERSION_INFO",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("RELEASE_NOTES_VERSION", loadVersionName());
                editor.apply();

                Intent mainClass = new Intent(VersionHistoryActivity.this, RecordersActivity.class);
                startActivity(mainClass);
                finish();
            }
        });
    }

    /**
     * Looks up this package's version name and stores it in versionName; on NameNotFoundException
     * the stack trace is printed and the previous value, null on a first call, is returned.
     */
    public String loadVersionName() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
             versionName = pInfo.versionName;
            int verCode =  Build.VERSION_CODES.Q;
            String androidVesion = String.valueOf(verCode);
            ScheduleUtility.logError(" tag "," version name "+pInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        ScheduleUtility.logVerbose("BaseActivity", "[Localize] " + "attachBaseContext " + " called " + ScheduleUtility.getSavedLanguage(newBase));
        super.attachBaseContext(ScheduleUtility.applyStoredLocale(newBase));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            getResources().updateConfiguration(ScheduleUtility.createLocaleConfiguration(newBase),
                    getResources().getDisplayMetrics());
        }
    }

    /**
     * Halves the view's alpha on press and restores it on release or cancel; returning false in
     * every case leaves the event to the view's click handling.
     */
    public class FadeOnTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.setAlpha(1f);
                    break;
                default:
                    return false;
            }
            return false;
        }
    }
}
