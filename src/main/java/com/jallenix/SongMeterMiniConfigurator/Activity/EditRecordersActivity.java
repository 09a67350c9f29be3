package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jallenix.SongMeterMiniConfigurator.CustomView.CustomEdittext;
import com.jallenix.SongMeterMiniConfigurator.Fragment.BatModeFragment;
import com.jallenix.SongMeterMiniConfigurator.Fragment.BirdModefragment;
import com.jallenix.SongMeterMiniConfigurator.Fragment.MapScreenOverrideLocation;
import com.jallenix.SongMeterMiniConfigurator.R;
import com.jallenix.SongMeterMiniConfigurator.Utilities.DateAndTimeUtility;

import app.configurator.ui.BaseActivity;
import app.configurator.ui.DismissEditRecordersClickListener;
import app.configurator.ui.RecyclerScrollListener;
import app.programs.DropDownAdapter;
import app.programs.ScheduleDialog;
import app.ui.animation.ItemAnimator;
import app.database.DatabaseHandler;
import app.dialog.LoadProgramDialog;
import app.dialog.MicroPhoneTestDialog;
import app.dialog.RecorderMenuPopup;
import app.dialog.RecordingTimePopup;
import app.dialog.RenameProgramDialog;
import gps.listener.BooleanCallback;
import gps.listener.FragmentHost;
import gps.listener.Hook;
import gps.listener.LocationReceiver;
import gps.listener.ToggleListener;
import gps.location.GpsTracker;
import app.recorder.model.ProgramManager;
import app.recorder.model.RecordersViewModel;
import app.recorder.model.ScheduleState;
import app.program.model.AcousticSettings;
import app.program.model.LocationAndTimeZoneModel;
import app.program.model.ProgramModel;
import app.program.model.ScheduleModel;
import app.ble.AccessoryManager;
import app.ble.GattConstants;
import app.ble.SMRecorderSchedule;
import app.ble.SongMeterRecorder;
import app.settings.ConnectionState;
import app.settings.ProgramLoadResult;
import app.settings.option.ChannelMode;
import app.settings.option.RecordingMode;
import app.settings.option.ScheduleType;
import app.settings.option.SensorType;
import app.util.AppUtils;
import app.schedule.util.ScheduleUtility;
import app.text.TextHelper;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements the callback interfaces of the popups, dialogs, schedule adapter and location helpers
 * it opens, so each of them reports back into this one activity through methods such as onRetry,
 * onTestComplete, addNewSchedule and onPositionReceived.
 */
