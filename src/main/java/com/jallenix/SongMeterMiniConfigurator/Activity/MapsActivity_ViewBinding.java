/*
 * Connects a MapsActivity to the views of its location and time-zone layout. These include a
 * scroll container, the toolbar and tab bar, text inputs for the place name, latitude and
 * longitude, three switches, two spinners, the time-zone rows and a network notice. Each id is
 * looked up in the source view and cast to a fixed widget type, and the lookups run in order. The
 * first missing view or failed cast throws an exception, leaving the fields after it unset. Unlike
 * several other bindings, this constructor has no explicit null check on the target. The unbind
 * method has an empty body.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jallenix.SongMeterMiniConfigurator.R;

public class MapsActivity_ViewBinding implements Unbinder {
  public MapsActivity_ViewBinding(MapsActivity target, View source) {
    // Java evaluates this lookup on the right-hand side before it detects a null target. A null
    // target therefore surfaces as a NullPointerException only after the scrollView view has been
    // found.
    target.scrollView = Utils.castView(Utils.findRequiredView(source, R.id.scrollView, "field 'scrollView'"), R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // Looked up only to make sure the view is present.
    RelativeLayout toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolBar, "field 'toolbar'"), R.id.toolBar, "field 'toolbar'", RelativeLayout.class);
    // R.id.backButton is a shared id that is also bound in the recorder-editing and programs
    // screens. In this layout it must be an ImageView.
    target.backBtn = Utils.castView(Utils.findRequiredView(source, R.id.backButton, "field 'backBtn'"), R.id.backButton, "field 'backBtn'", ImageView.class);
    // The navigate_back view is kept as a field here, while the recorder-editing binding keeps the
    // same id only in a local.
    target.mNavigateback = Utils.castView(Utils.findRequiredView(source, R.id.navigate_back, "field 'mNavigateback'"), R.id.navigate_back, "field 'mNavigateback'", RelativeLayout.class);
    target.screenName = Utils.castView(Utils.findRequiredView(source, R.id.screenName, "field 'screenName'"), R.id.screenName, "field 'screenName'", TextView.class);
    // The generic R.id.text id fills subText. The cast needs a TextView or one of its subclasses.
    target.subText = Utils.castView(Utils.findRequiredView(source, R.id.text, "field 'subText'"), R.id.text, "field 'subText'", TextView.class);
    target.sortButton = Utils.castView(Utils.findRequiredView(source, R.id.sort_by_btn_layout, "field 'sortButton'"), R.id.sort_by_btn_layout, "field 'sortButton'", LinearLayout.class);
    target.mClearAllButton = Utils.castView(Utils.findRequiredView(source, R.id.clear_all_btn_layout, "field 'mClearAllButton'"), R.id.clear_all_btn_layout, "field 'mClearAllButton'", LinearLayout.class);
    // The bottom bar is kept only in a local variable. It is still required, and its error text
    // names toolbarBottom.
    LinearLayout toolbarBottom = Utils.castView(Utils.findRequiredView(source, R.id.toolBar_bottom, "field 'toolbarBottom'"), R.id.toolBar_bottom, "field 'toolbarBottom'", LinearLayout.class);
    // The three tab ids fill recorders, programsSelected and appInfo. Here the programs tab gets
    // the "Selected" name, and in other screens the tab matching that screen does.
    target.recorders = Utils.castView(Utils.findRequiredView(source, R.id.tab_recorders, "field 'recorders'"), R.id.tab_recorders, "field 'recorders'", LinearLayout.class);
    target.programsSelected = Utils.castView(Utils.findRequiredView(source, R.id.tab_programs, "field 'programsSelected'"), R.id.tab_programs, "field 'programsSelected'", LinearLayout.class);
    target.appInfo = Utils.castView(Utils.findRequiredView(source, R.id.tab_appInfo, "field 'appInfo'"), R.id.tab_appInfo, "field 'appInfo'", LinearLayout.class);
    target.recordersImage = Utils.castView(Utils.findRequiredView(source, R.id.image_recorders, "field 'recordersImage'"), R.id.image_recorders, "field 'recordersImage'", ImageView.class);
    target.recordersText = Utils.castView(Utils.findRequiredView(source, R.id.text_recorders, "field 'recordersText'"), R.id.text_recorders, "field 'recordersText'", TextView.class);
    // The programs tab's icon and label are bound, but the app-info tab's icon and label are not.
    // Only image_recorders, text_recorders, image_programs and text_programs must exist for the
    // tabs.
    target.programsImage = Utils.castView(Utils.findRequiredView(source, R.id.image_programs, "field 'programsImage'"), R.id.image_programs, "field 'programsImage'", ImageView.class);
    target.programsText = Utils.castView(Utils.findRequiredView(source, R.id.text_programs, "field 'programsText'"), R.id.text_programs, "field 'programsText'", TextView.class);
    // find_location_button is cast to Button, so a view of another kind under this id, for example
    // an ImageView, fails the binding.
    target.findLocation = Utils.castView(Utils.findRequiredView(source, R.id.find_location_button, "field 'findLocation'"), R.id.find_location_button, "field 'findLocation'", Button.class);
    target.mEnterPlace = Utils.castView(Utils.findRequiredView(source, R.id.enter_place, "field 'mEnterPlace'"), R.id.enter_place, "field 'mEnterPlace'", EditText.class);
    // The latitude and longitude inputs are plain EditText fields. Each one sits next to a
    // main-layout field, lat_main_layout or lon_main_layout, that is bound separately below.
    target.mEnterLatitude = Utils.castView(Utils.findRequiredView(source, R.id.enter_latitude, "field 'mEnterLatitude'"), R.id.enter_latitude, "field 'mEnterLatitude'", EditText.class);
    target.mLonMainLayout = Utils.castView(Utils.findRequiredView(source, R.id.lon_main_layout, "field 'mLonMainLayout'"), R.id.lon_main_layout, "field 'mLonMainLayout'", LinearLayout.class);
    target.mLatMainLayout = Utils.castView(Utils.findRequiredView(source, R.id.lat_main_layout, "field 'mLatMainLayout'"), R.id.lat_main_layout, "field 'mLatMainLayout'", LinearLayout.class);
    target.mEnterLongitude = Utils.castView(Utils.findRequiredView(source, R.id.enter_longitude, "field 'mEnterLongitude'"), R.id.enter_longitude, "field 'mEnterLongitude'", EditText.class);
    // Each of the three switches must be an android.widget.Switch or a subclass of it. A widget
    // that does not extend that class fails the cast.
    target.setTimeZone = Utils.castView(Utils.findRequiredView(source, R.id.set_time_zone_switch, "field 'setTimeZone'"), R.id.set_time_zone_switch, "field 'setTimeZone'", Switch.class);
    target.mOverrideLocation = Utils.castView(Utils.findRequiredView(source, R.id.override_location_switch, "field 'mOverrideLocation'"), R.id.override_location_switch, "field 'mOverrideLocation'", Switch.class);
    target.mOverrideTime = Utils.castView(Utils.findRequiredView(source, R.id.override_time_switch, "field 'mOverrideTime'"), R.id.override_time_switch, "field 'mOverrideTime'", Switch.class);
    target.mSetLocation = Utils.castView(Utils.findRequiredView(source, R.id.set_location_layout, "field 'mSetLocation'"), R.id.set_location_layout, "field 'mSetLocation'", LinearLayout.class);
    target.useDefautTimeZoneLayout = Utils.castView(Utils.findRequiredView(source, R.id.use_phone_time_zone, "field 'useDefautTimeZoneLayout'"), R.id.use_phone_time_zone, "field 'useDefautTimeZoneLayout'", LinearLayout.class);
    target.mSetTimeZone = Utils.castView(Utils.findRequiredView(source, R.id.set_time_zone_layout, "field 'mSetTimeZone'"), R.id.set_time_zone_layout, "field 'mSetTimeZone'", LinearLayout.class);
    // select_time_zone is bound as a RelativeLayout. The selected zone and its offset are shown in
    // the two TextViews that follow.
    target.selectTimeZone = Utils.castView(Utils.findRequiredView(source, R.id.select_time_zone, "field 'selectTimeZone'"), R.id.select_time_zone, "field 'selectTimeZone'", RelativeLayout.class);
    target.mTimeZoneSelected = Utils.castView(Utils.findRequiredView(source, R.id.set_time_zone, "field 'mTimeZoneSelected'"), R.id.set_time_zone, "field 'mTimeZoneSelected'", TextView.class);
    target.mTimeZoneOffsetSelected = Utils.castView(Utils.findRequiredView(source, R.id.set_timezone_offset, "field 'mTimeZoneOffsetSelected'"), R.id.set_timezone_offset, "field 'mTimeZoneOffsetSelected'", TextView.class);
    // The latitude and longitude pickers are Spinner widgets, separate from the EditText inputs
    // bound above.
    target.setLatitude = Utils.castView(Utils.findRequiredView(source, R.id.spinner_latitude, "field 'setLatitude'"), R.id.spinner_latitude, "field 'setLatitude'", Spinner.class);
    target.setLongitude = Utils.castView(Utils.findRequiredView(source, R.id.spinner_longitude, "field 'setLongitude'"), R.id.spinner_longitude, "field 'setLongitude'", Spinner.class);
    // The override location and override time rows are bound as LinearLayouts, apart from their
    // switches, so the layout needs both the row ids and the switch ids.
    target.setOverrideLocation = Utils.castView(Utils.findRequiredView(source, R.id.override_location_layout, "field 'setOverrideLocation'"), R.id.override_location_layout, "field 'setOverrideLocation'", LinearLayout.class);
    target.setOverrideTime = Utils.castView(Utils.findRequiredView(source, R.id.override_time_layout, "field 'setOverrideTime'"), R.id.override_time_layout, "field 'setOverrideTime'", LinearLayout.class);
    target.mTimezoneMainLayout = Utils.castView(Utils.findRequiredView(source, R.id.time_zone_main_layout, "field 'mTimezoneMainLayout'"), R.id.time_zone_main_layout, "field 'mTimezoneMainLayout'", LinearLayout.class);
    // The view_animation id fills mtoolbarHeading, and the cast requires a RelativeLayout.
    target.mtoolbarHeading = Utils.castView(Utils.findRequiredView(source, R.id.view_animation, "field 'mtoolbarHeading'"), R.id.view_animation, "field 'mtoolbarHeading'", RelativeLayout.class);
    // is_network_available must be a TextView, stored as mNoInternetConnection.
    target.mNoInternetConnection = Utils.castView(Utils.findRequiredView(source, R.id.is_network_available, "field 'mNoInternetConnection'"), R.id.is_network_available, "field 'mNoInternetConnection'", TextView.class);
    // main_layout_map is the last view bound, so it is set only when every earlier lookup has
    // succeeded.
    target.mMainLayout = Utils.castView(Utils.findRequiredView(source, R.id.main_layout_map, "field 'mMainLayout'"), R.id.main_layout_map, "field 'mMainLayout'", LinearLayout.class);
  }

  /**
   * This method is empty. All fields assigned in the constructor stay set after it is called.
   */
  @Override
  public void unbind() {
  }
}
