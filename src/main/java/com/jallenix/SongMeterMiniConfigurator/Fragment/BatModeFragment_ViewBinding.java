/*
 * Connects a bat-mode settings fragment to the views of its inflated layout, in the style of the
 * bindings that Butter Knife generates. The constructor does all the work. For each id it finds
 * the view under the given root, checks the view's class and stores it in a field of the fragment.
 * It must therefore run after the layout is inflated and before the fragment reads any of those
 * fields. A missing id or a view of the wrong class makes Butter Knife throw an
 * IllegalStateException that quotes the field string, so binding fails at once instead of leaving
 * a null field.
 */
package com.jallenix.SongMeterMiniConfigurator.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jallenix.SongMeterMiniConfigurator.R;

/**
 * Keeps no state of its own, because every view it finds is written straight into the fragment
 * passed to the constructor.
 */
public class BatModeFragment_ViewBinding implements Unbinder {
    /**
     * The view must be the root of a layout tree that contains every id below. Lookups run in the
     * order written, so the first missing or mistyped view throws and stops the rest, leaving the
     * later fields unset.
     */
    public BatModeFragment_ViewBinding(BatModeFragment batModeFragment, View view) {
        // Looked up only to check that the view exists and has the expected type; not kept.
        Utils.castView(Utils.findRequiredView(view, R.id.toolBar, "field 'mToolbar'"), R.id.toolBar, "field 'mToolbar'", RelativeLayout.class);
        batModeFragment.clearAllButton = (LinearLayout) Utils.castView(Utils.findRequiredView(view, R.id.clear_all_btn_layout, "field 'clearAllButton'"), R.id.clear_all_btn_layout, "field 'clearAllButton'", LinearLayout.class);
        batModeFragment.sortButton = (LinearLayout) Utils.castView(Utils.findRequiredView(view, R.id.sort_by_btn_layout, "field 'sortButton'"), R.id.sort_by_btn_layout, "field 'sortButton'", LinearLayout.class);
        batModeFragment.subText = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.text, "field 'subText'"), R.id.text, "field 'subText'", TextView.class);
        batModeFragment.mBackButton = (ImageView) Utils.castView(Utils.findRequiredView(view, R.id.backButton, "field 'mBackButton'"), R.id.backButton, "field 'mBackButton'", ImageView.class);
        // Looked up only to check that the view exists and has the expected type; not kept.
        Utils.castView(Utils.findRequiredView(view, R.id.navigate_back, "field 'mNavigateback'"), R.id.navigate_back, "field 'mNavigateback'", RelativeLayout.class);
        batModeFragment.mScreenName = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.screenName, "field 'mScreenName'"), R.id.screenName, "field 'mScreenName'", TextView.class);
        // Each setting's row container is bound here on its own, while the TextView showing that
        // setting's current value goes into the mSelectedDropdownValue array below.
        batModeFragment.mRecordingFormat = (RelativeLayout) Utils.castView(Utils.findRequiredView(view, R.id.recording_format, "field 'mRecordingFormat'"), R.id.recording_format, "field 'mRecordingFormat'", RelativeLayout.class);
        batModeFragment.mFullSpectrumSampleRate = (RelativeLayout) Utils.castView(Utils.findRequiredView(view, R.id.sample_rate, "field 'mFullSpectrumSampleRate'"), R.id.sample_rate, "field 'mFullSpectrumSampleRate'", RelativeLayout.class);
        batModeFragment.mMaximumRecordingLength = (RelativeLayout) Utils.castView(Utils.findRequiredView(view, R.id.maximum_recording_length, "field 'mMaximumRecordingLength'"), R.id.maximum_recording_length, "field 'mMaximumRecordingLength'", RelativeLayout.class);
        batModeFragment.mMinimumTriggerFrequency = (RelativeLayout) Utils.castView(Utils.findRequiredView(view, R.id.trigger_frequency, "field 'mMinimumTriggerFrequency'"), R.id.trigger_frequency, "field 'mMinimumTriggerFrequency'", RelativeLayout.class);
        batModeFragment.mTriggerWindow = (RelativeLayout) Utils.castView(Utils.findRequiredView(view, R.id.trigger_window, "field 'mTriggerWindow'"), R.id.trigger_window, "field 'mTriggerWindow'", RelativeLayout.class);
        batModeFragment.mSetLeftChannelGain = (RelativeLayout) Utils.castView(Utils.findRequiredView(view, R.id.left_channel_gain, "field 'mSetLeftChannelGain'"), R.id.left_channel_gain, "field 'mSetLeftChannelGain'", RelativeLayout.class);
        batModeFragment.mSetRightChannelGain = (RelativeLayout) Utils.castView(Utils.findRequiredView(view, R.id.right_channel_gain, "field 'mSetRightChannelGain'"), R.id.right_channel_gain, "field 'mSetRightChannelGain'", RelativeLayout.class);
        batModeFragment.sampleRateUnit = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.unit_sample_rate, "field 'sampleRateUnit'"), R.id.unit_sample_rate, "field 'sampleRateUnit'", TextView.class);
        batModeFragment.arrowIndicator = (ImageView) Utils.castView(Utils.findRequiredView(view, R.id.indicator_set_sample_rate, "field 'arrowIndicator'"), R.id.indicator_set_sample_rate, "field 'arrowIndicator'", ImageView.class);
        batModeFragment.mSaveNoiseFiles = (Switch) Utils.castView(Utils.findRequiredView(view, R.id.switch_save_noise_files, "field 'mSaveNoiseFiles'"), R.id.switch_save_noise_files, "field 'mSaveNoiseFiles'", Switch.class);
        batModeFragment.mtoolbarHeading = (RelativeLayout) Utils.castView(Utils.findRequiredView(view, R.id.view_animation, "field 'mtoolbarHeading'"), R.id.view_animation, "field 'mtoolbarHeading'", RelativeLayout.class);
        batModeFragment.mTriggerWindowUnit = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.trigger_window_unit, "field 'mTriggerWindowUnit'"), R.id.trigger_window_unit, "field 'mTriggerWindowUnit'", TextView.class);
        batModeFragment.mMainLayout = (LinearLayout) Utils.castView(Utils.findRequiredView(view, R.id.main_layout_bat_setting, "field 'mMainLayout'"), R.id.main_layout_bat_setting, "field 'mMainLayout'", LinearLayout.class);
        // Seven value TextViews are gathered into one array in this fixed order: recording format,
        // sample rate, trigger frequency, recording length, trigger window, left gain, right gain.
        // For example, index 2 is the trigger frequency and index 3 is the recording length.
        // arrayFilteringNull drops null entries, but findRequiredView throws instead of returning
        // null, so the array always holds seven elements. Reordering these arguments changes which
        // setting each index refers to.
        batModeFragment.mSelectedDropdownValue = Utils.arrayFilteringNull((TextView) Utils.castView(Utils.findRequiredView(view, R.id.set_recording_format, "field 'mSelectedDropdownValue'"), R.id.set_recording_format, "field 'mSelectedDropdownValue'", TextView.class), (TextView) Utils.castView(Utils.findRequiredView(view, R.id.set_sample_rate, "field 'mSelectedDropdownValue'"), R.id.set_sample_rate, "field 'mSelectedDropdownValue'", TextView.class), (TextView) Utils.castView(Utils.findRequiredView(view, R.id.set_trigger_frequency, "field 'mSelectedDropdownValue'"), R.id.set_trigger_frequency, "field 'mSelectedDropdownValue'", TextView.class), (TextView) Utils.castView(Utils.findRequiredView(view, R.id.set_recording_length, "field 'mSelectedDropdownValue'"), R.id.set_recording_length, "field 'mSelectedDropdownValue'", TextView.class), (TextView) Utils.castView(Utils.findRequiredView(view, R.id.set_trigger_window, "field 'mSelectedDropdownValue'"), R.id.set_trigger_window, "field 'mSelectedDropdownValue'", TextView.class), (TextView) Utils.castView(Utils.findRequiredView(view, R.id.set_left_channel_gain, "field 'mSelectedDropdownValue'"), R.id.set_left_channel_gain, "field 'mSelectedDropdownValue'", TextView.class), (TextView) Utils.castView(Utils.findRequiredView(view, R.id.set_right_channel_gain, "field 'mSelectedDropdownValue'"), R.id.set_right_channel_gain, "field 'mSelectedDropdownValue'", TextView.class));
    }

    /**
     * Empty, so the fragment's fields keep their view references after unbind, and there is
     * nothing to detach because no listeners were set here.
     */
    @Override
    public void unbind() {
    }
}
