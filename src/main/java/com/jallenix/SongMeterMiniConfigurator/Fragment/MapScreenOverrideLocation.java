/*
 * Lets the user pick a map location and a time zone for one recording program, then saves both
 * onto that program and into the local database. onCreate loads the program from one of three
 * sources, chosen by an intent extra, and shows its current time zone. A location arrives by a map
 * tap, a place-search result or typed coordinates with hemisphere spinners. Each of these routes
 * ends in setMarkerPosition, which redraws the marker, sets the spinners from the signs and saves
 * the program. The latitude/longitude fields and the change flags are shared by these routes, and
 * onBackPressed reports the flags to a callback. A connectivity receiver, live between onStart and
 * onStop, shows or hides a no-connection notice.
 */
package com.jallenix.SongMeterMiniConfigurator.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.jallenix.SongMeterMiniConfigurator.Activity.EditRecordersActivity;
import com.jallenix.SongMeterMiniConfigurator.R;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.CameraUpdateFactory;
import app.configurator.ui.BaseActivity;
import app.programs.DropDownAdapter;
import app.ui.TimeZoneSwitchListener;
import app.ui.ScrollLockTouchListener;
import app.ui.PlaceSearchClickListener;
import app.ui.TimeZonePopupListener;
import gps.listener.BooleanCallback;
import app.program.model.ProgramModel;
import app.recorder.model.ProgramManager;
import app.recorder.model.RecordersViewModel;
import app.recorder.model.ScheduleState;
import app.database.DatabaseHandler;
import app.util.AppUtils;
import app.text.TextHelper;
import app.schedule.util.ScheduleUtility;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MapScreenOverrideLocation extends BaseActivity implements OnMapReadyCallback, View.OnClickListener
{
  /**
   * Formatted address of the last place returned by the place search.
   */
  public String address;

  @BindView (R.id.enter_place) public EditText mEnterPlace;

  @BindView (R.id.enter_latitude) public EditText mEnterLatitude;

  @BindView (R.id.enter_longitude) public EditText mEnterLongitude;

  @BindView (R.id.find_location_button) public Button findLocationButton;

  @BindView (R.id.done_button) public Button mDoneButton;

  @BindView (R.id.set_latitude_spinner) public Spinner mSetLatitudeSpinner;

  @BindView (R.id.set_longitude_spinner) public Spinner mSetLongitudeSpinner;

  @BindView (R.id.lat_main_layout) public LinearLayout mLatMainLayout;

  @BindView (R.id.lon_main_layout) public LinearLayout mLonMainLayout;

  @BindView (R.id.set_timezone) public LinearLayout mSetTimeZone;

  @BindView (R.id.time_zone_selected_offset) public TextView mTimeZoneOffsetSelected;

  @BindView (R.id.time_zone_selected) public TextView mTimeZoneSelected;

  @BindView (R.id.set_timezone_use_mobile_device) public Switch setTimeZoneUseMobileDevice;

  @BindView (R.id.select_time_zone) public RelativeLayout selectTimeZone;

  @BindView (R.id.scroll) public ScrollView mScrollView;
  @BindView (R.id.no_internet_connection) public TextView mNoInternetConnection;
  @BindView (R.id.use_default_timezone_layout) public LinearLayout useDefautTimeZoneLayout;

  /**
   * Set by the text watchers on any change to the field text, including text set by code, and
   * cleared again by setMarkerPosition. While both are false, the find button uses the program's
   * stored coordinates instead of the typed text.
   */
  public boolean isLatitudeChanged;
  public boolean isLongitudeChanged;
  /**
   * Offset in minutes that updateRecorderTimeZone stores on the program; for example, +05:30 is
   * 330.
   */
  public double timeZoneDifference;
  /**
   * Offset text that updateRecorderTimeZone stores as the program's time zone name.
   */
  public String selectedTimeZone;
  /**
   * Told on back press whether the location changed; it is taken from a static field in onCreate
   * and may be null.
   */
  public BooleanCallback locationListener3;
  public ProgramModel selectedProgram;
  public int programId;
  /**
   * PROGRAM_ID, PROGRAM_INDEX, RECORDER_ID and USE_CODE_DATA come from the intent extras, and
   * onCreate uses them to pick where the program is loaded from.
   */
  public int programIndex;
  public String recorderId;
  public int useCodeData;
  /**
   * Becomes true once the map is tapped; it is saved as the program's sync-location flag and
   * counts as a change on back press.
   */
  public boolean isLocationSet = false;

  public TimeZone timeZone;
  public AlertDialog helper;

  public GoogleMap googleMap;
  public Marker marker;
  public String logTag = getClass().getName();

  /**
   * Signed working coordinates; the text fields show only their absolute values, and the spinners
   * carry the sign.
   */
  public double latitude;
  public double longitude;

  /**
   * Refreshes the no-connection notice whenever a connectivity broadcast arrives while the
   * receiver is registered.
   */
  public BroadcastReceiver networkReceiver = new BroadcastReceiver()
  {
    @Override public void onReceive(Context context, Intent intent)
    {
      boolean isNetworkOnline = false;
      ConnectivityManager cm = (ConnectivityManager) MapScreenOverrideLocation.this.getSystemService(
        Context.CONNECTIVITY_SERVICE);
      if (cm != null)
      {
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null)
        {
          // Only Wi-Fi and mobile data count as online, so any other active network type also
          // shows the notice.
          if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
              || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
          {
            isNetworkOnline = true;
          }
        }
      }
      if (!isNetworkOnline)
      {
        mNoInternetConnection.setVisibility(View.VISIBLE);
      }
      else
      {
        mNoInternetConnection.setVisibility(View.GONE);
      }
      TextHelper.logBoolean(TextHelper.newBuilderWith("isNetworkOnline: "), isNetworkOnline, logTag);
    }
  };

  /**
   * setMarkerPosition uses googleMap, so it can only work once this callback has stored the map.
   */
  @Override public void onMapReady(final GoogleMap map)
  {
    googleMap = map;
    ScheduleUtility.logVerbose(logTag, "onMapReady called ");
    TouchEnabledMapFragment mapFragment = (TouchEnabledMapFragment) getSupportFragmentManager().findFragmentById(
      R.id.map_fragment);
    mapFragment.listener = new ScrollLockTouchListener(this);
    map.setOnMapClickListener(new GoogleMap.OnMapClickListener()
    {
      @Override public void onMapClick(LatLng point)
      {
        MapScreenOverrideLocation.this.latitude = point.latitude;
        MapScreenOverrideLocation.this.longitude = point.longitude;

        // These setText calls fire the text watchers, which mark both fields as changed;
        // setMarkerPosition clears the flags again before it returns.
        mEnterLatitude.setText(String.format(Locale.US, "%.5f", Math.abs(point.latitude)));
        mEnterLongitude.setText(String.format(Locale.US, "%.5f", Math.abs(point.longitude)));

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(point);

        // clear() removes every marker, including the one held in marker, before the tapped point
        // gets a new one; setMarkerPosition then removes that marker and adds its own.
        map.clear();
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 6.0F));
        Log.d(logTag, "  Maps screen: Marker one called");
        marker = map.addMarker(markerOptions);

        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        List<Address> addresses = null;

        try
        {
          addresses = geocoder.getFromLocation(point.latitude, point.longitude, 1);
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        // If the lookup finds nothing or throws IOException, the place text is emptied.
        // setMarkerPosition may then fill it from its own lookup.
        if (addresses != null && addresses.size() > 0)
        {
          mEnterPlace.setText(addresses.get(0).getAddressLine(0));
        }
        else
        {
          mEnterPlace.setText("");
        }
        isLocationSet = true;
        setMarkerPosition(MapScreenOverrideLocation.this.latitude,
          MapScreenOverrideLocation.this.longitude, true);
      }
    });
  }

  /**
   * Removes any previous marker so that at most one is shown, centres the camera at zoom 6 and
   * reverse-geocodes the point. It then sets both spinners from the signs of the arguments. When
   * isShowMarker is true and a program is loaded, it also writes the field coordinates, place text
   * and flags to the program and saves them. When isShowMarker is false, only the map view and
   * spinners change and nothing is saved.
   */
  public void setMarkerPosition(double latitude, double longitude, boolean isShowMarker)
  {
    if (marker != null)
    {
      Log.d(logTag, TextHelper.newBuilderWith("setMarkerPosition removed called ").append(marker)
        .append(" showMarker ")
        .append(isShowMarker)
        .toString());
      marker.remove();
    }
    LatLng sydney = new LatLng(latitude, longitude);

    if (isShowMarker)
    {
      MarkerOptions markerOptions = new MarkerOptions();
      markerOptions.position(sydney);
      marker = googleMap.addMarker(markerOptions);
    }
    float zoomCamera = 6;

    // Move the camera onto the position, then zoom in
    googleMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
    googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomCamera));

    Geocoder geocoder = new Geocoder(MapScreenOverrideLocation.this, Locale.getDefault());

    List<Address> addresses = null;

    try
    {
      addresses = geocoder.getFromLocation(latitude, longitude, 1);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    if (addresses != null && addresses.size() > 0)
    {
      // The place text is replaced only when the program already has a location.
      if (selectedProgram.hasLocation())
      {
        mEnterPlace.setText(
          addresses.get(0).getAddressLine(0));
      }
    }

    // Spinner index 0 pairs with a non-negative value and index 1 with a negative one; for
    // example, (-33.9, 151.2) selects latitude 1 and longitude 0.
    if (!(latitude >= 0d) || !(longitude >= 0d))
    {
      if (latitude >= 0d && longitude < 0d)
      {
        mSetLatitudeSpinner.setSelection(0);
        mSetLongitudeSpinner.setSelection(1);
      }
      else if (latitude < 0d && longitude >= 0d)
      {
        mSetLatitudeSpinner.setSelection(1);
        mSetLongitudeSpinner.setSelection(0);
      }
      else if (latitude < 0d && longitude < 0d)
      {
        mSetLatitudeSpinner.setSelection(1);
        mSetLongitudeSpinner.setSelection(1);
      }
    }
    else
    {
      mSetLatitudeSpinner.setSelection(0);
      mSetLongitudeSpinner.setSelection(0);
    }

    // With both flags cleared, a later find-button press falls back to the saved program
    // coordinates unless the user edits a field again.
    isLongitudeChanged = false;
    isLatitudeChanged = false;
    if (this.selectedProgram != null && isShowMarker)
    {
      selectedProgram.setLatitude(this.latitude);
      // Every caller passes the fields themselves, and the longitude spinner was just set from
      // that sign, so the stored longitude has its sign flipped. For example, 151.2 selects index
      // 0 and is stored as -151.2, -70.5 selects index 1 and is stored as 70.5, and 0 stays 0.
      this.selectedProgram.setLongitude(
        (mSetLongitudeSpinner.getSelectedItemPosition() == 0 ? this.longitude > 0d
          : this.longitude < 0d) ? -this.longitude : this.longitude);
      this.selectedProgram.setLocationName(mEnterPlace.getText().toString());
      this.selectedProgram.setLocationOverride(true);

      this.selectedProgram.setSyncLocation(isLocationSet);
      TextHelper.logAppended(TextHelper.newBuilderWith("loadProgram: Update Data to Recorder Location ").append(
        selectedProgram.getLongitude())
          .append(" ")
          .append(selectedProgram.getLatitude())
          .append(" selectedProgram "), selectedProgram.programName
        , logTag);
      // The program is saved first, and then its location-and-time-zone data is written to the
      // database under its id.
      selectedProgram.save(ProgramModel.SaveTarget.program, false);
      DatabaseHandler.getInstance(this).updateLocation(selectedProgram.locationAndTimeZone,
        selectedProgram.programId);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the result for request code 9999 is handled; this must match the code the place search
    // is started with.
    if (requestCode == 9999)
    {
      if (resultCode == RESULT_OK)
      {
        Place place = Autocomplete.getPlaceFromIntent(data);
        Log.d(logTag, TextHelper.newBuilderWith("get place ").append(place.getLatLng().latitude)
          .toString());
        address = place.getAddress();
        latitude = place.getLatLng().latitude;
        longitude = place.getLatLng().longitude;

        // When the address is null or either coordinate is exactly zero, the place text keeps its
        // old value; the coordinate text is set the same way in both branches.
        if (address != null && latitude != 0d && longitude != 0d)
        {
          mEnterPlace.setText(address);
          mEnterLatitude.setText(String.format(Locale.US, "%.5f", Math.abs(latitude)));
          mEnterLongitude.setText(String.format(Locale.US, "%.5f", Math.abs(longitude)));
        }
        else
        {
          mEnterLatitude.setText(String.format(Locale.US, "%.5f", Math.abs(latitude)));
          mEnterLongitude.setText(String.format(Locale.US, "%.5f", Math.abs(longitude)));
        }
        setMarkerPosition(latitude, longitude, true);
      }
    }
  }

  /**
   * Handles the find button. It reads the coordinates, applies the hemisphere spinners to their
   * signs, rewrites the fields, and moves the marker only if both values are in range.
   */
  @Override public void onClick(View v)
  {
    if (v.getId() == R.id.find_location_button)
    {
      // Hides the soft keyboard, but only when some view holds focus, since the window token comes
      // from that view.
      if (getCurrentFocus() != null)
      {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow((getCurrentFocus()).getWindowToken(), 0);
      }

      // If neither field was edited since the last setMarkerPosition, the stored program
      // coordinates are used instead of the text. An empty field, or one that is not a number
      // such as a lone ".", is outlined red, and the method returns without moving the marker.
      if (isLatitudeChanged || isLongitudeChanged)
      {
        if (!mEnterLatitude.getText().toString().isEmpty())
        {
          try
          {
            latitude = Double.parseDouble(mEnterLatitude.getText().toString());
          }
          catch (NumberFormatException e)
          {
            mLatMainLayout.setBackgroundResource(R.drawable.edittext_background_red);
            return;
          }
        }
        else
        {
          mLatMainLayout.setBackgroundResource(R.drawable.edittext_background_red);
          return;
        }
        if (!mEnterLongitude.getText().toString().isEmpty())
        {
          try
          {
            longitude = Double.parseDouble(mEnterLongitude.getText().toString());
          }
          catch (NumberFormatException e)
          {
            mLonMainLayout.setBackgroundResource(R.drawable.edittext_background_red);
            return;
          }
        }
        else
        {
          mLonMainLayout.setBackgroundResource(R.drawable.edittext_background_red);
          return;
        }
      }
      else
      {
        // Only the sign of the stored values is rewritten by the spinner step below, so the sign
        // saved by setMarkerPosition does not matter here. For example, a stored -151.2 with the
        // longitude spinner at 0 becomes 151.2.
        latitude = selectedProgram.getLatitude();
        longitude = selectedProgram.getLongitude();
      }

      // Apply the hemisphere chosen in the spinners to the sign of the coordinates
      if (mSetLatitudeSpinner.getSelectedItemPosition() == 0
        && mSetLongitudeSpinner.getSelectedItemPosition() == 0)
      {
        if (latitude < 0d)
        {
          latitude *= -1;
        }
        if (longitude < 0d)
        {
          longitude *= -1;
        }
      }
      else if (mSetLatitudeSpinner.getSelectedItemPosition() == 0
        && mSetLongitudeSpinner.getSelectedItemPosition() == 1)
      {
        if (latitude < 0d)
        {
          latitude *= -1;
        }
        if (longitude >= 0d)
        {
          longitude *= -1;
        }
      }
      else if (mSetLatitudeSpinner.getSelectedItemPosition() == 1
        && mSetLongitudeSpinner.getSelectedItemPosition() == 0)
      {
        // For example, a typed 33.86 with the latitude spinner at 1 becomes -33.86.
        if (latitude >= 0d)
        {
          latitude *= -1;
        }
        if (longitude < 0d)
        {
          longitude *= -1;
        }
      }
      else if (mSetLatitudeSpinner.getSelectedItemPosition() == 1
        && mSetLongitudeSpinner.getSelectedItemPosition() == 1)
      {
        if (latitude >= 0d)
        {
          latitude *= -1;
        }
        if (longitude >= 0d)
        {
          longitude *= -1;
        }
      }

      ScheduleUtility.logError(logTag,
        TextHelper.newBuilderWith(" Maps screen: update in spinner ").append(latitude)
          .append(" ")
          .append(longitude)
          .append(" ")
          .append(mEnterLatitude.getText()
            .toString())
          .append(" ")
          .append(mEnterLongitude.getText()
            .toString())
          .toString());

      // The fields are rewritten as absolute values with five decimals even when the range check
      // below fails; this also fires the watchers and marks both fields as changed.
      mEnterLatitude.setText(String.format(Locale.US, "%.5f", Math.abs(latitude)));
      mEnterLongitude.setText(String.format(Locale.US, "%.5f", Math.abs(longitude)));

      // Latitude is limited to ±85 and longitude to ±180. Latitude is checked first, so a bad
      // longitude is outlined only when the latitude passes. On failure the fields keep the
      // rejected values, the flags stay set and the marker does not move.
      if (latitude > 85 || latitude < -85)
      {
        mLatMainLayout.setBackgroundResource(R.drawable.edittext_background_red);
      }
      else if (longitude > 180 || longitude < -180)
      {
        mLonMainLayout.setBackgroundResource(R.drawable.edittext_background_red);
      }
      else
      {
        setMarkerPosition(latitude, longitude, true);
        mEnterLatitude.clearFocus();
        mEnterLongitude.clearFocus();
        mEnterPlace.clearFocus();
      }
    }
  }

  /**
   * Binds the views, starts the map load, loads the selected program, and shows its time zone. It
   * then sets up the spinners, text watchers and click listeners.
   */
  @Override public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_location_overload);

    // The views must be bound before any view field is used below.
    ButterKnife.bind(this, getWindow().getDecorView());
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    boolean isNetworkOnline = false;
    // This is the same online test the network receiver uses, so the notice is correct before the
    // first broadcast arrives.
    if (cm != null)
    {
      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
      if (activeNetwork != null)
      {
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
            || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
        {
          isNetworkOnline = true;
        }
      }
    }
    if (!isNetworkOnline)
    {
      mNoInternetConnection.setVisibility(View.VISIBLE);
    }
    else
    {
      mNoInternetConnection.setVisibility(View.GONE);
    }
    TouchEnabledMapFragment mapFragment = (TouchEnabledMapFragment) getSupportFragmentManager().findFragmentById(
      R.id.map_fragment);
    // onMapReady runs later, once the map is ready, so googleMap is not set when onCreate returns.
    mapFragment.getMapAsync(this);
    locationListener3 = EditRecordersActivity.instance;

    useDefautTimeZoneLayout.setVisibility(View.GONE);

    if (getIntent() != null)
    {
      programId = getIntent().getExtras().getInt("PROGRAM_ID", -1);
      programIndex = getIntent().getExtras().getInt("PROGRAM_INDEX", -1);
      recorderId = getIntent().getExtras().getString("RECORDER_ID", null);

      useCodeData = getIntent().getExtras().getInt("USE_CODE_DATA", -1);
    }
    // A value of 3 loads the program by id from the database, and 2 takes it by index from
    // ProgramManager's list. Any other value, including the default -1, looks up the recorder by
    // RECORDER_ID and uses its program.
    if (useCodeData == 3)
    {
      selectedProgram = DatabaseHandler.getInstance(this).getProgramById(programId);
    }
    else if (useCodeData == 2)
    {
      selectedProgram = ProgramManager.getInstance(this).programs.get(programIndex);
    }
    else
    {
      Log.d(logTag, TextHelper.newBuilderWith("Open Selected program recorderID ").append(recorderId)
        .toString());

      HashMap<String, ScheduleState> recorders =
        RecordersViewModel.getInstance(getApplicationContext()).recorders;
      Log.d(logTag, TextHelper.newBuilderWith("Open Selected program Recorder List ").append(
        recorders.toString())
          .toString());
      selectedProgram = recorders.get(recorderId).program;
    }
    Log.d(logTag, TextHelper.newBuilderWith("loadProgram: getProgramData mSelectedProgramId ").append(
      programId)
      .append(" mUseCoreData ")
      .append(useCodeData)
      .append(" programPosition ")
      .append(programIndex)
      .append(" selectedProgram ")
      .append(selectedProgram)
      .toString());
    findLocationButton.setOnClickListener(this);
    // The device time zone switch always starts off, whatever the program holds.
    setTimeZoneUseMobileDevice.setChecked(false);
    setTimeZoneUseMobileDevice.setBackgroundResource(R.drawable.style_switch_recorders);
    mSetTimeZone.setAlpha(1.0f);

    Log.e(logTag, TextHelper.newBuilderWith("Update Data to Recorder Time " +
        "updateTimeZoneText ").append(selectedProgram.getTimeZoneName())
      .append(" setTimeZoneDifference ").append(selectedProgram.getTimeOffset())
      .toString());

    if (selectedProgram.usingCoreData)
    {
      if (selectedProgram.getTimeZoneName() != null
        && selectedProgram.getTimeZoneName().length() > 0)
      {
        // The offset text is parsed by dropping its first three characters, splitting at ':' and
        // skipping the space before the hour part. For a value shaped like "UTC +05:30", that
        // gives ["+05", "30"] and 5 * 60 + 30 = 330 minutes.
        String[] deviceUTCOffSet = AppUtils.currentUtcOffset()
          .substring(3)
          .split(":");

        timeZoneDifference = Double.parseDouble(deviceUTCOffSet[0].substring(1)) * 60
          + Math.copySign(Integer.parseInt(deviceUTCOffSet[1]), Double.parseDouble(deviceUTCOffSet[0].substring(1)));
        // selectedTimeZone starts as the program's own offset formatted as text; it is replaced by
        // the device offset only when the two match.
        selectedTimeZone =
          AppUtils.formatUtcOffset((int) selectedProgram.getTimeOffset());
        mTimeZoneOffsetSelected.setText(selectedProgram.getTimeZoneName());
        mTimeZoneOffsetSelected.setTextColor(getResources().getColor(R.color.colorWhite));
        mTimeZoneSelected.setVisibility(View.VISIBLE);

        // Both sides are minutes: the program offset is compared with the device offset parsed
        // above. The zone id label is shown only when they are equal.
        if (selectedProgram.getTimeOffset() != timeZoneDifference)
        {
          mTimeZoneSelected.setVisibility(View.GONE);
        }
        else
        {
          timeZone = TimeZone.getDefault();
          selectedTimeZone = AppUtils.currentUtcOffset();
          mTimeZoneSelected.setText(String.valueOf(timeZone.getID()));
          mTimeZoneSelected.setVisibility(View.VISIBLE);
        }
      }
      else
      {
        // No zone name on the program shows "Not set" in the not-set colour and hides the zone id.
        mTimeZoneOffsetSelected.setText("Not set");
        mTimeZoneSelected.setVisibility(View.GONE);
        mTimeZoneOffsetSelected.setTextColor(
          getResources().getColor(R.color.timezone_not_set));
      }
    }
    else
    {
      // This shows the program offset formatted as text unless a zone string is already held in
      // selectedTimeZone.
      if (!(selectedTimeZone != null && selectedTimeZone.length() > 0))
      {
        mTimeZoneOffsetSelected.setText(
          AppUtils.formatUtcOffset((int) selectedProgram.getTimeOffset()));
      }
      else
      {
        mTimeZoneOffsetSelected.setText(selectedTimeZone);
      }
      String[] deviceUTCOffSet = AppUtils.currentUtcOffset()
        .substring(3)
        .split(":");
      // Same parse as above; for example, an hour part of "-00" gives -0.0, so copySign turns 30
      // minutes into -30.
      double setTimeZone =
        Double.parseDouble(deviceUTCOffSet[0].substring(1)) * 60 + Math.copySign(Integer.parseInt(
          deviceUTCOffSet[1]), Double.parseDouble(deviceUTCOffSet[0].substring(1)));
      if (selectedProgram.getTimeOffset() != setTimeZone)
      {
        mTimeZoneSelected.setVisibility(View.GONE);
      }
      else
      {
        timeZone = TimeZone.getDefault();
        selectedTimeZone = AppUtils.currentUtcOffset();
        mTimeZoneSelected.setText(String.valueOf(timeZone.getID()));
        mTimeZoneSelected.setVisibility(View.VISIBLE);
      }
    }

    String[] listItem = getResources().getStringArray(R.array.spinner_latitude);
    final DropDownAdapter adapterWeight = new DropDownAdapter(this,
      R.layout.spinner_text_map, R.id.text, listItem);
    // The listener copies the chosen index and text onto the adapter, whose code decides how the
    // selection is drawn.
    mSetLatitudeSpinner.setOnItemSelectedListener(
      new AdapterView.OnItemSelectedListener()
      {
        @Override public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
          int position, long id)
        {
          String selected = mSetLatitudeSpinner.getSelectedItem().toString();
          adapterWeight.selectedIndex = position;
          adapterWeight.selectedText = selected;
        }

        @Override public void onNothingSelected(AdapterView<?> parent)
        {

        }
      });
    // Tapping the place field opens the place search, whose result comes back through
    // onActivityResult.
    mEnterPlace.setOnClickListener(new PlaceSearchClickListener(this));
    adapterWeight.setDropDownViewResource(R.layout.spinner_text_dropdown);
    mSetLatitudeSpinner.setAdapter(adapterWeight);

    String[] listItem2 = getResources().getStringArray(R.array.spinner_longitude);
    final DropDownAdapter adapterWeight2 = new DropDownAdapter(this,
      R.layout.spinner_text_map, R.id.text, listItem2);
    mSetLongitudeSpinner.setOnItemSelectedListener(
      new AdapterView.OnItemSelectedListener()
      {
        @Override public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
          int position, long id)
        {
          String selected = mSetLongitudeSpinner.getSelectedItem().toString();
          adapterWeight2.selectedIndex = position;
          adapterWeight2.selectedText = selected;
        }

        @Override public void onNothingSelected(AdapterView<?> parentView)
        {

        }
      });

    adapterWeight2.setDropDownViewResource(R.layout.spinner_text_dropdown);
    mSetLongitudeSpinner.setAdapter(adapterWeight2);
    setTimeZoneUseMobileDevice.setOnCheckedChangeListener(new TimeZoneSwitchListener(this));

    // Limit the latitude input to five decimal places
    mEnterLatitude.addTextChangedListener(new TextWatcher()
    {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        // The flag is set on every text change, including setText from code, not only on typing.
        isLatitudeChanged = true;
        final String data = s.toString();
        if (data.contains("."))
        {
          final int indexOfDecPt = data.indexOf(".");
          final int len = data.substring(indexOfDecPt + 1).length();
          // For example, "12.123456" has six decimals, so its last character is dropped to give
          // "12.12345". That setText re-enters this watcher, which finds five decimals and stops.
          // The last character is dropped even when the extra digit was typed in the middle.
          if (len > 5)
          {
            mEnterLatitude.setText(data.substring(0, data.length() - 1));
            mEnterLatitude.setSelection(mEnterLatitude.getText().length());
          }
        }
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      @Override public void afterTextChanged(Editable s)
      {
      }
    });

    // Limit the longitude input to five decimal places
    mEnterLongitude.addTextChangedListener(new TextWatcher()
    {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        // Same rule as the latitude watcher: six decimals trims the last character, and any change
        // marks the field as changed.
        isLongitudeChanged = true;
        final String data = s.toString();
        if (data.contains("."))
        {
          final int indexOfDecPt = data.indexOf(".");
          final int len = data.substring(indexOfDecPt + 1).length();
          if (len > 5)
          {
            mEnterLongitude.setText(data.substring(0, data.length() - 1));
            mEnterLongitude.setSelection(mEnterLongitude.getText().length());
          }
        }
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      @Override public void afterTextChanged(Editable s)
      {
      }
    });
    // The time zone row opens a popup; a zone picked there is presumably stored through
    // applySelectedTimeZone.
    selectTimeZone.setOnClickListener(new TimeZonePopupListener(this));

    mDoneButton.setOnClickListener(new View.OnClickListener()
    {
      @Override public void onClick(View v)
      {
        // Done goes through onBackPressed, so the change callback runs before the screen closes.
        onBackPressed();
      }
    });
  }

  /**
   * Sets the fields and labels to the device zone and its offset text, but neither changes
   * timeZoneDifference nor saves; updateRecorderTimeZone does the saving.
   */
  public void setDefaultTimeZone()
  {
    timeZone = TimeZone.getDefault();
    selectedTimeZone = AppUtils.currentUtcOffset();
    mTimeZoneSelected.setText(String.valueOf(timeZone.getID()));
    mTimeZoneOffsetSelected.setText(selectedTimeZone);
    mTimeZoneOffsetSelected.setTextColor(getResources().getColor(R.color.colorWhite));
    Log.d(logTag, TextHelper.newBuilderWith(" setDefaultTimeZone called ").append(timeZone.getID())
      .append(" mSelectedTimeZone ")
      .append(selectedTimeZone)
      .toString());
  }

  /**
   * Writes timeZoneDifference and selectedTimeZone onto the program, so callers must set both
   * first. It then saves the program and its database row in the same order as setMarkerPosition.
   */
  public final void updateRecorderTimeZone()
  {
    selectedProgram.setTimeZoneOverride(true, false);
    selectedProgram.setUsePhoneTimeZone(setTimeZoneUseMobileDevice.isChecked());
    selectedProgram.setTimeOffset(timeZoneDifference);
    selectedProgram.setTimeZoneName(selectedTimeZone);
    selectedProgram.save(ProgramModel.SaveTarget.program, false);
    DatabaseHandler.getInstance(this).updateLocation(selectedProgram.locationAndTimeZone,
      selectedProgram.programId);
    TextHelper.logAppended(TextHelper.newBuilderWith(" Update Data to Recorder Time ")
      .append(" setTimeZoneDifference ").append(timeZoneDifference)
      .append(" mSelectedTimeZone"), selectedTimeZone, logTag);
  }

  /**
   * Stores a zone picked from the list, "UTC ±hh:mm", as the program's offset in minutes (e.g.
   * "UTC -03:30" gives -210), then saves it like the device-zone switch does.
   */
  public void applySelectedTimeZone(String offset)
  {
    // Whitespace is removed before the first three characters are cut. substring(1) then drops the
    // sign, and the sign is restored below; for example, "UTC +05:30" gives "+05:30" and 5 * 60 +
    // 30 = 330.
    String[] parts = offset.replaceAll("\\s+", "").substring(3).split(":");
    timeZoneDifference = Double.parseDouble(parts[0].substring(1)) * 60 + Integer.parseInt(parts[1]);
    if (!parts[0].contains("+"))
    {
      timeZoneDifference = -timeZoneDifference;
    }
    updateRecorderTimeZone();
  }

  /**
   * Reports to the callback, if one is set, whether a field was edited since the last
   * setMarkerPosition or the map was tapped, and then closes the screen.
   */
  @Override public void onBackPressed()
  {
    TextHelper.logBoolean(TextHelper.newBuilderWith(
      "Location issue: isLatitudeChanged ").append(isLatitudeChanged).append("isLongitudeChanged ")
        .append(isLongitudeChanged).append("isLocationSet ")
      , isLocationSet, logTag);
    if (locationListener3 != null)
    {
      locationListener3.onEnabledChanged(isLatitudeChanged || isLongitudeChanged || isLocationSet);
    }

    super.onBackPressed();
    finish();
  }

  /**
   * The receiver is registered here and unregistered in onStop, so the two calls stay paired each
   * time the screen is shown.
   */
  @Override public void onStart()
  {
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(networkReceiver, filter);
    super.onStart();
  }

  @Override public void onStop()
  {
    // Unregistering a receiver that is not registered throws, so this call depends on the matching
    // registration in onStart.
    unregisterReceiver(networkReceiver);
    super.onStop();
  }
}
