/*
 * Shows a live status screen for one recorder, found in the shared RecordersViewModel registry by
 * the "recorder" intent extra. updateRecorderValues rebuilds nearly every panel from that
 * recorder's state: connection, audio meters, SD card storage, schedule and countdown, battery,
 * temperature and firmware alert. onCreate calls it once, and the broadcast receiver calls it
 * again on each "didUpdateRecorderValues" broadcast; the receiver is registered in onStart and
 * unregistered in onStop. A one-second Timer runs from onCreate until onDestroy, and refreshTask,
 * when run, updates only the "last updated" age and the clock-conflict alert. The temperature unit
 * and battery display mode are kept in default shared preferences, and firmware-alert dismissals
 * are kept per device address.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import androidx.preference.PreferenceManager;

import com.jallenix.SongMeterMiniConfigurator.CustomView.CircularProgressBar.CircularProgressBar;
import com.jallenix.SongMeterMiniConfigurator.R;
import com.jallenix.SongMeterMiniConfigurator.Utilities.DateAndTimeUtility;

import app.configurator.ui.BaseActivity;
import app.configurator.ui.FirmwareAlertHider;
import app.configurator.ui.StatusBackClickListener;
import app.configurator.ui.StatusRefreshTimerTask;
import app.configurator.ui.TempSwitchCheckedListener;
import app.ble.AccessoryManager;
import app.dialog.MicroPhoneTestDialog;
import app.text.TextHelper;
import app.recorder.model.RecordersViewModel;
import app.recorder.model.ScheduleState;
import app.program.model.ProgramModel;
import app.schedule.util.ScheduleUtility;
import app.settings.ConnectionState;
import app.settings.option.SensorType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * Implements MicroTestCallback so that the disconnect dialog created by the receiver can call back
 * into onRetry and onTestComplete on this activity.
 */
public class StatusActivity extends BaseActivity implements MicroPhoneTestDialog.MicroTestCallback {
    /**
     * Static flag shared by every instance: set true in onCreate and onResume and cleared in
     * onStop, so it reflects whether a status screen is between resume and stop.
     */
    public static boolean isScreenVisible;
    /**
     * Built in the constructor rather than inline so that the anonymous receiver can refer to
     * StatusActivity.this; the same instance is registered and unregistered so that the two calls
     * match.
     */
    public final BroadcastReceiver recorderReceiver;
    /**
     * Key into RecordersViewModel.recorders, read from the launching intent; updateRecorderValues
     * looks the recorder up again with it on every call, so the view reflects the latest registry
     * entry.
     */
    public String recorderId;
    @BindView(R.id.schedule_id) public TextView scheduleID;
    @BindView(R.id.dismiss_text) public TextView mDismissText;
    @BindView(R.id.firm_head_text) public TextView firmwareHeadText;
    @BindView(R.id.firmware_alert_main_layout) public RelativeLayout mShowFirmwareUpdateAlert;
    /**
     * Cached recorder state that most helpers read directly; it is replaced on each
     * updateRecorderValues call and stays null when the intent carried no recorder id.
     */
    public ScheduleState recorderViewModel;
    @BindView(R.id.total_recordings) public TextView recordingsCount;
    /**
     * Created in onCreate and cancelled in onDestroy, so it keeps firing while the activity is
     * stopped but not destroyed.
     */
    public Timer refreshTimer;
    @BindView(R.id.audio_level_left) public ProgressBar mAudioLevelLeft;
    @BindView(R.id.audio_level_right) public ProgressBar mAudioLevelRight;
    @BindView(R.id.progress_memory_used) public CircularProgressBar mProgressMemoryUsed;
    @BindView(R.id.text_audiolevel_left) public TextView mAudioLevelTextLeft;
    @BindView(R.id.audio_left_text) public TextView mAudioTypeTextLeft;
    @BindView(R.id.text_audiolevel_right) public TextView mAudioLevelTextRight;
    @BindView(R.id.audio_right_text) public TextView mAudioTypeTextRight;
    @BindView(R.id.storage_info) public TextView storageUsedValue;
    @BindView(R.id.recorder_time_layout) public LinearLayout mRecorderTimeLayout;
    @BindView(R.id.battery_voltage) public TextView batteryValue;
    @BindView(R.id.sd_card_error_text) public TextView mSDcardErrorText;
    @BindView(R.id.firmware_version_main_view) public LinearLayout firmWareVersionMainView;
    @BindView(R.id.firmware_version_view) public LinearLayout firmWareVersionView;
    @BindView(R.id.is_right_microphone) public TextView mRightMicpresnet;
    @BindView(R.id.status_image) public ImageView ivPairedStatus;
    @BindView(R.id.paired_status) public TextView mPairedStatus;
    @BindView(R.id.box_type) public TextView mBoxType;
    @BindView(R.id.recording_time_text) public TextView mNextRecordingTimeText;
    @BindView(R.id.time_of_next_recording) public TextView nextRecordingTime;
    @BindView(R.id.current_time) public TextView currentTime;
    @BindView(R.id.firmware_version) public TextView firmWareVersion;
    @BindView(R.id.firmware_version_main) public TextView firmWareVersionMain;
    @BindView(R.id.next_recording_length) public TextView nextRecordingLength;
    @BindView(R.id.reaming_recoding_length_text) public TextView mReamingRecorderLengthTime;
    @BindView(R.id.text_fahrenheit) public TextView fahrenheitSelected;
    @BindView(R.id.text_celsius) public TextView celsiusSelected;
    @BindView(R.id.select_temperature) public Switch mSelectTemp;
    @BindView(R.id.display_audio_levels) public LinearLayout displayAudioLevels;
    @BindView(R.id.battery_type) public LinearLayout batteryType;
    @BindView(R.id.display_battery_type) public TextView displayBatteryType;
    @BindView(R.id.back_btn) public RelativeLayout mBackBtn;
    @BindView(R.id.recording_next_record_start_state) public TextView mStartRecordTime;
    @BindView(R.id.not_recording_txt) public TextView mNotRecordingText;
    @BindView(R.id.temperature) public TextView temperatureValue;
    @BindView(R.id.text_battery_in_percentage) public TextView mBatteryInPercentage;
    @BindView(R.id.text_battery_in_voltage) public TextView mBatteryInVoltage;
    @BindView(R.id.select_battery_type) public Switch mSelectedBatteryType;
    @BindView(R.id.recorder_name) public TextView recorderName;
    @BindView(R.id.serial_number) public TextView recorderSerialNumber;
    @BindView(R.id.temperature_container) public LinearLayout mTemperatureContainer;
    @BindView(R.id.total_memory) public TextView totalMemory;
    @BindView(R.id.available_memory) public TextView availableMemory;
    @BindView(R.id.used_memory) public TextView usedMemory;
    @BindView(R.id.no_card_layout) public LinearLayout mNoSdCardLayout;
    @BindView(R.id.last_updated) public TextView lastUpdatedon;
    @BindView(R.id.battery_mic_state_layout) public LinearLayout mBatteryTypeMicroPhoneLayout;
    @BindView(R.id.right_mic_state) public LinearLayout mRightMicState;
    @BindView(R.id.right_channel_layout) public LinearLayout rightChannelLayout;
    @BindView(R.id.recording_remain_time) public LinearLayout mRecordingRemainTimeLyt;
    @BindView(R.id.recording_start_time) public LinearLayout mRecordingStartTimeLyt;
    @BindView(R.id.recording_device_time_conflict) public TextView CurrentTimeConflictAlert;
    /**
     * Holds at most one running countdown; startRecordingCountDown creates one only when this is
     * null, and onFinish or cancelRecordingCountDown clears it so the next update can start a
     * fresh one.
     */
    public CountDownTimer recordingCountDown;
    public String logTag = "StatusActivity";
    public Handler mainHandler2 = new Handler(Looper.getMainLooper());
    /**
     * Set when the user dismisses the banner, so it stays hidden for the rest of this activity
     * instance even before the two-day preference check would allow it again.
     */
    public boolean firmwareAlertDismissed = false;
    /**
     * Rebuilt in each onStart with the five actions the receiver handles.
     */
    public IntentFilter receiverFilter;

