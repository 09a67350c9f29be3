/*
 * Lets the user view and edit the location and time zone stored on one recorder or program, using
 * a map, coordinate fields with sign spinners, a place search and time zone switches. onCreate
 * reads intent extras, loads the ProgramModel through loadSelectedRecorder, fills the views from
 * it, and only then attaches the listeners. Map taps, the find button and place search results all
 * end in setMarkerPosition. That method moves the map, reverse-geocodes the point, sets the
 * spinners from the signs and, when asked, calls updateLocation to write the recorder and persist
 * it. The latitude and longitude fields hold the screen's signed coordinates. Longitude on screen
 * is the negation of the value stored on the recorder, and updateLocation converts it back using
 * the longitude spinner.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.configurator.ui.BaseActivity;
import app.configurator.ui.LocationSwitchListener;
import app.configurator.ui.MapFragmentLookupRunnable;
import app.configurator.ui.PlaceSearchClickListener;
import app.configurator.ui.ScrollLockCallback;
import app.configurator.ui.TimeOverrideSwitchListener;
import app.configurator.ui.TimezonePickerClickListener;
import app.configurator.ui.TimezoneToggleListener;
import app.database.DatabaseHandler;
import app.program.model.ProgramModel;
import app.programs.DropDownAdapter;
import app.recorder.model.ProgramManager;
import app.recorder.model.RecordersViewModel;
import app.recorder.model.ScheduleState;
import app.schedule.util.ScheduleUtility;
import app.text.TextHelper;
import app.util.AppUtils;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.jallenix.SongMeterMiniConfigurator.Fragment.TouchEnabledMapFragment;
import com.jallenix.SongMeterMiniConfigurator.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as its own map-ready callback, click handler and GoogleApiClient callback target, so the
 * map, the buttons and the location client all report back to methods of this one instance.
 */
