/*
 * Wires the status screen's views into the fields of a StatusActivity and hooks the battery-type
 * switch to its handler. The constructor walks the given root view once. It looks up each id with
 * ButterKnife's Utils, checks the view's class and stores it on the target, and the activity then
 * reads and writes those fields directly. Lookups run in source order and stop at the first absent
 * id or wrong class, so the root must already hold the inflated layout when the binding is built.
 * The one callback wired here is the checked-change listener on the battery-type switch, which
 * forwards to the activity.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jallenix.SongMeterMiniConfigurator.CustomView.CircularProgressBar.CircularProgressBar;
import com.jallenix.SongMeterMiniConfigurator.R;

/**
 * Holds no state of its own: every lookup result is written straight onto the target's fields, so
 * the binding object is only needed to satisfy Unbinder.
 */
public class StatusActivity_ViewBinding implements Unbinder {

    /**
     * target receives the views and view is the root searched for every id. Utils.findRequiredView
     * throws IllegalStateException naming the quoted field when an id is not found, and castView
     * throws the same kind when the found view is not of the requested class. A layout change that
     * drops or retypes any of these ids therefore fails here at bind time, not later as a null
     * field, and every field assigned after the failing line stays unset.
     */
    public StatusActivity_ViewBinding(final StatusActivity target, View view) {

        // Looked up only so that a missing view fails the binding.
        LinearLayout toolbar = (android.widget.LinearLayout) Utils.castView(Utils.findRequiredView(view, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", android.widget.LinearLayout.class);

        // Only the reference is handed over; no click listener is attached to the back button
        // here, unlike the battery-type switch further down.
        target.mBackBtn = (android.widget.RelativeLayout) Utils.castView(Utils.findRequiredView(view, R.id.back_btn, "field 'mBackBtn'"), R.id.back_btn, "field 'mBackBtn'", android.widget.RelativeLayout.class);

        // The temperature container and the switch at select_temperature are separate fields, and
        // no checked-change listener is set on this switch in this binding.
        target.mTemperatureContainer = (LinearLayout) Utils.castView(Utils.findRequiredView(view, R.id.temperature_container, "field 'mTemperatureContainer'"), R.id.temperature_container, "field 'mTemperatureContainer'", LinearLayout.class);
        target.mSelectTemp = (android.widget.Switch) Utils.castView(Utils.findRequiredView(view, R.id.select_temperature, "field 'mSelectTemp'"), R.id.select_temperature, "field 'mSelectTemp'", android.widget.Switch.class);

        // The three memory figures are independent text views; nothing here relates total,
        // available and used, so keeping them consistent is left to whatever fills them.
        target.totalMemory = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.total_memory, "field 'totalMemory'"), R.id.total_memory, "field 'totalMemory'", TextView.class);
        target.availableMemory = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.available_memory, "field 'availableMemory'"), R.id.available_memory, "field 'availableMemory'", TextView.class);
        target.usedMemory = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.used_memory, "field 'usedMemory'"), R.id.used_memory, "field 'usedMemory'", TextView.class);

        target.recordingsCount = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.total_recordings, "field 'recordingsCount'"), R.id.total_recordings, "field 'recordingsCount'", TextView.class);
        target.recorderName = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.recorder_name, "field 'recorderName'"), R.id.recorder_name, "field 'recorderName'", TextView.class);
        target.recorderSerialNumber = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.serial_number, "field 'recorderSerialNumber'"), R.id.serial_number, "field 'recorderSerialNumber'", TextView.class);
        target.temperatureValue = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.temperature, "field 'temperatureValue'"), R.id.temperature, "field 'temperatureValue'", TextView.class);
        target.celsiusSelected = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.text_celsius, "field 'celsiusSelected'"), R.id.text_celsius, "field 'celsiusSelected'", TextView.class);
        target.fahrenheitSelected = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.text_fahrenheit, "field 'fahrenheitSelected'"), R.id.text_fahrenheit, "field 'fahrenheitSelected'", TextView.class);
        target.batteryValue = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.battery_voltage, "field 'batteryValue'"), R.id.battery_voltage, "field 'batteryValue'", TextView.class);
        target.currentTime = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.current_time, "field 'currentTime'"), R.id.current_time, "field 'currentTime'", TextView.class);
        target.nextRecordingTime = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.time_of_next_recording, "field 'nextRecordingTime'"), R.id.time_of_next_recording, "field 'nextRecordingTime'", TextView.class);
        target.nextRecordingLength = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.next_recording_length, "field 'nextRecordingLength'"), R.id.next_recording_length, "field 'nextRecordingLength'", TextView.class);
        target.scheduleID = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.schedule_id, "field 'scheduleID'"), R.id.schedule_id, "field 'scheduleID'", TextView.class);
        // The firmware-version rows come in two pairs matched by id prefix: firmware_version_view
        // with firmware_version, and firmware_version_main_view with firmware_version_main. Each
        // pair is a LinearLayout plus a TextView.
        target.firmWareVersionView = (android.widget.LinearLayout) Utils.castView(Utils.findRequiredView(view, R.id.firmware_version_view, "field 'firmWareVersionView'"), R.id.firmware_version_view, "field 'firmWareVersionView'", android.widget.LinearLayout.class);
        target.firmWareVersionMainView = (android.widget.LinearLayout) Utils.castView(Utils.findRequiredView(view, R.id.firmware_version_main_view, "field 'firmWareVersionMainView'"), R.id.firmware_version_main_view, "field 'firmWareVersionMainView'", android.widget.LinearLayout.class);
        target.firmWareVersion = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.firmware_version, "field 'firmWareVersion'"), R.id.firmware_version, "field 'firmWareVersion'", TextView.class);
        target.firmWareVersionMain = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.firmware_version_main, "field 'firmWareVersionMain'"), R.id.firmware_version_main, "field 'firmWareVersionMain'", TextView.class);
        target.ivPairedStatus = (android.widget.ImageView) Utils.castView(Utils.findRequiredView(view, R.id.status_image, "field 'ivPairedStatus'"), R.id.status_image, "field 'ivPairedStatus'", android.widget.ImageView.class);

        target.lastUpdatedon = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.last_updated, "field 'lastUpdatedon'"), R.id.last_updated, "field 'lastUpdatedon'", TextView.class);
        target.storageUsedValue = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.storage_info, "field 'storageUsedValue'"), R.id.storage_info, "field 'storageUsedValue'", TextView.class);
        // CircularProgressBar is the app's own view class, and castView checks the found view
        // against that class. The layout must therefore use it, or a subclass, at
        // progress_memory_used, or binding fails.
        target.mProgressMemoryUsed = (CircularProgressBar) Utils.castView(Utils.findRequiredView(view, R.id.progress_memory_used, "field 'mProgressMemoryUsed'"), R.id.progress_memory_used, "field 'mProgressMemoryUsed'", CircularProgressBar.class);
        // Left and right audio meters are standard ProgressBars; each has a matching level text
        // view bound two lines below.
        target.mAudioLevelLeft = (ProgressBar) Utils.castView(Utils.findRequiredView(view, R.id.audio_level_left, "field 'mAudioLevelLeft'"), R.id.audio_level_left, "field 'mAudioLevelLeft'", ProgressBar.class);
        target.mAudioLevelRight = (ProgressBar) Utils.castView(Utils.findRequiredView(view, R.id.audio_level_right, "field 'mAudioLevelRight'"), R.id.audio_level_right, "field 'mAudioLevelRight'", ProgressBar.class);
        target.mAudioLevelTextLeft = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.text_audiolevel_left, "field 'mAudioLevelTextLeft'"), R.id.text_audiolevel_left, "field 'mAudioLevelTextLeft'", TextView.class);
        target.mAudioLevelTextRight = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.text_audiolevel_right, "field 'mAudioLevelTextRight'"), R.id.text_audiolevel_right, "field 'mAudioLevelTextRight'", TextView.class);
        target.mRightMicpresnet = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.is_right_microphone, "field 'mRightMicpresnet'"), R.id.is_right_microphone, "field 'mRightMicpresnet'", TextView.class);
        // No cast is written: Utils.castView is generic and returns the type of its class
        // argument, so the assignment compiles against the field's declared type. The runtime
        // class check is the same as on the lines with an explicit cast.
        target.mBatteryTypeMicroPhoneLayout = Utils.castView(Utils.findRequiredView(view, R.id.battery_mic_state_layout, "field 'mBatteryTypeMicroPhoneLayout'"), R.id.battery_mic_state_layout, "field 'mBatteryTypeMicroPhoneLayout'", LinearLayout.class);
        target.displayAudioLevels = (LinearLayout) Utils.castView(Utils.findRequiredView(view, R.id.display_audio_levels, "field 'displayAudioLevels'"), R.id.display_audio_levels, "field 'displayAudioLevels'", android.widget.LinearLayout.class);
        target.batteryType = (android.widget.LinearLayout) Utils.castView(Utils.findRequiredView(view, R.id.battery_type, "field 'batteryType'"), R.id.battery_type, "field 'batteryType'", android.widget.LinearLayout.class);
        target.mRightMicState = (LinearLayout) Utils.castView(Utils.findRequiredView(view, R.id.right_mic_state, "field 'mRightMicState'"), R.id.right_mic_state, "field 'mRightMicState'", LinearLayout.class);
        target.displayBatteryType = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.display_battery_type, "field 'displayBatteryType'"), R.id.display_battery_type, "field 'displayBatteryType'", TextView.class);
        target.mBoxType = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.box_type, "field 'mBoxType'"), R.id.box_type, "field 'mBoxType'", TextView.class);
        target.mNoSdCardLayout = (LinearLayout) Utils.castView(Utils.findRequiredView(view, R.id.no_card_layout, "field 'mNoSdCardLayout'"), R.id.no_card_layout, "field 'mNoSdCardLayout'", LinearLayout.class);
        // The switch is looked up once and reused for both the field and the listener. Its
        // description names the field and the method, so a missing id reports both in the
        // exception message.
        View batteryTypeSwitch = Utils.findRequiredView(view, R.id.select_battery_type, "field 'mSelectedBatteryType' and method 'onBatteryTypeChanged'");
        // Casting the same view found above means the field and the listener always refer to one
        // switch instance.
        target.mSelectedBatteryType = (Switch) Utils.castView(batteryTypeSwitch, R.id.select_battery_type, "field 'mSelectedBatteryType'", Switch.class);
        ((CompoundButton) batteryTypeSwitch).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Called whenever the checked state actually changes, from a tap or from setChecked.
            // For example, setChecked(true) on an unchecked switch calls
            // onBatteryTypeChanged(true), while setChecked(true) on an already checked switch
            // calls nothing. Activity code that sets mSelectedBatteryType programmatically
            // therefore also triggers the handler.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the new state is forwarded and buttonView is dropped, since this listener
                // serves a single switch.
                target.onBatteryTypeChanged(isChecked);
            }
        });

        // The next-recording and remaining-length text views are kept apart from nextRecordingTime
        // and nextRecordingLength bound earlier. Each is a distinct id, so renaming one in the
        // layout affects only its own field.
        target.mNextRecordingTimeText = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.recording_time_text, "field 'mNextRecordingTimeText'"), R.id.recording_time_text, "field 'mNextRecordingTimeText'", TextView.class);
        target.mReamingRecorderLengthTime = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.reaming_recoding_length_text, "field 'mReamingRecorderLengthTime'"), R.id.reaming_recoding_length_text, "field 'mReamingRecorderLengthTime'", TextView.class);
        target.CurrentTimeConflictAlert = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.recording_device_time_conflict, "field 'CurrentTimeConflictAlert'"), R.id.recording_device_time_conflict, "field 'CurrentTimeConflictAlert'", TextView.class);
        target.mBatteryInVoltage = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.text_battery_in_voltage, "field 'mBatteryInVoltage'"), R.id.text_battery_in_voltage, "field 'mBatteryInVoltage'", TextView.class);
        target.mBatteryInPercentage = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.text_battery_in_percentage, "field 'mBatteryInPercentage'"), R.id.text_battery_in_percentage, "field 'mBatteryInPercentage'", TextView.class);
        // Looked up only so that a missing view fails the binding.
        LinearLayout leftChannelLayout = (LinearLayout) Utils.castView(Utils.findRequiredView(view, R.id.left_channel_layout, "field 'leftChannelLayout'"), R.id.left_channel_layout, "field 'leftChannelLayout'", android.widget.LinearLayout.class);
        // Only the right channel layout is stored on the activity; the left channel is checked for
        // presence on the preceding line and then discarded.
        target.rightChannelLayout = (LinearLayout) Utils.castView(Utils.findRequiredView(view, R.id.right_channel_layout, "field 'rightChannelLayout'"), R.id.right_channel_layout, "field 'rightChannelLayout'", LinearLayout.class);
        target.mStartRecordTime = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.recording_next_record_start_state, "field 'mStartRecordTime'"), R.id.recording_next_record_start_state, "field 'mStartRecordTime'", TextView.class);
        target.mNotRecordingText = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.not_recording_txt, "field 'mNotRecordingText'"), R.id.not_recording_txt, "field 'mNotRecordingText'", TextView.class);
        // The firmware update alert is bound as its RelativeLayout container, a heading text and a
        // dismiss text. No dismiss click is wired in this binding.
        target.mShowFirmwareUpdateAlert = (RelativeLayout) Utils.castView(Utils.findRequiredView(view, R.id.firmware_alert_main_layout, "field 'mShowFirmwareUpdateAlert'"), R.id.firmware_alert_main_layout, "field 'mShowFirmwareUpdateAlert'", RelativeLayout.class);
        target.firmwareHeadText = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.firm_head_text, "field 'firmwareHeadText'"), R.id.firm_head_text, "field 'firmwareHeadText'", TextView.class);
        target.mDismissText = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.dismiss_text, "field 'mDismissText'"), R.id.dismiss_text, "field 'mDismissText'", TextView.class);
        // Looked up only so that a missing view fails the binding.
        TextView firmwareReleaseNotes = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.firmware_features_text, "field 'mFirmwareReleaseNotes'"), R.id.firmware_features_text, "field 'mFirmwareReleaseNotes'", TextView.class);
        // Left and right audio type labels pair with the audio level views bound earlier, one per
        // channel.
        target.mAudioTypeTextLeft = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.audio_left_text, "field 'mAudioTypeTextLeft'"), R.id.audio_left_text, "field 'mAudioTypeTextLeft'", TextView.class);
        target.mAudioTypeTextRight = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.audio_right_text, "field 'mAudioTypeTextRight'"), R.id.audio_right_text, "field 'mAudioTypeTextRight'", TextView.class);
        target.mRecordingStartTimeLyt = (LinearLayout) Utils.castView(Utils.findRequiredView(view, R.id.recording_start_time, "field 'mRecordingStartTimeLyt'"), R.id.recording_start_time, "field 'mRecordingStartTimeLyt'", LinearLayout.class);
        target.mRecordingRemainTimeLyt = (LinearLayout) Utils.castView(Utils.findRequiredView(view, R.id.recording_remain_time, "field 'mRecordingRemainTimeLyt'"), R.id.recording_remain_time, "field 'mRecordingRemainTimeLyt'", LinearLayout.class);
        // As above, castView's generic return supplies the type, so these last three assignments
        // need no explicit cast.
        target.mRecorderTimeLayout = Utils.castView(Utils.findRequiredView(view, R.id.recorder_time_layout, "field 'mRecorderTimeLayout'"), R.id.recorder_time_layout, "field 'mRecorderTimeLayout'", LinearLayout.class);
        target.mPairedStatus = Utils.castView(Utils.findRequiredView(view, R.id.paired_status, "field 'mPairedStatus'"), R.id.paired_status, "field 'mPairedStatus'", TextView.class);
        target.mSDcardErrorText = Utils.castView(Utils.findRequiredView(view, R.id.sd_card_error_text, "field 'mSDcardErrorText'"), R.id.sd_card_error_text, "field 'mSDcardErrorText'", TextView.class);
    }

    @Override
    public void unbind() {

    }
}
