/*
 * Shows an animated splash screen and then routes the user onward, first importing a recorder
 * program if one was shared to the app. When started with a VIEW intent that carries data,
 * onCreate copies the content into the external cache and reads a 260-byte header made of a tag, a
 * program block and a schedule block. It turns that header into a Program model and stores it
 * across the Program, Schedule, AcousticSettings, BatSettings and DateAndTime tables, then opens
 * ProgramsActivity. Otherwise scheduleNextScreen waits, then runs a chain of Bluetooth, location
 * and storage permission checks. Each permission dialog that is shown resumes the chain in
 * onRequestPermissionsResult, which ends in openNextScreen.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.jallenix.SongMeterMiniConfigurator.Application.AppDelegate;
import com.jallenix.SongMeterMiniConfigurator.R;

import app.configurator.ui.BaseActivity;
import app.ble.AccessoryManager;
import app.ble.RecorderProgram;
import app.ble.SMRecorderSchedule;
import app.database.DatabaseHandler;
import app.dialog.MicroPhoneTestDialog;
import app.estimate.Program;
import app.schedule.util.ScheduleUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements the microphone test dialog callbacks; onRetry and onTestComplete both just continue
 * to the next screen.
 */
public class SplashActivity extends BaseActivity implements MicroPhoneTestDialog.MicroTestCallback {

    /**
     * Frame animation taken from the image view's background in onCreate and started there; it
     * runs while the splash delay or the import is in progress.
     */
    public AnimationDrawable animationDrawable;
    /**
     * Milliseconds that scheduleNextScreen waits before checking permissions: 3 * 1000 = 3000, so
     * about three seconds.
     */
    public int SPLASH_DELAY = 3 * 1000; // delay for splash screen
    public ImageView imageView;
    /**
     * Replaced with a new main-looper handler on every scheduleNextScreen call.
     */
    public Handler handler;
    /**
     * The three request codes are distinct so that onRequestPermissionsResult can tell which step
     * of the permission chain answered.
     */
    public int PERMISSIONREQUESTLOCATION = 120;
    public int PERMISSIONREQUESTSTORAGE = 121;
    public int PERMISSIONREQUESTBLE = 122;
    public String TAG = this.getClass().getName();
    /**
     * Assigned only on the import path, just before the imported program is written.
     */
    public DatabaseHandler db;


