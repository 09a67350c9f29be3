/*
 * Assigns views from the given root to fields of a BirdModefragment, all in one pass in the
 * constructor. Each lookup calls findRequiredView, which throws when the id is absent, and then
 * castView, which throws when the view has another type. The quoted field name only feeds those
 * error messages. Because ButterKnife.bind finds this class by name, the ids here must stay in
 * step with the fragment's own bindings.
 */
package com.jallenix.SongMeterMiniConfigurator.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jallenix.SongMeterMiniConfigurator.R;

public class BirdModefragment_ViewBinding implements Unbinder {
  /**
   * The source must be the root of a layout that holds every id below. The first missing or
   * wrongly typed id aborts binding, so the fields assigned before it stay set and the rest stay
   * untouched.
   */
  public BirdModefragment_ViewBinding(BirdModefragment target, View source) {
    // Looked up only to verify the view exists; the fragment has no field for it.
    Utils.castView(Utils.findRequiredView(source, R.id.toolBar, "field 'mToolbar'"), R.id.toolBar, "field 'mToolbar'", RelativeLayout.class);
    target.mBackButton = Utils.castView(Utils.findRequiredView(source, R.id.backButton, "field 'mBackButton'"), R.id.backButton, "field 'mBackButton'", ImageView.class);
    // Looked up only to verify the view exists; the fragment has no field for it.
    Utils.castView(Utils.findRequiredView(source, R.id.navigate_back, "field 'mNavigateback'"), R.id.navigate_back, "field 'mNavigateback'", RelativeLayout.class);
    // clearAllButton and sortButton are bound to the LinearLayout rows themselves. If the layout
    // turns either id into another widget type, castView throws here.
    target.clearAllButton = Utils.castView(Utils.findRequiredView(source, R.id.clear_all_btn_layout, "field 'clearAllButton'"), R.id.clear_all_btn_layout, "field 'clearAllButton'", LinearLayout.class);
    target.sortButton = Utils.castView(Utils.findRequiredView(source, R.id.sort_by_btn_layout, "field 'sortButton'"), R.id.sort_by_btn_layout, "field 'sortButton'", LinearLayout.class);
    target.subText = Utils.castView(Utils.findRequiredView(source, R.id.text, "field 'subText'"), R.id.text, "field 'subText'", TextView.class);
    target.mScreenName = Utils.castView(Utils.findRequiredView(source, R.id.screenName, "field 'mScreenName'"), R.id.screenName, "field 'mScreenName'", TextView.class);
    target.mFullSpectrumSampleRate = Utils.castView(Utils.findRequiredView(source, R.id.sample_rate, "field 'mFullSpectrumSampleRate'"), R.id.sample_rate, "field 'mFullSpectrumSampleRate'", RelativeLayout.class);
    target.mMaximumRecordingLength = Utils.castView(Utils.findRequiredView(source, R.id.maximum_recording_length, "field 'mMaximumRecordingLength'"), R.id.maximum_recording_length, "field 'mMaximumRecordingLength'", RelativeLayout.class);
    target.mSetChannel = Utils.castView(Utils.findRequiredView(source, R.id.channel, "field 'mSetChannel'"), R.id.channel, "field 'mSetChannel'", RelativeLayout.class);
    target.mLeftChannelGain = Utils.castView(Utils.findRequiredView(source, R.id.left_channel_gain, "field 'mLeftChannelGain'"), R.id.left_channel_gain, "field 'mLeftChannelGain'", RelativeLayout.class);
    target.mRightChannelGain = Utils.castView(Utils.findRequiredView(source, R.id.right_channel_gain, "field 'mRightChannelGain'"), R.id.right_channel_gain, "field 'mRightChannelGain'", RelativeLayout.class);
    target.mChannelNextArrowImage = Utils.castView(Utils.findRequiredView(source, R.id.channed_next_arrow, "field 'mChannelNextArrowImage'"), R.id.channed_next_arrow, "field 'mChannelNextArrowImage'", ImageView.class);
    // mtoolbarHeading takes the view with id view_animation. Renaming the field or the id means
    // changing both strings and the id reference together.
    target.mtoolbarHeading = Utils.castView(Utils.findRequiredView(source, R.id.view_animation, "field 'mtoolbarHeading'"), R.id.view_animation, "field 'mtoolbarHeading'", RelativeLayout.class);
    target.mMaximumRecordingLengthUnitText = Utils.castView(Utils.findRequiredView(source, R.id.maximum_recording_unit, "field 'mMaximumRecordingLengthUnitText'"), R.id.maximum_recording_unit, "field 'mMaximumRecordingLengthUnitText'", TextView.class);
    target.mMainLayout = Utils.castView(Utils.findRequiredView(source, R.id.main_layout_bird_settings, "field 'mMainLayout'"), R.id.main_layout_bird_settings, "field 'mMainLayout'", LinearLayout.class);
    // Five required TextViews are packed into one array in this fixed order: set_sample_rate at
    // index 0, set_recording_length 1, selected_channel 2, set_left_channel_gain 3 and
    // set_right_channel_gain 4. arrayFilteringNull drops null entries, but findRequiredView never
    // yields null, so the array always has length five. Inserting a view in the middle would shift
    // every later index that the fragment relies on.
    target.mSelectedDropdownValue = Utils.arrayFilteringNull(
        Utils.castView(Utils.findRequiredView(source, R.id.set_sample_rate, "field 'mSelectedDropdownValue'"), R.id.set_sample_rate, "field 'mSelectedDropdownValue'", TextView.class), 
        Utils.castView(Utils.findRequiredView(source, R.id.set_recording_length, "field 'mSelectedDropdownValue'"), R.id.set_recording_length, "field 'mSelectedDropdownValue'", TextView.class), 
        Utils.castView(Utils.findRequiredView(source, R.id.selected_channel, "field 'mSelectedDropdownValue'"), R.id.selected_channel, "field 'mSelectedDropdownValue'", TextView.class), 
        Utils.castView(Utils.findRequiredView(source, R.id.set_left_channel_gain, "field 'mSelectedDropdownValue'"), R.id.set_left_channel_gain, "field 'mSelectedDropdownValue'", TextView.class), 
        Utils.castView(Utils.findRequiredView(source, R.id.set_right_channel_gain, "field 'mSelectedDropdownValue'"), R.id.set_right_channel_gain, "field 'mSelectedDropdownValue'", TextView.class));
  }

  /**
   * Releases nothing and detaches no listeners, so the target's fields keep their views after
   * unbind.
   */
  @Override
  public void unbind() {
  }
}
