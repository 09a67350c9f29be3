/*
 * Binds the activity's view fields to views found by id under a source view, failing at bind time
 * if a required id is missing or the view is not of the expected widget class. Most lookups assign
 * directly into a field of the AddConfigurationActivity target, so those fields must be
 * non-private and typed compatibly with the class named in each castView call. The description
 * string in each call names the field in the error message and has no effect on a successful bind.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jallenix.SongMeterMiniConfigurator.R;

public class AddConfigurationActivity_ViewBinding implements Unbinder {
  /**
   * Runs every lookup once at construction, in order; a failure partway leaves the fields before
   * it already assigned.
   */
  public AddConfigurationActivity_ViewBinding(AddConfigurationActivity target, View source) {
    // The id, description and class in each line must change together: changing the layout's
    // widget type without updating the class here fails at runtime, not at compile time.
    target.mScreenName = Utils.castView(Utils.findRequiredView(source, R.id.screenName, "field 'mScreenName'"), R.id.screenName, "field 'mScreenName'", TextView.class);
    // Program name entry and its error text, followed by the next button.
    target.editProgram = Utils.castView(Utils.findRequiredView(source, R.id.enter_program_name, "field 'editProgram'"), R.id.enter_program_name, "field 'editProgram'", EditText.class);
    target.errorText = Utils.castView(Utils.findRequiredView(source, R.id.error_text, "field 'errorText'"), R.id.error_text, "field 'errorText'", TextView.class);
    target.mNextButton = Utils.castView(Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton'"), R.id.next_button, "field 'mNextButton'", Button.class);
    // Schedule controls: the spinner is cast to Spinner and the alert to FrameLayout, so the
    // layout must use those classes or subclasses of them.
    target.scheduleDropdown = Utils.castView(Utils.findRequiredView(source, R.id.spinner_recording_time, "field 'scheduleDropdown'"), R.id.spinner_recording_time, "field 'scheduleDropdown'", Spinner.class);
    target.showSpinnerAlert = Utils.castView(Utils.findRequiredView(source, R.id.alert_view, "field 'showSpinnerAlert'"), R.id.alert_view, "field 'showSpinnerAlert'", FrameLayout.class);
    target.errorTextSchedule = Utils.castView(Utils.findRequiredView(source, R.id.error_text_schedule, "field 'errorTextSchedule'"), R.id.error_text_schedule, "field 'errorTextSchedule'", TextView.class);
    // Both override switches are cast to android.widget.Switch; a SwitchCompat in the layout would
    // fail this cast because it does not extend Switch.
    target.mOverrideLocation = Utils.castView(Utils.findRequiredView(source, R.id.override_location_switch, "field 'mOverrideLocation'"), R.id.override_location_switch, "field 'mOverrideLocation'", Switch.class);
    target.mOverrideTime = Utils.castView(Utils.findRequiredView(source, R.id.override_time_switch, "field 'mOverrideTime'"), R.id.override_time_switch, "field 'mOverrideTime'", Switch.class);
    // Location entry: place text, latitude and longitude fields, their container layouts and
    // spinners, and the find-location button.
    target.mEnterPlace = Utils.castView(Utils.findRequiredView(source, R.id.enter_place, "field 'mEnterPlace'"), R.id.enter_place, "field 'mEnterPlace'", EditText.class);
    target.scrollView = Utils.castView(Utils.findRequiredView(source, R.id.scrollView, "field 'scrollView'"), R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.mEnterLatitude = Utils.castView(Utils.findRequiredView(source, R.id.enter_latitude, "field 'mEnterLatitude'"), R.id.enter_latitude, "field 'mEnterLatitude'", EditText.class);
    target.mLonMainLayout = Utils.castView(Utils.findRequiredView(source, R.id.lon_main_layout, "field 'mLonMainLayout'"), R.id.lon_main_layout, "field 'mLonMainLayout'", LinearLayout.class);
    target.mLatMainLayout = Utils.castView(Utils.findRequiredView(source, R.id.lat_main_layout, "field 'mLatMainLayout'"), R.id.lat_main_layout, "field 'mLatMainLayout'", LinearLayout.class);
    target.mEnterLongitude = Utils.castView(Utils.findRequiredView(source, R.id.enter_longitude, "field 'mEnterLongitude'"), R.id.enter_longitude, "field 'mEnterLongitude'", EditText.class);
    target.setLatitude = Utils.castView(Utils.findRequiredView(source, R.id.spinner_latitude, "field 'setLatitude'"), R.id.spinner_latitude, "field 'setLatitude'", Spinner.class);
    target.setLongitude = Utils.castView(Utils.findRequiredView(source, R.id.spinner_longitude, "field 'setLongitude'"), R.id.spinner_longitude, "field 'setLongitude'", Spinner.class);
    target.findLocation = Utils.castView(Utils.findRequiredView(source, R.id.find_location_button, "field 'findLocation'"), R.id.find_location_button, "field 'findLocation'", Button.class);
    // The three recorder choices are cast to RadioButton, so the layout must declare RadioButton,
    // or a subclass, at these ids.
    target.mCheckBoxMini = Utils.castView(Utils.findRequiredView(source, R.id.checkbox_mini, "field 'mCheckBoxMini'"), R.id.checkbox_mini, "field 'mCheckBoxMini'", RadioButton.class);
    target.mCheckBoxMiniBat = Utils.castView(Utils.findRequiredView(source, R.id.checkbox_minibat, "field 'mCheckBoxMiniBat'"), R.id.checkbox_minibat, "field 'mCheckBoxMiniBat'", RadioButton.class);
    target.mCheckBoxMicroBird = Utils.castView(Utils.findRequiredView(source, R.id.checkbox_micro_bird, "field 'mCheckBoxMicroBird'"), R.id.checkbox_micro_bird, "field 'mCheckBoxMicroBird'", RadioButton.class);
    // Time zone rows: two LinearLayout containers, the selected zone and offset labels, and the
    // select_time_zone RelativeLayout.
    target.mTimeZoneMainLayout = Utils.castView(Utils.findRequiredView(source, R.id.timeZone_main_layout, "field 'mTimeZoneMainLayout'"), R.id.timeZone_main_layout, "field 'mTimeZoneMainLayout'", LinearLayout.class);
    target.mlocationTimezoneMainLayout = Utils.castView(Utils.findRequiredView(source, R.id.location_main_layout, "field 'mlocationTimezoneMainLayout'"), R.id.location_main_layout, "field 'mlocationTimezoneMainLayout'", LinearLayout.class);
    target.mTimeZoneSelected = Utils.castView(Utils.findRequiredView(source, R.id.set_time_zone, "field 'mTimeZoneSelected'"), R.id.set_time_zone, "field 'mTimeZoneSelected'", TextView.class);
    target.mTimeZoneOffsetSelected = Utils.castView(Utils.findRequiredView(source, R.id.set_timezone_offset, "field 'mTimeZoneOffsetSelected'"), R.id.set_timezone_offset, "field 'mTimeZoneOffsetSelected'", TextView.class);
    target.mMainLayout = Utils.castView(Utils.findRequiredView(source, R.id.main_layout, "field 'mMainLayout'"), R.id.main_layout, "field 'mMainLayout'", RelativeLayout.class);
    target.selectTimeZone = Utils.castView(Utils.findRequiredView(source, R.id.select_time_zone, "field 'selectTimeZone'"), R.id.select_time_zone, "field 'selectTimeZone'", RelativeLayout.class);
    RelativeLayout layout = Utils.castView(Utils.findRequiredView(source, R.id.schedule_layout_view, "field 'schedule_layout_view'"), R.id.schedule_layout_view, "field 'schedule_layout_view'", RelativeLayout.class);
    // The back arrow is bound as an ImageView and the network status line as a TextView.
    target.backButton = Utils.castView(Utils.findRequiredView(source, R.id.backButton, "field 'backButton'"), R.id.backButton, "field 'backButton'", ImageView.class);
    target.mNoInternetConnection = Utils.castView(Utils.findRequiredView(source, R.id.is_network_available, "field 'mNoInternetConnection'"), R.id.is_network_available, "field 'mNoInternetConnection'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