    /**
     * True shows volts and false shows a percentage; onCreate overwrites it from the
     * "currentBatteryMode" preference, and the battery switch being checked means percentage mode.
     */
    public boolean isBatteryInVoltage = true;

    /**
     * Only creates the receiver; views are not bound until onCreate, so nothing here may touch
     * them.
     */
    public StatusActivity() {
        this.recorderReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                ScheduleUtility.logError(logTag, "[TM] Reset: BroadcastReceiver " + action);
                // A broadcast without an action is ignored before any string comparison.
                if (action == null) {
                    return;
                }
                // A recorder value update re-renders the whole screen from the registry.
                if (action.equals("didUpdateRecorderValues")) {
                    updateRecorderValues();
                    return;
                }

                // On disconnect, a MicroPhoneTestDialog in mode 5 is shown with this activity as
                // its listener, so its retry path lands in onRetry, which leaves the screen.
                if (action.equals("didDisconnectRecorder")) {
                    ScheduleUtility.logVerbose(logTag, "didDisconnectRecorder");
                    MicroPhoneTestDialog dialog = new MicroPhoneTestDialog();
                    dialog.listener = StatusActivity.this;
                    dialog.mode = 5;
                    dialog.show(getSupportFragmentManager(), "Default Popup");
                    return;
                } else if (action.equals(AccessoryManager.ACTION_CHECK_TIMEZONE_LOCATION_MISMATCH) || action.equals(AccessoryManager.ACTION_DID_READ_RECORDER_SETTINGS) || action.equals(AccessoryManager.ACTION_UPDATE_CONFIGURATION_SCHEDULE)) {
                    onRecorderSettingsRead(intent);
                }
            }
        };
    }

    /**
     * Update recorder and display the recorder values.
     */
    @SuppressLint("SetTextI18n")
    public final void updateRecorderValues() {
        String logTag2 = this.logTag;
        ScheduleUtility.logVerbose(logTag2, "didUpdateRecorderValues Device " + recorderId);
        // Re-fetches the recorder on every call; if it has left the registry, the method returns
        // before touching any view, leaving the last rendering on screen.
        recorderViewModel = RecordersViewModel.getInstance(getApplicationContext()).recorders.get(recorderId);
        if (recorderViewModel == null) {
            return;
        }

        String time = "";
        if (recorderViewModel != null) {
            // Leading zeros are stripped from the relative-time text, so a value such as "05 min
            // ago" shows as "5 min ago"; a null result shows "Not Updated".
            time = DateAndTimeUtility.getTimeAgo(recorderViewModel.config.lastUpdateTime, recorderViewModel.context);
            if (null != time)
                lastUpdatedon.setText(time.replaceAll("^0+", ""));
            else
                lastUpdatedon.setText("Not Updated");

            time = DateAndTimeUtility.getTimeAgo(recorderViewModel.config.lastUpdateTime, recorderViewModel.context);
            updateLastUpdatedColor();
        }
        TextHelper.logBoolean(new StringBuilder("recorderViewModel ").append(recorderViewModel).append(" ").append(recorderViewModel.isConnected()).append(" ").append(recorderViewModel.config.isWithinSchedule).append(" "), recorderViewModel.config.isSecondMicConnected, logTag);

        // Connection state drives the paired icon, label and colour; audio meter visibility is
        // only changed while connected, so a disconnected recorder keeps whatever meter visibility
        // was set before.
        if (recorderViewModel.isConnected()) {
            ivPairedStatus.setImageResource(R.drawable.status_connected);
            mPairedStatus.setText(getString(R.string.paired));
            mPairedStatus.setTextColor(Color.parseColor("#A1D600"));
            // Audio meters show only while within the schedule. isSecondMicConnected adds the right
            // channel here and also drives the right-mic label further down. Device type ids 0 and
            // 2 get a single audio label; other types get ultrasonic on the left and acoustic on
            // the right.
            if (recorderViewModel.config.isWithinSchedule) {
                mNotRecordingText.setVisibility(View.GONE);
                if (recorderViewModel.config.isSecondMicConnected) {
                    mAudioLevelRight.setVisibility(View.VISIBLE);
                    mAudioLevelTextRight.setVisibility(View.VISIBLE);
                    rightChannelLayout.setVisibility(View.VISIBLE);
                    mAudioLevelLeft.setVisibility(View.VISIBLE);
                    mAudioLevelTextLeft.setVisibility(View.VISIBLE);

                    if (recorderViewModel.config.deviceTypeId == 0 || recorderViewModel.config.deviceTypeId == 2) {
                        mAudioTypeTextLeft.setText(getResources().getString(R.string.audio_level));
                    } else {
                        mAudioTypeTextLeft.setText(getResources().getString(R.string.ultrasonic_level));
                        mAudioTypeTextRight.setVisibility(View.VISIBLE);
                        mAudioTypeTextRight.setText(getResources().getString(R.string.acoustic_level));
                    }
                } else {
                    mAudioLevelRight.setVisibility(View.GONE);
                    mAudioLevelTextRight.setVisibility(View.GONE);
                    rightChannelLayout.setVisibility(View.GONE);
                    mAudioLevelLeft.setVisibility(View.VISIBLE);
                    mAudioLevelTextLeft.setVisibility(View.VISIBLE);
                    if (recorderViewModel.config.deviceTypeId == 0 || recorderViewModel.config.deviceTypeId == 2) {
                        mAudioTypeTextLeft.setText(getResources().getString(R.string.audio_level));
                    } else {
                        mAudioTypeTextLeft.setText(getResources().getString(R.string.ultrasonic_level));
                        mAudioTypeTextRight.setVisibility(View.INVISIBLE);
                    }
                }

            } else {
                // Outside the schedule, both meters and their numeric labels are hidden and the
                // not-recording text takes their place.
                mNotRecordingText.setText(getString(R.string.not_recording));
                mNotRecordingText.setVisibility(View.VISIBLE);
                mAudioLevelRight.setVisibility(View.GONE);
                rightChannelLayout.setVisibility(View.GONE);
                mAudioLevelTextLeft.setVisibility(View.GONE);
                mAudioLevelLeft.setVisibility(View.GONE);
                mAudioLevelTextRight.setVisibility(View.GONE);
            }
        } else {
            // A disconnected recorder shows the unpaired icon and white label text.
            ivPairedStatus.setImageResource(R.drawable.status_disconnected);
            mPairedStatus.setText(getString(R.string.un_paired));
            mPairedStatus.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // Levels are shifted by 88 so that the meters start at zero
        double currentLeftAudioLevel = recorderViewModel.config.connectionState == ConnectionState.connected ? (recorderViewModel.config.audioLevelLeft - -88.0) : 0.0;
        double currentRightAudioLevel = recorderViewModel.config.connectionState == ConnectionState.connected ? (recorderViewModel.config.audioLevelRight - -88.0) : 0.0;


        // lastLeftLevel and lastRightLevel start at -1, which the shifted levels never equal when
        // the state is not connected (0.0), so the first call always sets the progress bars; after
        // that the bars are set only when a level changes.
        if (currentLeftAudioLevel != lastLeftLevel || currentRightAudioLevel != lastRightLevel) {
            lastLeftLevel = recorderViewModel.config.connectionState == ConnectionState.connected ? (recorderViewModel.config.audioLevelLeft - -88.0) : 0.0;
            lastRightLevel = recorderViewModel.config.connectionState == ConnectionState.connected ? (recorderViewModel.config.audioLevelRight - -88.0) : 0.0;
            ScheduleUtility.logError(logTag, " get audio level " + lastLeftLevel + " " + lastRightLevel);

            double leftAudioLevel = lastLeftLevel;
            double RightAudioLevel = lastRightLevel;
            // The shifted level is truncated to an int; for example, a left level of -60.4 becomes
            // 27.6 and the bar is set to 27.
            mAudioLevelLeft.setProgress((int) leftAudioLevel);
            mAudioLevelRight.setProgress((int) RightAudioLevel);
        }

        TextHelper.logIntMessage(new StringBuilder(" SD card status "), recorderViewModel.config.deviceStatus, logTag);
        // The listed statuses replace the storage figures with "---" and a zero recording count
        // and show the SD card panel with a status-specific message; status 0 shows the figures,
        // and any other status leaves the memory views unchanged.
        switch (recorderViewModel.config.deviceStatus) {
            // SD card error codes
            case 3:
            case 16:
            case 4:
            case 13:
            case 15:
            case 14:
                mNoSdCardLayout.setVisibility(View.VISIBLE);
                totalMemory.setText("---");
                availableMemory.setText("---");
                usedMemory.setText("---");
                recordingsCount.setText("0");
                // Each listed status selects its own string resource, so adding a status to the
                // outer case list also needs a matching inner case or the message text is left
                // unchanged.
                switch (recorderViewModel.config.deviceStatus) {
                    case 3:
                        mSDcardErrorText.setText(getString(R.string.no_sd_card));
                        break;
                    case 4:
                        mSDcardErrorText.setText(getString(R.string.sd_car_full));
                        break;
                    case 16:
                        mSDcardErrorText.setText(getString(R.string.sd_card_dirty));
                        break;
                    case 13:
                        mSDcardErrorText.setText(getString(R.string.sd_card_write_prodected));
                        break;
                    case 15:
                        mSDcardErrorText.setText(getString(R.string.sd_card_bad_formate));
                        break;
                    case 14:
                        mSDcardErrorText.setText(getString(R.string.sd_error));
                        break;
                }
                break;

            case 0:
                mNoSdCardLayout.setVisibility(View.GONE);
                // "%02.2f" with Locale.US always uses a dot separator and two decimals; for
                // example, 29.7 shows as "29.70 GB".
                String totalMemoryValue = String.format(Locale.US, "%02.2f", recorderViewModel.config.totalStorageGb) + " GB";
                totalMemory.setText(totalMemoryValue);
                String AvalueMemoryValue = String.format(Locale.US, "%02.2f", recorderViewModel.getFreeStorageGb()) + " GB";
                availableMemory.setText(AvalueMemoryValue);
                String usedMemoryValue = String.format(Locale.US, "%02.2f", recorderViewModel.config.usedStorageGb) + " GB";
                usedMemory.setText(usedMemoryValue);
                break;
            default:
                break;

        }
        // The recording count is written again here, so in the error cases the "0" set above is
        // replaced by the recorder's own count.
        recordingsCount.setText("" + recorderViewModel.config.recordingCount);
        // Used over total as a percentage; for example, 8 GB used of 32 GB gives 25.0, formatted
        // as "25". A total of zero with nothing used gives NaN, which the next check turns into
        // "0".
        double progress = (recorderViewModel.config.usedStorageGb / recorderViewModel.config.totalStorageGb) * 100;
        String progress_tag = String.format(Locale.US, "%02.0f", progress);
        ScheduleUtility.logVerbose(logTag, "Progress tag to display in percentage " + progress_tag + " SD errorCode:" + recorderViewModel.config.deviceStatus);
        if (progress_tag.equals("NaN") || progress == 0.0) {
            progress_tag = "0";
        }
        // The percentage and ring are shown only for status 0; any other status forces both to
        // zero.
        if (recorderViewModel.config.deviceStatus == 0) {
            storageUsedValue.setText(progress_tag);

            mProgressMemoryUsed.setProgress((int) progress);
        } else {
            progress_tag = "0";
            storageUsedValue.setText(progress_tag);
            mProgressMemoryUsed.setProgress((int) 0.0);

        }
        // A connected recorder is named by its program name and a disconnected one by its full
        // code.
        if (recorderViewModel.isConnected()) {
            recorderName.setText(recorderViewModel.program.getRawName());
        } else {
            recorderName.setText(recorderViewModel.config.fullCode);
        }


        updateTemperatureDisplay();

        // Both branches set the same heading; they differ only in whether the "delay until" date
        // line can appear.
        if (recorderViewModel.config.isWithinSchedule) {
            mNextRecordingTimeText.setText(R.string.start_time_nxt_record);
            this.mStartRecordTime.setVisibility(View.GONE);
        } else {
            mNextRecordingTimeText.setText(R.string.start_time_nxt_record);
            // The date line is shown only when the next recording is at least one whole day ahead,
            // using the same reference epoch plus endTime seconds as the next-recording time
            // below.
            boolean isNxtRecordtimeMoreThanOneDay = isNxtRecordtimeMoreThanOneDay();
            if (isNxtRecordtimeMoreThanOneDay) {
                this.mStartRecordTime.setVisibility(View.VISIBLE);
                String nxtRecordTimeWithMonth;
                if (DateAndTimeUtility.getReferenceEpochMillis() != 0) {
                    long nxtRecordingTime = DateAndTimeUtility.getReferenceEpochMillis() + (recorderViewModel.config.endTime * 1000L);
                    DateFormat monthFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                    String language = ScheduleUtility.getSavedLanguage(this);
                    // The month abbreviation follows the saved app language: Spanish and French
                    // get their own locale, and anything else, including no saved language, uses
                    // US English.
                    if (language != null) {
                        if (language.compareToIgnoreCase("es") == 0) {
                            monthFormat = new SimpleDateFormat("MMM dd, yyyy", new Locale("es"));
                        } else if (language.compareToIgnoreCase("fr") == 0) {
                            monthFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.FRENCH);
                        }
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(nxtRecordingTime);
                    nxtRecordTimeWithMonth = monthFormat.format(calendar.getTime());
                } else {
                    nxtRecordTimeWithMonth = "No Data";
                }
                // The date, or "No Data" when there is no reference epoch, is inserted into the
                // delay_untill format string.
                this.mStartRecordTime.setText(String.format(getString(R.string.delay_untill), nxtRecordTimeWithMonth));
            } else {
                this.mStartRecordTime.setVisibility(View.GONE);
            }
        }

        // The next recording time is the reference epoch plus the recorder's endTime in seconds;
        // without a reference epoch it stays "No Data".
        String nextRecording = "No Data";
        if (DateAndTimeUtility.getReferenceEpochMillis() != 0) {
            long nxtRecordingTime = DateAndTimeUtility.getReferenceEpochMillis() + (recorderViewModel.config.endTime * 1000L);
            ProgramModel program = recorderViewModel.program;
            // A missing program passes an offset of 0.0 and sets the last flag, so formatting
            // still works when only the config is known.
            nextRecording = DateAndTimeUtility.formatTimeOfDay(nxtRecordingTime, program != null ? program.getTimeOffset() : 0.0, true, recorderViewModel.program == null);
        }
        nextRecordingTime.setText(nextRecording);
        final String[] option = getResources().getStringArray(R.array.spinner_record_time_new);
        String value = "Not Available";
        try {
            // Schedule ids are shifted by one into the spinner array, so an id of -1 selects the
            // first entry; an id outside the array leaves "Not Available".
            value = option[(int) recorderViewModel.getScheduleId() + 1];
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        scheduleID.setText(value);
        recorderSerialNumber.setText(recorderViewModel.config.recorderId);
        updateBatteryValue();

        mReamingRecorderLengthTime.setText(R.string.recording_period);

        currentTime.setText(recorderViewModel.formatTime());
        // A clock conflict is shown only when the recorder clock differs from the phone by over 60
        // seconds and the data is at most 9 seconds old, so the comparison is made only on fresh
        // recorder time.
        boolean isCurrentTimeChanged = isClockOffset(recorderViewModel.formatTime());
        long seconds = SecondsSince(recorderViewModel.config.lastUpdateTime);
        if (isCurrentTimeChanged && seconds <= 9) {
            CurrentTimeConflictAlert.setVisibility(View.VISIBLE);
        } else {

            CurrentTimeConflictAlert.setVisibility(View.GONE);
        }

        // Recording length is only updated while connected; schedule ids 1 and 4 show "continuous"
        // without a countdown.
        if (recorderViewModel.isConnected()) {
            if (recorderViewModel.getScheduleId() == 1.0 || recorderViewModel.getScheduleId() == 4.0) {
                nextRecordingLength.setText(getString(R.string.continuous));
            } else {
                // In program mode 1 only the first schedule entry is inspected, so the list must
                // be non-empty there. A start equal to the end with a "Cycle" duty type runs the
                // countdown, and any other duty type shows "continuous".
                if (recorderViewModel.config.programData.mode == 1) {
                    long startTime = recorderViewModel.program.scheduleList.get(0).startTime;
                    long endTime = recorderViewModel.program.scheduleList.get(0).endTime;
                    if (startTime == endTime) {
                        String dutyType = recorderViewModel.program.scheduleList.get(0).dutyType;
                        ScheduleUtility.logVerbose(logTag, "scheudle type dutyType: " + dutyType);
                        // Countdowns run only while within the schedule; outside it any running
                        // countdown is cancelled, so a stale timer cannot keep writing the length
                        // text.
                        if (dutyType.compareToIgnoreCase("Cycle") == 0) {
                            if (recorderViewModel.config.isWithinSchedule)
                                startRecordingCountDown(recorderViewModel.getNextRecordingLength());
                            else
                                cancelRecordingCountDown();

                        } else {
                            nextRecordingLength.setText(getString(R.string.continuous));
                        }
                    } else {
                        if (recorderViewModel.config.isWithinSchedule)
                            startRecordingCountDown(recorderViewModel.getNextRecordingLength());
                        else
                            cancelRecordingCountDown();
                    }

                    ScheduleUtility.logVerbose(logTag, "update recorder time startTime:" + startTime + " endTime:" + endTime);
                } else {
                    if (recorderViewModel.config.isWithinSchedule) {

                        startRecordingCountDown(recorderViewModel.getNextRecordingLength());
                    } else {
                        cancelRecordingCountDown();
                    }
                }
            }
        }


        int fw_version_Code = recorderViewModel.config.firmwareVersion;
        int major, minor;
        String f_version;
        // The version code is split into major and minor: major is code / 10 plus one, and minor
        // is the last digit. For example, code 18 gives "2.8", which is below 2.9 and may show the
        // alert, while code 19 gives "2.9", which does not.
        major = (fw_version_Code / 10) + 1;
        minor = fw_version_Code % 10;
        f_version = major + "." + minor;
        // -1 marks an unparseable version, which keeps the firmware alert off.
        float firmware = -1;
        try {
            firmware = Float.parseFloat(f_version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        firmWareVersion.setText(f_version);
        String f_version_main = recorderViewModel.config.serialNumber;
        firmWareVersionMain.setText(f_version_main);

        // The right-microphone row shows attached or not attached for non-micro recorders and is
        // hidden for micro recorders, whether or not the recorder is connected.
        boolean isRecordingInStereo = recorderViewModel.config.isSecondMicConnected;
        if (recorderViewModel.isConnected()) {
            if (recorderViewModel.config.deviceType != SensorType.micro) {
                mBatteryTypeMicroPhoneLayout.setVisibility(View.VISIBLE);

                if (isRecordingInStereo) {
                    mRightMicpresnet.setText(getString(R.string.attached));
                } else {
                    mRightMicpresnet.setText(getString(R.string.not_attached));
                }
            } else {
                mBatteryTypeMicroPhoneLayout.setVisibility(View.VISIBLE);
                mRightMicState.setVisibility(View.GONE);

            }
        } else {
            if (recorderViewModel.config.deviceType != SensorType.micro) {
                mBatteryTypeMicroPhoneLayout.setVisibility(View.VISIBLE);

                if (isRecordingInStereo) {
                    mRightMicpresnet.setText(getString(R.string.attached));
                } else {
                    mRightMicpresnet.setText(getString(R.string.not_attached));
                }
            } else {
                mBatteryTypeMicroPhoneLayout.setVisibility(View.VISIBLE);
                mRightMicState.setVisibility(View.GONE);

            }
        }


        if (recorderViewModel.isConnected()) {
            // Because && binds after &, shouldShowFirmwareAlert is only consulted once the version
            // is known, below 2.9 and not dismissed here; the banner is only ever made visible in
            // this method, never hidden.
            boolean showFirmware = ((firmware != -1) && (firmware < 2.9F)) & (!firmwareAlertDismissed) && shouldShowFirmwareAlert(recorderViewModel.config.deviceAddress);
            if (showFirmware) {
                mShowFirmwareUpdateAlert.setVisibility(View.VISIBLE);
                firmwareHeadText.setText("Firmware version " + 2.9F + " is available at www.vendor.example with the following improvements:");

            }
        } else {
            boolean showFirmware = ((firmware != -1) && (firmware < 2.9F)) & (!firmwareAlertDismissed) && shouldShowFirmwareAlert(recorderViewModel.config.deviceAddress);
            if (showFirmware) {
                mShowFirmwareUpdateAlert.setVisibility(View.VISIBLE);
                firmwareHeadText.setText("Firmware version " + 2.9F + " is available at www.vendor.example with the following improvements:");

            }
        }
        // The box type label comes from deviceType: micro, bird, and every other sensor type each
        // get their own string.
        if (recorderViewModel.config.deviceType == SensorType.micro) {
            mBoxType.setText(getString(R.string.micro_bird));
        } else if (recorderViewModel.config.deviceType == SensorType.bird) {
            mBoxType.setText(getString(R.string.mini));
        } else {
            mBoxType.setText(getString(R.string.mini_bat));
        }

        // The recorder time layout is shown only while connected; SD card error statuses (the same
        // list as the storage switch) hide both the remaining-time and start-time rows.
        if (recorderViewModel.isConnected()) {
            mRecorderTimeLayout.setVisibility(View.VISIBLE);
            if (recorderViewModel.config.deviceStatus != 3 && recorderViewModel.config.deviceStatus != 4 && recorderViewModel.config.deviceStatus != 16 && recorderViewModel.config.deviceStatus != 13 && recorderViewModel.config.deviceStatus != 15 && recorderViewModel.config.deviceStatus != 14) {
                if (recorderViewModel.config.isWithinSchedule) {
                    mRecordingRemainTimeLyt.setVisibility(View.VISIBLE);
                    mRecordingStartTimeLyt.setVisibility(View.GONE);
                } else {
                    // Outside the schedule, the continuous schedule ids 1 and 4 still show the
                    // remaining-time row, while other schedules show the start-time row.
                    if (recorderViewModel.getScheduleId() == 1.0 || recorderViewModel.getScheduleId() == 4.0) {
                        mRecordingRemainTimeLyt.setVisibility(View.VISIBLE);
                        mRecordingStartTimeLyt.setVisibility(View.GONE);
                    } else {
                        mRecordingRemainTimeLyt.setVisibility(View.GONE);
                        mRecordingStartTimeLyt.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mRecordingRemainTimeLyt.setVisibility(View.GONE);
                mRecordingStartTimeLyt.setVisibility(View.GONE);
            }
        } else {
            mRecordingRemainTimeLyt.setVisibility(View.GONE);
            mRecordingStartTimeLyt.setVisibility(View.GONE);

            mRecorderTimeLayout.setVisibility(View.GONE);
        }

        updateBatteryTypeLabel(recorderViewModel.isConnected());


    }

    /**
     * Takes the remaining recording length in seconds and starts a one-second countdown that
     * writes HH:mm:ss into the length text; it does nothing while a countdown is already running.
     */
    public final void startRecordingCountDown(double remainRecordingInSec) {

        if (recordingCountDown == null) {
            long startTime = 0;
            // Without a reference epoch, the base stays 0, so the offset below is then computed
            // from the epoch plus startTime alone.
            if (DateAndTimeUtility.getReferenceEpochMillis() != 0) {
                startTime = DateAndTimeUtility.getReferenceEpochMillis() + (recorderViewModel.config.endTime * 1000L);
            }
            // With a reference epoch, the epochs cancel and this is (startTime - endTime) in
            // milliseconds; for example, startTime 100 and endTime 160 give -60000.
            long remainCount = (DateAndTimeUtility.getReferenceEpochMillis() + (recorderViewModel.config.startTime * 1000L)) - startTime;
            // With the example above, 300 s remaining gives 300000 - (-60000) = 360000 ms, so the
            // countdown starts at 00:06:00.
            long remain = ((long) (remainRecordingInSec * 1000)) - remainCount;


            ScheduleUtility.logVerbose(logTag, "[Count Down]start time remain remainRecordingInSec:" + remainRecordingInSec + " remain " + remain + " remainTime: " + remainCount);
            recordingCountDown = new CountDownTimer(remain, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String hms = "";
                    // Each field is reduced modulo its larger unit, so hours wrap at 24; for
                    // example, 90061000 ms (1 day, 1 h, 1 min, 1 s) shows "01:01:01".
                    hms += "" + String.format(Locale.US, "%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished)));
                    hms += ":" + String.format(Locale.US, "%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
                    hms += ":" + String.format(Locale.US, "%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    nextRecordingLength.setText(hms);
                }

                @Override
                public void onFinish() {
                    // Clearing the field lets the next updateRecorderValues call start a new
                    // countdown.
                    recordingCountDown = null;
                    Log.d(logTag, "[Count Down] onFinish called");

                }
            }.start();
        }
    }

    /**
     * Colours the "last updated" text green while the data is under 60 seconds old and orange from
     * 60 seconds on.
     */
    public void updateLastUpdatedColor() {
        long seconds = SecondsSince(recorderViewModel.config.lastUpdateTime);
        String color = "#A1D600";

        if (seconds >= 60) {
            color = "#FF9D00";
        }
        lastUpdatedon.setTextColor(Color.parseColor(color));
    }

    /**
     * Binds views, resolves the recorder, restores the temperature and battery preferences,
     * renders once, and then starts the refresh timer; views must be bound before any of the later
     * steps touch them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_screen_layout);
        ButterKnife.bind(this, getWindow().getDecorView());
        mBackBtn.setOnTouchListener(new PressFadeListener());
        Intent intent = getIntent();
        // With no "recorder" extra, recorderViewModel stays null; updateRecorderValues then
        // returns early, and the try block below catches the failure from isConnected.
        this.recorderId = intent.getStringExtra("recorder");
        if (this.recorderId != null) {
            this.recorderViewModel = RecordersViewModel.getInstance(getApplicationContext()).recorders.get(this.recorderId);
        } else {
            ScheduleUtility.logError(logTag, "ERROR! Recorder data is Empty!");
        }

        // Dismissing the banner saves the current time under the device address and slides the
        // banner up while fading it out; FirmwareAlertHider is given the activity when the 100 ms
        // animation ends.
        mDismissText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firmwareAlertDismissed = true;
                String date_format = "yyyy/MM/dd HH:mm:ss";
                DateFormat dateFormat = new SimpleDateFormat(date_format, Locale.US);
                Date date = new Date();
                String lastUpdatedDate = dateFormat.format(date);
                SharedPreferences.Editor editor = getSharedPreferences("FIRMWARE_ALERT_BANNER", MODE_PRIVATE).edit();
                editor.putString(recorderViewModel.config.deviceAddress, lastUpdatedDate);
                // commit writes synchronously, so the dismissal time is stored before any later
                // shouldShowFirmwareAlert call reads it.
                editor.commit();
                mShowFirmwareUpdateAlert.animate()
                        .translationY(-mShowFirmwareUpdateAlert.getHeight())
                        .alpha(0.0f)
                        .setDuration(100)
                        .setListener(new FirmwareAlertHider(StatusActivity.this));

            }
        });


        mBackBtn.setOnClickListener(new StatusBackClickListener(this));
        // The saved temperature mode is applied to the switch before the listener is attached, so
        // restoring it does not go through TempSwitchCheckedListener.
        boolean userSelectedTempMode = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("currentTemperatureMode", false);
        mSelectTemp.setChecked(userSelectedTempMode);
        boolean isCelius = mSelectTemp.isChecked();

        if (isCelius) {
            mSelectTemp.getTrackDrawable().setColorFilter(Color.parseColor("#FF17B6E0"), PorterDuff.Mode.SRC_OVER);
        } else {
            mSelectTemp.getTrackDrawable().setColorFilter(Color.parseColor("#FF17B6E0"), PorterDuff.Mode.SRC_OVER);
        }

        updateTemperatureDisplay();
        mSelectTemp.setOnCheckedChangeListener(new TempSwitchCheckedListener(StatusActivity.this));

        // The saved mode defaults to the current field value, true (volts), when no preference
        // exists; the switch is set to its inverse because checked means percentage.
        isBatteryInVoltage = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("currentBatteryMode", isBatteryInVoltage);
        TextHelper.logBoolean(new StringBuilder("getBatteryLevel called from shared preference "), isBatteryInVoltage, this.logTag);
        mSelectedBatteryType.setChecked(!isBatteryInVoltage);
        updateBatteryValue();
        mSelectedBatteryType.getTrackDrawable().setColorFilter(Color.parseColor("#FF17B6E0"), PorterDuff.Mode.SRC_OVER);
        // The first full render happens here, after both display preferences are restored, so the
        // battery and temperature texts use the saved units.
        updateRecorderValues();


        try {
            refreshTimer = new Timer();
            // First run after one second, then every second until onDestroy cancels the timer.
            refreshTimer.schedule(new StatusRefreshTimerTask(StatusActivity.this), 1000, 1000);

            // When connected, the main firmware view replaces the plain version view; when
            // disconnected, the audio meters block is hidden.
            if (recorderViewModel.isConnected()) {
                firmWareVersionView.setVisibility(View.GONE);
                firmWareVersionMainView.setVisibility(View.VISIBLE);

            } else {
                setAudioLevelsDisabled(true);
            }

            updateBatteryTypeLabel(recorderViewModel.isConnected());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set last so the flag only turns true once the screen has been fully set up.
        isScreenVisible = true;
    }

    /**
     * Last audio levels written to the bars; -1 is the starting value that makes the first
     * comparison in updateRecorderValues unequal.
     */
    public double lastLeftLevel = -1;
    public double lastRightLevel = -1;

    /**
     * Recomputes the relative update time and its age in seconds on the calling thread, then
     * applies the text, colour and clock-conflict alert on the UI thread.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            String time = DateAndTimeUtility.getTimeAgo(recorderViewModel.config.lastUpdateTime, getApplicationContext());
            if (null != time)
                time = time.replaceAll("^0+", "");
            else
                time = "Not Updated";
            long seconds = SecondsSince(recorderViewModel.config.lastUpdateTime);
            final String date_value = time;
            runOnUiThread(new java.lang.Runnable() {
                @Override
                public void run() {
                    lastUpdatedon.setText(date_value);
                    updateLastUpdatedColor();
                    boolean isCurrentTimeChanged = isClockOffset(recorderViewModel.formatTime());
                    // Visibility is set only when it changes; the early returns are the no-change
                    // cases and skip nothing else.
                    if (isCurrentTimeChanged && seconds <= 9) {
                        if (CurrentTimeConflictAlert.getVisibility() == View.GONE) {
                            CurrentTimeConflictAlert.setVisibility(View.VISIBLE);
                        } else {
                            return;
                        }
                    } else {
                        if (CurrentTimeConflictAlert.getVisibility() == View.VISIBLE) {
                            CurrentTimeConflictAlert.setVisibility(View.GONE);
                        } else {
                            return;
                        }

                    }
                }
            });


        }
    };

    /**
     * Show the firmware update alert again once two days have passed since it was dismissed;
     * the dismissal date is saved in a preference per device address.
     * @param macAddress address of the recorder
     * @return whether the alert should be shown
     */
    public final boolean shouldShowFirmwareAlert(String macAddress) {
        // Returns true when no dismissal was saved for this address, or when the saved time is two
        // or more whole days from now.
        Boolean isAlertBoxShowen = true;
        String dialog_shown_date = null;
        try {
            SharedPreferences settings = getSharedPreferences("FIRMWARE_ALERT_BANNER", 0);
            dialog_shown_date = settings.getString(macAddress, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (dialog_shown_date != null) {
            Date current_Date = null;
            String date_format = "yyyy/MM/dd HH:mm:ss";
            DateFormat dateFormat = new SimpleDateFormat(date_format, Locale.US);
            Date date = Calendar.getInstance().getTime();
            // The current time is formatted and parsed with the same pattern as the saved value,
            // so both dates have whole-second precision.
            String dateSaved = dateFormat.format(date);

            Date savedDate = null;
            try {
                savedDate = dateFormat.parse(dialog_shown_date);
                current_Date = dateFormat.parse(dateSaved);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            long diff = 0;
            if (null != current_Date)
                diff = Math.abs(current_Date.getTime() - savedDate.getTime());
            // The absolute difference is truncated to whole days; for example, 47 hours gives 1
            // day and keeps the banner hidden, while 48 hours gives 2 and shows it.
            int diff_days = (int) TimeUnit.MILLISECONDS.toDays(diff);
            Log.d(logTag, " FM Alert: lastUpdatedDate " + dialog_shown_date + " address " + macAddress);
            if (diff_days >= 2) {
                isAlertBoxShowen = true;
            } else
                isAlertBoxShowen = false;
        } else {
            return true;
        }
        return isAlertBoxShowen;
    }

    /**
     * Register the broadcast receiver for status screen UI changes
     */
    @Override
    public void onStart() {
        // Paired with onStop: the receiver is registered on every start and removed on every stop,
        // so updates arrive only while the screen is started.
        super.onStart();

        this.receiverFilter = new IntentFilter();
        this.receiverFilter.addAction("didUpdateRecorderValues");
        this.receiverFilter.addAction("didDisconnectRecorder");
        this.receiverFilter.addAction(AccessoryManager.ACTION_CHECK_TIMEZONE_LOCATION_MISMATCH);
        this.receiverFilter.addAction(AccessoryManager.ACTION_DID_READ_RECORDER_SETTINGS);
        this.receiverFilter.addAction(AccessoryManager.ACTION_UPDATE_CONFIGURATION_SCHEDULE);
        registerReceiver(this.recorderReceiver, this.receiverFilter);
    }


    /**
     * Unregister the broadcast receiver when the activity is no longer visible
     */
    @Override
    public void onStop() {
        super.onStop();
        // After the receiver is removed the countdown is cancelled, so no timer keeps updating a
        // screen that is not visible.
        unregisterReceiver(this.recorderReceiver);
        cancelRecordingCountDown();
        isScreenVisible = false;
    }

    /**
     * Whole seconds elapsed since a millisecond timestamp, truncated toward zero; for example,
     * 9999 ms gives 9. A timestamp in the future gives a negative count.
     */
    public final long SecondsSince(long timestamp) {
        long diff_milliSeconds = System.currentTimeMillis() - timestamp;
        return (diff_milliSeconds != 0) ? diff_milliSeconds / 1000 : diff_milliSeconds;
    }

    /**
     * True when the next recording (reference epoch plus endTime seconds) is at least one whole
     * day after now; with no reference epoch, the result is false.
     */
    private boolean isNxtRecordtimeMoreThanOneDay() {
        boolean isMoreThanOneDay = false;

        if (DateAndTimeUtility.getReferenceEpochMillis() != 0) {
            long nxtRecordingTime = (DateAndTimeUtility.getReferenceEpochMillis() + (recorderViewModel.config.endTime * 1000L));
            String date_format = "EEE MMM dd HH:mm:ss zzz yyyy";
            DateFormat dateFormat = new SimpleDateFormat(date_format, Locale.US);
            Date date = Calendar.getInstance().getTime();
            // Formatting and reparsing both times with the same pattern drops milliseconds, so the
            // day difference is measured at whole-second precision.
            String currentDateString = dateFormat.format(date);

            Date calender_date = new Date(nxtRecordingTime);
            String nxtRecordDateString = dateFormat.format(calender_date);

            Date nxRecordingTime = null;
            Date currentDate = null;
            try {
                nxRecordingTime = dateFormat.parse(nxtRecordDateString);
                currentDate = dateFormat.parse(currentDateString);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            long diff = 0;
            if (currentDate != null && nxRecordingTime != null)
                diff = (nxRecordingTime.getTime() - currentDate.getTime());

            // The difference is truncated to whole days: 36 hours gives 1 and returns true, 23
            // hours gives 0, and a next time in the past gives zero or less and returns false.
            int diff_days = (int) TimeUnit.MILLISECONDS.toDays(diff);
            ScheduleUtility.logDebug("timeUtilites", "Next record time is more then a day " + diff_days + " data_LastUpdatedTime " + nxtRecordingTime + " recorderCurrentTime " + nxRecordingTime.toString());
            if (diff_days >= 1) {
                isMoreThanOneDay = true;
            }

        }
        return isMoreThanOneDay;
    }

    /**
     * Checks whether the recorder clock differs from the device clock.
     *
     * @param recorderTimeText - recorder time as "HH:mm:ss"
     * @return true if the recorder time is more than 60 seconds away from the device time
     */
    public boolean isClockOffset(String recorderTimeText) {
        // Both the recorder text and the phone time are parsed with only hours, minutes and
        // seconds, so they are compared as times on the same day; for example, 10:00:00 against
        // 10:01:30 differs by 90 seconds and returns true.
        String date_format = "HH:mm:ss";
        DateFormat dateFormat = new SimpleDateFormat(date_format, Locale.US);
        Date date = Calendar.getInstance().getTime();
        String phoneTimeText = dateFormat.format(date);

        Date recorderTime = null;
        Date phoneTime = null;
        try {
            recorderTime = dateFormat.parse(recorderTimeText);
            phoneTime = dateFormat.parse(phoneTimeText);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        long diff = 0;
        if (phoneTime != null)
            diff = Math.abs(phoneTime.getTime() - recorderTime.getTime());

        int diff_seconds = (int) TimeUnit.MILLISECONDS.toSeconds(diff);
        if (diff_seconds > 60) {
            return true;
        } else
            return false;
    }


    /**
     * True hides the whole audio levels block; false shows it and resets both level labels to
     * white.
     */
    public final void setAudioLevelsDisabled(boolean isDisable) {
        ScheduleUtility.logError(logTag, " disable audio level called " + isDisable);
        if (isDisable) {
            displayAudioLevels.setVisibility(View.GONE);
        } else {
            displayAudioLevels.setVisibility(View.VISIBLE);
            mAudioLevelTextLeft.setTextColor(Color.parseColor("#FFFFFF"));
            mAudioLevelTextRight.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * The battery type row is made visible in both the connected and the disconnected branches;
     * only the extra log line differs.
     */
    public final void updateBatteryTypeLabel(boolean isConnected) {
        if (isConnected) {
            this.batteryType.setVisibility(View.VISIBLE);
            // A getBatteryType() of 0.0 is labelled Alkaline and any other value Lithium, matching the
            // choice between the percentage tables.
            if (recorderViewModel.getBatteryType() == 0.0) {
                this.displayBatteryType.setText("Alkaline");
                return;
            }
            this.displayBatteryType.setText("Lithium");
            return;
        }
        this.batteryType.setVisibility(View.VISIBLE);

        ScheduleUtility.logError(logTag, " battery type " + this.recorderViewModel.getBatteryType());
        if (recorderViewModel.getBatteryType() == 0.0) {
            this.displayBatteryType.setText("Alkaline");
            return;
        }
        this.displayBatteryType.setText("Lithium");
    }

    /**
     * Dialog retry leaves the screen: it goes back and then finishes this activity.
     */
    @Override
    public void onRetry() {
        this.onBackPressed();
        this.finish();
    }

    /**
     * The microphone test result needs no handling on this screen.
     */
    @Override
    public void onTestComplete() {
    }

    /**
     * Maps a pack voltage to a percentage through a lookup table. A getBatteryType() of 0.0 selects the
     * alkaline table and any other value selects lithium. Each threshold is an inclusive lower
     * bound, so 5.65 V alkaline gives 76. Below the last threshold the result is 0, and the
     * lithium table tops out at 99.
     */
    public final int getMiniBatteryPercent(float voltage) {
        // Starts at 0, so any voltage below the lowest threshold in either table reports 0
        // percent.
        int percentage = 0;

        if (this.recorderViewModel.getBatteryType() == 0.0) {
            ScheduleUtility.logVerbose(logTag, " getBatteryLevelInPercentage called BATTERY_TYPE_ALKALINE " + voltage + " " + recorderViewModel.getBatteryType());
            if (voltage >= 6.4f) {
                percentage = 100;
            } else if (voltage >= 6.3f) {
                percentage = 99;
            } else if (voltage >= 6.2f) {
                percentage = 98;
            } else if (voltage >= 6.1f) {
                percentage = 97;
            } else if (voltage >= 6.0f) {
                percentage = 95;
            } else if (voltage >= 5.9f) {
                percentage = 93;
            } else if (voltage >= 5.8f) {
                percentage = 88;
            } else if (voltage >= 5.7f) {
                percentage = 82;
            } else if (voltage >= 5.6f) {
                percentage = 76;
            } else if (voltage >= 5.5f) {
                percentage = 69;
            } else if (voltage >= 5.4f) {
                percentage = 60;
            } else if (voltage >= 5.3f) {
                percentage = 50;
            } else if (voltage >= 5.2f) {
                percentage = 39;
            } else if (voltage >= 5.1f) {
                percentage = 31;
            } else if (voltage >= 5.0f) {
                percentage = 26;
            } else if (voltage >= 4.9f) {
                percentage = 21;
            } else if (voltage >= 4.8f) {
                percentage = 17;
            } else if (voltage >= 4.7f) {
                percentage = 14;
            } else if (voltage >= 4.6f) {
                percentage = 11;
            } else if (voltage >= 4.5f) {
                percentage = 9;
            } else if (voltage >= 4.4f) {
                percentage = 7;
            } else if (voltage >= 4.3f || voltage >= 4.2f) {
                percentage = 5;
            } else if (voltage >= 4.1f) {
                percentage = 4;
            } else if (voltage >= 3.9f || voltage >= 4.0f) {
                percentage = 3;
            } else if (voltage >= 3.8f) {
                percentage = 2;
            } else if (voltage >= 3.7f) {
                percentage = 1;
            } else if (voltage >= 3.6f) {
                percentage = 0;
            }

        } else {
            ScheduleUtility.logVerbose(logTag, " getBatteryLevelInPercentage called BATTERY_TYPE_LITHIUM " + voltage + " " + recorderViewModel.getBatteryType());

            // For lithium the top band is 8.4 V and above, which gives 99 rather than 100.
            if (voltage >= 8.4f) {
                percentage = 99;
            } else if (voltage >= 8.3f) {
                percentage = 97;
            } else if (voltage >= 8.2f) {
                percentage = 94;
            } else if (voltage >= 8.1f) {
                percentage = 89;
            } else if (voltage >= 8.0f) {
                percentage = 83;
            } else if (voltage >= 7.9f) {
                percentage = 78;
            } else if (voltage >= 7.8f) {
                percentage = 72;
            } else if (voltage >= 7.7f) {
                percentage = 64;
            } else if (voltage >= 7.6f) {
                percentage = 57;
            } else if (voltage >= 7.5f) {
                percentage = 53;
            } else if (voltage >= 7.4f) {
                percentage = 49;
            } else if (voltage >= 7.3f) {
                percentage = 42;
            } else if (voltage >= 7.2f) {
                percentage = 33;
            } else if (voltage >= 7.1f) {
                percentage = 25;
            } else if (voltage >= 7.0f) {
                percentage = 20;
            } else if (voltage >= 6.9f) {
                percentage = 15;
            } else if (voltage >= 6.8f) {
                percentage = 12;
            } else if (voltage >= 6.7f) {
                percentage = 7;
            } else if (voltage >= 6.6f) {
                percentage = 3;
            } else if (voltage >= 6.5f) {
                percentage = 2;
            } else if (voltage >= 6.4f || voltage >= 6.3f || voltage >= 6.2f) {
                percentage = 1;
            }
        }

        return percentage;
    }


    @Override
    public void attachBaseContext(Context base) {
        ScheduleUtility.logVerbose(logTag, "[Localize] attachBaseContext  called " + ScheduleUtility.getSavedLanguage(base));
        // The base context is wrapped with the stored locale before the activity uses it for
        // resources.
        super.attachBaseContext(ScheduleUtility.applyStoredLocale(base));
        // On API 25 and lower, the resources configuration is also updated directly with the
        // stored locale.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
            getResources().updateConfiguration(ScheduleUtility.createLocaleConfiguration(base), getResources().getDisplayMetrics());
    }

    /**
     * Micro recorder voltage-to-percentage table, chosen by updateBatteryValue for device type id
     * 2; a getBatteryType() of 0.0 selects the alkaline table and any other value selects lithium,
     * each threshold being an inclusive lower bound.
     */
    public final int getMicroBatteryPercent(Float voltage) {
        int percentage = 0;

        if (this.recorderViewModel.getBatteryType() == 0.0) {
            ScheduleUtility.logVerbose(logTag, "[Micro] getBatteryLevelInPercentage called BATTERY_TYPE_ALKALINE " + voltage + " voltage: " + recorderViewModel.getBatteryType());
            // Only voltages strictly above 4.6 give 100; exactly 4.6 gives 98, and anything from
            // 4.5 up to just under 4.6 falls through to 94.
            if (voltage > 4.6f) {
                percentage = 100;
            } else if (voltage == 4.6f) {
                percentage = 98;
            } else if (voltage >= 4.5f) {
                percentage = 94;
            } else if (voltage >= 4.4f) {
                percentage = 90;
            } else if (voltage >= 4.3f) {
                percentage = 83;
            } else if (voltage >= 4.2f) {
                percentage = 76;
            } else if (voltage >= 4.1f) {
                percentage = 66;
            } else if (voltage >= 4.0f) {
                percentage = 53;
            } else if (voltage >= 3.9f) {
                percentage = 44;
            } else if (voltage >= 3.8f) {
                percentage = 35;
            } else if (voltage >= 3.7f) {
                percentage = 25;
            } else if (voltage >= 3.6f) {
                percentage = 19;
            } else if (voltage >= 3.5f) {
                percentage = 16;
            } else if (voltage >= 3.4f) {
                percentage = 14;
            } else if (voltage >= 3.3f) {
                percentage = 11;
            } else if (voltage >= 3.2f) {
                percentage = 8;
            } else if (voltage >= 3.1f) {
                percentage = 6;
            } else if (voltage >= 3.0f) {
                percentage = 5;
            } else if (voltage >= 2.9f || voltage >= 2.8f) {
                percentage = 4;
            } else if (voltage >= 2.7f) {
                percentage = 3;
            } else if (voltage >= 2.6f) {
                percentage = 2;
            } else if (voltage >= 2.5f) {
                percentage = 1;
            } else if (voltage >= 2.4f) {
                percentage = 0;
            }
        } else {
            ScheduleUtility.logVerbose(logTag, "[Micro] getBatteryLevelInPercentage called BATTERY_TYPE_LITHIUM " + voltage + " " + recorderViewModel.getBatteryType());
            // Lithium thresholds step by 0.075 V from 6.3 downward; for example, 5.8 V passes
            // 5.775 and gives 60, and anything below 4.5 stays 0.
            if (voltage >= 6.3f) {
                percentage = 99;
            } else if (voltage >= 6.225f) {
                percentage = 97;
            } else if (voltage >= 6.15f) {
                percentage = 91;
            } else if (voltage >= 6.075f) {
                percentage = 83;
            } else if (voltage >= 6.0f) {
                percentage = 78;
            } else if (voltage >= 5.925f) {
                percentage = 72;
            } else if (voltage >= 5.85f) {
                percentage = 65;
            } else if (voltage >= 5.775f) {
                percentage = 60;
            } else if (voltage >= 5.7f) {
                percentage = 55;
            } else if (voltage >= 5.625f) {
                percentage = 48;
            } else if (voltage >= 5.55f) {
                percentage = 42;
            } else if (voltage >= 5.475f) {
                percentage = 35;
            } else if (voltage >= 5.4f) {
                percentage = 29;
            } else if (voltage >= 5.325f) {
                percentage = 25;
            } else if (voltage >= 5.25) {
                percentage = 20;
            } else if (voltage >= 5.175f) {
                percentage = 16;
            } else if (voltage >= 5.1f) {
                percentage = 13;
            } else if (voltage >= 5.025f) {
                percentage = 11;
            } else if (voltage >= 4.95f) {
                percentage = 9;
            } else if (voltage >= 4.875f) {
                percentage = 8;
            } else if (voltage >= 4.8f) {
                percentage = 6;
            } else if (voltage >= 4.725f) {
                percentage = 5;
            } else if (voltage >= 4.65f) {
                percentage = 4;
            } else if (voltage >= 4.575f) {
                percentage = 3;
            } else if (voltage >= 4.5) {
                percentage = 2;
            }
        }

        return percentage;
    }

    /**
     * Safe to call when no countdown is running; after it, startRecordingCountDown can create a
     * new timer.
     */
    public final void cancelRecordingCountDown() {
        if (recordingCountDown != null) {
            recordingCountDown.cancel();
            recordingCountDown = null;
        }
    }

    /**
     * Highlights the label for the active battery mode: a checked switch lights "percentage" and
     * dims "voltage", and an unchecked switch does the opposite.
     */
    public final void updateBatteryLabelColors() {
        if (mSelectedBatteryType.isChecked()) {
            mBatteryInPercentage.setTextColor(Color.parseColor("#C9C9C9"));
            mBatteryInVoltage.setTextColor(Color.parseColor("#575757"));
        } else {
            mBatteryInVoltage.setTextColor(Color.parseColor("#C9C9C9"));
            mBatteryInPercentage.setTextColor(Color.parseColor("#575757"));
        }
    }

    /**
     * Writes the battery as volts or a percentage according to isBatteryInVoltage; any failure is
     * caught, leaving the previous text shown.
     */
    @SuppressLint("SetTextI18n")
    public final void updateBatteryValue() {
        String mBatteryValueInVoltage;
        try {
            String recorderBatteryVoltage = String.valueOf(recorderViewModel.getBatteryVolts());
            // Keep one decimal place of the voltage
            mBatteryValueInVoltage = recorderBatteryVoltage.substring(0, recorderBatteryVoltage.indexOf(".") + 2);
            // The substring keeps one digit after the dot without rounding; for example, "5.67"
            // becomes "5.6", which both the volts text and the percentage tables then use.
            double voltage = Double.parseDouble(mBatteryValueInVoltage);

            if (isBatteryInVoltage)
                batteryValue.setText(voltage + " V");
            else {
                int batteryPercentage;
                // Device type id 2 uses the micro table and every other id uses the mini table.
                if (recorderViewModel.config.deviceTypeId == 2) {
                    batteryPercentage = getMicroBatteryPercent((float) voltage);
                    batteryValue.setText(batteryPercentage + "%");
                } else {
                    batteryPercentage = getMiniBatteryPercent((float) voltage);
                    batteryValue.setText(batteryPercentage + "%");
                }
            }
            updateBatteryLabelColors();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders the temperature in the unit chosen by the switch, then saves that choice; device
     * type id 2 hides the temperature container and returns without saving.
     */
    public final void updateTemperatureDisplay() {
        try {
            if (this.recorderViewModel.config == null || this.recorderViewModel.config.deviceTypeId != 2) {
                String tempValue;
                if (mSelectTemp.isChecked()) {
                    fahrenheitSelected.setTextColor(Color.parseColor("#C9C9C9"));
                    celsiusSelected.setTextColor(Color.parseColor("#575757"));
                    // Rounded to the nearest half degree
                    double farenheitVal = Math.round(recorderViewModel.getTemperature(false) * 2.0) / 2.0;
                    // Formatted with the current configuration locale, so the decimal separator
                    // follows the UI language; for example, 71.3 rounds to 71.5 and shows "71.5
                    // F".
                    tempValue = String.format(getResources().getConfiguration().locale, "%02.1f", farenheitVal) + " F";
                    temperatureValue.setText(tempValue);
                } else {
                    celsiusSelected.setTextColor(Color.parseColor("#C9C9C9"));
                    fahrenheitSelected.setTextColor(Color.parseColor("#575757"));

                    // Celsius is shown unrounded with two decimals, for example "21.37 C".
                    double celcius = recorderViewModel.getTemperature(true);
                    tempValue = String.format(getResources().getConfiguration().locale, "%02.2f", celcius) + " C";
                    temperatureValue.setText(tempValue);
                }
            } else {
                mTemperatureContainer.setVisibility(View.GONE);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when the display step threw, so the switch state is still saved.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(StatusActivity.this).edit();
        editor.putBoolean("currentTemperatureMode", mSelectTemp.isChecked());
        editor.apply();
    }

    /**
     * ButterKnife binds this to the battery switch; checked means percentage, so the flag stores
     * its inverse.
     */
    @OnCheckedChanged({R.id.select_battery_type})
    public void onBatteryTypeChanged(boolean isChecked) {
        isBatteryInVoltage = !isChecked;
        Log.d(logTag, " getBatteryLevelInPercentage called onBatteryTypeChanged" + isChecked + " isBatteryTypeInVoltage " + isBatteryInVoltage);
        updateBatteryValue();
        updateBatteryLabelColors();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(StatusActivity.this).edit();
        // Persisted under the key that onCreate reads, so the next status screen opens in the same
        // mode.
        editor.putBoolean("currentBatteryMode", isBatteryInVoltage);
        editor.apply();
    }

    @Override
    public void onResume() {
        isScreenVisible = true;
        super.onResume();
    }

    /**
     * Cancels the refresh timer so its task no longer fires after the activity is gone.
     */
    @Override
    public void onDestroy() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Dims a touched view to half opacity and restores it on release or cancel.
     */
    public class PressFadeListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // Actions 0, 1 and 3 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_CANCEL.
            if (action == 0) {
                v.setAlpha(0.5F);
            } else if (action == 1) {
                v.setAlpha(1.0F);
            } else if (action == 3) {
                v.setAlpha(1.0F);
            } else {
                return false;
            }
            // Always returns false, so the touch is not consumed and the view's click listener
            // still fires.
            return false;
        }
    }


}