public class EditRecordersActivity extends BaseActivity
        implements RecorderMenuPopup.MenuActions,
        MicroPhoneTestDialog.MicroTestCallback,
        LoadProgramDialog.ProgramLoadHost,
        RenameProgramDialog.ProgramRenameHost,
        RecordingTimePopup.RecordingTimeListener,
        FragmentHost,
        ScheduleDialog.ScheduleCallbacks,
        LocationReceiver,
        BooleanCallback {

    /**
     * Static fields shared with other classes: instance is set in onCreate and not cleared here,
     * isResumed follows onResume and onStop, and isLoadingRecorderSettings marks a settings read
     * started from popup 14 so that onRecorderReset skips the next reset result.
     */
    public static EditRecordersActivity instance;
    public static boolean isResumed;
    public static boolean isLoadingRecorderSettings;
    /**
     * Set to this activity by showDropdownPopup and cast back to EditRecordersActivity in
     * updateSelectedItem to store the acoustic settings of a saved program.
     */
    public FragmentHost popupListener;
    /**
     * Picks the program source: true means a saved program taken by index from ProgramManager,
     * false means the live program of the recorder named by recorderId.
     */
    public boolean fromProgramsScreen;
    public String configFileName;
    /**
     * Holds the last date parsed by setDelayStartDate; it is reused to format the text shown in
     * the first schedule row.
     */
    public Date delayStartDate;
    public ScheduleDialog scheduleAdapter;
    public BatModeFragment batModeFragment;
    public BirdModefragment birdModeFragment;
    public InputFilter nameFilter;
    public ProgramModel program;
    public boolean isRenamePopupShown;
    public boolean isFirstTime;
    public String recorderId;
    public String programName;
    public IntentFilter intentFilter;
    /**
     * Records which numbered popup showPopupType or showPopup opened last; onRetry,
     * onTestComplete, onBackPressed and locationListener2 branch on it, and some paths set it to
     * -1 to mark popup 30 as handled.
     */
    public int popupType;
    public DatabaseHandler database;
    /**
     * The second-mic handler casts this hook to BirdModefragment, so it must be that fragment or
     * null when that broadcast arrives.
     */
    public Hook fragmentListener;
    /**
     * Set by testMicrophone when the recorder accepts the start command and cleared in
     * onTestComplete after the stop command is sent.
     */
    public boolean isMicTestRunning;
    /**
     * Carries the error byte from the last failed format or reset into the arguments of popups 17
     * and 21.
     */
    public byte errorCode;
    /**
     * Set when the share chooser reports a picked target; while it is set, onStop keeps the dump
     * file and the chooser path deletes it after five seconds instead.
     */
    public boolean isUpdateChosen;
    /**
     * Keeps showAlertDialog to one alert at a time; the alert's dismiss listener clears it.
     */
    public boolean isDialogShowing;
    /**
     * Set when popup 30 or 45 asks for a fix; a later provider change with location turned on uses
     * it to fetch the position once and clears it.
     */
    public boolean isLocationOverridePending;
    public GpsTracker geocoder;
    /**
     * True while a saved program is being loaded and its time zone or location is being settled;
     * location and time zone results then go to the saved program in the database rather than the
     * current one. onPositionReceived sets it for popups 45 and 46, and copyProgram clears it.
     */
    public boolean mOverrridePopupsWhileLoding;
    /**
     * These three flags each suppress the next ACTION_UPDATE_CONFIGURATION_SCHEDULE: when any is
     * set, that broadcast clears all three and leaves the program untouched. This class only reads
     * and clears them.
     */
    public boolean isConfigLoadedFromRecorder;
    public boolean isDeleteSchedulePressed;
    public boolean isChangeScheduleFromApp;
    /**
     * Names the saved program chosen for loading; this class only reads it, through
     * database.getProgramById, when validating, building the time zone popups and writing a
     * fetched location.
     */
    public int selectedProgramId;
    /**
     * The fields bound by ButterKnife are assigned in onCreate by ButterKnife.bind, so they are
     * null before that call.
     */
    @BindView(R.id.backButton)
    public ImageView mBackButton;
    @BindView(R.id.clear_all_btn_layout)
    public LinearLayout mClearAllButton;
    @BindView(R.id.edit_layout)
    public LinearLayout mEditRecorderName;
    @BindView(R.id.edit_recorder)
    public LinearLayout mEditRecordersLayout;
    @BindView(R.id.enter_recorder_name)
    public CustomEdittext mEnterRecordername;
    @BindView(R.id.estimate_cal_layout)
    public LinearLayout mEstimateLayout;
    @BindView(R.id.reset_button)
    public ImageView mFormatSDCardButton;
    @BindView(R.id.load_program_button_layout)
    public LinearLayout mLoadProgram;
    @BindView(R.id.rename_program_button)
    public LinearLayout mRenameButton;
    @BindView(R.id.save_program_button_layout)
    public LinearLayout mSaveProgram;
    @BindView(R.id.screenName)
    public TextView mScreenName;
    @BindView(R.id.show_on_calender_layout)
    public LinearLayout mShowOnCalendert;
    @BindView(R.id.sort_by_btn_layout)
    public LinearLayout mSortButton;
    @BindView(R.id.text)
    public TextView mSubText;
    @BindView(R.id.id_recorder_layout)
    public FrameLayout mTopView;
    @BindView(R.id.utilities_button_layout)
    public LinearLayout mUtilitiesButton;
    /**
     * True from copyProgram until the write broadcasts end in onProgramLoaded; while it is false,
     * onSettingsWritten only dismisses progress.
     */
    public boolean isWaitingWriteResult;
    /**
     * The popup opened last; dismissPopup clears it only when its dialog is showing, and the
     * receiver writes into its level views during a microphone test.
     */
    public MicroPhoneTestDialog popupFragment;
    /**
     * Marks that the next position belongs to loading pendingProgram: onPositionReceived acts only
     * when it is set, and onLocationChanged then writes the fix into pendingProgram instead of the
     * current program.
     */
    public boolean isOverrideLocation;
    /**
     * Set when popup 46 ends through onTestComplete; it makes onPositionReceived skip the time
     * zone check and makes onSettingsWritten go straight to onProgramLoaded.
     */
    public boolean isPendingWriteAfterLoad;
    @BindView(R.id.layout_schedule)
    public RecyclerView recyclerView;
    /**
     * The saved program being loaded; validation in onRetry, loadProgramWithLocation and
     * locationListener2 set it, and popups 45, 46 and 47 and copyProgram read it.
     */
    public ProgramModel pendingProgram;
    public androidx.appcompat.app.AlertDialog dropdownDialog;
    /**
     * Reset to 0 for each dropdown and incremented by every selection event.
     */
    public int spinnerEventCount;
    public final String TAG = getClass().getSimpleName();
    /**
     * The whitelist nameFilter checks each typed character against: the 26 upper-case letters, the
     * ten digits and '-'.
     */
    public char[] allowedCharacters = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-'
    };
    /**
     * Only read here, in onBackPressed, to write the program to the database on leaving.
     */
    public boolean needsProgramUpdate = false;
    /**
     * Index into ProgramManager's program list, taken from the PROGRAM_POSITION extra; it is
     * passed on to the map screens and used to reload the program on resume.
     */
    public int programPosition = 0;
    /**
     * Request code for the storage permission asked for in sendDiagnostics; the location
     * permission uses 99.
     */
    public int permissionRequestCode = 121;
    /**
     * Name of the last saved diagnostics file, or null when none is kept; deleteDumpFile clears
     * it.
     */
    public String dumpFileName = null;
    /**
     * Set when the firmware command is accepted; the disconnect that follows then shows popup 41
     * instead of popup 5.
     */
    public boolean isLoadingFirmwareFromSd = false;

    /**
     * Receives the recorder notifications, such as the results of writing, reading,
     * resetting and formatting, and updates the screen accordingly.
     */
    public BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Compares the action against each handled string in turn, so the first matching
            // branch wins; the read-settings action arrives only while registerNotifications(true)
            // is in force.
            String action = intent.getAction();
            Log.d(TAG, " receiver on edit recorder screen action " + action);

            // A disconnect during a firmware load dismisses its progress and shows popup 41, any
            // other disconnect shows popup 5; onRetry finishes the screen for both, and
            // onBackPressed lets the user leave with an empty list after either.
            if (action.equals(AccessoryManager.ACTION_DID_DISCONNECT_RECORDER)) {
                ScheduleUtility.logError(TAG, TextHelper.newBuilderWith(" recorder disconnected IS_LOADING_FIRMWARE_FROM_SD ")
                        .append(isLoadingFirmwareFromSd).toString());

                if (isLoadingFirmwareFromSd) {
                    dismissProgress();
                    showPopupType(41);
                } else {
                    showPopupType(5);
                }
            } else if (action.equals(AccessoryManager.ACTION_DID_WRITE_RECORDER_PROGRAM)) {
                // A missing "success" extra defaults to true, so a broadcast without one counts as
                // a successful write; the result goes to onSettingsWritten, which continues a
                // pending load.
                boolean success = intent.getBooleanExtra("success", true);
                ScheduleUtility.logError(TAG, " didWriteRecorderProgram " + success);
                onSettingsWritten(success, AccessoryManager.ACTION_DID_WRITE_RECORDER_PROGRAM);
                if (!success) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_write_program), Toast.LENGTH_SHORT)
                            .show();
                }

            } else if (action.equals(AccessoryManager.ACTION_DID_WRITE_RECORDER_SCHEDULE)) {
                // onSettingsWritten answers a successful program write by saving the schedules,
                // and it ends the load through onProgramLoaded when this schedule result arrives.
                boolean success = intent.getBooleanExtra("success", true);
                ScheduleUtility.logError(TAG, " didWriteRecorderSchedule " + success);
                onSettingsWritten(success, AccessoryManager.ACTION_DID_WRITE_RECORDER_SCHEDULE);
                if (!success) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_write_schedule), Toast.LENGTH_SHORT)
                            .show();
                }

            } else if (action.equals(AccessoryManager.ACTION_DID_READ_RECORDER_SETTINGS)) {
                // Read-settings results arrive only after onRetry for popup 14 switched the filter
                // on; the receiver is unregistered and registered again with
                // registerNotifications(false), so later reads no longer reach this branch.
                boolean success = intent.getBooleanExtra("success", true);
                ScheduleUtility.logError(TAG, " didReadRecorderSettings " + success);
                ScheduleUtility.logVerbose(TAG, "unRegisterForNotification");
                EditRecordersActivity.this.unregisterReceiver(notificationReceiver);
                registerNotifications(false);
                EditRecordersActivity.this.dismissProgress();

                if (!success) {
                    showPopupType(26);
                } else {
                    // On success the schedule list is rebuilt from program; a failed read opens
                    // popup 26.
                    updateScheduleList(false);
                }

            } else if (action.equals(AccessoryManager.ACTION_DID_RESET_RECORDER)) {

                boolean success = intent.getBooleanExtra("success", true);
                intent.getStringExtra("message");
                // The error byte defaults to 0 when absent; onRecorderReset stores it in errorCode
                // on failure.
                byte errCode = intent.getByteExtra("error_code", (byte) 0);
                ScheduleUtility.logError(TAG, " didResetRecorder " + success + " " + errCode);
                onRecorderReset(success, errCode);

            } else if (action.equals(AccessoryManager.ACTION_DID_RESET_RECORDER)) {
                boolean success = intent.getBooleanExtra("success", true);
                intent.getStringExtra("message");
                byte errCode = intent.getByteExtra("error_code", (byte) 0);
                ScheduleUtility.logError(TAG, "[TM] Reset: didResetRecorder from recorder button " + success + " " + errCode);
                onRecorderReset(success, errCode);

            } else if (action.equals(AccessoryManager.ACTION_DID_SAVE_LOG_TO_SD_CARD)
                    // A dump the recorder reports as failed comes only as a failed DIAGNOSTIC_DONE.
                    || action.equals(AccessoryManager.ACTION_DIAGNOSTIC_DONE) && !intent.getBooleanExtra("success", true)) {

                // getByteArrayExtra returns null when the extra is absent; saveLogToSdCard writes
                // the payload only when success is true and shows popup 18 otherwise.
                boolean success = intent.getBooleanExtra("success", true);
                intent.getByteExtra("error_code", (byte) 0);
                byte[] diagnosticData = intent.getByteArrayExtra("diagnosticData");
                saveLogToSdCard(success, diagnosticData);

            } else if (action.equals(AccessoryManager.ACTION_DID_SECOND_MIC_CONNECTED)) {
                Log.d(TAG, " didSecondMicStateChanged called");
                // Handled only while fragmentListener is set; the cast to BirdModefragment means
                // only the acoustic settings fragment may be registered there.
                Hook listener = fragmentListener;
                if (listener != null) {
                    boolean isSecondMicConnected = intent.getBooleanExtra("IS_SECOND_MIC_CONNECTED", false);
                    BirdModefragment birdFragment = (BirdModefragment) listener;
                    ScheduleUtility.logVerbose(birdFragment.tag,
                            "secondMicStateChanged called " + isSecondMicConnected + " "
                                    + birdFragment.editRecordersActivity.program.isMiniBat());
                    // Losing the second microphone on a MINI BAT program opens popup 33 from the
                    // fragment. On other programs it also closes the fragment's dropdown when that
                    // shows pending type 2 or 4, clears pendingType to -1 and forces the channel
                    // to "Left" at index 2.
                    if (!isSecondMicConnected && birdFragment.getActivity() != null
                            && birdFragment.editRecordersActivity.program.isMiniBat()) {
                        MicroPhoneTestDialog micPopup = new MicroPhoneTestDialog();
                        micPopup.show(birdFragment.getActivity().getSupportFragmentManager(), "Default Popup");
                        birdFragment.dismissDropdown();
                        micPopup.listener = birdFragment;
                        micPopup.mode = 33;
                    } else if (!isSecondMicConnected) {
                        Dialog dialog = birdFragment.dropdownDialog;
                        if (dialog != null && dialog.isShowing()) {
                            int openPopup = birdFragment.pendingType;
                            if (openPopup == 2 || openPopup == 4) {
                                birdFragment.dismissDropdown();
                            }
                        }
                        birdFragment.pendingType = -1;
                        MicroPhoneTestDialog micPopup = new MicroPhoneTestDialog();
                        micPopup.show(birdFragment.getActivity().getSupportFragmentManager(), "Default Popup");
                        micPopup.listener = birdFragment;
                        micPopup.mode = 33;
                        birdFragment.setDropdownValue("Left", 2);
                        birdFragment.applySelection("Left", 2);
                    }
                    // Both branches end by refreshing the fragment's channel and gain rows, and
                    // the schedule list is refreshed whether or not a fragment listens.
                    birdFragment.updateChannelVisibility();
                    birdFragment.updateGainVisibility();
                }
                RecyclerView.Adapter adapter = scheduleAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (action.equals(AccessoryManager.ACTION_DID_FIND_RECORDER)) {
                TextHelper.logBooleanVerbose(TextHelper.newBuilderWith("Micro phone Test: SMAccessoryManagerDidFindRecorder called "),
                        isMicTestRunning, TAG);
                // Acted on only during a mic test, where it opens popup 27 with the current left
                // and right levels. Once popup 27 is up, later statuses update it through
                // UPDATE_AUDIO_VALUE: opening it again would close it and so end the test.
                if (isMicTestRunning && !(popupType == 27 && popupFragment.isAdded())) {
                    showPopupType(27);
                    // The progress shown by testMicrophone is dismissed only once popup 27 is up,
                    // so the spinner covers the wait for the first status.
                    EditRecordersActivity.this.dismissProgress();
                }

            } else if (action.equals(AccessoryManager.ACTION_DID_EXIT_MICROPHONE_TEST)) {
                // Only logged; stopping the test is driven by onTestComplete.
                ScheduleUtility.logVerbose(TAG, TextHelper.newBuilderWith("Micro phone Test: didExitMicroPhoneTest called ")
                        .append(isMicTestRunning).toString());

            } else if (action.equals(AccessoryManager.ACTION_DID_FORMAT_SD_CARD)) {
                boolean success = intent.getBooleanExtra("success", true);
                byte errCode = intent.getByteExtra("error_code", (byte) 0);
                TextHelper.logBooleanVerbose(TextHelper.newBuilderWith("SD card format done: didFormatSDCard called error_code: ")
                        .append(AccessoryManager.ACTION_DID_FORMAT_SD_CARD).append(" error_code ")
                        .append(errCode).append(" status "), success, TAG);

                dismissProgress();

                // Ends the wait started by onRetry for popup 0: a failed format stores its error
                // byte for popup 17, a successful one opens popup 28.
                if (!success) {
                    errorCode = errCode;
                    showPopupType(17);
                } else {
                    showPopupType(28);
                    ScheduleUtility.logVerbose(TAG, " format done!!!");
                }

            } else if (action.compareTo("REFRESH_UI") == 0) {
                // Rebuilds the list from the current program; the broadcast is ignored while the
                // adapter does not exist.
                if (scheduleAdapter != null) {
                    scheduleAdapter.updateData(fromProgramsScreen, false, 0, program);
                    ScheduleUtility.logVerbose(TAG, TextHelper.newBuilderWith("  data after reset ")
                            .append(program.getScheduleType()).toString());
                    scheduleAdapter.notifyDataSetChanged();
                }

            } else if (action.compareTo("Update_CHOSEDN") == 0) {
                // The share chooser sends this broadcast through its PendingIntent once a target
                // is picked: the flag keeps onStop from deleting the dump, and the dump is deleted
                // after 5000 ms on the main thread instead.
                isUpdateChosen = true;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deleteDumpFile();
                    }
                }, 5000L);

            } else if (action.equals("UPDATE_AUDIO_VALUE")) {
                ScheduleUtility.logVerbose(TAG, TextHelper.newBuilderWith("Micro phone Test: didStartStatusUpdate called ")
                        .append(isMicTestRunning).toString());

                // The levels are read from the recorder model, rounded to two decimals by
                // AppUtils.roundTwoDecimals and written into the two level views of the open
                // popup; views not created yet are skipped.
                boolean isSuccess = intent.getBooleanExtra("UPDATE_MICRO_PHONE_AUDIO_VALUE", false);
                if (isSuccess && popupFragment != null) {
                    double formattedTestMicAudioLevelLeft = AppUtils.roundTwoDecimals(program.recorder.audioLevelLeft);
                    double formattedTestMicAudioLevelRight = AppUtils.roundTwoDecimals(program.recorder.audioLevelRight);

                    ScheduleUtility.logVerbose(popupFragment.logTag,
                            "Micro phone Test: didStartStatusUpdate called "
                                    + formattedTestMicAudioLevelLeft
                                    + " formattedTestMicAudioLevelRight "
                                    + formattedTestMicAudioLevelRight);

                    if (popupFragment.leftValueView != null) {
                        popupFragment.leftValueView.setText(formattedTestMicAudioLevelLeft + " dB " +
                                "relative to full scale");
                    }
                    if (popupFragment.rightValueView != null) {
                        popupFragment.rightValueView.setText(formattedTestMicAudioLevelRight + " dB relative to full scale");
                    }
                }

            } else if (action.equals("android.location.PROVIDERS_CHANGED")) {
                // LOCATION_MODE 0 is the off mode, so this acts only when location is turned on
                // while a fix asked for by popup 30 or 45 is pending. The tracker is created on
                // demand, and the flag is cleared before the fetch so a second provider change
                // does not start another one.
                if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE, 0) != 0
                        && isLocationOverridePending) {
                    if (geocoder == null) {
                        geocoder = new GpsTracker(context);
                    }
                    TextHelper.logBooleanVerbose(TextHelper.newBuilderWith("Location update: will Location  changes mode "),
                            isLocationOverridePending, TAG);
                    isLocationOverridePending = false;
                    showProgress(getString(R.string.updating_location));
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            geocoder.checkProviders();
                            geocoder.getCurrentLocation();
                        }
                    });
                }

            } else if (action.equals(AccessoryManager.ACTION_REFRESH_UI_TRANSECT_MODE)) {
                TextHelper.logBooleanVerbose(TextHelper.newBuilderWith("Transect : updateTransectUI called "),
                        isMicTestRunning, TAG);
                // Reapplies the lock state from the recorder program's flags and refreshes the
                // list.
                updateTransectUi();

            } else if (action.equals(AccessoryManager.ACTION_UPDATE_CONFIGURATION_SCHEDULE)) {
                ScheduleUtility.logError(TAG, TextHelper.newBuilderWith(" didReadRecorderSettings updateConfigLoadFromRecorder ")
                        .append(isConfigLoadedFromRecorder).append(
                        " isDeleteSchedulePressed ").append(isDeleteSchedulePressed).append(
                        " isChangeScheduleFromApp ").append(isChangeScheduleFromApp).toString());

                // When none of the three flags is set, the recorder is looked up by the "recorder"
                // extra and its program replaces program in the list; a failed read shows a toast
                // and calls RecordersViewModel.disconnectAll. When any flag is set, the broadcast
                // only clears all three.
                if (!isConfigLoadedFromRecorder && !isDeleteSchedulePressed && !isChangeScheduleFromApp) {
                    ScheduleUtility.logError("BaseActivity", "[TM] update data: didReadConfigFromRecorder called ");
                    String recorderId = intent.getStringExtra("recorder");
                    boolean success = intent.getBooleanExtra("success", false);
                    Log.d("BaseActivity", "[TM] Reset: Device in Paring:[didReadRecorderSettings] update Recorder settings after pairing " + recorderId + " success " + success);
                    dismissProgress();
                    if (!success) {
                        Toast.makeText(getApplicationContext(), getString(R.string.read_settings_failed), Toast.LENGTH_SHORT).show();
                        ScheduleUtility.logError("BaseActivity", "Read recorder settings failed");
                        RecordersViewModel.getInstance(getApplicationContext()).disconnectAll();
                    } else {
                        ScheduleState recorder = RecordersViewModel
                                .getInstance(getApplicationContext()).recorders.get(recorderId);
                        // currentRecorder, updatingDateAndTime and programModel are BaseActivity
                        // fields; programModel is copied into program only when the adapter
                        // exists.
                        currentRecorder = recorder;
                        updatingDateAndTime = true;
                        programModel = recorder.program;
                    }
                    if (!success) {
                        return;
                    }
                    if (scheduleAdapter != null) {
                        program = programModel;
                        scheduleAdapter.updateData(EditRecordersActivity.this.fromProgramsScreen, false, 0,
                                EditRecordersActivity.this.program);
                        scheduleAdapter.notifyDataSetChanged();
                    }
                } else {
                    isConfigLoadedFromRecorder = false;
                    isDeleteSchedulePressed = false;
                    isChangeScheduleFromApp = false;
                }

            } else if (action.equals(AccessoryManager.ACTION_DID_UPDATE_RECORDER_VALUES)) {
                // Refreshes the utilities menu only while it is attached and in mode 2, the mode
                // the utilities button opens it with.
                ScheduleState recorder = RecordersViewModel
                        .getInstance(getApplicationContext()).recorders.get(EditRecordersActivity.this.recorderId);
                Fragment popup = sortPopup;
                if (popup != null && popup.isAdded()) {
                    if (sortPopup.mode == 2) {
                        sortPopup.updateUtilitiesUi(recorder);
                    }
                }

            } else if (action.equals(AccessoryManager.ACTION_DID_UPDATE_FIRMWARE)
                    && !intent.getBooleanExtra("success", false)) {
                // Only a failed firmware load is handled here. A successful one ends in the
                // recorder's disconnect (popup 41).
                dismissProgress();
                showPopupType(23);
            }
        }
    };
    /**
     * Set true by the save button and false by the rename button before showRenamePopup; this
     * class does not read it further.
     */
    public boolean saveAsNewProgram = false;
    /**
     * The utilities menu opened by the utilities button, kept so the recorder-values broadcast can
     * refresh it.
     */
    public RecorderMenuPopup sortPopup = null;

    /**
     * Handles the result of writing the location and time zone, and shows the follow-up popups.
     */
    public ToggleListener locationListener2 = new ToggleListener() {
        @Override
        public void onUpdatingChanged(boolean bStatus) {
            // Receives the outcome of a location or time zone write, either from a program it was
            // set on as beaconSettings or called directly with a database row count. Outside a
            // load, success with any non-zero coordinate closes the location step (popupType 30
            // becomes -1), and success with both coordinates 0.0 opens popup 30. During a load the
            // saved program's stored location is checked instead.
            Log.d(TAG, "Location update: writeProgramData update status " + bStatus + " Longitude " + program.getLongitude() +
                    " Lattitude" + program.getLatitude());
            dismissProgress();
            if (!mOverrridePopupsWhileLoding) {
                if (bStatus) {
                    if (program.getLongitude() != 0.0 || program.getLatitude() != 0.0) {
                        if (popupType == 30) {
                            popupType = -1;
                        }
                        return;
                    }
                    showPopupType(30);
                    return;
                }
                // A failed write after popup 29 opens popup 31, after popup 30 it falls through to
                // popup 32, and after any other popup nothing more is shown.
                if (popupType == 29) {
                    showPopupType(31);
                    return;
                }
                if (popupType != 30) {
                    return;
                }
            } else {
                // Example: the saved program has latitude 0.0 and longitude 12.5; one coordinate
                // is non-zero, so the load resumes with isOverrideLocation set and a fresh
                // position request, while with both at 0.0 popup 30 asks for a location first.
                if (bStatus) {
                    ProgramModel savedProgram = database.getProgramById(selectedProgramId);
                    if (savedProgram.getLongitude() != 0.0 || savedProgram.getLatitude() != 0.0) {
                        isOverrideLocation = true;
                        pendingProgram = savedProgram;
                        showProgress("");
                        requestLocationUpdate();
                        return;
                    }
                    showPopupType(30);
                    return;
                }
                if (popupType == 29) {
                    showPopupType(31);
                    return;
                }
                if (popupType != 30) {
                    return;
                }
            }
            EditRecordersActivity.this.showPopupType(32);
        }

        @Override
        public void onTrackingChanged(boolean bStatus) {
        }
    };
    /**
     * Built by showAlertDialog; its dismiss listener sets it back to null.
     */
    public Dialog alertDialog = null;
    /**
     * Holds the current selection by dropdown position: 0 the sample rate's index in its array, 1
     * the duration in minutes, 2 the channel's index, 3 the left gain and 4 the right gain.
     * buildSelectionIndices rebuilds it.
     */
    public List<Integer> selectionIndices = new ArrayList<>();
    /**
     * These two hold the spinner position last chosen in a dropdown; for the gain dropdowns the
     * position becomes the stored gain.
     */
    public int selectedPosition = 0;
    public int selectedPositionCopy = 0;

    /**
     * Opens popup type for the given activity like showPopupType, but takes the recorder time zone
     * from the activity's current program and the sensor type from its recorder; the alert
     * dialog's confirm button uses it for popup 29. Any popup still showing is dismissed first, so
     * only one numbered popup is up at a time.
     */
    public static void showPopup(EditRecordersActivity activity, int type) {
        activity.dismissPopup();
        activity.popupType = type;
        activity.popupFragment = new MicroPhoneTestDialog();

        // timeZonePopupShown is a static flag in AppUtils set to 1 whenever popup 29 or 30 is
        // built; restoring defaults resets it to 0.
        if (type == 29 || type == 30) {
            AppUtils.timeZonePopupShown = 1;
            if (type == 29) {
                Bundle args = new Bundle();
                // The program's time offset is truncated to int before formatting; it shares units
                // with calculateTimeZoneDifference, which yields minutes, since the two values are
                // compared elsewhere.
                args.putString("RECORDER_TIME_ZONE", AppUtils.formatUtcOffset((int) activity.program
                        .getTimeOffset()));
                args.putString("DEVICE_TIME_ZONE", AppUtils.currentUtcOffset());
                activity.popupFragment.setArguments(args);
            }
        }

        activity.popupFragment.setMicroIssue(activity.isFirstTime, activity.program.recorder.deviceType);
        MicroPhoneTestDialog dialog = activity.popupFragment;
        // show() only commits a fragment transaction, so the listener and mode assigned on the
        // next lines are in place before the dialog creates its views.
        dialog.show(activity.getSupportFragmentManager(), "Default Popup");
        activity.popupFragment.listener = activity;
        activity.popupFragment.mode = type;
    }

    /**
     * Dismisses the last popup when its dialog is up and drops the reference; a popup that exists
     * but is not showing stays referenced until it is replaced.
     */
    private void dismissPopup() {
        DialogFragment dialogFragment = popupFragment;
        if (dialogFragment != null) {
            Dialog dialog = dialogFragment.getDialog();
            if (dialog != null && dialog.isShowing()) {
                popupFragment.getDialog().dismiss();
                popupFragment = null;
            }
        }
    }

    /**
     * Adds the bat settings fragment over root_layout with the bat settings as a Serializable
     * argument, plus the program name when a saved program is edited; onBackPressed removes it by
     * the tag "Bat_Mode_Settings".
     */
    @Override
    public void showBatModeSettings() {
        batModeFragment = new BatModeFragment();
        batModeFragment.host = this;
        batModeFragment.activity = this;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Bundle args = new Bundle();
        args.putBoolean("FROM_PROGRAMS_SCREEN", fromProgramsScreen);
        if (fromProgramsScreen) {
            args.putString("SCREEN_NAME", program.programName);
        }
        args.putSerializable("BAT_SETTINGS_MODEL", program.batSettings);
        batModeFragment.setArguments(args);
        ft.add(R.id.root_layout, batModeFragment, "Bat_Mode_Settings");
        ft.commit();
    }

    /**
     * Builds a one-spinner dialog for one acoustic setting chosen by pos: 0 sample rate, 1 maximum
     * recording length, 2 channel, 3 gain, 4 right channel gain. The spinner's current choice is
     * kept in data[0]; the allow button writes it through updateSelectedItem and rebuilds
     * selectionIndices, and the deny button only closes. The dialog is not cancelable, so one of
     * the two buttons must close it.
     */
    public void showDropdownPopup(final int pos) {
        popupListener = this;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.layout_dropdown_popup, null);
        dropdownDialog = builder.create();
        dropdownDialog.setView(view);
        dropdownDialog.setCancelable(false);
        spinnerEventCount = 0;
        final TextView title = view.findViewById(R.id.title);
        final Spinner spinner = view.findViewById(R.id.spinner);
        final Button btnAllow = view.findViewById(R.id.btn_allow);
        final Button btnDeny = view.findViewById(R.id.btn_deny);
        final String[] data = new String[1];
        final TextView unit_spinner = view.findViewById(R.id.unit_spinner);
        ArrayList<String> recordingTime = new ArrayList<>();
        // selectionIndices must be current before the spinner's preset selection is read below.
        buildSelectionIndices();
        DropDownAdapter dropdownAdapter = null;
        if (pos == 0) {
            setSpinnerHeight(spinner);
            title.setText(getString(R.string.sample_rate));
            unit_spinner.setText("Hz");
            String[] items = getResources().getStringArray(R.array.sample_rate_bird_mode);
            dropdownAdapter = new DropDownAdapter(this, R.layout.spinner_text_layout_popup, R.id.text, items);
        } else if (pos == 1) {
            setSpinnerHeight(spinner);
            title.setText(getString(R.string.max_recording_length));
            unit_spinner.setText("min");
            // Entries run from "1" to "60", so entry i holds i + 1 minutes; a 5-minute maximum
            // sits at index 4.
            for (int i = 1; i <= 60; i++) {
                recordingTime.add("" + i);
            }
            dropdownAdapter = new DropDownAdapter(this, R.layout.spinner_text_layout_popup, R.id.text, recordingTime);
            Log.d(TAG, TextHelper.newBuilderWith(" record length time after")
                    .append(recordingTime.size()).toString());
        } else if (pos == 2) {
            title.setText(getString(R.string.channel));
            unit_spinner.setVisibility(View.GONE);
            String[] items;
            // Without a second microphone on a non-bat program the reduced channel list is shown
            // and the drop-down is pushed down by 41 dp, computed as densityDpi / 160 × 41; at 480
            // dpi that is 3.0 × 41 = 123 px.
            if (program.isMiniBat() || program.hasSecondMic()) {
                items = getResources().getStringArray(R.array.channel);
            } else {
                int d_mode = this.getResources().getDisplayMetrics().densityDpi;
                float density = (float) d_mode / DisplayMetrics.DENSITY_DEFAULT;
                int processingSpinnerOffset = (int) (density * 41);
                spinner.setDropDownVerticalOffset(processingSpinnerOffset);
                items = getResources().getStringArray(R.array.bird_no_right_mic_channel);
            }
            dropdownAdapter = new DropDownAdapter(this, R.layout.spinner_text_layout_popup, R.id.text, items);
        } else if (pos == 3) {
            title.setText(getString(R.string.gain));
            unit_spinner.setText("dB");
            String[] items = getResources().getStringArray(R.array.micro_gain);
            dropdownAdapter = new DropDownAdapter(this, R.layout.spinner_text_layout_popup, R.id.text, items);
            // hideFirst is set on the adapter only for the gain list.
            dropdownAdapter.hideFirst = true;
        } else if (pos == 4) {
            title.setText(getString(R.string.right_channel_gain));
            unit_spinner.setText("dB");
            String[] items = getResources().getStringArray(R.array.right_gain_bird);
            dropdownAdapter = new DropDownAdapter(this, R.layout.spinner_text_layout_popup, R.id.text, items);
        }

        spinner.setAdapter(dropdownAdapter);

        // The gains use the stored value itself as the spinner position, so a gain of 2 selects
        // entry 2; the channel dropdown (pos 2) keeps the spinner's default selection.
        if (pos == 3 || pos == 4) {
            spinner.setSelection(selectionIndices.get(pos));
        } else if (pos == 1) {
            // The duration is looked up as text among "1".."60"; the unit reads "min" only for the
            // first entry, one minute, and "mins" for every other.
            int index = recordingTime.indexOf(TextHelper.newBuilderWith("").append(program.getDurationMinutes()).toString());
            spinner.setSelection(index);
            if (index == 0) {
                unit_spinner.setText("min");
            } else {
                unit_spinner.setText("mins");
            }
        } else if (pos != 2) {
            spinner.setSelection(selectionIndices.get(pos));
        }

        final DropDownAdapter adapterReference = dropdownAdapter;
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (++spinnerEventCount > 0) {
                    ScheduleUtility.logError(" tag ", TextHelper.newBuilderWith(" selected item ")
                            .append(spinner.getItemAtPosition(position)).append(" ").append(position).toString());
                    selectedPosition = position;
                    selectedPositionCopy = position;
                    String selectedText = spinner.getSelectedItem().toString();
                    adapterReference.selectedIndex = position;
                    adapterReference.selectedText = selectedText;
                    // The gain dropdowns store the position as text, since the position is the
                    // gain; the others store the entry's own text, which updateSelectedItem
                    // parses.
                    if (pos != 3 && pos != 4) {
                        data[0] = spinner.getItemAtPosition(position).toString();
                    } else {
                        data[0] = TextHelper.newBuilderWith("").append(selectedPosition).toString();
                    }
                }
                if (pos == 1) {
                    unit_spinner.setText(position == 0 ? "min" : "mins");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is shown only for a recorder program; onSettingsWritten dismisses it
                // when a write broadcast arrives.
                showProgressForRecorder();
                updateSelectedItem(data[0], pos);
                buildSelectionIndices();
                dropdownDialog.dismiss();
            }
        });

        btnDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropdownDialog.dismiss();
            }
        });
        TextHelper.setWindowBackgroundColor(Color.TRANSPARENT, dropdownDialog.getWindow());
        dropdownDialog.getWindow().setGravity(Gravity.CENTER);
        dropdownDialog.show();
    }

    /**
     * Parses data by dropdown position and stores it through the program's setters: 0 as a long
     * sample rate, 1, 3 and 4 as ints, and 2 as the channel text. For a saved program the acoustic
     * settings are also written to the database through updateBirdData. Every position but 2 needs
     * numeric text, or the parse throws NumberFormatException.
     */
    private void updateSelectedItem(String data, int position) {

        Log.d(TAG, " updateSelectedItem called type " + position + " data " +
                data);

        if (position == 0) {
            program.setAcousticSampleRate(Long.parseLong(data));
        } else if (position == 1) {
            program.setMaxDuration(Integer.parseInt(data));
        } else if (position == 2) {
            program.setChannel(data);
        } else if (position == 3) {
            program.setLeftGain(Integer.parseInt(data));
        } else if (position == 4) {
            program.setRightGain(Integer.parseInt(data));
        }

        if (fromProgramsScreen) {
            AcousticSettings acousticSettings = program.acousticSettings;
            ((EditRecordersActivity) popupListener).updateBirdData(acousticSettings);
        }
    }

    /**
     * Writes a received diagnostics dump to the external files folder and offers it through a
     * share chooser. The name is the serial number, "_", the date and time as yyyyMMdd_hhmmss and
     * ".minidiags", where hh is the 12-hour clock. A write error or a failed dump shows popup 18,
     * and a toast appears when no activity can take the intent.
     */
    public void saveLogToSdCard(boolean success, byte[] data) {
        ScheduleUtility.logVerbose(TAG, " didSaveLogToSDCard called " + success + " data " + data);

        dismissProgress();
        if (success) {
            dumpFileName = program.core.config.serialNumber + "_"
                    + new SimpleDateFormat("yyyyMMdd_hhmmss", Locale.US).format(new Date()) + ".minidiags";
            File logFile = new File(getExternalFilesDir(null), dumpFileName);
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // try-with-resources closes the three streams in reverse order even when the write
            // throws; DataOutputStream.write(byte[]) writes the bytes unchanged.
            try (FileOutputStream fos = new FileOutputStream(logFile);
                 BufferedOutputStream bos = new BufferedOutputStream(fos);
                 DataOutputStream outputStream = new DataOutputStream(bos)) {
                outputStream.write(data);
                System.out.println("Successfully written data to the file" + " " + logFile);
            } catch (IOException e) {
                e.printStackTrace();
                showPopupType(18);
                return;
            }

            String fileName = dumpFileName;
            Uri.fromFile(getExternalFilesDir(fileName));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("vnd.android.cursor.dir\u00a9/email");
            String to[] = {"help@vendor.example"};
            intent.putExtra(Intent.EXTRA_EMAIL, to);
            File root = getExternalFilesDir(fileName);
            // The content URI comes from FileProvider under the authority package name plus
            // ".SongMeter", and FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read it.
            Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".SongMeter", root);
            intent.setType("message/rfc822");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Diagnostics Dump");
            // On API 22 and up the chooser gets the IntentSender of a broadcast PendingIntent for
            // "Update_CHOSEDN", which the system fires once the user picks a target; older
            // versions get a plain chooser, so there isUpdateChosen is not set.
            try {
                Intent callbackIntent = new Intent("Update_CHOSEDN");
                PendingIntent pi = PendingIntent.getBroadcast(this, 0, callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Intent recieverIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    recieverIntent = Intent.createChooser(intent, "Send email...", pi.getIntentSender());
                } else {
                    recieverIntent = Intent.createChooser(intent, "Send email...");
                }
                startActivity(recieverIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(), getString(R.string.no_email_record), Toast.LENGTH_SHORT).show();
            }
        } else {
            showPopupType(18);
        }
    }

    /**
     * Appends one schedule and scrolls to it. The new schedule follows the mode of the last one:
     * with no schedules, or when the last has mode 0, it is a bat schedule, otherwise acoustic.
     * Reaching ten schedules is logged and does not stop the add.
     */
    @Override
    public void addNewSchedule(boolean evt) {
        Log.e(TAG, TextHelper.newBuilderWith("Scedule size after adding new before  ")
                .append(program.scheduleList.size()).toString());
        if (program.scheduleList.size() >= 10) {
            Log.e(TAG, "Error: Exceed schedule limit 10 ");
        }

        RecordingMode type = RecordingMode.bat;
        if (program.scheduleList.size() > 0) {
            if (program.scheduleList.get(program.scheduleList.size() - 1).mode != 0) {
                type = RecordingMode.acoustic;
            }
        }

        // updateScheduleList(true) notifies an insert at index size(), and the full
        // notifyDataSetChanged after the scroll redraws the rest.
        program.createSchedule(type);
        program.updateScheduleType(program);

        updateScheduleList(true);
        recyclerView.smoothScrollToPosition(program.scheduleList.size());
        scheduleAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the rename dialog with the current program name; isNew is true when a saved program is
     * edited, and isRenamePopupShown is only set here.
     */
    public void showRenamePopup() {
        isRenamePopupShown = true;
        RenameProgramDialog dialog = new RenameProgramDialog();
        dialog.show(getSupportFragmentManager(), "Edit Program Name");
        dialog.host = this;
        dialog.initialName = program.programName;
        dialog.isNew = fromProgramsScreen;
    }

    /**
     * Copies a saved program onto the connected recorder's program and writes it. On success
     * isWaitingWriteResult stays set so the write broadcasts reach onSettingsWritten; a program
     * stored only in the database (usingCoreData) or a failed writeProgram clears it, hides
     * progress and shows a toast. It also ends the load's popup override and the location
     * override.
     */
    public final void copyProgram(ProgramModel otherModel) {
        mOverrridePopupsWhileLoding = false;
        isWaitingWriteResult = true;
        isOverrideLocation = false;
        showProgress("");
        ProgramModel currentProgram = program;
        boolean copied = true;
        ScheduleUtility.logError("ProgramModel", "COPY PROGRAM " + otherModel.toString());
        if (currentProgram.usingCoreData) {
            ScheduleUtility.logError("ProgramModel", "Could not write configuration. No recorder is paired.");
            copied = false;
        } else {
            ScheduleUtility.logError("ProgramModel", TextHelper.newBuilderWith("COPY PROGRAM ").append(currentProgram.toString()).toString());
            ScheduleUtility.logError("ProgramModel", "COPY Schedules " + currentProgram.scheduleList.toString());
            // copyFrom runs before the write so writeProgram sends the loaded values; a null
            // recorder counts as a failed write.
            currentProgram.copyFrom(otherModel, true);
            boolean writeSucceeded = false;
            SongMeterRecorder recorder = currentProgram.recorder;
            if (recorder != null) {
                writeSucceeded = recorder.writeProgram();
            }
            if (!writeSucceeded) {
                copied = false;
            }
        }
        if (!copied) {
            isWaitingWriteResult = false;
            dismissProgress();
            Toast.makeText(getApplicationContext(), getString(R.string.configration_error), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Replaces all schedules with the preset schedules of the chosen type.
     */
    @Override
    public void setScheduleType(ScheduleType type) {
        // Rebuilds the schedules from a preset. autoSave is turned off during the rebuild and
        // restored to its old value before the final save of the schedule target.
        ProgramModel currentProgram = program;
        ScheduleUtility.logError("ProgramModel", "set schedule for " + type + "updateScheduleType");
        boolean saveEnabled = currentProgram.autoSave;
        currentProgram.autoSave = false;
        // Existing schedules are removed where they live: for a stored program every Schedule row
        // with this program_id, for a recorder program both block lists of the schedule data; then
        // the in-memory list is cleared and saved empty.
        if (currentProgram.usingCoreData) {
            DatabaseHandler db = DatabaseHandler.getInstance(currentProgram.context);
            int programId = currentProgram.programId;
            long status = db.getWritableDatabase().delete("Schedule", "program_id = " + programId, null);
            ScheduleUtility.logError(db.tag, "Status of delete all schedule " + status);
        } else {
            currentProgram.recorder.scheduleData.blocks.clear();
            currentProgram.recorder.scheduleData.extendedBlocks.clear();
        }
        currentProgram.scheduleList.clear();
        ScheduleUtility.logError("ProgramModel", "save(EntityType.schedule removeAllSchedule");
        ProgramModel.SaveTarget scheduleEntity = ProgramModel.SaveTarget.schedule;
        currentProgram.save(scheduleEntity, false);
        // Every preset starts from one new bat schedule; the switch on the type's ordinal then
        // changes it, and ordinal 1 and any value outside 2 to 9 keep it unchanged. Only ordinal 9
        // adds a second schedule.
        ScheduleModel schedule = currentProgram.createSchedule(RecordingMode.bat);
        switch (type.ordinal()) {
            case 1:
                break;
            case 2:
                Log.d("ProgramModel", "set schedule for bat24Hours ");
                schedule.mode = RecordingMode.indexOfMode("Ultrasonic");
                schedule.dutyType = "Always";
                schedule.dutyOnTime = 0L;
                schedule.dutyOffTime = 0L;
                schedule.saveToRecord();
                break;
            case 3:
                schedule.startType = 2;
                schedule.endType = 1;
                schedule.saveToRecord();
                break;
            case 4:
                schedule.startType = 2;
                schedule.startAdd = false;
                schedule.startTime = 30L;
                schedule.endType = 1;
                schedule.endTime = 30L;
                schedule.saveToRecord();
                break;
            case 5:
                schedule.mode = RecordingMode.indexOfMode("Acoustic");
                schedule.dutyOnTime = 0L;
                schedule.dutyOffTime = 0L;
                schedule.saveToRecord();
                break;
            case 6:
                schedule.mode = RecordingMode.indexOfMode("Acoustic");
                // The two cycle presets use on and off times of 30 and 30, or 5 and 55, so in both
                // the two add up to 60.
                schedule.dutyType = "Cycle";
                schedule.dutyOnTime = 30L;
                schedule.dutyOffTime = 30L;
                schedule.saveToRecord();
                break;
            case 7:
                schedule.mode = RecordingMode.indexOfMode("Acoustic");
                schedule.dutyType = "Cycle";
                schedule.dutyOnTime = 5L;
                schedule.dutyOffTime = 55L;
                schedule.saveToRecord();
                break;
            case 8:
                schedule.mode = RecordingMode.indexOfMode("Acoustic");
                schedule.startType = 1;
                schedule.endType = 2;
                schedule.saveToRecord();
                break;
            // Two acoustic schedules: the first uses start and end type 1 with times 60 and
            // startAdd false, the second the same with type 2; both are saved to the record only
            // after both are configured.
            case 9: {
                RecordingMode acoustic = RecordingMode.acoustic;
                schedule.mode = RecordingMode.indexOfMode("Acoustic");
                schedule.startType = 1;
                schedule.startAdd = false;
                schedule.startTime = 60L;
                schedule.endType = 1;
                schedule.endTime = 60L;
                ScheduleModel secondSchedule = currentProgram.createSchedule(acoustic);
                secondSchedule.mode = RecordingMode.indexOfMode("Acoustic");
                secondSchedule.startType = 2;
                secondSchedule.startAdd = false;
                secondSchedule.startTime = 60L;
                secondSchedule.endType = 2;
                secondSchedule.endTime = 60L;
                schedule.saveToRecord();
                secondSchedule.saveToRecord();
                break;
            }
            default:
                Log.d("ProgramModel", "set schedule for default ");
                break;
        }
        // The chosen type's value is stored after the schedules so the final save writes both; a
        // stored program also refreshes its schedules and persists.
        currentProgram.setScheduleType(type.value);
        currentProgram.autoSave = saveEnabled;
        currentProgram.save(scheduleEntity, false);
        if (currentProgram.usingCoreData) {
            currentProgram.updateSchedules();
            currentProgram.persist();
        }
        updateScheduleList(false);
    }

    /**
     * Opens numbered popup type after closing any visible one, with type-specific arguments: 27
     * gets the two rounded microphone levels, 17 and 21 the stored error byte, 45 the pending
     * program's name, 29 and 46 the recorder and phone UTC offsets from the saved program, and 47
     * and 48 an empty bundle. Afterwards it sets the model name, config file name and stereo flag
     * on the dialog.
     */
    public void showPopupType(int type) {
        dismissPopup();

        popupType = type;
        popupFragment = new MicroPhoneTestDialog();

        if (type != 29 && type != 30 && type != 46) {
            if (type == 27) {
                Bundle args = new Bundle();
                args.putDouble("left_micro_value", AppUtils.roundTwoDecimals(program.recorder.audioLevelLeft));
                args.putDouble("right_micro_value", AppUtils.roundTwoDecimals(program.recorder.audioLevelRight));
                popupFragment.setArguments(args);
            } else if (type == 17 || type == 21) {
                Bundle args = new Bundle();
                args.putByte("error_code", errorCode);
                popupFragment.setArguments(args);
            } else if (type == 45) {
                Bundle args = new Bundle();
                args.putString("CONFIG_FILE_NAME", pendingProgram.programName);
                popupFragment.setArguments(args);
            } else if (type == 47) {
                Bundle args = new Bundle();
                popupFragment.setArguments(args);
            } else if (type == 48) {
                Bundle args = new Bundle();
                popupFragment.setArguments(args);
            }
        } else {
            // For 29, 30 and 46 the static timeZonePopupShown is set. If no saved program matches
            // selectedProgramId, 29 and 46 return without showing anything; popupType and
            // popupFragment have already been replaced at that point.
            AppUtils.timeZonePopupShown = 1;
            if (type == 29 || type == 46) {
                ProgramModel savedProgram = database.getProgramById(selectedProgramId);
                if (savedProgram == null) {
                    return;
                }

                Bundle args = new Bundle();
                args.putString("RECORDER_TIME_ZONE", AppUtils.formatUtcOffset((int) savedProgram.getTimeOffset()));
                args.putString("DEVICE_TIME_ZONE", AppUtils.currentUtcOffset());
                popupFragment.setArguments(args);
            }
        }

        popupFragment.setMicroIssue(isFirstTime, SensorType.bat);
        MicroPhoneTestDialog dialog = popupFragment;
        dialog.show(getSupportFragmentManager(), "Default Popup");
        // As in showPopup, the fields are assigned after show() because that call only commits a
        // fragment transaction.
        popupFragment.listener = this;
        popupFragment.mode = type;

        ProgramModel savedProgram = database.getProgramById(selectedProgramId);
        if (savedProgram != null) {
            // Saved program mode 2 gives "MINI", 4 gives "MICRO" and any other value "MINI BAT";
            // without a saved program the dialog keeps its own default name.
            int deviceType = savedProgram.mode;
            popupFragment.recorderModelName = deviceType == 2 ? "MINI" : deviceType == 4 ?
                    "MICRO" : "MINI BAT";
        }

        if (configFileName != null) {
            popupFragment.configFileName = configFileName;
        }
        popupFragment.stereo = program.hasSecondMic();
    }

    /**
     * Deletes the schedule at position. For a stored program the database row and the list entry
     * go; for a recorder program the block and extended block at the same index are removed,
     * noOfBlocks is set to the new count, and the list is rebuilt from the blocks. An index out of
     * range is caught and logged, and the list is still reloaded.
     */
    @Override
    public void removeSchedule(int position) {
        ScheduleUtility.logError(TAG, TextHelper.newBuilderWith(" schedule list size ").append(program.scheduleList.size())
                .append(" position ").append(position).toString());

        ProgramModel currentProgram = program;
        if (currentProgram.usingCoreData) {
            database.deleteSchedule(currentProgram.scheduleList.get(position).scheduleId);
            program.scheduleList.remove(position);
        } else {
            ScheduleUtility.logVerbose("ProgramModel", "Schedlue will be deleted in block " + position);
            SMRecorderSchedule recorderSchedule = currentProgram.recorder.scheduleData;
            try {
                recorderSchedule.blocks.remove(position);
                recorderSchedule.noOfBlocks = (short) recorderSchedule.blocks.size();
                recorderSchedule.extendedBlocks.remove(position);
            } catch (IndexOutOfBoundsException e) {
                ScheduleUtility.logError("SMRecorderSchedule", " delete Block error");
                e.printStackTrace();
            }
            currentProgram.scheduleList.clear();
            currentProgram.loadSchedules();
        }
        ScheduleUtility.logError(TAG, TextHelper.newBuilderWith(" schedule list size after deleting ")
                .append(program).toString());

        program.updateScheduleType(program);
        scheduleAdapter.updateData(fromProgramsScreen, false, 0,
                program);

        // With one or two schedules left, row 0 is redrawn as well.
        if (program.scheduleList.size() == 1 || program.scheduleList.size() == 2) {
            scheduleAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Writes the five acoustic settings columns into the AcousticSettings row whose _id is
     * model.settingsId, then makes model the program's settings; the row count returned by update
     * is only logged.
     */
    public void updateBirdData(AcousticSettings model) {
        DatabaseHandler db = DatabaseHandler.getInstance(this);
        int id = program.programId;
        SQLiteDatabase dbHandler = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("channel", model.channel);
        values.put("fullSpectrumSampleRate", Long.valueOf(model.fullSpectrumSampleRate));
        values.put("leftChannelGain", Integer.valueOf(model.leftChannelGain));
        values.put("maximumRecordingLength", Integer.valueOf(model.maximumRecordingLength));
        values.put("rightChannelGain", Integer.valueOf(model.rightChannelGain));

        long status = dbHandler.update("AcousticSettings", values, "_id = " + model.settingsId, null);
        ScheduleUtility.logError(db.tag,
                TextHelper.newBuilderWithLong(" updateBirdData  status ", status, " data ")
                        .append(model.toString()).toString());
        program.acousticSettings = model;
    }

    /**
     * Like showBatModeSettings but for the acoustic settings under the tag "Bird_Mode_Settings";
     * the fragment gets this activity as both callback and editRecordersActivity, and the
     * second-mic handler reads the program through the latter.
     */
    @Override
    public void showAcousticSettings() {
        birdModeFragment = new BirdModefragment();
        birdModeFragment.callback = this;
        birdModeFragment.editRecordersActivity = this;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Bundle args = new Bundle();
        args.putBoolean("FROM_PROGRAMS_SCREEN", fromProgramsScreen);
        if (fromProgramsScreen) {
            args.putString("SCREEN_NAME", program.programName);
        }
        args.putSerializable("ACOUSTIC_SETTINGS_MODEL", program.acousticSettings);
        birdModeFragment.setArguments(args);
        ft.add(R.id.root_layout, birdModeFragment, "Bird_Mode_Settings");
        ft.commit();
    }

    /**
     * Saves the name field as the program's alternate name only when it differs from the current
     * one: a stored program keeps it as scheduleName, a recorder program as programData.prefix.
     * The title and the field are then refreshed from getAlternateName.
     */
    public void saveRecorderName() {
        mEnterRecordername.clearFocus();

        if (program.getAlternateName() != null && mEnterRecordername.getText() != null
                && !mEnterRecordername.getText().toString().equals(program.getAlternateName())) {
            showProgress("");
            ProgramModel currentProgram = program;
            String newName = mEnterRecordername.getText().toString();
            if (currentProgram.usingCoreData) {
                currentProgram.scheduleName = newName;
            } else {
                currentProgram.recorder.programData.prefix = newName;
            }
            currentProgram.save(ProgramModel.SaveTarget.program, false);
            programName = program.getAlternateName();
            mScreenName.setText(programName);
            mEnterRecordername.setText(programName);
        }
    }

    /**
     * Stores a delay-start date of the form "MMM dd, yyyy", read as GMT, as whole seconds after
     * DateAndTimeUtility's reference epoch; a date 86,400,000 ms after the reference gives 86,400
     * seconds. An empty string sets the delay to 0, and its parse then throws ParseException,
     * which is caught, so 0 stays. The first schedule row then shows the new date or the "off"
     * string.
     */
    @Override
    public void setDelayStartDate(String date) {

        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        if (date.isEmpty()) {
            program.setDelayStart(0L);
            database.updateStartDelay(0L, program);
        }

        try {

            delayStartDate = sdf.parse(date);
            long t = delayStartDate.getTime();
            long delaySeconds = (int) ((t - DateAndTimeUtility.getReferenceEpochMillis()) / 1000L);

            ScheduleUtility.logVerbose(TAG, "Start Delay: date update in db "
                    + " Time in milli sec " + t
                    + " delaySeconds " + delaySeconds
                    + " delayStartdate " + delayStartDate);

            program.setDelayStart(delaySeconds);
            database.updateStartDelay(delaySeconds, program);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
        if (viewHolder != null) {
            TextView selectedDateTextView = viewHolder.itemView.findViewById(R.id.selected_date);
            if (date.isEmpty()) {
                date = getString(R.string.off_low);
                selectedDateTextView.setText(date);
            } else if (delayStartDate != null) {
                SimpleDateFormat tvDateDisplay = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                date = tvDateDisplay.format(delayStartDate);
                if (date != null) {
                    selectedDateTextView.setText(date);
                }
            }
        }

        scheduleAdapter.notifyDataSetChanged();
    }

    /**
     * Locks editing while the recorder program's flags equal 1: the rename, format, load and
     * utilities buttons and the name field are disabled and dimmed to 30% alpha. Any other flag
     * value, and every stored program, restores them at full alpha.
     */
    public final void updateTransectUi() {
        // State 1: a transect is running on the recorder, so editing is locked
        if (!program.usingCoreData && program.recorder.programData.flags == 1) {
            mRenameButton.setEnabled(false);
            mFormatSDCardButton.setEnabled(false);
            mLoadProgram.setEnabled(false);
            mUtilitiesButton.setEnabled(false);
            mEnterRecordername.setEnabled(false);
            mRenameButton.setAlpha(.3f);
            mFormatSDCardButton.setAlpha(.3f);
            mLoadProgram.setAlpha(.3f);
            mUtilitiesButton.setAlpha(.3f);
            mEditRecorderName.setAlpha(.3f);
        } else {
            mRenameButton.setEnabled(true);
            mFormatSDCardButton.setEnabled(true);
            mLoadProgram.setEnabled(true);
            mUtilitiesButton.setEnabled(true);
            mEnterRecordername.setEnabled(true);
            mRenameButton.setAlpha(1.0f);
            mFormatSDCardButton.setAlpha(1.0f);
            mLoadProgram.setAlpha(1.0f);
            mUtilitiesButton.setAlpha(1.0f);
            mEditRecorderName.setAlpha(1.0f);
        }

        if (scheduleAdapter != null) {
            scheduleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Back closes the first overlay found, in the fixed order bat, bird, date-time and location
     * settings, one per press. With none open it leaves the screen: an empty schedule list shows
     * popup 10 instead unless popup 5 or 41 came first; otherwise the open popup is closed and, if
     * needsProgramUpdate is set, the program is written through ProgramManager's database.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragmentBat = getSupportFragmentManager().findFragmentByTag("Bat_Mode_Settings");
        Fragment fragmentBird = getSupportFragmentManager().findFragmentByTag("Bird_Mode_Settings");
        Fragment fragmentDate = getSupportFragmentManager().findFragmentByTag("Date_Time_Settings");
        Fragment fragmentLocation = getSupportFragmentManager().findFragmentByTag("Location Settings");
        if (fragmentBat != null) {
            ft.remove(fragmentBat);
        } else if (fragmentBird != null) {
            ft.remove(fragmentBird);
        } else if (fragmentDate != null) {
            ft.remove(fragmentDate);
        } else if (fragmentLocation != null) {
            ft.remove(fragmentLocation);
        } else {

            if (program.scheduleList.size() == 0) {
                ScheduleUtility.logError(TAG, " no schedule added ");
                if (popupType != 5 && popupType != 41) {
                    showPopupType(10);
                    return;
                }
            } else {
                dismissPopup();

                if (needsProgramUpdate) {
                    ProgramManager pm = ProgramManager.getInstance(this);
                    ScheduleUtility.logError("ProgramsModel", "Program will update");
                    pm.database.updateProgram(program);
                }
            }
            super.onBackPressed();
            finish();
            return;
        }
        ft.commit();
    }

    /**
     * Binds views, reads the intent extras and picks the program source, then sets up the name
     * field, buttons, schedule list and receiver, and ends by applying the transect lock. A start
     * with IS_FIRST_TIME opens popup 29 at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_recorder_view);
        // main_layout is a BaseActivity field; instance is set here and is not cleared in this
        // class.
        main_layout = (RelativeLayout) findViewById(R.id.toolBar);
        instance = this;
        ButterKnife.bind(this, this.getWindow().getDecorView());
        database = DatabaseHandler.getInstance(this);
        Intent intent = getIntent();
        programPosition = intent.getIntExtra("PROGRAM_POSITION", 0);
        isFirstTime = intent.getBooleanExtra("IS_FIRST_TIME", false);
        Log.e(TAG, TextHelper.newBuilderWith(" select program position ").append(programPosition).toString());
        mBackButton.setVisibility(View.VISIBLE);
        // TouchAlphaListener dims a view while pressed and returns false, so the click listeners
        // set below still run.
        mBackButton.setOnTouchListener(new TouchAlphaListener());

        mRenameButton.setOnTouchListener(new TouchAlphaListener());
        mSaveProgram.setOnTouchListener(new TouchAlphaListener());
        mFormatSDCardButton.setOnTouchListener(new TouchAlphaListener());
        mLoadProgram.setOnTouchListener(new TouchAlphaListener());
        mUtilitiesButton.setOnTouchListener(new TouchAlphaListener());
        mTopView.setOnTouchListener(new TouchAlphaListener());
        mTopView.setVisibility(View.GONE);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mEditRecorderName.getVisibility() == View.VISIBLE) {
                    saveRecorderName();
                }
                onBackPressed();

            }
        });

        // getExtras() must not be null here, so the activity has to be started with extras.
        fromProgramsScreen = getIntent().getExtras().getBoolean("FROM_PROGRAMS_SCREEN", false);
        recorderId = getIntent().getStringExtra("recorder");

        Log.e(TAG, TextHelper.newBuilderWith(" mFromProgramsScreen ").append(fromProgramsScreen)
                .append(" Recorder Id ").append(recorderId).toString());
        mSubText.setText(getString(R.string.settings_up));
        mSortButton.setVisibility(View.INVISIBLE);
        mClearAllButton.setVisibility(View.INVISIBLE);
        mEditRecordersLayout.setVisibility(View.VISIBLE);
        // For a saved program the title shows the name and the model from getMode(): 2 "MINI", 1
        // "MINI BAT", any other value the micro string. Saving, utilities, loading, the name field
        // and formatting are hidden, which leaves rename.
        if (fromProgramsScreen) {
            program = ProgramManager.getInstance(this).programs.get(programPosition);
            mScreenName.setTextColor(Color.parseColor("#17B6E0"));
            mSaveProgram.setVisibility(View.GONE);
            mRenameButton.setVisibility(View.VISIBLE);
            mUtilitiesButton.setVisibility(View.GONE);
            mLoadProgram.setVisibility(View.GONE);
            mEditRecorderName.setVisibility(View.GONE);
            mFormatSDCardButton.setVisibility(View.GONE);
            int deviceType = program.getMode();
            if (deviceType == 2) {
                ScheduleUtility.logVerbose(TAG, " Mask UI : Found bird");
                mScreenName.setText(program.programName + " (MINI)");
            } else if (deviceType == 1) {

                ScheduleUtility.logVerbose(TAG, " Mask UI : Found bat");
                mScreenName.setText(program.programName + " (MINI BAT)");

            } else {
                ScheduleUtility.logVerbose(TAG, " Mask UI : Found Micro");
                mScreenName.setText(String.format(getString(R.string.micro_model), program.programName));
            }

        } else {
            // For a recorder program the model comes from the recorder's deviceTypeId, which uses
            // other codes: 0 "MINI", 1 "MINI BAT", 2 micro, and any other value leaves the title
            // unset. When recorderId has no entry, program stays null.
            RecordersViewModel recordersViewModel = RecordersViewModel.getInstance(getApplicationContext());
            ScheduleState recorder = recordersViewModel.recorders.get(recorderId);
            if (recorder != null) {
                program = recorder.program;
                programName = program.getAlternateName();
                int deviceType = program.recorder.deviceTypeId;
                if (deviceType == 0) {
                    ScheduleUtility.logVerbose(TAG, " Mask UI : Found bird");
                    mScreenName.setText(TextHelper.appendTwoStrings(new StringBuilder(), programName, " (MINI)"));
                } else if (deviceType == 1) {
                    ScheduleUtility.logVerbose(TAG, " Mask UI : Found bat");
                    mScreenName.setText(TextHelper.appendTwoStrings(new StringBuilder(), programName, " (MINI BAT)"));

                } else if (deviceType == 2) {
                    ScheduleUtility.logVerbose(TAG, " Mask UI : Found Micro");
                    mScreenName.setText(String.format(getString(R.string.micro_model), programName));
                }

                mScreenName.setTextColor(Color.parseColor("#A1D600"));
                mSaveProgram.setVisibility(View.VISIBLE);
                mRenameButton.setVisibility(View.GONE);
                mFormatSDCardButton.setVisibility(View.GONE);
                mEditRecorderName.setVisibility(View.VISIBLE);
                mSubText.setVisibility(View.GONE);

            }
        }

        mEnterRecordername.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's Done action the keyboard is hidden, focus is cleared and the
                // name is saved; returning false lets the default Done handling run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ScheduleUtility.logError(TAG, " action key pressed, keyboard hidden ");
                    // hide virtual keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    mEnterRecordername.clearFocus();
                    saveRecorderName();
                }
                return false;
            }
        });

        mEnterRecordername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
            }
        });

        // Only upper-case letters, digits and '-' are accepted in the recorder name
        nameFilter = new InputFilter() {
            // Returns "" to drop the whole inserted text when any of its characters is outside
            // allowedCharacters, and null to accept it as typed. Pasting "AB-1" is kept, while
            // pasting "Ab" inserts nothing. Deletions have end equal to start and always pass.
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                if (end > start) {
                    for (int i = start; i < end; ++i)
                        if (!new String(allowedCharacters).contains(String.valueOf(source.charAt(i)))) {
                            return "";
                        }
                }
                return null;
            }
        };

        // nameFilter runs before the 12-character length filter, and the input type asks the
        // keyboard for capitals, which the filter requires.
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(12);
        mEnterRecordername.setFilters(new InputFilter[]{nameFilter, filter});
        mEnterRecordername.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        if (fromProgramsScreen) {
            mEnterRecordername.setTextColor(Color.parseColor("#17B6E0"));
        } else {
            mEnterRecordername.setText(programName);
            mEnterRecordername.setTextColor(Color.parseColor("#A1D600"));
        }

        // Each of these buttons disables itself when it opens its dialog; the format button is
        // turned back on by onTestComplete and by onRetry for the types it does not handle.
        mRenameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAsNewProgram = false;
                showRenamePopup();
                mRenameButton.setEnabled(false);
            }
        });

        mLoadProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadProgramDialog loadProgramDialog = new LoadProgramDialog();
                loadProgramDialog.show(getSupportFragmentManager(), "Load Program");
                List<ProgramModel> programs = ProgramManager.getInstance(EditRecordersActivity.this).programs;
                ProgramModel currentProgram = program;
                loadProgramDialog.host = EditRecordersActivity.this;
                loadProgramDialog.programs = programs;
                loadProgramDialog.recorder = currentProgram;
                mLoadProgram.setEnabled(false);
            }
        });

        mSaveProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAsNewProgram = true;
                showRenamePopup();
                mSaveProgram.setEnabled(false);
            }
        });

        mFormatSDCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupType(0);

                mFormatSDCardButton.setEnabled(false);
            }
        });

        mUtilitiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The utilities menu opens in mode 2 with the SD card size in GB from the recorder
                // config; the recorder-values broadcast refreshes it only in that mode.
                sortPopup = new RecorderMenuPopup();
                Bundle args = new Bundle();
                args.putDouble("sd_card_size", program.core.config.totalStorageGb);
                sortPopup.setArguments(args);
                sortPopup.show(getSupportFragmentManager(), "Sort Popup");
                RecorderMenuPopup menuPopup = sortPopup;
                menuPopup.listener = EditRecordersActivity.this;
                menuPopup.mode = 2;
                menuPopup.config = program;
            }
        });

        // Created once here; updateScheduleList later passes it the current program instead of
        // building a new one.
        scheduleAdapter = new ScheduleDialog(this, fromProgramsScreen, false, program);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(scheduleAdapter);
        // set the vertical spacing between items
        Drawable d = this.getDrawable(R.drawable.schedule_item_divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        DividerItemDecoration itemDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecorator);
        itemDecorator.setDrawable(d);
        recyclerView.setItemAnimator(new ItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerScrollListener(this));
        // Registered without the read-settings action; onRetry for popup 14 swaps the filter to
        // include it.
        registerNotifications(false);

        if (isFirstTime) {
            showPopupType(29);
        }
        mEstimateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleAdapter.onBatteryClick();
            }
        });

        mShowOnCalendert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleAdapter.onCalendarClick();
            }
        });

        updateTransectUi();
    }

    /**
     * Unregisters the receiver; each re-registration in this class unregisters first, so only one
     * registration is live at a time.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(notificationReceiver);
    }

    /**
     * Receives a fix from the location tracker. With isOverrideLocation set the fix goes into
     * pendingProgram and the load continues; otherwise it goes to a connected recorder's program,
     * which is saved, to a stored program, whose database row is updated and reported to
     * locationListener2, or, during a load, to the saved program named by selectedProgramId.
     * Longitudes are stored with the sign opposite to Location's.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Location update:  onLocaitonChanged called " + location);
        // locationListener2 is set as the program's beaconSettings before any save below.
        program.beaconSettings = locationListener2;

        TextHelper.logBoolean(TextHelper.newBuilderWith("Location update:  overrideLocation called  "),
                isOverrideLocation, TAG);

        isLocationOverridePending = false;
        String address = "";
        if (isOverrideLocation) {
            double currentLat = location.getLatitude();
            double currentLon = location.getLongitude();
            pendingProgram.setLatitude(currentLat);
            pendingProgram.setLongitude(-currentLon);
            // The address is looked up through the tracker and replaced by "" when none is found.
            if (geocoder.getAddress(currentLat, currentLon) != null) {
                pendingProgram.setLocationName(geocoder.getAddress(currentLat, currentLon));
            } else {
                pendingProgram.setLocationName("");
            }
            dismissProgress();
            loadProgramWithLocation(pendingProgram);
        } else {
            ProgramModel currentProgram = program;
            boolean isLocal = currentProgram.usingCoreData;
            if (!isLocal && currentProgram.recorder.connectionState == ConnectionState.connected && !mOverrridePopupsWhileLoding) {
                if (location != null && geocoder != null) {
                    double currentLat = location.getLatitude();
                    double currentLon = location.getLongitude();
                    program.setLatitude(currentLat);
                    program.setLongitude(-currentLon);
                    if (geocoder.getAddress(currentLat, currentLon) != null) {
                        program.setLocationName(geocoder.getAddress(currentLat, currentLon));
                    } else {
                        program.setLocationName("");
                    }

                    program.save(ProgramModel.SaveTarget.program, false);
                    Log.d(TAG, TextHelper.newBuilderWith("Location update: Popup confirm button pressed ")
                            .append(popupType).append(" currentLat ").append(currentLat).append(
                                    " currentLon ")
                            .append(currentLon).append(" address ")
                            .append(geocoder.getAddress(currentLat, currentLon)).toString());

                } else {
                    Log.d(TAG, "Location update:  overrideLocation failed  ");
                    showPopupType(32);
                }

            } else if (isLocal && !mOverrridePopupsWhileLoding) {
                double currentLat = location.getLatitude();
                double currentLon = location.getLongitude();
                program.setLatitude(currentLat);
                program.setLongitude(-currentLon);
                if (geocoder.getAddress(currentLat, currentLon) != null) {
                    address = geocoder.getAddress(currentLat, currentLon);
                }
                program.setLocationName(address);

                // updateLocation's row count decides the reported result: 0 or less counts as a
                // failed write.
                int status = database.updateLocation(program.locationAndTimeZone, program.programId);
                ScheduleUtility.logVerbose(TAG, "loadProgram : location update " + currentLat + " currentLon " + currentLon);
                if (status <= 0) {
                    locationListener2.onUpdatingChanged(false);
                } else {
                    locationListener2.onUpdatingChanged(true);
                }
            } else if (mOverrridePopupsWhileLoding) {
                ScheduleUtility.logVerbose(TAG, "loadProgram : Update Location to db.");
                ProgramModel model = database.getProgramById(selectedProgramId);
                double currentLat = location.getLatitude();
                double currentLon = location.getLongitude();
                model.setLatitude(currentLat);
                model.setLongitude(-currentLon);

                if (geocoder.getAddress(currentLat, currentLon) != null) {
                    model.setLocationName(geocoder.getAddress(currentLat, currentLon));
                } else {
                    model.setLocationName("");
                }

                int status = database.updateLocation(model.locationAndTimeZone, model.programId);

                ScheduleUtility.logVerbose(TAG, "loadProgram : location update " + currentLat + " currentLon " + currentLon);
                if (status <= 0) {
                    locationListener2.onUpdatingChanged(false);
                } else {
                    locationListener2.onUpdatingChanged(true);
                }
            }
        }

        // isSet is marked on the current program's location after every branch, including the
        // override and failure ones.
        program.locationAndTimeZone.isSet = true;
    }

    /**
     * Any popup still showing is dismissed when the screen pauses.
     */
    @Override
    public void onPause() {
        super.onPause();

        DialogFragment dialogFragment = popupFragment;
        if (dialogFragment != null && dialogFragment.getDialog() != null) {
            ScheduleUtility.logVerbose(TAG, TextHelper.newBuilderWith("Micro phone Test: onPause called called ")
                    .append(popupFragment.getDialog().isShowing()).toString());
            if (popupFragment.getDialog().isShowing()) {
                popupFragment.dismiss();
            }
        }
    }

    /**
     * Acts on the popup last opened, by popupType. Popups 5 and 41 go straight to finish(). Every
     * other type returns after its own step except 10, which deletes the program and leaves, so
     * finish() is reached only for 5, 41 and 10.
     */
    @Override
    public void onRetry() {
        ProgramModel.SaveTarget programEntity = ProgramModel.SaveTarget.program;
        int type = popupType;
        if (type != 5 && type != 41) {
            boolean status = true;
            if (type == 4) {
                ProgramModel savedProgram = database.getProgramById(selectedProgramId);
                ProgramLoadResult channelMismatch = ProgramLoadResult.PROGRAM_LOAD_MINI_CHANNEL_MISMATCH;
                ProgramLoadResult ultrasonicModeError = ProgramLoadResult.PROGRAM_LOAD_ULTRASONIC_MODE_ERROR;
                ProgramLoadResult validationSuccess = ProgramLoadResult.PROGRAM_LOAD_VALIDATION_SUCCESS;
                ProgramLoadResult modelMismatch = ProgramLoadResult.PROGRAM_LOAD_VALIDATION_MODEL_MISMATCH;
                ProgramLoadResult acousticModeError = ProgramLoadResult.PROGRAM_LOAD_ACOUSTIC_MODE_ERROR;
                isPendingWriteAfterLoad = false;
                isOverrideLocation = false;
                ProgramModel currentProgram = program;
                // Validation, in order: a recorder with deviceTypeId 2 accepts only a micro
                // program with no mode-0 schedule; otherwise the models must match; a non-bat
                // recorder rejects mode-0 schedules and a stereo program without a second mic; a
                // bat recorder without a second mic rejects mode-1 schedules. A missing program or
                // schedule list fails.
                ProgramLoadResult loadResult;
                // Checks whether the saved program fits the connected recorder
                if (savedProgram != null && savedProgram.scheduleList != null) {
                    loadResult = validationSuccess;
                    if (currentProgram.recorder.deviceTypeId == 2) {
                        if (savedProgram.getMode() != GattConstants.DEVICE_TYPE_MICRO) {
                            loadResult = modelMismatch;
                        } else {
                            for (ScheduleModel schedule : savedProgram.scheduleList) {
                                if (schedule.mode == 0) {
                                    loadResult = acousticModeError;
                                    break;
                                }
                            }
                        }
                    } else if (currentProgram.getMode() != savedProgram.getMode()) {
                        loadResult = modelMismatch;
                    } else if (!currentProgram.isMiniBat()) {
                        for (ScheduleModel schedule : savedProgram.scheduleList) {
                            if (schedule.mode == 0) {
                                loadResult = ultrasonicModeError;
                                break;
                            }
                        }
                        if (loadResult == validationSuccess
                                && savedProgram.acousticSettings.channel.compareToIgnoreCase(ChannelMode.stereo.toString()) == 0
                                && !currentProgram.hasSecondMic()) {
                            loadResult = channelMismatch;
                        }
                    } else if (!currentProgram.hasSecondMic()) {
                        for (ScheduleModel schedule : savedProgram.scheduleList) {
                            if (schedule.mode == 1) {
                                loadResult = acousticModeError;
                                break;
                            }
                        }
                    }
                } else {
                    loadResult = ProgramLoadResult.PROGRAM_LOAD_VALIDATION_FAILED;
                }
                // A valid program goes on to the location check as pendingProgram; each failure
                // has its own popup: 36, 37, 38, 47 for the channel mismatch, which keeps the
                // program for a retry on the left channel, or 39.
                if (validationSuccess == loadResult) {
                    isOverrideLocation = true;
                    pendingProgram = savedProgram;
                    showProgress("");
                    requestLocationUpdate();
                    return;
                }
                ScheduleUtility.logVerbose(TAG, "Unable to load program");
                int failurePopup;
                if (loadResult == acousticModeError) {
                    failurePopup = 36;
                } else if (loadResult == ultrasonicModeError) {
                    failurePopup = 37;
                } else if (loadResult == modelMismatch) {
                    failurePopup = 38;
                } else if (loadResult == channelMismatch) {
                    pendingProgram = savedProgram;
                    failurePopup = 47;
                } else {
                    failurePopup = 39;
                }
                showPopupType(failurePopup);
                return;
            }
            if (type == 14) {
                // Reading settings sets isLoadingRecorderSettings so that onRecorderReset ignores
                // the next reset result, and it swaps the filter to include the read-settings
                // action.
                isLoadingRecorderSettings = true;
                ScheduleUtility.logVerbose(TAG, "loadRecorderSettings");
                unregisterReceiver(notificationReceiver);
                registerNotifications(true);
                showProgress("");
                ProgramModel currentProgram = program;
                if (currentProgram.recorder == null) {
                    return;
                }
                ScheduleUtility.logError("ProgramModel", " readSettings form edit recorder screen");
                currentProgram.recorder.readSettings();
                return;
            }
            if (type == 0) {
                // Popup 0 sends the format command; the progress stays up until
                // ACTION_DID_FORMAT_SD_CARD, and a refused command shows popup 17.
                SongMeterRecorder recorder = program.core.config;
                boolean formatRequested = recorder.writeCommand(GattConstants.CMD_FORMAT_CARD);
                if (!formatRequested) {
                    TextHelper.logTwoAppended(TextHelper.newBuilderWith("[("), recorder.recorderId,
                            ")] Could not request for formatting SD card", "SMRecorder");
                }
                if (!formatRequested) {
                    showPopupType(17);
                    return;
                }
                showProgress("Formatting...");
                return;
            }
            if (type == 20) {
                // A recorder program sends the factory-default command and waits for the reset
                // broadcast; a stored program has its settings set back with autoSave off. status
                // starts true, so only a refused command reaches popup 21.
                ScheduleUtility.logVerbose(TAG, " RESTORE_DEFAULTS_POPUP called");
                showProgress(getString(R.string.restoring));
                AppUtils.timeZonePopupShown = 0;
                ProgramModel currentProgram = program;
                if (!currentProgram.usingCoreData) {
                    status = currentProgram.recorder.writeCommand(GattConstants.CMD_SET_FACTORY_DEFAULT);
                    if (!status) {
                        ScheduleUtility.logError("SMRecorder", "Could not request for resetting recorder. writeCommand failed");
                    }
                    ScheduleUtility.logVerbose("ProgramModel", " RESTORE_DEFAULTS_POPUP called reset " + status);
                } else {
                    boolean saveEnabled = currentProgram.autoSave;
                    currentProgram.autoSave = false;
                    currentProgram.delayStartDate = 0L;
                    currentProgram.locationAndTimeZone.useDefault = true;
                    currentProgram.setScheduleType(1);
                    currentProgram.setDelayStart(0L);
                    currentProgram.setLocationName("");
                    currentProgram.setLatitude(0.0);
                    currentProgram.setLongitude(0.0);
                    currentProgram.setSyncLocation(false);
                    currentProgram.scheduleName = "";
                    currentProgram.setBatRecordingFormat(1);
                    currentProgram.setMinTriggerFrequency(GattConstants.DEFAULT_MIN_TRIGGER_FREQUENCY);
                    // The defaults are scaled for the setters: the trigger window is divided by 10
                    // and the bat sample rate by 1000 for setBatSampleRateKhz.
                    currentProgram.setWindow(GattConstants.DEFAULT_TRIGGER_WINDOW / 10);
                    currentProgram.setContinuous(false);
                    currentProgram.setBatSampleRateKhz(GattConstants.DEFAULT_BAT_SAMPLE_RATE / 1000);
                    currentProgram.setRightGain(GattConstants.DEFAULT_GAIN);
                    currentProgram.setAcousticSampleRate(GattConstants.DEFAULT_SAMPLE_RATE);
                    currentProgram.setLeftGain(GattConstants.DEFAULT_GAIN);
                    currentProgram.setRightGain(GattConstants.DEFAULT_GAIN);
                    // The default channel is "Stereo" with a second microphone and "Left" without
                    // one.
                    currentProgram.setChannel(currentProgram.hasSecondMic() ? "Stereo" : "Left");
                    currentProgram.setDelayStart(0L);
                    currentProgram.setAutoRepeat(true);
                    currentProgram.setTimeZoneName(TimeZone.getDefault().getDisplayName());
                    currentProgram.clearSchedules();
                    currentProgram.setScheduleType(1);
                    currentProgram.autoSave = saveEnabled;
                    currentProgram.save(programEntity, false);
                }
                if (status) {
                    return;
                }
                dismissProgress();
                showPopupType(21);
                ScheduleUtility.logError(TAG, " Restore default factory failed!!");
                return;
            }
            if (type != 10) {
                // Popup 29 moves the program to the phone's time zone: name and offset from
                // AppUtils.currentUtcOffset, usePhoneTimeZone set, then saved. A connected
                // recorder's program keeps locationListener2 as beaconSettings for the result; a
                // stored program, or the saved program during a load, also has its database
                // location row updated and the outcome passed to locationListener2 directly.
                if (type == 29) {
                    showProgress("Updating timezone.");
                    ProgramModel currentProgram = program;
                    boolean isLocal = currentProgram.usingCoreData;
                    if (!isLocal && currentProgram.recorder.connectionState == ConnectionState.connected && !mOverrridePopupsWhileLoding) {
                        currentProgram.beaconSettings = locationListener2;
                        currentProgram.setTimeZoneName(AppUtils.currentUtcOffset());
                        program.setUsePhoneTimeZone(true);
                        program.setTimeOffset(calculateTimeZoneDifference(AppUtils.currentUtcOffset()));
                        program.save(programEntity, false);
                        return;
                    }
                    if (isLocal && !mOverrridePopupsWhileLoding) {
                        currentProgram.beaconSettings = locationListener2;
                        currentProgram.setTimeZoneName(AppUtils.currentUtcOffset());
                        program.setUsePhoneTimeZone(true);
                        program.setTimeOffset(calculateTimeZoneDifference(AppUtils.currentUtcOffset()));
                        program.save(programEntity, false);
                        if (database.updateLocation(program.locationAndTimeZone, program.programId) > 0) {
                            locationListener2.onUpdatingChanged(true);
                            return;
                        }
                    } else {
                        // Outside a load, a recorder program that is not connected gets no write.
                        if (!mOverrridePopupsWhileLoding) {
                            return;
                        }
                        ProgramModel savedProgram = database.getProgramById(selectedProgramId);
                        savedProgram.beaconSettings = locationListener2;
                        savedProgram.setTimeZoneName(AppUtils.currentUtcOffset());
                        savedProgram.setUsePhoneTimeZone(true);
                        savedProgram.setTimeOffset(calculateTimeZoneDifference(AppUtils.currentUtcOffset()));
                        savedProgram.save(programEntity, false);
                        if (database.updateLocation(savedProgram.locationAndTimeZone, savedProgram.programId) > 0) {
                            locationListener2.onUpdatingChanged(true);
                            return;
                        }
                    }
                    locationListener2.onUpdatingChanged(false);
                    return;
                }
                // Popups 30 and 45 ask for a current fix. Without permission only the request is
                // made and isLocationOverridePending stays set for a later provider change; with
                // the tracker enabled it fetches once on the main thread, and otherwise
                // startFusedTracking is called.
                if (type == 30 || type == 45) {
                    isLocationOverridePending = true;
                    if (checkLocationPermission()) {
                        geocoder = new GpsTracker(this);
                        if (geocoder.isEnabled()) {
                            showProgress(getString(R.string.updating_location));
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    geocoder.getCurrentLocation();
                                }
                            });
                            return;
                        }
                        geocoder.startFusedTracking();
                    }
                    return;
                }
                if (type == 46) {
                    // Popup 46 puts the phone's time zone into the pending program and repeats the
                    // location check, which then passes the time zone comparison.
                    pendingProgram.setTimeZoneName(AppUtils.currentUtcOffset());
                    pendingProgram.setUsePhoneTimeZone(true);
                    pendingProgram.setTimeOffset(calculateTimeZoneDifference(AppUtils.currentUtcOffset()));
                    loadProgramWithLocation(pendingProgram);
                    return;
                }
                // Popup 31 reopens popup 30 when a connected recorder's program still has both
                // coordinates at 0.0.
                if (type == 31) {
                    ProgramModel currentProgram = program;
                    if (currentProgram != null && currentProgram.recorder.connectionState == ConnectionState.connected
                            && currentProgram.getLongitude() == 0.0 && program.getLatitude() == 0.0) {
                        showPopupType(30);
                    }
                    return;
                }
                if (type == 15) {
                    return;
                }
                // Popups 36 to 39 only log, 47 retries the pending program on the left channel,
                // and every other type re-enables the format and estimate buttons.
                if (type != 36 && type != 37 && type != 38 && type != 39) {
                    if (type != 47) {
                        mFormatSDCardButton.setEnabled(true);
                        enableEstimateButtons();
                        return;
                    }
                    if (pendingProgram == null) {
                        return;
                    }
                    pendingProgram.acousticSettings.channel = ChannelMode.left.toString();
                    loadProgramWithLocation(pendingProgram);
                    return;
                }
                ScheduleUtility.logError(TAG, "Popup displayed for load failed");
                return;
            }
            // Popup 10 deletes the program's rows from the five tables by _id or program_id,
            // reloads ProgramManager's list and sends REFRESH_ADAPTER locally before leaving.
            ProgramManager programManager = ProgramManager.getInstance(getApplicationContext());
            int programId = program.programId;
            SQLiteDatabase writableDatabase = programManager.database.getWritableDatabase();
            writableDatabase.delete("Program", "_id = " + programId, null);
            writableDatabase.delete("AcousticSettings", "program_id = " + programId, null);
            writableDatabase.delete("BatSettings", "program_id = " + programId, null);
            writableDatabase.delete("Schedule", "program_id = " + programId, null);
            writableDatabase.delete("DateAndTime", "program_id = " + programId, null);
            programManager.loadPrograms();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("REFRESH_ADAPTER"));
            super.onBackPressed();
        }
        finish();
    }

    /**
     * Opens the recording-time popup with the program's delay date (null when the delay is 0),
     * today as the base of the display dates, the location, the time offset, the schedules and the
     * schedule type as the selected index.
     */
    @Override
    public void showRecordingPopup() {
        Log.d(TAG, TextHelper.newBuilderWith(" delay start issue ").append(program.getDelayStart()).toString());
        Date date = program.getDelayStart() != 0L ? DateAndTimeUtility.parseDate(program.getDelayStart(), "dd-MMM-yyyy") : null;
        RecordingTimePopup recordingPopup = new RecordingTimePopup();
        LocationAndTimeZoneModel locationSettings = program.locationAndTimeZone;
        double latitude = locationSettings.latitude;
        double longitude = locationSettings.longitude;
        double timeOffset = program.getTimeOffset();
        List<ScheduleModel> schedules = program.scheduleList;
        int scheduleType = program.getScheduleType();
        ProgramModel currentProgram = program;
        Calendar calendar = Calendar.getInstance();
        recordingPopup.initDisplayDates(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        recordingPopup.delayStartDate = date;
        recordingPopup.selectedDate = recordingPopup.displayDates[0];
        recordingPopup.listener = this;
        recordingPopup.location = new Location("");
        recordingPopup.location.setLatitude(latitude);
        recordingPopup.location.setLongitude(longitude);
        recordingPopup.timeOffset = timeOffset;
        recordingPopup.scheduleModels = schedules;
        recordingPopup.selectedIndex = scheduleType;
        recordingPopup.config = currentProgram;
        ScheduleUtility.logError("ShowRecordingPopup", " schedule type " + scheduleType);
        recordingPopup.show(getSupportFragmentManager(), "Recording Popup");
    }

    /**
     * Decides the next step of a load once the phone's position is known; without
     * isOverrideLocation it only hides progress. Both positions are compared by absolute value in
     * units of 1e-5 degrees: 45.12345 becomes 4512345 and a saved 45.13 becomes 4513000, and the
     * gap of 655 is within 2000, so the two count as the same place.
     */
    @Override
    public void onPositionReceived(Location location) {

        TextHelper.logBoolean(TextHelper.newBuilderWith(" onNewLocationAvailable called "),
                isOverrideLocation, TAG);
        if (!isOverrideLocation) {
            dismissProgress();
            return;
        }

        currentLatitude = 0.0;
        currentLongitude = 0.0;
        boolean foundactiveMode = false;
        try {
            currentLatitude = Double.parseDouble(String.format(Locale.US, "%.5f", Math.abs(location.getLatitude())));
            currentLongitude = Double.parseDouble(String.format(Locale.US, "%.5f", Math.abs(location.getLongitude())));

            currentLatitude = Math.round(currentLatitude * 100000.0);
            currentLongitude = Math.round(currentLongitude * 100000.0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        double recorderLat = Math.round(Math.abs(pendingProgram.getLatitude() * 100000.0));
        double recorderLon = Math.round(Math.abs(pendingProgram.getLongitude()) * 100000.0);
        dismissProgress();
        int nextPopup;
        // A time offset that differs from the phone's opens popup 46 unless
        // isPendingWriteAfterLoad is set. A saved location with both coordinates non-zero and
        // within 2000 units on each axis opens popup 44, or copies at once when the current or the
        // pending program's schedule version differs from its GattConstants value or no schedule
        // is complete. Any other case opens popup 45.
        if (pendingProgram.getTimeOffset() != calculateTimeZoneDifference(AppUtils.currentUtcOffset())
                && !isPendingWriteAfterLoad) {
            mOverrridePopupsWhileLoding = true;
            nextPopup = 46;
        } else if (pendingProgram.getLongitude() != 0.0 && pendingProgram.getLatitude() != 0.0
                && !(Math.abs(currentLatitude - recorderLat) > 2000.0)
                && !(Math.abs(currentLongitude - recorderLon) > 2000.0)) {
            if (program.getScheduleVersion() != GattConstants.RECORDER_SCHEDULE_VERSION
                    || pendingProgram.getScheduleVersion() != GattConstants.PROGRAM_SCHEDULE_VERSION) {
                copyProgram(pendingProgram);
                return;
            }
            for (ScheduleModel schedule : pendingProgram.scheduleList) {
                if (schedule.isComplete()) {
                    foundactiveMode = true;
                    break;
                }
            }

            if (!foundactiveMode) {
                copyProgram(pendingProgram);
                return;
            }
            Log.d(TAG, TextHelper.newBuilderWith(" scheduleVersion ")
                    .append(program.getScheduleVersion()).append(" program version ").
                            append(pendingProgram.getScheduleVersion()).toString());
            nextPopup = 44;
        } else {
            mOverrridePopupsWhileLoding = true;
            nextPopup = 45;
        }
        showPopupType(nextPopup);
    }

    /**
     * Handles the popup's completion callback, keyed by popupType: 29 opens popup 30 when the
     * program has no location; 30 opens the map screen with a source code of 3 during a load, 1
     * for a connected recorder and 2 otherwise; 46 sets isPendingWriteAfterLoad and reloads; 45
     * copies without a new location; 47 opens 48. A running microphone test is stopped in every
     * case.
     */
    @Override
    public void onTestComplete() {
        TextHelper.logIntMessage(TextHelper.newBuilderWith("Micro phone Test: didExitMicroPhoneTest called called ")
                .append(isMicTestRunning).append(" popupType "), popupType, TAG);
        mFormatSDCardButton.setEnabled(true);

        if (popupType == 29) {
            if (program.getLongitude() == 0.0 && program.getLatitude() == 0.0) {
                showPopupType(30);
            }
        } else if (popupType == 30) {
            popupType = -1;
            if (program.getLongitude() == 0.0 && program.getLatitude() == 0.0) {
                Intent mapIntent = new Intent(this, MapScreenOverrideLocation.class);
                if (mOverrridePopupsWhileLoding) {
                    mapIntent.putExtra("USE_CODE_DATA", 3);
                    mapIntent.putExtra("PROGRAM_ID", selectedProgramId);
                } else if (!program.usingCoreData && program.recorder.connectionState == ConnectionState.connected) {
                    mapIntent.putExtra("USE_CODE_DATA", 1);
                    mapIntent.putExtra("RECORDER_ID", recorderId);
                } else {
                    mapIntent.putExtra("USE_CODE_DATA", 2);
                    mapIntent.putExtra("PROGRAM_INDEX", programPosition);
                }
                startActivity(mapIntent);
            }
        } else if (popupType == 46) {
            isPendingWriteAfterLoad = true;
            loadProgramWithLocation(pendingProgram);
        } else if (popupType == 45) {
            copyProgram(pendingProgram);
        } else if (popupType == 47) {
            showPopupType(48);
        }

        if (isMicTestRunning) {
            if (!program.startMicrophoneTest(false)) {
                ScheduleUtility.logVerbose(TAG, "Micro phone Test: Failed to exit case.");
            } else {
                ScheduleUtility.logVerbose(TAG, "Micro phone Test: Exit successfully!! ");
            }
            isMicTestRunning = false;
        }
    }

    /**
     * Asks for the storage write permission on API 23 and up and stops while it is not granted;
     * otherwise it clears any leftover bulk payload and sends the dump command. The dump arrives
     * later as ACTION_DID_SAVE_LOG_TO_SD_CARD or a failed ACTION_DIAGNOSTIC_DONE, both handled by
     * saveLogToSdCard, and a refused command shows popup 18.
     */
    @Override
    public void sendDiagnostics() {

        boolean isPermissionGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Permission is revoked");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            isPermissionGranted = false;
        } else {
            Log.v(TAG, "Permission is granted");
        }

        if (isPermissionGranted) {
            showProgress(getString(R.string.loading));
            SongMeterRecorder recorder = program.core.config;
            // A dump cut short earlier leaves its packets behind: the new dump starts empty.
            recorder.bulkPayload = null;
            boolean status = recorder.writeCommand(GattConstants.CMD_DUMP_LOG);
            if (!status) {
                TextHelper.logTwoAppended(TextHelper.newBuilderWith("["), recorder.recorderId,
                        "] Could not request for log dump. writeCommand failed", "SMRecorder");
            }

            if (!status) {
                dismissProgress();
                showPopupType(18);
            }
        }
    }

    /**
     * Formatting from the menu goes through popup 0, whose confirmation in onRetry sends the
     * command.
     */
    @Override
    public void formatSdCard() {
        ScheduleUtility.logVerbose(TAG, "Formate SDCard ");
        showPopupType(0);
    }

    /**
     * Converts a UTC offset text to minutes and returns -1.0 for null, empty or the text "null".
     * For "UTC -05:30" the hours part "-05" gives -300 and copySign gives the minutes the hours'
     * sign, -30, for -330 in all. Callers compare the result with the program's time offset to
     * decide on popup 29 or 46.
     */
    @Override
    public double calculateTimeZoneDifference(String timeZoneSelected) {

        if (timeZoneSelected != null && !timeZoneSelected.isEmpty()
                && !timeZoneSelected.equalsIgnoreCase("null")) {
            // Expects a three-character prefix and a space, then a sign, hours, a colon and minutes.
            // For "UTC +05:30", substring(3) gives " +05:30" and the split gives " +05" and "30".
            // substring(1) skips the space, so the result is 5 * 60 + 30 = 330 minutes.
            // An offset without a colon leaves a single element, and tempString[1] then throws.
            String timeZoneString = timeZoneSelected.substring(3);
            String[] tempString = timeZoneString.split(":");
            double setTimeZoneDifference = Double.parseDouble(tempString[0].substring(1)) * 60.0 +
                    Math.copySign(Integer.parseInt(tempString[1]), Double.parseDouble(tempString[0].substring(1)));
            Log.d(TAG, TextHelper.newBuilderWith(" CalculateTimeZoneDifference called")
                    .append(Double.parseDouble(tempString[0].substring(1)) * 60.0 +
                            Integer.parseInt(tempString[1])).append(" mTimeZoneSelected ")
                    .append(timeZoneSelected).append(" setTimeZoneDifference ").append(setTimeZoneDifference).toString());
            return setTimeZoneDifference;
        }
        return -1.0;
    }

    /**
     * Checks the location permission and requests it when it is missing.
     */
    @Override
    public boolean checkLocationPermission() {
        // Returns true only when fine location is already granted. Otherwise it requests it with
        // code 99, after an explanation dialog when the system says a rationale should be shown,
        // and returns false without waiting for the answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this)
                        .setTitle("Location Permission")
                        .setMessage("Allow Location permission to Mini Config to update location")
                        .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(EditRecordersActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
                            }
                        })
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            }
            return false;
        }
        return true;
    }

    /**
     * Deletes the diagnostics dump file.
     */
    public final void deleteDumpFile() {

        // The "file" path is built only for the log line. The dump is removed through
        // getExternalFilesDir(dumpFileName), the same call the share used, and dumpFileName is
        // cleared only when something existed there.
        File file = new File(getExternalFilesDir(null), "file");
        ScheduleUtility.logError(TAG,
                TextHelper.newBuilderWith(" deleted dumpfile ").append(dumpFileName)
                        .append(" testFile ").append(file.isDirectory())
                        .append(" testFile ").append(file.exists()).toString());
        if (dumpFileName != null) {
            File substituteFile = this.getExternalFilesDir(dumpFileName);
            if (substituteFile != null && substituteFile.exists()) {
                substituteFile.delete();
                dumpFileName = null;
                ScheduleUtility.logVerbose(TAG, " deleted dumpfile done ");
            }
        }
    }

    /**
     * Ends a load: clears isWaitingWriteResult and progress, then shows popup 19 on failure or 14
     * on success; onRetry for 14 reads the recorder's settings back.
     */
    public void onProgramLoaded(boolean success) {
        ScheduleUtility.logVerbose(TAG, "didLoadProgram " + success);

        isWaitingWriteResult = false;
        dismissProgress();
        if (!success) {
            showPopupType(19);
        } else {
            showPopupType(14);
        }
    }

    /**
     * While a settings read from popup 14 is pending, a reset result only clears that flag.
     * Otherwise success clears the program's time zone name, sets timeZonePopupShown to 1 and
     * shows alert 15, and failure stores the error byte and shows alert 16.
     */
    public void onRecorderReset(boolean success, byte errorCodeLocal) {
        dismissProgress();
        TextHelper.logBoolean(new StringBuilder().append(" didResetRecorder called ").append(success)
                .append(" DID_UPDATE_RECORDER "), isLoadingRecorderSettings, TAG);
        if (isLoadingRecorderSettings) {
            isLoadingRecorderSettings = false;
            return;
        }

        if (success) {
            program.setTimeZoneName("");
            AppUtils.timeZonePopupShown = 1;
            showAlertDialog(15);
        } else {
            errorCode = errorCodeLocal;
            showAlertDialog(16);
        }
    }

    /**
     * Handles write results only while a load waits for them. A successful program write saves the
     * schedules and returns to wait for the next result. After that, or after a failed program
     * write, the load ends directly when isPendingWriteAfterLoad is set; otherwise popup 29 or 30
     * opens first when the time zone differs or the location is unset, and onProgramLoaded
     * follows.
     */
    public void onSettingsWritten(boolean success, String action) {
        if (isWaitingWriteResult) {
            ScheduleUtility.logVerbose(TAG,
                    "didWriteSettings " + success + " notification " + action);

            if (success && action.equalsIgnoreCase(AccessoryManager.ACTION_DID_WRITE_RECORDER_PROGRAM)) {
                program.save(ProgramModel.SaveTarget.schedule, false);
                return;
            }
            if (isPendingWriteAfterLoad) {
                isPendingWriteAfterLoad = false;
                onProgramLoaded(success);
                return;
            }

            // Show the pending time zone or location popups
            if (program.getTimeOffset() != calculateTimeZoneDifference(AppUtils.currentUtcOffset())) {
                showPopupType(29);
            } else if (program.getLongitude() == 0.0 && program.getLatitude() == 0.0) {
                showPopupType(30);
            }

            onProgramLoaded(success);
            return;
        }
        dismissProgress();
    }

    /**
     * The stored locale is applied by wrapping the base context before super; on API 25 and below
     * the resources' configuration is updated as well, after super, because getResources needs the
     * attached base context.
     */
    @Override
    public void attachBaseContext(Context base) {
        ScheduleUtility.logVerbose(TAG, TextHelper.newBuilderWith("[Localize] attachBaseContext  called ")
                .append(ScheduleUtility.getSavedLanguage(base)).toString());
        super.attachBaseContext(ScheduleUtility.applyStoredLocale(base));

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            getResources().updateConfiguration(ScheduleUtility.createLocaleConfiguration(base), getResources().getDisplayMetrics());
        }
    }

    /**
     * During a load it restarts the location check for the saved program named by
     * selectedProgramId; otherwise nothing happens.
     */
    @Override
    public void onEnabledChanged(boolean proceededWithoutLocation) {
        Log.d(TAG, " loadProgram: updateLocationOverride called " + proceededWithoutLocation
                + " mOverrridePopupsWhileLoding " + mOverrridePopupsWhileLoding
                + " selectedProgramIDtoLoad " + selectedProgramId);
        if (mOverrridePopupsWhileLoding) {
            loadProgramWithLocation(database.getProgramById(selectedProgramId));
        }
    }

    /**
     * Firmware loading starts with alert 40; its proceed button sends the firmware command only
     * after the time zone and location checks pass.
     */
    @Override
    public void loadFirmware() {
        ScheduleUtility.logVerbose(TAG, " showFirmwareLoadWarning called ");
        showAlertDialog(40);
    }

    /**
     * Sets isOverrideLocation and pendingProgram before requesting a position, so
     * onPositionReceived, which acts only with that flag set, treats the next fix as part of the
     * load.
     */
    public final void loadProgramWithLocation(ProgramModel mProgramToLoad) {
        isOverrideLocation = true;
        this.pendingProgram = mProgramToLoad;
        showProgress("");
        requestLocationUpdate();
    }

    /**
     * Builds the filter for every broadcast the receiver handles and registers it;
     * ACTION_DID_READ_RECORDER_SETTINGS is added only on request. The receiver must be
     * unregistered before this is called again, as onRetry and the read-settings handler do.
     */
    public final void registerNotifications(boolean isReadRecorderConfiguration) {
        ScheduleUtility.logVerbose(TAG, " registerForNotification called " + isReadRecorderConfiguration);
        intentFilter = new IntentFilter();
        intentFilter.addAction(AccessoryManager.ACTION_DID_DISCONNECT_RECORDER);
        intentFilter.addAction(AccessoryManager.ACTION_DID_WRITE_RECORDER_PROGRAM);
        intentFilter.addAction(AccessoryManager.ACTION_DID_WRITE_RECORDER_SCHEDULE);
        intentFilter.addAction(AccessoryManager.ACTION_DID_SECOND_MIC_CONNECTED);
        intentFilter.addAction(AccessoryManager.ACTION_DID_FIND_RECORDER);
        intentFilter.addAction(AccessoryManager.ACTION_DID_EXIT_MICROPHONE_TEST);
        intentFilter.addAction(AccessoryManager.ACTION_DID_SAVE_LOG_TO_SD_CARD);
        intentFilter.addAction(AccessoryManager.ACTION_DID_RESET_RECORDER);
        intentFilter.addAction(AccessoryManager.ACTION_DID_RESET_RECORDER);
        intentFilter.addAction(AccessoryManager.ACTION_REFRESH_UI_TRANSECT_MODE);
        intentFilter.addAction(AccessoryManager.ACTION_DID_FORMAT_SD_CARD);
        intentFilter.addAction("REFRESH_UI");
        intentFilter.addAction("Update_CHOSEDN");
        intentFilter.addAction("UPDATE_AUDIO_VALUE");
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        intentFilter.addAction(AccessoryManager.ACTION_DID_UPDATE_RECORDER_VALUES);
        intentFilter.addAction(AccessoryManager.ACTION_DID_UPDATE_FIRMWARE);
        intentFilter.addAction(AccessoryManager.ACTION_DIAGNOSTIC_DONE);
        if (isReadRecorderConfiguration) {
            intentFilter.addAction(AccessoryManager.ACTION_DID_READ_RECORDER_SETTINGS);
        }
        intentFilter.addAction(AccessoryManager.ACTION_UPDATE_CONFIGURATION_SCHEDULE);
        registerReceiver(notificationReceiver, intentFilter);
    }

    /**
     * Limits the height of the spinner's drop-down popup.
     */
    public void setSpinnerHeight(Spinner spinner) {
        // Sets the spinner's popup height to 200 dp through the private mPopup field by
        // reflection, so 400 px at density 2.0. A missing field, a different type or an access
        // failure is ignored and the default height stays.
        try {

            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            final float scale = this.getResources().getDisplayMetrics().density;
            int pixels = (int) (scale * 200);
            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner);
            popupWindow.setHeight(pixels);
        } catch (NoClassDefFoundError e) {
        } catch (ClassCastException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
            // silently fail...
        }
    }

    /**
     * Rebuilds selectionIndices in dropdown order by inserting at positions 0 to 4. Commas are
     * removed from the sample rate entries before comparing, so an entry "48,000" matches a stored
     * 48000. Each insert needs the earlier slots filled, so the stored sample rate and channel
     * must each match an entry. The schedule list is refreshed at the end.
     */
    public void buildSelectionIndices() {
        selectionIndices.clear();

        // Sample Rate
        String[] sampleRate = getResources().getStringArray(R.array.sample_rate_bird_mode);

        for (int i = 0; i < sampleRate.length; i++) {
            sampleRate[i] = sampleRate[i].replace(",", "");
            if (sampleRate[i].equals(String.valueOf(program.getAcousticSampleRate()))) {
                selectionIndices.add(0, i);
            }
        }
        selectionIndices.add(1, program.getDurationMinutes());
        String[] channel = getResources().getStringArray(R.array.channel);
        for (int i = 0; i < channel.length; i++) {
            if (channel[i].equalsIgnoreCase(program.getChannel())) {
                selectionIndices.add(2, i);
            }
        }
        selectionIndices.add(3, program.getLeftGain());
        selectionIndices.add(4, program.getRightGain());
        scheduleAdapter.notifyDataSetChanged();
    }

    /**
     * Progress is shown only for recorder programs; stored programs are changed without waiting
     * for a broadcast.
     */
    public void showProgressForRecorder() {
        if (!program.usingCoreData) {
            showProgress("");
        }
    }

    @Override
    public void onPopupClosed() {
    }

    /**
     * Shows one alert at a time: 15 for a successful restore, 40 for the firmware warning with
     * cancel and proceed, and any other type the restore failure text. The alerts other than 40
     * have only an OK button and a 35 px top margin on the text.
     */
    public final void showAlertDialog(final int type) {
        if (isDialogShowing) {
            return;
        }
        isDialogShowing = true;
        alertDialog = new Dialog(this);
        alertDialog.setContentView(R.layout.layout_alert);
        RelativeLayout contentLayout = alertDialog.findViewById(R.id.layout_content);
        TextView title = alertDialog.findViewById(R.id.title);
        TextView content = alertDialog.findViewById(R.id.content);
        View dividerLine = alertDialog.findViewById(R.id.divider_line);
        Button btnAllow = alertDialog.findViewById(R.id.btn_allow);
        Button btnDeny = alertDialog.findViewById(R.id.btn_deny);
        ColorStateList buttonColors = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, new int[0]},
                new int[]{Color.parseColor("#80A1D600"), Color.parseColor("#A1D600")});
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 35, 0, 0);
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        if (type == 15) {
            content.setText(getString(R.string.restore_default));
            contentLayout.setBackgroundResource(R.drawable.popup_background_alert);
            title.setVisibility(View.GONE);
        } else if (type == 40) {
            title.setVisibility(View.VISIBLE);
            title.setText(R.string.load_firmware);
            content.setText(R.string.firmware_load_warning);
            btnAllow.setTextColor(buttonColors);
            btnDeny.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            btnDeny.setText(R.string.cancel);
            btnAllow.setText(R.string.proceed);
        } else {
            contentLayout.setBackgroundResource(R.drawable.popup_background_alert);
            content.setText(getString(R.string.restore_failed));
            title.setVisibility(View.GONE);
        }
        if (type != 40) {
            content.setLayoutParams(params);
            btnAllow.setText(getString(R.string.ok));
            btnAllow.setTextColor(buttonColors);
            btnDeny.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }
        // Cancel goes to DismissEditRecordersClickListener. The confirm button first offers popup
        // 29 when the offsets differ, then popup 30 when the location is unset, and only alert 40,
        // with both checks passed, goes on to the firmware step.
        btnDeny.setOnClickListener(new DismissEditRecordersClickListener(this));
        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (program.getTimeOffset() != calculateTimeZoneDifference(AppUtils.currentUtcOffset())) {
                    showPopup(EditRecordersActivity.this, 29);
                } else {
                    int nextPopup;
                    if (program.getLongitude() == 0.0 && program.getLatitude() == 0.0) {
                        nextPopup = 30;
                    } else {
                        if (type != 40) {
                            return;
                        }
                        // SD card state 3 means no card is inserted
                        if (program.recorder.deviceStatus == 3) {
                            ScheduleUtility.logVerbose(TAG, "[Load Firmware] SD card not found ");
                            nextPopup = 43;
                        } else {
                            // An accepted firmware command sets isLoadingFirmwareFromSd and leaves
                            // the progress up, so the recorder's later disconnect shows popup 41;
                            // a refused one shows popup 18.
                            showProgress(getString(R.string.loading));
                            SongMeterRecorder recorder = program.core.config;
                            boolean status = recorder.writeCommand(GattConstants.CMD_RECEIVE_FIRMWARE);
                            if (!status) {
                                ScheduleUtility.logError("SMRecorder", "Could not update firmware");
                            }
                            isLoadingFirmwareFromSd = status;
                            TextHelper.logBooleanVerbose(TextHelper.newBuilderWith("[Load Firmware] status for commend write success "),
                                    isLoadingFirmwareFromSd, TAG);
                            if (isLoadingFirmwareFromSd) {
                                return;
                            }
                            dismissProgress();
                            nextPopup = 18;
                        }
                    }
                    showPopupType(nextPopup);
                }
            }
        });
        // The dismiss listener clears both fields so the next showAlertDialog can build a new
        // alert.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                alertDialog = null;
                isDialogShowing = false;
            }
        });
        alertDialog.show();
    }

    /**
     * Starts the test on the recorder; on success the progress stays until
     * ACTION_DID_FIND_RECORDER opens popup 27, and on refusal the flag stays false and the
     * progress is hidden.
     */
    @Override
    public void testMicrophone() {

        ScheduleUtility.logVerbose(TAG, "Micro phone Test: Will start test");

        if (!program.startMicrophoneTest(true)) {
            isMicTestRunning = false;
            dismissProgress();
            ScheduleUtility.logVerbose(TAG, "Micro phone Test: Start failed!!");
        } else {
            isMicTestRunning = true;
            ScheduleUtility.logVerbose(TAG, "Micro phone Test: Started Successfully!!");
            showProgress("Stating...");
        }
    }

    /**
     * Restoring defaults goes through popup 20, whose confirmation in onRetry does the work.
     */
    @Override
    public void restoreDefaults() {
        showPopupType(20);
    }

    /**
     * Creates the adapter on first use or passes the current program to the existing one; the
     * listener is set on every call. With addSchedule an insert at index size() is notified,
     * otherwise the whole list.
     */
    public final void updateScheduleList(boolean addSchedule) {
        ScheduleUtility.logError(TAG, "updateScheduleList " + addSchedule);

        if (scheduleAdapter == null) {
            scheduleAdapter = new ScheduleDialog(this, fromProgramsScreen, addSchedule, program);
            recyclerView.setAdapter(scheduleAdapter);
        } else {
            scheduleAdapter.updateData(fromProgramsScreen, addSchedule, 0,
                    program);
        }
        scheduleAdapter.listener = this;

        if (addSchedule) {
            scheduleAdapter.notifyItemInserted(program.scheduleList.size());
        } else {
            scheduleAdapter.notifyDataSetChanged();
        }

    }

    /**
     * For a saved program the program is taken again by index from ProgramManager's list on every
     * resume, so the current object from that list is edited.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, TextHelper.newBuilderWith(" on resume called ").append(programPosition).toString());
        isResumed = true;

        if (fromProgramsScreen) {
            program = ProgramManager.getInstance(this).programs.get(programPosition);
        }
    }

    /**
     * The dump file is deleted when the screen stops unless the share chooser reported a pick.
     */
    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;

        if (!isUpdateChosen) {
            deleteDumpFile();
        }
    }

    @Override
    public void onEditCancelled() {
    }

    /**
     * Re-enables the estimate and calendar layouts in the first schedule row, only when that row
     * is laid out.
     */
    @Override
    public void enableEstimateButtons() {
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
        if (viewHolder != null) {
            LinearLayout calLayout = viewHolder.itemView.findViewById(R.id.estimate_cal_layout);
            calLayout.setEnabled(true);
            LinearLayout showinCalenderlayout = viewHolder.itemView.findViewById(R.id.show_on_calender_layout);
            showinCalenderlayout.setEnabled(true);
        }
    }

    /**
     * Opens the map screen with the program's place, coordinates and title;
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward rather than stacking a
     * new one.
     */
    @Override
    public void openLocationSettings() {

        Intent intent = new Intent(this, MapsActivity.class);
        intent.putExtra("FROM_PROGRAMS_SCREEN", fromProgramsScreen);
        intent.putExtra("PROGRAM_INDEX", programPosition);
        intent.putExtra("RECORDER_ID", recorderId);
        intent.putExtra("PROGRAM_ID", program.programId);
        intent.putExtra("SCREEN_NAME", fromProgramsScreen ? program.programName : programName);
        intent.putExtra("DATE_TIME_SETTINGS_MODEL", program.locationAndTimeZone);
        intent.putExtra("PLACE_SELECTED", program.locationAndTimeZone.locationName);
        intent.putExtra("LATITUDE", program.locationAndTimeZone.latitude);
        intent.putExtra("LONGITUDE", program.locationAndTimeZone.longitude);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * The menu's dismissal re-enables the sort button, which onCreate makes invisible on this
     * screen.
     */
    @Override
    public void onMenuDismissed() {
        mSortButton.setEnabled(true);
    }

    /**
     * The editor's utilities menu has no sort rows, so there is nothing to sort here.
     */
    @Override
    public void sortByName() {
    }

    @Override
    public void sortByTime() {
    }

    /**
     * Dims a touched view to 10% alpha on press and restores it on release or cancel; returning
     * false leaves the event to the view's own click handling.
     */
    public class TouchAlphaListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, final MotionEvent event) {

            final int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.1f);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1.0f);
                    break;
            }

            return false;
        }
    }
}