    /**
     * Returns true at once if fine location is already granted. Otherwise it shows the system
     * request and returns false, so the caller's && chain stops and the flow resumes in
     * onRequestPermissionsResult under the location code.
     */
    public boolean checkLocationPermission() {
        if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Permission is granted");
            return true;
        }
        ActivityCompat.requestPermissions(SplashActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONREQUESTLOCATION);
        return false;
    }

    /**
     * Restarts the accessory scan, then picks the next screen from the stored release-notes
     * version. The version list opens when that value is missing, empty, or differs from
     * AppDelegate.appVersion. Only an exact match goes straight to RecordersActivity.
     */
    public void openNextScreen() {
        AccessoryManager.getInstance(this).restartScan();
        SharedPreferences pref = getSharedPreferences("VERSION_INFO", MODE_PRIVATE);
        String privousVersionNumber = pref.getString("RELEASE_NOTES_VERSION", null);
        Log.i(TAG, "privousVersionNumber " + privousVersionNumber + " appVersion " + AppDelegate.appVersion);
        // compareTo("") != 0 means the stored string is not empty. For example, a stored "2.1"
        // with an app version of "2.2" fails the last test and opens the version history.
        if (privousVersionNumber != null && privousVersionNumber.compareTo("") != 0 && AppDelegate.appVersion.compareTo(privousVersionNumber) == 0) {
            startActivity(new Intent(this, RecordersActivity.class));
        } else {
            Intent intent = new Intent(this, VersionHistoryActivity.class);
            // Flags to VersionHistoryActivity that it was opened because the version changed, not
            // by the user.
            intent.putExtra("IS_VERSION_CHANGED", true);
            startActivity(intent);
        }


        // Finishes the splash so that Back from the next screen does not return here.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        // The animation is started before any import work, so the splash shows while the file is
        // copied and parsed.
        imageView = (ImageView) findViewById(R.id.animation_image);
        imageView.setBackgroundResource(R.drawable.splash_animation);
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();

        Intent intent = getIntent();
        String action = intent.getAction();
        // Only a VIEW action triggers the import. Any other action, or none, falls through to
        // scheduleNextScreen at the end of the method.
        if (action != null) {
            if (Intent.ACTION_VIEW.compareTo(action) == 0) {
                Log.e(TAG, " action Import: " + action + " intent.getData() " + intent.getData());
                // A VIEW intent without data has nothing to import, so the normal delayed flow
                // starts and onCreate returns early.
                if (intent.getData() == null) {
                    scheduleNextScreen();
                    return;
                }

                String recordingPath = intent.getData().getPath();
                String path = intent.getData().getEncodedPath();

                // copy the shared content into the external cache directory
                Uri uri = intent.getData();
                String uriPath = uri.getPath();
                // The cache file name is the last path segment with its final extension removed.
                // For example, "/docs/field.v2.bin" gives "field.v2".
                String cacheName = uriPath.substring(uriPath.lastIndexOf('/') + 1);
                int extensionIndex = cacheName.lastIndexOf('.');
                if (extensionIndex != -1)
                    cacheName = cacheName.substring(0, extensionIndex);
                try {
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    if (inputStream != null) {
                        // Appended directly to the cache directory path; the same concatenation is
                        // rebuilt at each later use, so all of them must stay identical.
                        FileOutputStream outputStream = new FileOutputStream(getExternalCacheDir().getPath() + cacheName);
                        Log.e(TAG, " file path " + getExternalCacheDir().getPath() + cacheName);
                        byte[] buffer = new byte[1024];
                        // Copies in 1 KB chunks until read returns 0 or -1, writing only the bytes
                        // actually read.
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                        }
                        outputStream.close();
                        inputStream.close();
                    } else {
                        // A null stream leaves no cache file behind, so the exists() check below
                        // fails and the import ends with the failure toast.
                        Log.e("GMAIL ATTACHMENT", "Mail attachment failed to resolve");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A failed copy removes any partly written cache file, so a truncated copy is
                    // never parsed as a program.
                    new File(getExternalCacheDir().getPath() + cacheName).delete();
                } catch (IOException e) {
                    e.printStackTrace();
                    new File(getExternalCacheDir().getPath() + cacheName).delete();
                }
                String tempate_file = getExternalCacheDir().getPath() + cacheName;

                // Queries the shared URI for its display name. This is used later as the program
                // name in preference to the cache file name.
                Cursor returnCursor =
                        getContentResolver().query(intent.getData(), null, null, null, null);
                String baseName = null;
                if (returnCursor != null) {
                    returnCursor.moveToFirst();
                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    // A provider without a DISPLAY_NAME column leaves baseName null, which selects
                    // the file-name fallback when naming the program.
                    baseName = nameIndex >= 0 ? returnCursor.getString(nameIndex) : null;
                    returnCursor.close();
                }
                ScheduleUtility.logError(TAG, "Recording Import file path:" + recordingPath + "tempfile_path " + tempate_file + " encodedPath " + path + " base name " + baseName);
                Program programForImportExport = null;

                // The import goes ahead only when the URI has a path. A null path skips both
                // parsing and the failure toast, and the method falls through to
                // scheduleNextScreen.
                if (recordingPath != null) {
                    File programFile = new File(tempate_file);
                    ScheduleUtility.logError("ProgramImporterAndExporter", "import file form mail or direct " + tempate_file + " name " + programFile.getName());
                    String fileName = tempate_file.substring(tempate_file.lastIndexOf('/') + 1);
                    int pos = fileName.lastIndexOf(".");
                    if (pos != -1)
                        fileName = fileName.substring(0, pos);
                    if (programFile.exists()) {
                        // 120 * 2 + 20 = 260 bytes, exactly the 4-byte tag plus the 128-byte
                        // program block plus the 128-byte schedule block read below. A shorter
                        // file leaves the remaining bytes as zeros.
                        byte[] importedData = new byte[120 * 2 + 20];
                        try (FileInputStream programStream = new FileInputStream(programFile)) {
                            programStream.read(importedData);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ScheduleUtility.logVerbose("ProgramImporterAndExporter", "ImportAndExport: importedData" + Arrays.toString(importedData) + " name " + baseName);
                        // pointer tracks the read offset through importedData: it is 0 at the tag,
                        // 4 at the program block and 132 at the schedule block.
                        int pointer = 0;
                        byte[] programTag = new byte[4];
                        for (int i = 0; i < programTag.length; i++) {
                            programTag[i] = importedData[i + pointer];
                        }
                        pointer = pointer + 4;
                        // Only a file that starts with the program tag is read as a program; anything else gets the failure toast.
                        if ("SMMS".equals(new String(programTag))) {
                        // Copies bytes 4 to 131 as the program block handed to
                        // RecorderProgram.parse.
                        byte[] programData = new byte[128];
                        for (int i = 0; i < programData.length; i++) {
                            programData[i] = importedData[i + pointer];
                        }
                        pointer = pointer + 128;
                        ScheduleUtility.logVerbose("ProgramImporterAndExporter", "VH: Import: programData: " + Arrays.toString(programData));

                        RecorderProgram recorderProgram = new RecorderProgram();
                        recorderProgram.parse(programData, 2);
                        ScheduleUtility.logVerbose("ProgramImporterAndExporter", "VH: Import: recorderProgram: " + recorderProgram.toString());

                        programForImportExport = new Program();

                        // Names the program from the display name up to its first dot, so "Night
                        // Survey.smm" gives "Night Survey". Without a dotted display name, the
                        // cache file name is used with every "cache" substring removed.
                        if (baseName != null && baseName.contains("."))
                            programForImportExport.name = baseName.substring(0, baseName.indexOf("."));
                        else
                            programForImportExport.name = programFile.getName().replace("cache", "");

                        // Every settings object is created up front, so the database writes below
                        // can read their fields even when a branch sets nothing on them.
                        programForImportExport.dateAndTime = new Program.DateAndTime(); // date and time
                        programForImportExport.location = new Program.Location(); // location
                        programForImportExport.batSettings = new Program.BatSettings();
                        programForImportExport.acousticSettings = new Program.AcousticSettings();
                        // A zero hour and minute offset means no time-zone override. Any other
                        // pair is stored as total minutes: tzhh 5 and tzmm 30 give 5 * 60 + 30 =
                        // 330. This also turns off the phone time zone and clears the zone name.
                        if (recorderProgram.tzhh == 0 && recorderProgram.tzmm == 0) {
                            programForImportExport.dateAndTime.overrideTimeZoneOnRecorder = false;
                            programForImportExport.dateAndTime.timeZoneDifference = 0;
                        } else {
                            programForImportExport.dateAndTime.timeZoneDifference = recorderProgram.tzhh * 60 + recorderProgram.tzmm;
                            programForImportExport.dateAndTime.overrideTimeZoneOnRecorder = true;
                            programForImportExport.dateAndTime.usePhoneTimeZone = false;
                            programForImportExport.dateAndTime.timeZoneName = "";
                        }

                        // Coordinates of exactly 0,0 mean no location override. Otherwise the raw
                        // integers are divided by 100000, so a stored 4512345 becomes 45.12345,
                        // and the location is marked as set.
                        if (recorderProgram.latitude == 0 && recorderProgram.longitude == 0) {
                            programForImportExport.location.overrideLocationOnRecorder = false;
                        } else {
                            programForImportExport.location.latitude = recorderProgram.latitude / 100000D;
                            programForImportExport.location.longitude = recorderProgram.longitude / 100000D;
                            programForImportExport.location.overrideLocationOnRecorder = true;
                            programForImportExport.location.set = true;
                        }
                        ScheduleUtility.logVerbose("ProgramImporterAndExporter", "VH: Import: Location: " + programForImportExport.location);

                        programForImportExport.acousticSettings.fullSpectrumSampleRate = recorderProgram.srateBird;
                        programForImportExport.batSettings.fullSpectrumSampleRate = recorderProgram.srateBat;

                        programForImportExport.acousticSettings.maximumRecordingLength = recorderProgram.maxdur;
                        // chmask 1 maps to Left and 2 maps to Right. Every other value, such as 0
                        // or 3, maps to Stereo.
                        programForImportExport.acousticSettings.channel = (recorderProgram.chmask == 1) ? "Left" : ((recorderProgram.chmask == 2) ? "Right" : "Stereo");

                        byte mode = recorderProgram.model;
                        byte[] gains = recorderProgram.gains;
                        // The recorder mode decides where the left gain goes: mode 1 puts it in
                        // the bat settings, any other mode puts it in the acoustic settings. The
                        // right gain always goes to the acoustic settings.
                        if (mode == 1) { // bat
                            programForImportExport.batSettings.leftChannelGain = gains[0];
                        } else { // songmeter
                            programForImportExport.acousticSettings.leftChannelGain = gains[0];
                        }
                        programForImportExport.acousticSettings.rightChannelGain = gains[1];

                        programForImportExport.batSettings.recordingFormat = recorderProgram.batmode;
                        programForImportExport.batSettings.minimumTriggerFrequency = recorderProgram.trgfreqmin;
                        // The noise file is saved only when the minimum trigger pulse is zero; any
                        // non-zero value turns it off.
                        programForImportExport.batSettings.saveNoiseFile = (recorderProgram.trgpulsemin == 0) ? true : false;
                        // Masking with 0xFF keeps the low 8 bits, so the window is read as 0 to
                        // 255 and a value of -1 becomes 255.
                        programForImportExport.batSettings.triggerwindow = recorderProgram.trgwindow & 0xFF;
                        programForImportExport.batSettings.maximumRecordingLength = recorderProgram.trgmaxdur;
                        programForImportExport.beacon = recorderProgram.beaconEnable == 1 ? true : false;
                        programForImportExport.recorderMode = mode;

                        // Copies bytes 132 to 259 as the schedule block, after pointer has moved
                        // past the tag and the program block.
                        byte[] scheduleData = new byte[128];
                        for (int i = 0; i < scheduleData.length; i++) {
                            scheduleData[i] = importedData[i + pointer];
                        }
                        pointer = pointer + 128;
                        ScheduleUtility.logVerbose("ProgramImporterAndExporter", "VH: Import: scheduleData: " + Arrays.toString(scheduleData));
                        SMRecorderSchedule recorderSchedule = new SMRecorderSchedule();
                        recorderSchedule.fromBytes(scheduleData, 2);

                        ScheduleUtility.logVerbose("ProgramImporterAndExporter", "VH: Import: recorderSchedule: " + recorderSchedule.toString());


                        programForImportExport.delayStartDate = recorderSchedule.delayStart;
                        // The stored schedule type is one more than the schedule ID read from the
                        // file, so ID 0 becomes type 1.
                        programForImportExport.scheduleType = recorderSchedule.scheduleID + 1;
                        programForImportExport.schedule = new ArrayList<>();
                        // Walks blocks and extendedBlocks by the same index. extendedBlocks must
                        // have an entry for every index of blocks, or get(i) throws.
                        for (int i = 0; i < recorderSchedule.blocks.size(); i++) {
                            SMRecorderSchedule.ScheduleBlock scheduleBlock = recorderSchedule.blocks.get(i);
                            SMRecorderSchedule.ExtendedBlock extendedBlockBlock = recorderSchedule.extendedBlocks.get(i);
                            int schEntryMode = scheduleBlock.dutyMode;
                            Program.ScheduleEntry scheduleEntry = new Program.ScheduleEntry();
                            scheduleEntry.start = new Program.Start();
                            scheduleEntry.duty = new Program.Duty();
                            scheduleEntry.end = new Program.End();
                            scheduleEntry.mode = schEntryMode;
                            scheduleEntry.start.type = scheduleBlock.startType;
                            scheduleEntry.start.time = scheduleBlock.startMins;
                            // A sign byte of 0 means the offset is added; any other value means it
                            // is subtracted. The end sign below follows the same rule.
                            scheduleEntry.start.add = (scheduleBlock.startSign == 0); // sign 0 --> add

                            if (scheduleBlock.dutyOnMins == 0 && scheduleBlock.dutyOffMins == 0) // zero on and off times indicate always
                                scheduleEntry.duty.type = "always";
                            else scheduleEntry.duty.type = "cycle";

                            scheduleEntry.duty.offTime = scheduleBlock.dutyOffMins;
                            scheduleEntry.duty.onTime = scheduleBlock.dutyOnMins;
                            scheduleEntry.end.type = scheduleBlock.endType;
                            scheduleEntry.end.time = scheduleBlock.endMins;
                            scheduleEntry.end.add = (scheduleBlock.endSign == 0);

                            // The start day comes from the extended block, while the end day and
                            // both month indexes come from the basic block.
                            scheduleEntry.start.startFlag = extendedBlockBlock.startDay;
                            scheduleEntry.start.startIndex = scheduleBlock.startMonth;
                            scheduleEntry.end.endFlag = scheduleBlock.endDay;
                            scheduleEntry.end.endIndex = scheduleBlock.endMonth;

                            // The day-level on/off counts follow the same rule as the minute-level
                            // duty: both zero means "always", anything else means "cycle".
                            scheduleEntry.duty.dutyIndex = extendedBlockBlock.dutyDayOff; // day off
                            scheduleEntry.duty.dutyFlag = extendedBlockBlock.dutyDayOn;  //day on
                            if (extendedBlockBlock.dutyDayOff == 0 && extendedBlockBlock.dutyDayOn == 0)
                                scheduleEntry.duty.dutyName = "always";
                            else scheduleEntry.duty.dutyName = "cycle";
                            programForImportExport.schedule.add(scheduleEntry);
                        }

                        ScheduleUtility.logError("ProgramImporterAndExporter", "Import File : programForImportExport model data " + programForImportExport);
                        }
                    } else {
                        Log.e("ProgramImporterAndExporter", "Unabale to access file file from given source" + tempate_file);
                    }

                    // programForImportExport stays null if the tag did not match or the file was
                    // missing, and that case leads to the toast in the else branch.
                    if (programForImportExport != null) {
                        long programID = -1;
                        db = DatabaseHandler.getInstance(getApplicationContext());
                        SQLiteDatabase read = db.getReadableDatabase();
                        // Rows come back in ascending order, so the loop leaves the largest order
                        // number in maxOrderNumber. The new program gets that value plus one; an
                        // empty table gives -1 + 1 = 0.
                        final String query = "SELECT orderNumber FROM Program ORDER BY orderNumber";
                        Cursor cursor = read.rawQuery(query, null);
                        long maxOrderNumber = -1; // storing program order
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                maxOrderNumber = cursor.getLong(cursor.getColumnIndex("orderNumber"));
                                ScheduleUtility.logError(db.tag, " Program number " + maxOrderNumber);
                            }
                            cursor.close();
                        }
                        // This local TAG hides the activity field, so the log lines below use the
                        // database handler's tag.
                        String TAG = db.tag;
                        ScheduleUtility.logError(TAG, "Program will save with " + programForImportExport.name + " order will be " + (maxOrderNumber + 1));
                        SQLiteDatabase database = db.getWritableDatabase();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("createdTime", (String) null);
                        contentValues.put("orderNumber", (maxOrderNumber + 1));
                        contentValues.put("program_name", programForImportExport.name);
                        contentValues.put("scheduleType", programForImportExport.scheduleType);
                        contentValues.put("delayStart", programForImportExport.delayStartDate);
                        contentValues.put("program_model", programForImportExport.recorderMode);

                        // The id returned here links all child rows below through program_id.
                        // SQLiteDatabase.insert returns -1 if the row could not be written.
                        programID = database.insert("Program", null, contentValues);

                        // Insert schedules
                        if (programForImportExport.schedule != null) {
                            // Writes one Schedule row per imported entry, in the same order as the
                            // blocks in the file.
                            for (Program.ScheduleEntry scheduleEntry : programForImportExport.schedule) {
                                ContentValues contentValues1 = new ContentValues();
                                contentValues1.put("duty_type", scheduleEntry.duty.type);
                                contentValues1.put("duty_onTime", scheduleEntry.duty.onTime);
                                contentValues1.put("duty_offTime", scheduleEntry.duty.offTime);
                                contentValues1.put("end_type", scheduleEntry.end.type);
                                contentValues1.put("end_time", scheduleEntry.end.time);
                                contentValues1.put("end_add", scheduleEntry.end.add);
                                contentValues1.put("start_add", scheduleEntry.start.add);
                                contentValues1.put("start_time", scheduleEntry.start.time);
                                contentValues1.put("start_type", scheduleEntry.start.type);
                                contentValues1.put("Schedule_mode", scheduleEntry.mode);
                                contentValues1.put("start_date", scheduleEntry.start.startFlag);
                                contentValues1.put("start_month", scheduleEntry.start.startIndex);
                                contentValues1.put("end_date", scheduleEntry.end.endFlag);
                                contentValues1.put("end_month", scheduleEntry.end.endIndex);
                                contentValues1.put("day_duty_type", scheduleEntry.duty.dutyName);
                                contentValues1.put("duty_day_on", scheduleEntry.duty.dutyFlag);
                                contentValues1.put("duty_day_off", scheduleEntry.duty.dutyIndex);
                                contentValues1.put("program_id", programID);
                                database.insert("Schedule", null, contentValues1);
                            }
                        }

                        //acoustic settings
                        Log.d(TAG, "Acoustic setting model " + programForImportExport.acousticSettings.toString());
                        ContentValues values = new ContentValues();
                        values.put("channel", programForImportExport.acousticSettings.channel);
                        values.put("program_id", programID);
                        // The acoustic values are stored as strings built with "" + value.
                        values.put("fullSpectrumSampleRate", "" + programForImportExport.acousticSettings.fullSpectrumSampleRate);
                        values.put("leftChannelGain", "" + programForImportExport.acousticSettings.leftChannelGain);
                        values.put("maximumRecordingLength", "" + programForImportExport.acousticSettings.maximumRecordingLength);
                        values.put("rightChannelGain", "" + programForImportExport.acousticSettings.rightChannelGain);

                        long acousticSettingsID = database.insert("AcousticSettings", null, values);
                        // bat settings
                        Log.d(TAG, "Bat setting model " + programForImportExport.batSettings.toString());
                        ContentValues values1 = new ContentValues();
                        values1.put("program_id", programID);
                        values1.put("leftChannelGain", "" + programForImportExport.batSettings.leftChannelGain);
                        values1.put("fullSpectrumSampleRate", programForImportExport.batSettings.fullSpectrumSampleRate);
                        values1.put("maximumRecordingLength", "" + programForImportExport.batSettings.maximumRecordingLength);
                        values1.put("minimumTriggerFrequency", "" + programForImportExport.batSettings.minimumTriggerFrequency);
                        values1.put("saveNoiseFiles", programForImportExport.batSettings.saveNoiseFile);
                        values1.put("recordingFormat", "" + programForImportExport.batSettings.recordingFormat);
                        // The bat row always stores a right gain of "0"; the imported right gain
                        // lives only in the acoustic row.
                        values1.put("rightChannelGain", "0");
                        values1.put("triggerwindow", "" + programForImportExport.batSettings.triggerwindow);

                        long batSettingsID = database.insert("BatSettings", null, values1);


                        Log.d(TAG, "location setting model " + programForImportExport.location);
                        // A single DateAndTime row holds both the location override fields and the
                        // time-zone fields for the program.
                        ContentValues values2 = new ContentValues();
                        values2.put("program_id", programID);
                        values2.put("date", (String) null);
                        values2.put("lattitude", programForImportExport.location.latitude);
                        values2.put("longitude", programForImportExport.location.longitude);
                        values2.put("location_name", (String) null);
                        values2.put("overrideLocationOnRecorder", programForImportExport.location.overrideLocationOnRecorder);
                        values2.put("overrideTimeZoneOnRecorder", programForImportExport.dateAndTime.overrideTimeZoneOnRecorder);
                        values2.put("Location_set", programForImportExport.location.set);
                        values2.put("timeZoneDifference", programForImportExport.dateAndTime.timeZoneDifference);
                        values2.put("timeZoneName", programForImportExport.dateAndTime.timeZoneName);
                        values2.put("usePhoneTimeZone", programForImportExport.dateAndTime.usePhoneTimeZone);
                        long programProperties = database.insert("DateAndTime", null, values2);

                        ScheduleUtility.logError(TAG, " acousticSettingsID " + acousticSettingsID + " batSettingsID " + batSettingsID + " locationTimeID " + programProperties + " programID " + programID);

                        // After a successful import the user goes to the program list. The return
                        // skips scheduleNextScreen, so the permission chain and version check do
                        // not run on this path.
                        startActivity(new Intent(this, ProgramsActivity.class));
                        finish();
                        return;
                    } else {
                        ScheduleUtility.logError(TAG, "Error! unable to read program from file");
                        // A failed read shows a short toast, then control falls through to the
                        // normal delayed start.
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_read_program), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        // Reached on every path except an early return or a successful import, and starts the
        // delayed permission chain.
        scheduleNextScreen();
    }

    @Override
    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(SplashActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONREQUESTLOCATION);
    }

    /**
     * On API 23 and above, returns true if write storage is granted, or requests it and returns
     * false. Below 23 it always returns true without asking.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(SplashActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONREQUESTSTORAGE);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    /**
     * After SPLASH_DELAY, checks the permissions in order: Bluetooth scan and connect on API 31+,
     * then location, then storage. The first missing one shows a request, and the && short circuit
     * stops the rest. Only when all three pass does openNextScreen run from here.
     */
    public final void scheduleNextScreen() {
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isPermissionGranted = false;
                // Below API 31 the Bluetooth permissions are not requested at runtime, so that
                // step counts as passed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (checkSelfPermission(android.Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        isPermissionGranted = false;
                        ActivityCompat.requestPermissions(SplashActivity.this, new String[]{android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT}, PERMISSIONREQUESTBLE);
                    }
                    else {
                        isPermissionGranted = true;
                    }
                }
                else isPermissionGranted = true;

                // Location is checked before storage, so each run shows at most one system dialog
                // and the next step continues in onRequestPermissionsResult.
                if (isPermissionGranted && checkLocationPermission() && checkStoragePermission()) {
                    openNextScreen();
                }
            }
        }, SPLASH_DELAY);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        ScheduleUtility.logVerbose(TAG, "[Localize] attachBaseContext  called " + ScheduleUtility.getSavedLanguage(newBase));
        super.attachBaseContext(ScheduleUtility.applyStoredLocale(newBase));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            getResources().updateConfiguration(ScheduleUtility.createLocaleConfiguration(newBase), getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant re-runs the location and storage checks. Either check may open the next dialog,
        // which returns here with its own request code.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //allowed
            if (checkLocationPermission() && checkStoragePermission()) {
                openNextScreen();
            }
        } else {
            // A denial still moves forward: Bluetooth denied goes on to location, location denied
            // goes on to storage, and storage denied opens the next screen directly.
            if (requestCode == PERMISSIONREQUESTBLE) {
                if (checkLocationPermission() && checkStoragePermission()) {
                    openNextScreen();
                }
            } else if (requestCode == PERMISSIONREQUESTLOCATION) {
                if (checkStoragePermission()) {
                    openNextScreen();
                }
            } else if (requestCode == PERMISSIONREQUESTSTORAGE) {
                openNextScreen();
            }
        }
    }

    @Override
    public void onRetry() {
        openNextScreen();
    }

    @Override
    public void onTestComplete() {
        openNextScreen();
    }
}
