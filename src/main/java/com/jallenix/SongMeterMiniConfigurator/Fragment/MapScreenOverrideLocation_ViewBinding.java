/*
 * Fills seventeen view fields of a MapScreenOverrideLocation from its inflated layout, covering
 * coordinate and place entry, hemisphere spinners, time-zone controls, a done button and a network
 * status label. Each view is found by id and cast to the field's type in the constructor. A
 * missing id or a view of the wrong type throws, so the layout and these lookups must change
 * together.
 */
package com.jallenix.SongMeterMiniConfigurator.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jallenix.SongMeterMiniConfigurator.R;

public class MapScreenOverrideLocation_ViewBinding implements Unbinder {
  /**
   * Binding stops at the first failing lookup. Fields listed after it are then never assigned,
   * while earlier ones keep their views.
   */
  public MapScreenOverrideLocation_ViewBinding(MapScreenOverrideLocation target, View source) {
    // The latitude and longitude inputs must be EditText (or a subclass), since castView checks
    // that the view can be assigned to the class given.
    target.mEnterLatitude = Utils.castView(Utils.findRequiredView(source, R.id.enter_latitude, "field 'mEnterLatitude'"), R.id.enter_latitude, "field 'mEnterLatitude'", EditText.class);
    target.mEnterLongitude = Utils.castView(Utils.findRequiredView(source, R.id.enter_longitude, "field 'mEnterLongitude'"), R.id.enter_longitude, "field 'mEnterLongitude'", EditText.class);
    target.mScrollView = Utils.castView(Utils.findRequiredView(source, R.id.scrollView, "field 'mScrollView'"), R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.mEnterPlace = Utils.castView(Utils.findRequiredView(source, R.id.enter_place, "field 'mEnterPlace'"), R.id.enter_place, "field 'mEnterPlace'", EditText.class);
    // The two spinners are separate views from the text inputs above, so the fragment can read a
    // hemisphere choice apart from the typed number.
    target.mSetLatitudeSpinner = Utils.castView(Utils.findRequiredView(source, R.id.spinner_latitude, "field 'mSetLatitudeSpinner'"), R.id.spinner_latitude, "field 'mSetLatitudeSpinner'", Spinner.class);
    target.mSetLongitudeSpinner = Utils.castView(Utils.findRequiredView(source, R.id.spinner_longitude, "field 'mSetLongitudeSpinner'"), R.id.spinner_longitude, "field 'mSetLongitudeSpinner'", Spinner.class);
    // The Switch class here is android.widget.Switch. A layout view of an unrelated switch class
    // with this id would make castView throw.
    target.setTimeZoneUseMobileDevice = Utils.castView(Utils.findRequiredView(source, R.id.set_time_zone_switch, "field 'setTimeZoneUseMobileDevice'"), R.id.set_time_zone_switch, "field 'setTimeZoneUseMobileDevice'", Switch.class);
    target.findLocationButton = Utils.castView(Utils.findRequiredView(source, R.id.find_location_button, "field 'findLocationButton'"), R.id.find_location_button, "field 'findLocationButton'", Button.class);
    target.mLatMainLayout = Utils.castView(Utils.findRequiredView(source, R.id.lat_main_layout, "field 'mLatMainLayout'"), R.id.lat_main_layout, "field 'mLatMainLayout'", LinearLayout.class);
    target.mLonMainLayout = Utils.castView(Utils.findRequiredView(source, R.id.lon_main_layout, "field 'mLonMainLayout'"), R.id.lon_main_layout, "field 'mLonMainLayout'", LinearLayout.class);
    target.mTimeZoneSelected = Utils.castView(Utils.findRequiredView(source, R.id.set_time_zone, "field 'mTimeZoneSelected'"), R.id.set_time_zone, "field 'mTimeZoneSelected'", TextView.class);
    target.mTimeZoneOffsetSelected = Utils.castView(Utils.findRequiredView(source, R.id.set_timezone_offset, "field 'mTimeZoneOffsetSelected'"), R.id.set_timezone_offset, "field 'mTimeZoneOffsetSelected'", TextView.class);
    // mSetTimeZone, selectTimeZone and useDefautTimeZoneLayout are container views rather than
    // text, so they must stay layout types matching their casts.
    target.mSetTimeZone = Utils.castView(Utils.findRequiredView(source, R.id.set_time_zone_layout, "field 'mSetTimeZone'"), R.id.set_time_zone_layout, "field 'mSetTimeZone'", LinearLayout.class);
    target.selectTimeZone = Utils.castView(Utils.findRequiredView(source, R.id.select_time_zone, "field 'selectTimeZone'"), R.id.select_time_zone, "field 'selectTimeZone'", RelativeLayout.class);
    target.useDefautTimeZoneLayout = Utils.castView(Utils.findRequiredView(source, R.id.use_phone_time_zone, "field 'useDefautTimeZoneLayout'"), R.id.use_phone_time_zone, "field 'useDefautTimeZoneLayout'", LinearLayout.class);
    target.mDoneButton = Utils.castView(Utils.findRequiredView(source, R.id.map_done_button, "field 'mDoneButton'"), R.id.map_done_button, "field 'mDoneButton'", Button.class);
    // The label for the no-connection message is looked up under the id is_network_available.
    target.mNoInternetConnection = Utils.castView(Utils.findRequiredView(source, R.id.is_network_available, "field 'mNoInternetConnection'"), R.id.is_network_available, "field 'mNoInternetConnection'", TextView.class);
  }

  /**
   * Clears no fields, so the views remain referenced by the target after unbind.
   */
  @Override
  public void unbind() {
  }
}