public class MapsActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Log tag taken from the runtime class name; it is passed to every ScheduleUtility and Log
     * call below.
     */
    public String tag = getClass().getSimpleName();

    //UI fields and views
    @BindView(R.id.appBarMaps)
    public LinearLayout mMainLayout;
    @BindView(R.id.setLatitude)
    public Spinner setLatitude;
    @BindView(R.id.setLongitude)
    public Spinner setLongitude;
    @BindView(R.id.enterLatitude)
    public EditText mEnterLatitude;
    @BindView(R.id.enterLongitude)
    public EditText mEnterLongitude;
    @BindView(R.id.select_time_zone)
    public RelativeLayout selectTimeZone;
    @BindView(R.id.overrideTime)
    public Switch mOverrideTime;
    @BindView(R.id.overrideLocation)
    public Switch mOverrideLocation;
    @BindView(R.id.setTimeZone)
    public Switch setTimeZone;
    @BindView(R.id.setLocation)
    public LinearLayout mSetLocation;
    @BindView(R.id.setTimeZoneLayout)
    public LinearLayout mSetTimeZone;
    @BindView(R.id.defaultTimezone)
    public TextView mTimeZoneSelected;
    @BindView(R.id.notSetDefaultTimezone)
    public TextView mTimeZoneOffsetSelected;
    @BindView(R.id.screenName)
    public TextView screenName;
    @BindView(R.id.programs_img)
    public ImageView programsImage;
    @BindView(R.id.programs_selected)
    public LinearLayout programsSelected;
    @BindView(R.id.programs_text)
    public TextView programsText;
    @BindView(R.id.recorders)
    public LinearLayout recorders;
    @BindView(R.id.recorders_img)
    public ImageView recordersImage;
    @BindView(R.id.recorders_text)
    public TextView recordersText;
    @BindView(R.id.info)
    public LinearLayout appInfo;
    @BindView(R.id.sort_button)
    public LinearLayout sortButton;
    @BindView(R.id.timezone_main_layout)
    public LinearLayout mTimezoneMainLayout;
    @BindView(R.id.lat_main_layout)
    public LinearLayout mLatMainLayout;
    @BindView(R.id.lon_main_layout)
    public LinearLayout mLonMainLayout;
    @BindView(R.id.place_choice)
    public EditText mEnterPlace;
    @BindView(R.id.find_location_button)
    public Button findLocation;
    @BindView(R.id.navigate_back)
    public RelativeLayout mNavigateback;
    @BindView(R.id.toolBarHeading)
    public RelativeLayout mtoolbarHeading;
    @BindView(R.id.setOverrideTime)
    public LinearLayout setOverrideTime;
    @BindView(R.id.setOverrideLocation)
    public LinearLayout setOverrideLocation;
    @BindView(R.id.useDeviceTimeZoneLayout)
    public LinearLayout useDefautTimeZoneLayout;
    @BindView(R.id.clearAll_button)
    public LinearLayout mClearAllButton;
    @BindView(R.id.scrollMainLayout)
    public ScrollView scrollView;
    @BindView(R.id.subtext)
    public TextView subText;
    @BindView(R.id.navigateBackButton)
    public ImageView backBtn;
    @BindView(R.id.noInternetConnection)
    public TextView mNoInternetConnection;


    //Models or members
    public GoogleMap googleMap;
    /**
     * Built only in onMapReady and only when fine location permission is granted, so it stays null
     * otherwise; onDestroy checks for that.
     */
    public GoogleApiClient googleApiClient;
    public Marker marker;
    /**
     * Camera zoom that setMarkerPosition applies on every move. It starts at 6 and is refreshed
     * from the live camera before a map tap or a find-button move, so the user's zoom is kept.
     */
    public float zoom;
    /**
     * Set by the place text watcher and cleared at the end of setMarkerPosition; together with the
     * two flags below it tells the find button whether to parse the text fields.
     */
    public boolean placeChanged;
    public boolean longitudeEdited;
    public boolean latitudeEdited;
    /**
     * Working latitude in screen sign, written by map taps, the find button, place results and the
     * last-location callback, and read by updateLocation.
     */
    public double latitude;
    /**
     * Working longitude in screen sign; it is the negation of the recorder's stored longitude, for
     * example stored -10.5 is shown as 10.5.
     */
    public double longitude;
    /**
     * Program id read from the intent; updateLocation passes it to the database when the recorder
     * uses core data.
     */
    public int programId;
    /**
     * Chooses the source list in loadSelectedRecorder and the colour scheme and navigation targets
     * in onCreate.
     */
    public boolean fromProgramsScreen;
    public int programIndex;
    public ProgramModel recorder;
    public String recorderId;
    public String screenNameExtra;
    public String selectedPlace;
    /**
     * True once a marker has been placed by a tap or from the stored location; updateLocation
     * saves it as the sync flag.
     */
    public boolean locationChosen = false;
    public TimeZone timeZone;
    /**
     * Time zone offset text shown and saved as the time zone name; setTimeZoneFromOffset parses
     * this layout into timeOffset.
     */
    public String timeZoneOffset;
    /**
     * Offset in minutes, derived from an offset string, for example +05:30 gives 330;
     * updateLocation saves it to the recorder.
     */
    public double timeOffset;
    public AlertDialog delegate;


    @Override
    @SuppressLint("MissingPermission")
    public void onConnected(Bundle bundle) {
        // Runs after googleApiClient.connect() in onMapReady succeeds, so it is reached only when
        // location permission was granted.
        FusedLocationProviderClient mFusedLocationClient = new FusedLocationProviderClient(this);

        // The last known location may be null, for example when the device has never had a fix,
        // and the listener handles that case.
        Task<Location> task = mFusedLocationClient.getLastLocation();
        task.addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // Got last known location. In some rare situations this can be null.
                if (location == null) {
                    ScheduleUtility.logError(tag, "LOCATION ERROR!!");
                    Toast.makeText(getApplicationContext(), getString(R.string.location_not_found), Toast.LENGTH_SHORT).show();
                } else {
                    // When the recorder has no stored coordinates (both zero), the inner condition
                    // is also true because the latitude is zero. The device position is then shown
                    // without a marker and without saving (false, false).
                    if (recorder.getLatitude() == 0 && recorder.getLongitude() == 0) {
                        if (recorder.getLatitude() == 0 || recorder.getLongitude() == 0 || recorder.hasLocation()) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            setMarkerPosition(latitude, longitude, false, false);
                            return;
                        }
                        latitude = recorder.getLatitude();
                        longitude = recorder.getLongitude();
                    } else {
                        // The stored longitude is negated into screen sign; the zero check only
                        // avoids producing -0.0.
                        latitude = recorder.getLatitude();
                        if (recorder.getLongitude() != 0)
                            longitude = -recorder.getLongitude();
                        else
                            longitude = recorder.getLongitude();
                    }
                    // A stored location is shown with a marker but not saved again, because
                    // sendNotification is false.
                    setMarkerPosition(latitude, longitude, true, false);
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_location);
        // The views must be bound here, before any field annotated with @BindView is touched
        // below; otherwise those fields are still null.
        ButterKnife.bind(this, getWindow().getDecorView());
        backBtn.setVisibility(View.VISIBLE);

        main_layout = (RelativeLayout) findViewById(R.id.toolBar);
        sortButton.setVisibility(View.GONE);
        mClearAllButton.setVisibility(View.GONE);
        subText.setText(getString(R.string.set_location));

        zoom = 6;

        //Check if there is internet connection
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        // Only Wi-Fi or mobile networks count as connected; any other active network type still
        // shows the no-connection banner.
        boolean isConnected = activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);

        if (!isConnected)
            mNoInternetConnection.setVisibility(View.VISIBLE);
        else
            mNoInternetConnection.setVisibility(View.GONE);

        // The touch listener goes back on the touch-down itself, not on release.
        backBtn.setOnTouchListener(new BackButtonTouchListener());
        mNavigateback.setOnTouchListener(new BackButtonTouchListener());
        backBtn.setOnClickListener(this);
        findLocation.setOnClickListener(this);

        // Starts MapFragmentLookupRunnable on a separate thread.
        new Thread(new MapFragmentLookupRunnable(this)).start();
        scrollView.requestDisallowInterceptTouchEvent(false);
        findLocation.setVisibility(View.VISIBLE);
        mtoolbarHeading.setBackgroundResource(R.drawable.set_location_heading_background);
        // The three extras read below must be set before loadSelectedRecorder runs, because it
        // uses fromProgramsScreen, programIndex and recorderId to find the model.
        if (getIntent() != null) {
            fromProgramsScreen = getIntent().getExtras().getBoolean("FROM_PROGRAMS_SCREEN", false);
            programIndex = getIntent().getExtras().getInt("PROGRAM_INDEX");
            recorderId = getIntent().getExtras().getString("RECORDER_ID");
            screenNameExtra = getIntent().getExtras().getString("SCREEN_NAME");
            selectedPlace = getIntent().getExtras().getString("PLACE_SELECTED");
            loadSelectedRecorder();
            // The text fields are not filled from these values; updateLocationDataToView reads the
            // recorder directly. These fields feed later map moves.
            latitude = recorder.getLatitude();
            longitude = recorder.getLongitude();
            if (longitude != 0)
                longitude = -recorder.getLongitude();
            else
                longitude = recorder.getLongitude();

            programId = getIntent().getExtras().getInt("PROGRAM_ID");
            ScheduleUtility.logError(tag, TextHelper.newBuilderWith(" Maps screen: intetnt currentLocationLongitude ").append(longitude).append(" ").append(recorder.usesPhoneTimeZone()).toString());
        }

        ScheduleUtility.logError(tag, TextHelper.newBuilderWith(" recorder id ").append(recorderId).append(" ").append(programId).toString());
        // A non-null recorder id means a physical recorder: the title suffix comes from
        // deviceTypeId, where 0 gives MINI, 2 the micro format and any other value MINI BAT.
        // Without a recorder id, the program's mode is used instead, where 2 gives MINI and 4 the
        // micro format.
        if (recorderId != null) { //recorder only

            int recorderType = recorder.recorder.deviceTypeId;
            if (recorderType == 0) {
                ScheduleUtility.logVerbose(tag, " Mask UI : Found bird");
                screenName.setText(recorder.getProgramName() + " (MINI)");
            } else if (recorderType == 2) {
                ScheduleUtility.logVerbose(tag, " Mask UI : Found Micro");
                screenName.setText(String.format(getString(R.string.micro_model), recorder.getProgramName()));
            } else {
                ScheduleUtility.logVerbose(tag, " Mask UI : Found bat");
                screenName.setText(recorder.getProgramName() + " (MINI BAT)");
            }
            mSetLocation.setVisibility(View.VISIBLE);

            setOverrideTime.setVisibility(View.GONE);
            setOverrideLocation.setVisibility(View.GONE);

            // Both switches are set before their listeners are attached further down. The
            // programmatic setChecked calls therefore do not fire TimeOverrideSwitchListener or
            // LocationSwitchListener.
            mOverrideTime.setChecked(true);
            mOverrideLocation.setChecked(true);
            setTimeZone.setChecked(recorder.usesPhoneTimeZone());
            useDefautTimeZoneLayout.setVisibility(View.VISIBLE);

        } else { //program only
            // The same three titles are chosen from the program's mode: 2, 4 or anything else.
            if (recorder.mode == 2) {
                ScheduleUtility.logVerbose(tag, " Mask UI : Found bird");
                screenName.setText(recorder.programName + " (MINI)");
            } else if (recorder.getMode() == 4) {
                ScheduleUtility.logVerbose(tag, " Mask UI : Found Micro");
                screenName.setText(String.format(getString(R.string.micro_model), recorder.getProgramName()));
            } else {
                ScheduleUtility.logVerbose(tag, " Mask UI : Found bat");
                screenName.setText(recorder.programName + " (MINI BAT)");
            }
            mSetLocation.setVisibility(View.VISIBLE);

            setOverrideTime.setVisibility(View.GONE);
            setOverrideLocation.setVisibility(View.GONE);

            mOverrideLocation.setChecked(true);
            mOverrideTime.setChecked(true);
            setTimeZone.setChecked(recorder.usesPhoneTimeZone());
        }
        // This hides the device-time-zone row in both branches, including the recorder branch that
        // showed it just above.
        useDefautTimeZoneLayout.setVisibility(View.GONE);
        // Runs before the text watchers are attached, so filling the fields here does not set
        // latitudeEdited, longitudeEdited or placeChanged.
        updateLocationDataToView();

        timeOffset = recorder.getTimeOffset();
        timeZoneOffset = recorder.getTimeZoneName();

        // Both branches above checked this switch, so this branch runs at startup. The else arm
        // gives the look of the unchecked state, for the same layout rules applied elsewhere.
        if (mOverrideTime.isChecked()) {
            if (fromProgramsScreen)
                mOverrideTime.setBackgroundResource(R.drawable.style_switch_programs);
            else
                mOverrideTime.setBackgroundResource(R.drawable.style_switch_recorders);
            useDefautTimeZoneLayout.setAlpha(1f);
            setViewAndChildrenEnabled(useDefautTimeZoneLayout, true);
            mTimezoneMainLayout.setVisibility(View.VISIBLE);
        } else {
            mTimezoneMainLayout.setVisibility(View.GONE);
            mOverrideTime.setBackgroundResource(R.drawable.switch_unselected);

            useDefautTimeZoneLayout.setAlpha(0.5f);
            mSetTimeZone.setAlpha(0.5f);
            setViewAndChildrenEnabled(useDefautTimeZoneLayout, false);
            // Parses the stored offset string into timeOffset without saving, because shouldUpdate
            // is false.
            setTimeZoneFromOffset(timeZoneOffset, false);
        }

        mOverrideTime.setOnCheckedChangeListener(new TimeOverrideSwitchListener(this));

        if (mOverrideLocation.isChecked()) {
            if (fromProgramsScreen)
                mOverrideLocation.setBackgroundResource(R.drawable.style_switch_programs);
            else
                mOverrideLocation.setBackgroundResource(R.drawable.style_switch_recorders);
            mSetLocation.setAlpha(1f);
            setViewAndChildrenEnabled(mSetLocation, true);
            mSetLocation.setVisibility(View.VISIBLE);
        } else {
            mOverrideLocation.setBackgroundResource(R.drawable.switch_unselected);
            mSetLocation.setAlpha(0.5f);
            setViewAndChildrenEnabled(mSetLocation, false);
            mSetLocation.setVisibility(View.GONE);
        }

        mOverrideLocation.setOnCheckedChangeListener(new LocationSwitchListener(this));
        // Attached after setTimeZone.setChecked above, so restoring the stored phone-time-zone
        // flag does not trigger the toggle listener.
        setTimeZone.setOnCheckedChangeListener(new TimezoneToggleListener(this));

        if (fromProgramsScreen) {
            screenName.setTextColor(Color.parseColor("#17B6E0"));
            programsSelected.setBackgroundResource(R.drawable.border);
            programsImage.setImageResource(R.drawable.programs_selected);
            programsText.setTextColor(Color.parseColor("#17B6E0"));
        } else {
            screenName.setTextColor(Color.parseColor("#A1D600"));
            recorders.setBackgroundResource(R.drawable.border);
            recordersImage.setImageResource(R.drawable.recorders_selected);
            recordersText.setTextColor(Color.parseColor("#A1D600"));
        }

        // The section the user came from has no click listener, so tapping the highlighted tab
        // does nothing, while the other tab navigates through onClick.
        if (fromProgramsScreen)
            programsSelected.setOnClickListener(null);
        else
            programsSelected.setOnClickListener(this);

        if (!fromProgramsScreen)
            recorders.setOnClickListener(null);
        else
            recorders.setOnClickListener(this);

        appInfo.setOnClickListener(this);

        mEnterPlace.setOnClickListener(new PlaceSearchClickListener(this));
        mEnterPlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any change in the place field, including programmatic setText calls after this
                // point, marks the place as changed; setMarkerPosition clears the flag afterwards.
                placeChanged = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mEnterLatitude.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Programmatic setText calls, such as those in setMarkerPosition and onClick, also
                // land here. That is why setMarkerPosition resets the edited flags after writing
                // the fields.
                latitudeEdited = true;
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                if (temp.contains(".")) {
                    // Limit input to five decimal places
                    if (temp.substring(posDot + 1).length() > 5) {
                        mEnterLatitude.setText(temp.substring(0, temp.length() - 1));
                        // setText moves the cursor to the start, so it is put back at the end to
                        // let the user keep typing.
                        mEnterLatitude.setSelection(mEnterLatitude.getText().length());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEnterLongitude.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                longitudeEdited = true;

                String temp = s.toString();
                int posDot = temp.indexOf(".");
                if (temp.contains(".")) {
                    // Limit input to five decimal places
                    if (temp.substring(posDot + 1).length() > 5) {
                        mEnterLongitude.setText(temp.substring(0, temp.length() - 1));
                        mEnterLongitude.setSelection(mEnterLongitude.getText().length());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        selectTimeZone.setOnClickListener(new TimezonePickerClickListener(this));

        String[] values1 = getResources().getStringArray(R.array.spinner_latitude);
        final DropDownAdapter latitudeAdapter = new DropDownAdapter(this, R.layout.spinner_text_map, R.id.text, values1);
        // Copies the chosen index and text into the adapter's own fields on every selection. Index
        // 0 pairs with a non-negative latitude and index 1 with a negative one, as
        // setMarkerPosition and onClick use them.
        setLatitude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selected = setLatitude.getSelectedItem().toString();
                latitudeAdapter.selectedIndex = i;
                latitudeAdapter.selectedText = selected;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        latitudeAdapter.setDropDownViewResource(R.layout.spinner_text_dropdown);
        setLatitude.setAdapter(latitudeAdapter);

        String[] values2 = getResources().getStringArray(R.array.spinner_longitude);
        final DropDownAdapter longitudeAdapter = new DropDownAdapter(this, R.layout.spinner_text_map, R.id.text, values2);
        // Same mirroring for longitude. updateLocation reads this spinner's position to choose the
        // sign of the stored longitude.
        setLongitude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selected = setLongitude.getSelectedItem().toString();
                longitudeAdapter.selectedIndex = i;
                longitudeAdapter.selectedText = selected;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        longitudeAdapter.setDropDownViewResource(R.layout.spinner_text_dropdown);
        setLongitude.setAdapter(longitudeAdapter);

        // Core-data models show their saved time zone name when one exists. Otherwise they show
        // "Not set" in the not-set colour and hide the zone ID line.
        if (recorder.usingCoreData) { //CoreData

            if (recorder.getTimeZoneName() != null && recorder.getTimeZoneName().length() > 0) {

                String deviceUTC = AppUtils.currentUtcOffset();
                // Uses the same layout as setTimeZoneFromOffset: three leading characters, a space,
                // a sign, hours, a colon and minutes. " +05:30" yields 5 * 60 + 30 = 330 minutes.
                String[] parseUTC = deviceUTC.substring(3).split(":");
                // Example: a device offset whose text after the third character is "+05:30" splits
                // into "+05" and "30". The hours come from "05" without its sign, giving 5 * 60 +
                // 30 = 330 minutes.
                timeOffset = Double.parseDouble(parseUTC[0].substring(1)) * 60 + Math.copySign(Integer.parseInt(parseUTC[1]), Double.parseDouble(parseUTC[0].substring(1)));
                timeZoneOffset = AppUtils.formatUtcOffset((int) recorder.getTimeOffset());
                mTimeZoneOffsetSelected.setText(recorder.getTimeZoneName());
                mTimeZoneOffsetSelected.setTextColor(getResources().getColor(R.color.colorWhite));
                mTimeZoneSelected.setVisibility(View.VISIBLE);
                // The device's zone ID is shown only when the stored offset equals the device's
                // current offset in minutes. In that case the displayed offset text is also
                // replaced with the device's.
                if (recorder.getTimeOffset() != timeOffset) {
                    mTimeZoneSelected.setVisibility(View.GONE);
                } else {
                    timeZone = TimeZone.getDefault();
                    timeZoneOffset = AppUtils.currentUtcOffset();
                    mTimeZoneSelected.setText(timeZone.getID());
                    mTimeZoneSelected.setVisibility(View.VISIBLE);
                }

            } else {

                mTimeZoneOffsetSelected.setText("Not set");

                mTimeZoneSelected.setVisibility(View.GONE);
                mTimeZoneOffsetSelected.setTextColor(getResources().getColor(R.color.timezone_not_set));

            }

        } else { //Core Model

            // The stored offset text is preferred. An empty or null string falls back to
            // formatting the stored minute offset, which the int cast truncates.
            if (timeZoneOffset != null && timeZoneOffset.length() > 0)
                mTimeZoneOffsetSelected.setText(timeZoneOffset);
            else
                mTimeZoneOffsetSelected.setText(AppUtils.formatUtcOffset((int) recorder.getTimeOffset()));

            String deviceUTC = AppUtils.currentUtcOffset();

            String[] parseUTC = deviceUTC.substring(3).split(":");

            // Same device-offset computation as in the core-data branch: when it matches the
            // stored offset, the device's default zone is shown.
            if (recorder.getTimeOffset() != Double.parseDouble(parseUTC[0].substring(1)) * 60 + Math.copySign(Integer.parseInt(parseUTC[1]), Double.parseDouble(parseUTC[0].substring(1)))) {
                mTimeZoneSelected.setVisibility(View.GONE);
            } else {
                timeZone = TimeZone.getDefault();
                timeZoneOffset = AppUtils.currentUtcOffset();
                mTimeZoneSelected.setText(timeZone.getID());
                mTimeZoneSelected.setVisibility(View.VISIBLE);
            }
        }


        TouchEnabledMapFragment mapFragment = (TouchEnabledMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);

        // A non-core-data model whose program flags equal 1 gets every location and time zone
        // control disabled and the whole layout dimmed. onMapReady applies the same test to turn
        // off map taps, so the two checks must change together.
        if (!recorder.usingCoreData && recorder.recorder.programData.flags == 1) {//ini model
            mOverrideLocation.setEnabled(false);
            mEnterPlace.setEnabled(false);
            mEnterLatitude.setEnabled(false);
            setLongitude.setEnabled(false);
            setLatitude.setEnabled(false);
            mEnterLongitude.setEnabled(false);
            findLocation.setEnabled(false);
            mOverrideTime.setEnabled(false);
            setTimeZone.setEnabled(false);
            selectTimeZone.setEnabled(false);
            mMainLayout.setAlpha(0.7f);
        } else {
            mOverrideLocation.setEnabled(true);
            mEnterPlace.setEnabled(true);
            mEnterLatitude.setEnabled(true);
            setLongitude.setEnabled(true);
            setLatitude.setEnabled(true);
            mEnterLongitude.setEnabled(true);
            findLocation.setEnabled(true);
            mOverrideTime.setEnabled(true);
            setTimeZone.setEnabled(true);
            selectTimeZone.setEnabled(true);
            mMainLayout.setAlpha(1f);
        }

    }

    /**
     * Recurses through every descendant so that no child of a disabled group stays clickable. Each
     * call also resets the latitude and longitude borders to normal, clearing any red error state
     * left by onClick.
     */
    public final void setViewAndChildrenEnabled(View view, boolean enabled) {

        mLatMainLayout.setBackgroundResource(R.drawable.edittext_background);
        mLonMainLayout.setBackgroundResource(R.drawable.edittext_background);

        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                setViewAndChildrenEnabled(group.getChildAt(idx), enabled);
            }
        }
    }


    /**
     * Sets up the map once it is available: map click handling, the stored
     * recorder location and, when permitted, the device location.
     */
    @Override
    public void onMapReady(final GoogleMap map) {
        googleMap = map;

        ScheduleUtility.logVerbose(tag, "onMapReady called ");

        TouchEnabledMapFragment mapFragment = (TouchEnabledMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        // ScrollLockCallback is given to the map fragment through its listener field, so touches
        // on the map can reach this activity.
        mapFragment.listener = new ScrollLockCallback(this);

        // Same read-only test as at the end of onCreate: when it holds, a null listener removes
        // any tap handling and the stored marker is not drawn either.
        if (!recorder.usingCoreData && recorder.recorder.programData.flags == 1) {
            map.setOnMapClickListener(null);
        } else {
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Keeps the signed tap coordinates. The fields show absolute values, and
                    // setMarkerPosition sets the spinners to carry the signs.
                    latitude = latLng.latitude;
                    longitude = latLng.longitude;
                    // Formatting with the configuration locale can write a comma as the decimal
                    // separator; onClick turns "d,d" back into "d.d" before parsing.
                    mEnterLatitude.setText(String.format(getResources().getConfiguration().locale, "%.5f", Math.abs(latLng.latitude)));
                    mEnterLongitude.setText(String.format(getResources().getConfiguration().locale, "%.5f", Math.abs(latLng.longitude)));
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    map.clear();
                    // The current camera zoom is captured so that setMarkerPosition keeps it
                    // instead of resetting it.
                    zoom = map.getCameraPosition().zoom;
                    Log.d(tag, TextHelper.newBuilderWith("  Maps screen: Marker one called ").append(latitude).append(" currentLocationLongitude ").append(longitude).toString());
                    if (marker != null) {
                        marker.remove();
                    }
                    marker = map.addMarker(markerOptions);
                    Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                    List<Address> addresses = null;
                    try {
                        // Asks for at most one address; an IOException leaves the list null and
                        // the place field is cleared.
                        addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (addresses != null && addresses.size() > 0)
                        mEnterPlace.setText(addresses.get(0).getAddressLine(0));
                    else
                        mEnterPlace.setText("");
                    locationChosen = true;
                    // Redraws the marker, geocodes again, sets the spinners from the signs and
                    // saves, because sendNotification is true.
                    setMarkerPosition(latitude, longitude, true, true);
                }
            });
            // A stored point is drawn when the longitude is non-zero, or when the latitude is
            // non-zero and a place name arrived in the intent. The stored longitude is negated
            // into screen sign.
            if ((selectedPlace != null && recorder.getLatitude() != 0) || recorder.getLongitude() != 0) {
                LatLng latLng = new LatLng(recorder.getLatitude(), -recorder.getLongitude());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                map.clear();

                // Zoom estimate that is only logged; the camera uses a fixed zoom of 6
                int fragmentWidth = 0;
                double zoomWidth = 3143.25;
                int zoomLevel = 1;
                // With fragmentWidth fixed at 0 the loop body never runs, so the logged level is
                // always 1.
                while (fragmentWidth * zoomWidth > 2000) {
                    zoomWidth /= 2;
                    zoomLevel++;
                }
                Log.i("ROBIN", " zoom level = " + zoomLevel + " fragmentWidth " + fragmentWidth);

                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 6));

                Log.d(tag, "  Maps screen: Marker three called");
                if (marker != null) {
                    marker.remove();
                }
                marker = map.addMarker(markerOptions);
                locationChosen = true;
            }
        }


        // Without fine location permission no client is built, so onConnected and the
        // last-location lookup never run from here, and the my-location layer stays off.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Builds a GoogleApiClient.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            // Connects the client.
            googleApiClient.connect();
            map.setMyLocationEnabled(true);
        }

    }

    /**
     * Writes the working coordinates, place text, override flags, phone-time-zone flag, offset,
     * zone name and sync flag to the model, then persists them. Passing false makes it do nothing,
     * which lets setTimeZoneFromOffset recompute timeOffset without saving.
     */
    public void updateLocation(boolean isUpdated) {
        if (!isUpdated)
            return;

        Log.d(tag, " updateLocation called " + isUpdated);
        recorder.setLatitude(latitude);

        // The recorder stores east longitudes as negative and west longitudes as positive
        double recorderLongitude = longitude;
        // Spinner 0 forces a stored longitude of zero or less and spinner 1 a stored longitude of
        // zero or more. For example, a tap at -70 selects spinner 1 in setMarkerPosition and is
        // stored as 70; onCreate later negates it back to -70.
        if (setLongitude.getSelectedItemPosition() == 0) {
            if (recorderLongitude > 0)
                recorderLongitude = -recorderLongitude;
        } else {
            if (recorderLongitude < 0)
                recorderLongitude = -recorderLongitude;
        }

        ScheduleUtility.logVerbose(tag, " Longtudde for recorder " + recorderLongitude + " direction " + setLongitude.getSelectedItemPosition());
        recorder.setLongitude(recorderLongitude);
        recorder.setLocationName(mEnterPlace.getText().toString());
        recorder.setLocationOverride(true);
        // Saving always marks both location and time zone as overridden, whatever state the two
        // switches were in.
        recorder.setTimeZoneOverride(true, false);
        recorder.setUsePhoneTimeZone(setTimeZone.isChecked());

        recorder.setTimeOffset(timeOffset);
        recorder.setTimeZoneName(timeZoneOffset);
        recorder.setSyncLocation(locationChosen);

        // The updated flag is set before either save path runs, so both the database write and the
        // model save see it.
        recorder.locationAndTimeZone.updated = true;
        if (recorder.usingCoreData)
            DatabaseHandler.getInstance(this).updateLocation(recorder.locationAndTimeZone, programId);
        else
            recorder.save(ProgramModel.SaveTarget.program, false);

    }

    @Override
    public void onStart() {
        // Registered in onStart and removed in onStop, so the receiver is active only while the
        // screen is visible. The two calls must stay paired, because Android rejects unregistering
        // a receiver that was never registered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registering your Broadcast receiver
        registerReceiver(connectivityReceiver, intentFilter);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Unregister the connectivity Broadcast receiver
        unregisterReceiver(connectivityReceiver);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The client exists only if permission was granted in onMapReady, hence the null check.
        if (googleApiClient != null)
            googleApiClient.disconnect();
        super.onDestroy();
    }

    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent arg1) {
            //Check if there is internet connection
            ConnectivityManager connectivityManager;
            connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // Repeats the Wi-Fi-or-mobile test from onCreate so that the banner follows
            // connectivity changes while the screen is shown.
            NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            boolean isConnected = activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);

            if (!isConnected)
                mNoInternetConnection.setVisibility(View.VISIBLE);
            else
                mNoInternetConnection.setVisibility(View.GONE);

            // Recomputes the same connectivity result only in order to log it.
            ConnectivityManager onlineManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo onlineNetwork = onlineManager != null ? onlineManager.getActiveNetworkInfo() : null;
            boolean isOnline = onlineNetwork != null && (onlineNetwork.getType() == ConnectivityManager.TYPE_WIFI || onlineNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
            TextHelper.logBoolean(TextHelper.newBuilderWith("isNetworkOnline: "), isOnline, tag);
        }
    };

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // Only the three navigation targets fall through to the code at the end, which opens the
        // target as a fresh task and finishes this screen. Every other id returns early.
        if (view.getId() == R.id.programs_selected) {
            intent = new Intent(this, ProgramsActivity.class);

        } else if (view.getId() == R.id.recorders) {
            intent = new Intent(this, RecordersActivity.class);

        } else if (view.getId() == R.id.info) {

            intent = new Intent(this, AppInfoActivity.class);

        } else if (view.getId() == R.id.find_location_button) {

            // Hides the keyboard before validating, so the map and any red borders are visible.
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            mLatMainLayout.setBackgroundResource(R.drawable.edittext_background);
            mLonMainLayout.setBackgroundResource(R.drawable.edittext_background);

            // The text fields are parsed only when one of them changed since the last marker move.
            // Otherwise the stored coordinates are reused, and their signs are overwritten by the
            // spinner block below.
            if (latitudeEdited || longitudeEdited || placeChanged) {

                if (!mEnterLatitude.getText().toString().isEmpty()) {
                    String latitudeString = mEnterLatitude.getText().toString();
                    // Turns a comma between digits into a dot, so "12,34567" written in a comma
                    // locale parses as 12.34567. Text that still fails to parse marks the field
                    // red and stops.
                    latitudeString = latitudeString.replaceAll("(\\d+)\\,(\\d+)", "$1.$2");
                    try {
                        latitude = Double.parseDouble(latitudeString);
                    } catch (NumberFormatException e) {
                        mLatMainLayout.setBackgroundResource(R.drawable.edittext_background_red);
                        return;
                    }
                } else if (mEnterLatitude.getText().toString().isEmpty()) {

                    mLatMainLayout.setBackgroundResource(R.drawable.edittext_background_red);

                    return;
                }
                if (!mEnterLongitude.getText().toString().isEmpty()) {
                    String longitudeString = mEnterLongitude.getText().toString();
                    longitudeString = longitudeString.replaceAll("(\\d+)\\,(\\d+)", "$1.$2");
                    try {
                        longitude = Double.parseDouble(longitudeString);
                    } catch (NumberFormatException e) {
                        mLonMainLayout.setBackgroundResource(R.drawable.edittext_background_red);
                        return;
                    }
                } else if (mEnterLongitude.getText().toString().isEmpty()) {

                    mLonMainLayout.setBackgroundResource(R.drawable.edittext_background_red);

                    return;
                }

            } else {
                latitude = recorder.getLatitude();
                longitude = recorder.getLongitude();
            }


            // The spinners decide the signs no matter what was typed. For example, latitude
            // spinner 1 and longitude spinner 0 with fields 33.5 and 151.2 give latitude -33.5 and
            // longitude 151.2.
            if ((setLatitude.getSelectedItemPosition() == 0) && (setLongitude.getSelectedItemPosition() == 0)) {
                if (latitude < 0)
                    latitude = -latitude;
                if (longitude < 0)
                    longitude = -longitude;
            } else if ((setLatitude.getSelectedItemPosition() == 0) && (setLongitude.getSelectedItemPosition() == 1)) {
                if (latitude < 0)
                    latitude = -latitude;
                if (longitude >= 0)
                    longitude = -longitude;
            } else if ((setLatitude.getSelectedItemPosition() == 1) && (setLongitude.getSelectedItemPosition() == 0)) {
                if (latitude >= 0)
                    latitude = -latitude;
                if (longitude < 0)
                    longitude = -longitude;
            } else if ((setLatitude.getSelectedItemPosition() == 1) && (setLongitude.getSelectedItemPosition() == 1)) {
                if (latitude >= 0)
                    latitude = -latitude;
                if (longitude >= 0)
                    longitude = -longitude;
            }
            // Rewriting the fields fires their watchers and sets the edited flags again. If a
            // range check below fails, the flags stay set, so the next press parses the fields
            // again.
            mEnterLatitude.setText(String.format(getResources().getConfiguration().locale, "%.5f", Math.abs(latitude)));
            mEnterLongitude.setText(String.format(getResources().getConfiguration().locale, "%.5f", Math.abs(longitude)));


            // Latitudes beyond ±85 and longitudes beyond ±180 are rejected with a red border
            // before anything moves or is saved.
            if (latitude > 85 || latitude < -85) {
                mLatMainLayout.setBackgroundResource(R.drawable.edittext_background_red);

                return;

            }
            if (longitude > 180 || longitude < -180) {
                mLonMainLayout.setBackgroundResource(R.drawable.edittext_background_red);

                return;

            }
            // Reads googleMap, so this path needs onMapReady to have run first.
            zoom = googleMap.getCameraPosition().zoom;

            // Moves the map, reverse-geocodes the point, resets the edited flags and saves through
            // updateLocation.
            setMarkerPosition(latitude, longitude, true, true);
            mEnterLatitude.clearFocus();
            mEnterLongitude.clearFocus();
            mEnterPlace.clearFocus();
            return;


        } else if (view.getId() == R.id.navigate_back) {
            return;
        } else {
            return;
        }
        // These flags clear the back stack, so the opened screen becomes the only one in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Example: "UTC -03:30" loses its spaces and then its first three characters, leaving
     * "-03:30". This gives 3 * 60 + 30 = 210, which is negated to -210 because there is no '+'.
     * Null, empty or "null" text changes nothing. Text without a colon after the fourth character
     * throws when parseUTC[1] is read.
     */
    public void setTimeZoneFromOffset(String offSet, boolean shouldUpdate) {

        if (offSet != null && !offSet.isEmpty() && !offSet.equalsIgnoreCase("null")) {
            String deviceUTC = offSet.replaceAll("\\s+", "");
            String[] parseUTC = deviceUTC.substring(3).split(":");
            // The hours are read after the sign character, so the sign is applied separately on
            // the next line.
            timeOffset = Double.parseDouble(parseUTC[0].substring(1)) * 60 + Integer.parseInt(parseUTC[1]);
            if (!parseUTC[0].contains("+"))
                timeOffset = -timeOffset;
            updateLocation(shouldUpdate);
        }
    }

    public void loadSelectedRecorder() {
        if (fromProgramsScreen) {
            // programIndex must be a valid index into the shared program list, and recorderId must
            // be a key in the recorders map; otherwise the lookup fails.
            recorder = ProgramManager.getInstance(this).programs.get(programIndex);
        } else {
            Log.d(tag, TextHelper.newBuilderWith("Open Selected program recorderID ").append(recorderId).toString());
            //load recorder
            HashMap<String, ScheduleState> recorderList = RecordersViewModel.getInstance(getApplicationContext()).recorders;
            Log.d(tag, TextHelper.newBuilderWith("Open Selected program Recorder List ").append(recorderList.toString()).toString());
            recorder = recorderList.get(recorderId).program;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //load recorder
        loadSelectedRecorder();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 9999 is handled; any other result is ignored.
        if (requestCode == 9999
                && resultCode == RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            Log.d(tag, TextHelper.newBuilderWith("get place ").append(place.getLatLng().latitude).toString());
            // The address is saved in selectedPlace before updateLocationDataToView, which copies
            // it into the place field when the recorder already has coordinates.
            selectedPlace = place.getAddress();
            latitude = place.getLatLng().latitude;
            longitude = place.getLatLng().longitude;
            updateLocationDataToView();
            // Moves to the chosen place and saves it, with the place's signed coordinates deciding
            // the spinners.
            setMarkerPosition(latitude, longitude, true, true);

        }

    }

    /**
     * The order of steps matters. The spinners are set from the signs before updateLocation runs,
     * because updateLocation reads the longitude spinner to choose the stored sign. The flags are
     * cleared after every setText, because those calls fire the watchers.
     */
    public void setMarkerPosition(double latitude, double longitude, boolean showMarker, boolean sendNotification) {

        // The old marker is removed even when showMarker is false, so a point shown without a
        // marker leaves no stale pin.
        if (marker != null) {
            Log.d(tag, TextHelper.newBuilderWith("setMarkerPosition removed called ").append(marker).append(" showMarker ").append(showMarker).append(" latitude ").append(latitude).append(" longitude ").append(longitude).toString());
            marker.remove();
        }
        LatLng latLng = new LatLng(latitude, longitude);

        if (showMarker) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            marker = googleMap.addMarker(markerOptions);
        }
        // Uses the zoom field, not a fixed level, so the zoom captured by a tap or a find-button
        // press is kept.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            // A found address replaces the place text only when the recorder already has a
            // location; finding no address always clears the field.
            if (recorder.hasLocation()) {
                mEnterPlace.setText(addresses.get(0).getAddressLine(0));
                selectedPlace = addresses.get(0).getAddressLine(0);
            }
        } else
            mEnterPlace.setText("");
        // Zero counts as non-negative, so a point on the equator or the prime meridian selects
        // index 0.
        if (latitude >= 0 && (longitude >= 0)) {
            setLatitude.setSelection(0);
            setLongitude.setSelection(0);
        } else if (latitude >= 0 && (longitude < 0)) {
            setLatitude.setSelection(0);
            setLongitude.setSelection(1);
        } else if (latitude < 0 && (longitude >= 0)) {
            setLatitude.setSelection(1);
            setLongitude.setSelection(0);
        } else if (latitude < 0 && (longitude < 0)) {
            setLatitude.setSelection(1);
            setLongitude.setSelection(1);
        }
        // Clears the flags set by the setText calls above, so the next find press reuses this
        // point unless the user edits a field.
        placeChanged = false;
        longitudeEdited = false;
        latitudeEdited = false;
        if (sendNotification)
            updateLocation(true);
    }

    public class BackButtonTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            // Going back on touch-down means the screen is left before any click is delivered.
            // Returning false lets the view's own touch handling still run.
            if (action == MotionEvent.ACTION_DOWN) {
                view.setAlpha(0.5f);
                onBackPressed();
            } else if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
                view.setAlpha(1f);
            }
            return false;
        }

    }

    public final void updateLocationDataToView() {
        Log.d(tag, TextHelper.newBuilderWith("updateLocationDataToView called ").append("selectedPlace ").append(selectedPlace).append(" ").append(recorder.getLatitude()).append(" ").append(recorder.getLongitude()).toString());

        // Coordinates of exactly zero for both are treated as no stored location and leave the
        // fields empty. Otherwise the absolute values are shown with five decimals.
        if (recorder.getLatitude() == 0 && recorder.getLongitude() == 0) {
            mEnterLatitude.setText("");
            mEnterLongitude.setText("");
        } else {
            if (selectedPlace != null)
                mEnterPlace.setText(selectedPlace);
            mEnterLatitude.setText(String.format(getResources().getConfiguration().locale, "%.5f", Math.abs(recorder.getLatitude())));
            mEnterLongitude.setText(String.format(getResources().getConfiguration().locale, "%.5f", Math.abs(recorder.getLongitude())));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action value is read but not used.
        event.getAction();

        super.onTouchEvent(event);
        // Consume the event
        return true;

    }

    /**
     * Copies the device's default zone and current offset into the fields and views, and
     * recomputes timeOffset, saving only when shouldUpdate is true. The zone is then stored
     * through AppUtils in every case.
     */
    public void useDeviceTimeZone(boolean shouldUpdate) {

        timeZone = TimeZone.getDefault();
        timeZoneOffset = AppUtils.currentUtcOffset();
        mTimeZoneSelected.setText(timeZone.getID());
        mTimeZoneOffsetSelected.setText(timeZoneOffset);
        mTimeZoneOffsetSelected.setTextColor(getResources().getColor(R.color.colorWhite));
        setTimeZoneFromOffset(timeZoneOffset, shouldUpdate);

        AppUtils.saveTimezone(timeZoneOffset, timeZone.getID(), this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish after super.onBackPressed, so the screen closes even if the superclass
        // handled the back press some other way.
        finish();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        ScheduleUtility.logVerbose(tag, TextHelper.newBuilderWith("[Localize] attachBaseContext  called ").append(ScheduleUtility.getSavedLanguage(newBase)).toString());

        // The base context is wrapped with the stored locale before it is attached. getResources
        // needs that base context, so the configuration update can only follow
        // super.attachBaseContext. On API 25 and lower, the resources also get the locale
        // configuration applied explicitly.
        super.attachBaseContext(ScheduleUtility.applyStoredLocale(newBase));
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N_MR1) {
            getResources().updateConfiguration(ScheduleUtility.createLocaleConfiguration(newBase), getResources().getDisplayMetrics());
        }
    }
}
