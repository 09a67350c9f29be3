/*
 * Builds a new recording program from a form with a name, a recorder model chosen from three
 * mutually exclusive radio buttons, a schedule picked from a spinner, and a location and time zone
 * that come either from the phone or from manual entry on a map. Location can come from a one-shot
 * device fix, a map tap, a place-autocomplete result or typed coordinates with hemisphere
 * spinners. All of these feed the shared fields currentLatitude2, currentLongitude2 and
 * currentPlaceName, and setMarkerPosition keeps the marker, place text and hemisphere spinners in
 * step with them. The Next button checks the name and schedule, inserts the program with default
 * bat, acoustic and location settings, writes its schedule rows and location to the database,
 * reloads the program list and opens EditRecordersActivity on the new entry. onCreate must bind
 * the views before anything touches them, and the broadcast receiver it registers is released in
 * onDestroy.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.jallenix.SongMeterMiniConfigurator.Fragment.TouchEnabledMapFragment;
import com.jallenix.SongMeterMiniConfigurator.R;

import app.configurator.ui.BaseActivity;
import app.configurator.ui.MapFragmentLoadRunnable;
import app.configurator.ui.MapScrollLockListener;
import app.configurator.ui.PlaceAutocompleteClickListener;
import app.configurator.ui.TimeZonePopupClickListener;
import app.database.DatabaseHandler;
import app.dialog.MicroPhoneTestDialog;
import app.programs.DropDownAdapter;
import app.program.model.AcousticSettings;
import app.program.model.BatSettings;
import app.program.model.LocationAndTimeZoneModel;
import app.program.model.ProgramModel;
import app.recorder.model.ProgramManager;
import app.settings.DeviceModel;
import app.settings.option.ChannelMode;
import app.settings.option.RecordingMode;
import app.settings.option.ScheduleType;
import app.util.AppUtils;
import app.ble.GattConstants;
import gps.listener.LocationReceiver;
import gps.location.LocationProviderHelper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.schedule.util.ScheduleUtility;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AddConfigurationActivity extends BaseActivity
        implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationReceiver, LocationProviderHelper.PositionCallback, MicroPhoneTestDialog.MicroTestCallback {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Every view field below is injected by ButterKnife.bind in onCreate and stays null until that
     * call, so nothing may read them earlier.
     */
    @BindView(R.id.main_layout)
    public RelativeLayout mMainLayout;
    @BindView(R.id.screenName)
    public TextView mScreenName;
    @BindView(R.id.backButton)
    public ImageView backButton;
    /**
     * The three model buttons are kept mutually exclusive by their listeners in onCreate; Mini
     * starts checked before those listeners are attached.
     */
    @BindView(R.id.checkbox_mini)
    public RadioButton mCheckBoxMini;
    @BindView(R.id.checkbox_minibat)
    public RadioButton mCheckBoxMiniBat;
    @BindView(R.id.checkbox_micro_bird)
    public RadioButton mCheckBoxMicroBird;
    /**
     * Holds the place text; any change to it, including text set by code, raises placeChanged
     * through its watcher.
     */
    @BindView(R.id.enter_place)
    public EditText mEnterPlace;
    /**
     * The coordinate fields show absolute values with five decimals; the sign is carried by the
     * hemisphere spinners below.
     */
    @BindView(R.id.enter_latitude)
    public EditText mEnterLatitude;
    @BindView(R.id.enter_longitude)
    public EditText mEnterLongitude;
    /**
     * In the latitude spinner, position 0 is North and 1 is South; findLocation reads position 0
     * of the longitude spinner as East and 1 as West.
     */
    @BindView(R.id.spinner_latitude)
    public Spinner setLatitude;
    @BindView(R.id.spinner_longitude)
    public Spinner setLongitude;
    @BindView(R.id.location_main_layout)
    public LinearLayout mlocationTimezoneMainLayout;
    @BindView(R.id.lat_main_layout)
    public LinearLayout mLatMainLayout;
    @BindView(R.id.lon_main_layout)
    public LinearLayout mLonMainLayout;
    /**
     * When checked, the manual location section is hidden and a device fix is requested; when
     * unchecked, the shared coordinates are zeroed and the manual section is shown.
     */
    @BindView(R.id.override_location_switch)
    public Switch mOverrideLocation;
    @BindView(R.id.timeZone_main_layout)
    public LinearLayout mTimeZoneMainLayout;
    /**
     * When checked, the phone's time zone is used and its section is hidden; when unchecked, the
     * offset is cleared to "not set" and the picker is shown. On save its state becomes
     * usePhoneTimeZone.
     */
    @BindView(R.id.override_time_switch)
    public Switch mOverrideTime;
    @BindView(R.id.select_time_zone)
    public RelativeLayout selectTimeZone;
    @BindView(R.id.set_time_zone)
    public TextView mTimeZoneSelected;
    @BindView(R.id.set_timezone_offset)
    public TextView mTimeZoneOffsetSelected;
    @BindView(R.id.find_location_button)
    public Button findLocation;
    @BindView(R.id.next_button)
    public Button mNextButton;
    @BindView(R.id.enter_program_name)
    public EditText editProgram;
    /**
     * Banner shown while no Wi-Fi or mobile network is active; it is set in onCreate and refreshed
     * by connectivityReceiver.
     */
    @BindView(R.id.is_network_available)
    public TextView mNoInternetConnection;
    /**
     * errorText reports a missing or duplicate program name and is hidden again by any edit to the
     * name; errorTextSchedule and showSpinnerAlert report a missing schedule.
     */
    @BindView(R.id.error_text)
    public TextView errorText;
    @BindView(R.id.error_text_schedule)
    public TextView errorTextSchedule;
    /**
     * Its rows come from scheduleTypes through scheduleAdapter, and its listener copies a real
     * selection into selectedScheduleIndex.
     */
    @BindView(R.id.spinner_recording_time)
    public Spinner scheduleDropdown;
    @BindView(R.id.scrollView)
    public ScrollView scrollView;
    @BindView(R.id.alert_view)
    public FrameLayout showSpinnerAlert;
    public String tag = getClass().getName();
    /**
     * Eleven-slot backing array for scheduleAdapter, filled in place by updateScheduleOptions.
     * Slots 0, 1 and 10 and blank entries are never shown in the drop-down, and slot 10 is
     * selected whenever the list is rebuilt.
     */
    public String[] scheduleTypes;
    public AlertDialog timeZoneDialog;
    /**
     * Spinner position of the chosen schedule, or -1 while none is chosen; updateScheduleOptions
     * resets it to -1 on each model change, and Next refuses to save while it is -1.
     */
    public int selectedScheduleIndex = -1;
    public GoogleMap googleMap;
    /**
     * Set true by map taps and device fixes; otherwise this class only writes it to the log.
     */
    public boolean isLocationSet = false;
    public String currentPlaceName;
    public Marker locationMarker;
    /**
     * Zoom level reused by the camera animations so that moving the marker keeps the user's zoom.
     * It is read from the camera on map taps and before findLocation moves the marker, and is 0
     * until then.
     */
    public float mapZoom;
    /**
     * Request code sent with the fine-location permission request.
     */
    public int permissionRequestCode = 120;
    /**
     * True while a one-shot location request is outstanding, so repeated calls to
     * updateLocationRequest (switch toggles, provider broadcasts, permission results) do not stack
     * requests or progress dialogs. It is cleared when a non-null fix arrives or when location is
     * unavailable.
     */
    public boolean isGPSRequestSend;
    /**
     * Mirrors whether fine location is granted; updateLocationRequest starts a fix only when this
     * is true and location services are enabled.
     */
    public boolean locationPermissionGranted = false;
    /**
     * Play services client, built in onMapReady only when fine location is already granted; its
     * onConnected callback asks for the last known location.
     */
    public GoogleApiClient locationClient;
    /**
     * Characters a program name may not contain, checked by programNameFilter against each
     * inserted piece of text.
     */
    public String invalidFileNameChars = "\\/:*?\"< >|";
    /**
     * Normal tint of the name field, which its watcher restores after an error tint. It is built
     * later in onCreate than the watcher, and this works because the watcher reads the field only
     * when text changes.
     */
    public ColorStateList editTintList;
    public TimeZone selectedTimeZone;
    /**
     * Offset text for the chosen zone, in the form parseUtcOffset expects; it is saved as the
     * time-zone name and is empty after the time override is switched off.
     */
    public String selectedTimeZoneOffset;
    /**
     * Offset from UTC in minutes, derived by parseUtcOffset, for example -300 for a zone five
     * hours behind; it is set to 0 when the time override is switched off.
     */
    public double timeZoneDifference;

    /**
     * Grey for unchecked and blue for checked, reapplied to all three model buttons on every check
     * change.
     */
    public ColorStateList checkBoxTextColors;

    /**
     * Dirty flags raised by the text watchers on any change to the place or coordinate fields,
     * including changes made by code. findLocation re-reads the fields only when one of them is
     * set, and setMarkerPosition clears all three as its last step.
     */
    public boolean latitudeChanged;
    public boolean longitudeChanged;
    public boolean placeChanged;
    /**
     * Signed coordinates of the chosen point in degrees, negative for South and West, shared by
     * map taps, fix callbacks, the autocomplete result and the save path; updateLocationFields
     * treats 0,0 as unset.
     */
    public double currentLatitude2;
    public double currentLongitude2;

    /**
     * The model button listeners update these two together: Mini and Micro pair with acoustic
     * mode, and MiniBat pairs with bat mode.
     */
    public DeviceModel deviceModel;
    public RecordingMode recorderType;

    public ArrayAdapter<String> scheduleAdapter;
    /**
     * Registered in onCreate for location-provider and connectivity broadcasts, and unregistered
     * in onDestroy.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            // Location mode 0 is the system's off setting, so only a provider change that leaves
            // location on retries the fix.
            if (action != null && action.equals(LocationManager.PROVIDERS_CHANGED_ACTION) && Settings.Secure.getInt(AddConfigurationActivity.this.getContentResolver(), Settings.Secure.LOCATION_MODE, 0) != 0) {
                updateLocationRequest();
            }

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                boolean isConnected = false;
                if (cm != null) {
                    final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // Only Wi-Fi or mobile counts as connected; any other active network type, or
                    // none at all, shows the banner.
                    isConnected = activeNetwork != null &&
                            (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                                    activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
                }
                mNoInternetConnection.setVisibility(isConnected ? View.GONE : View.VISIBLE);

            }

        }
    };

    /**
     * Runs once the map is ready. It keeps the map for the other methods, gives the map fragment a
     * scroll-lock listener, handles taps, and, if fine location is already granted, connects the
     * location client and turns on the my-location layer. findLocation, setMarkerPosition and
     * onLocationChanged use googleMap directly, so they need this to have run.
     */
    @Override
    public void onMapReady(final GoogleMap map) {
        this.googleMap = map;
        ScheduleUtility.logVerbose(tag, "onMapReady called ");
        ((TouchEnabledMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_fragment)).listener = new MapScrollLockListener(this);

        // A tap makes the tapped point the chosen location: the handler stores the signed
        // coordinates, shows their absolute values, drops a marker and looks up an address.
        // setMarkerPosition then replaces the marker, animates the camera, repeats the lookup,
        // sets the hemisphere spinners and clears the dirty flags.
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                currentLatitude2 = point.latitude;
                currentLongitude2 = point.longitude;
                mEnterLatitude.setText(String.format(Locale.US, "%.5f", Math.abs(currentLatitude2)));
                mEnterLongitude.setText(String.format(Locale.US, "%.5f", Math.abs(point.longitude)));

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(point);
                // clear() removes every overlay from the map, not only the previous marker.
                map.clear();
                // Capturing the current zoom lets setMarkerPosition animate to the tapped point
                // without changing the zoom.
                mapZoom = map.getCameraPosition().zoom;

                Log.d(tag, " " + " Maps screen: Marker one called " + currentLatitude2 + " currentLocationLongitude " + currentLongitude2);
                if (locationMarker != null) {
                    locationMarker.remove();
                }
                locationMarker = map.addMarker(markerOptions);

                Geocoder geoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                List<Address> listAddresses = null;
                try {
                    // Geocoder runs synchronously here on the UI thread and throws IOException
                    // when the lookup service cannot be reached; in that case the place field is
                    // emptied instead.
                    listAddresses = geoder.getFromLocation(point.latitude, point.longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (null != listAddresses && listAddresses.size() > 0) {
                    mEnterPlace.setText(listAddresses.get(0).getAddressLine(0));

                } else {
                    mEnterPlace.setText("");
                }
                isLocationSet = true;
                setMarkerPosition(currentLatitude2, currentLongitude2, true);
            }
        });
        // A permission check result of 0 is PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            GoogleApiClient.Builder googleApiClientBuilder = new GoogleApiClient.Builder(this);
            googleApiClientBuilder.addConnectionCallbacks(this);
            googleApiClientBuilder.addOnConnectionFailedListener(this);
            googleApiClientBuilder.addApi(LocationServices.API);
            locationClient = googleApiClientBuilder.build();
            locationClient.connect();
            map.setMyLocationEnabled(true);
        }

    }

    /**
     * Asks the fused location provider for the last known location once the client connects; a
     * null result is only logged.
     */
    @Override
    public void onConnected(Bundle bundle) {
        final FusedLocationProviderClient fusedLocationClient = new FusedLocationProviderClient(this);
        // Returns early when neither fine nor coarse location is granted, since getLastLocation
        // needs one of them.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0 &&
                ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            return;
        }
        Task<Location> task = fusedLocationClient.getLastLocation();
        OnSuccessListener<Location> successListener = new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location == null) {
                    Log.d(tag, "Location  onConnected called ");
                    ScheduleUtility.logError(tag, "LOCATION ERROR!!");

                }
            }
        };
        // Registers the success listener on the main thread, bound to this activity's lifecycle.
        task.addOnSuccessListener(this, successListener);

    }

    /**
     * Wires up the whole form, and the order matters. Views are bound first, then the receiver and
     * map loading start. Defaults are set before the model listeners are attached, so checking
     * Mini here fires no listener. The schedule list is filled before its adapter is created over
     * that same array.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_configration_screen);
        // Binds against the decor view; every @BindView field is null before this call.
        ButterKnife.bind(this, getWindow().getDecorView());

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Uses the same network test as connectivityReceiver, so the banner is correct before the
        // first broadcast arrives.
        boolean isConnected = false;

        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            isConnected = activeNetwork != null &&
                    (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                            activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
        }
        if (!isConnected) {
            mNoInternetConnection.setVisibility(View.VISIBLE);
        } else {
            mNoInternetConnection.setVisibility(View.GONE);
        }
        mScreenName.setText(getString(R.string.addconfigration));

        backButton.setVisibility(View.VISIBLE);
        // Loaded once and applied to each visible schedule drop-down label.
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/san_francisco_display_light.ttf");
        scrollView.requestDisallowInterceptTouchEvent(false);

        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Unregistered in onDestroy; the two calls must stay paired, or the receiver outlives the
        // activity.
        registerReceiver(connectivityReceiver, filter);

        // Map loading starts on a separate thread; googleMap stays null until onMapReady is
        // called.
        new Thread(new MapFragmentLoadRunnable(this)).start();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The first state set (negative state_checked) matches unchecked buttons and gets grey;
        // the second matches checked buttons and gets blue.
        checkBoxTextColors = new ColorStateList(new int[][]{{-android.R.attr.state_checked},
                {android.R.attr.state_checked},}, new int[]{
                Color.rgb(152, 152, 152), Color.rgb(23, 182, 224)});

        // Both overrides start on, so the phone's position and time zone are used and both manual
        // sections are hidden.
        mOverrideLocation.setChecked(true);
        mOverrideTime.setChecked(true);
        mCheckBoxMini.setChecked(true);
        mCheckBoxMiniBat.setChecked(false);
        mCheckBoxMicroBird.setChecked(false);
        recorderType = RecordingMode.acoustic;
        // Asks for location permission or starts the first device fix; setDefaultTimeZone then
        // fills the offset text and timeZoneDifference from the phone.
        updateLocationRequest();
        setDefaultTimeZone(true);
        deviceModel = DeviceModel.MINI;
        mMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
            }
        });

        // Checking one model button unchecks the other two, which fires their listeners with false
        // so that they only recolour. The schedule list is then rebuilt and the choice reset, and
        // the mode and model are set. The other two buttons follow the same pattern.
        mCheckBoxMini.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mCheckBoxMiniBat.setChecked(false);
                    mCheckBoxMicroBird.setChecked(false);
                    updateScheduleOptions();
                    recorderType = RecordingMode.acoustic;
                    deviceModel = DeviceModel.MINI;

                }
                mCheckBoxMiniBat.setTextColor(checkBoxTextColors);
                mCheckBoxMini.setTextColor(checkBoxTextColors);
                mCheckBoxMicroBird.setTextColor(checkBoxTextColors);

            }
        });

        // MiniBat switches to the bat schedule list and bat recording mode.
        mCheckBoxMiniBat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mCheckBoxMini.setChecked(false);
                    mCheckBoxMicroBird.setChecked(false);
                    updateScheduleOptions();
                    recorderType = RecordingMode.bat;
                    deviceModel = DeviceModel.MINI_BAT;
                }
                mCheckBoxMini.setTextColor(checkBoxTextColors);
                mCheckBoxMiniBat.setTextColor(checkBoxTextColors);
                mCheckBoxMicroBird.setTextColor(checkBoxTextColors);
            }
        });

        // Micro uses the same bird schedule list and acoustic mode as Mini and differs only in
        // deviceModel.
        mCheckBoxMicroBird.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mCheckBoxMiniBat.setChecked(false);
                    mCheckBoxMini.setChecked(false);
                    updateScheduleOptions();

                    recorderType = RecordingMode.acoustic;
                    deviceModel = DeviceModel.MICRO;
                }
                mCheckBoxMiniBat.setTextColor(checkBoxTextColors);
                mCheckBoxMini.setTextColor(checkBoxTextColors);
                mCheckBoxMicroBird.setTextColor(checkBoxTextColors);
            }
        });

        editProgram.setText("");
        // Blocks the characters in invalidFileNameChars as they are typed.
        editProgram.setFilters(new InputFilter[]{
                programNameFilter
        });

        // Any edit to the name clears the red tint and hides the name error.
        TextWatcher editProgramWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                editProgram.setBackgroundTintList(editTintList);
                errorText.setVisibility(View.GONE);
            }

            public void afterTextChanged(Editable s) {
            }
        };

        editProgram.addTextChangedListener(editProgramWatcher);

        // Both states use the focus colour, so the field keeps one tint whether or not it is
        // pressed.
        editTintList = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        }, new int[]{
                getResources().getColor(R.color.edittext_focus_color),
                getResources().getColor(R.color.edittext_focus_color)
        });

        // The button has three outcomes. An empty name, or a name that ProgramManager does not
        // report as unique, shows a red error on the name field. A missing schedule shows the
        // schedule alert. Otherwise the program is saved and the screen hands over to
        // EditRecordersActivity.
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editProgram.getText().toString().isEmpty()) {
                    scrollView.smoothScrollTo(0, editProgram.getScrollY());
                    editProgram.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF4848")));
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.hint));
                    hideKeyboard(v);

                } else if (ProgramManager.getInstance(getApplicationContext()).isNameUnique(editProgram.getText().toString())) {
                    // The save goes ahead only with a chosen schedule; positions 0 and 10 are
                    // never stored, so the placeholder cannot be saved.
                    if (selectedScheduleIndex != -1) {
                        hideKeyboard(v);

                        String programName = editProgram.getText().toString();
                        int scheduleIndex = selectedScheduleIndex;
                        RecordingMode mode = recorderType;
                        ProgramManager programManager = ProgramManager.getInstance(AddConfigurationActivity.this);
                        DeviceModel model = deviceModel;
                        // Program defaults before insertion: bat and acoustic settings take the
                        // GattConstants defaults, and location starts as an unset placeholder that
                        // is filled from the form only after the program and its schedule rows are
                        // written.
                        ProgramModel program = new ProgramModel(programManager.context);
                        BatSettings batSettings = new BatSettings();
                        AcousticSettings acousticSettings = new AcousticSettings();
                        LocationAndTimeZoneModel locationSettings = new LocationAndTimeZoneModel();
                        batSettings.fullSpectrumSampleRate = GattConstants.DEFAULT_BAT_SAMPLE_RATE;
                        batSettings.recordingFormat = 1;
                        batSettings.minimumTriggerFrequency = GattConstants.DEFAULT_MIN_TRIGGER_FREQUENCY;
                        batSettings.triggerWindow = GattConstants.DEFAULT_TRIGGER_WINDOW;
                        batSettings.maximumRecordingLength = GattConstants.DEFAULT_MAX_LENGTH;
                        batSettings.leftChannelGain = GattConstants.DEFAULT_GAIN;
                        acousticSettings.fullSpectrumSampleRate = GattConstants.DEFAULT_ACOUSTIC_SAMPLE_RATE;
                        acousticSettings.maximumRecordingLength = GattConstants.DEFAULT_ACOUSTIC_COMPRESSION;
                        // The channel is stereo unless the model value is 4 or 2; those two models
                        // get the left channel.
                        acousticSettings.channel = (model.value != 4 && model.value != 2 ? ChannelMode.stereo : ChannelMode.left).toString();
                        // Chained assignment: both gains get DEFAULT_GAIN.
                        acousticSettings.rightChannelGain = acousticSettings.leftChannelGain = GattConstants.DEFAULT_GAIN;
                        // useDefault stays true for the rest of this handler, so the later
                        // branches that scale coordinates by 100000 and set reserved are not
                        // taken.
                        locationSettings.useDefault = true;
                        locationSettings.locationName = "";
                        locationSettings.latitude = 0.0;
                        locationSettings.longitude = 0.0;
                        locationSettings.overrideTimezone = false;
                        locationSettings.isSet = false;
                        locationSettings.usePhoneTimeZone = false;
                        TimeZone.getDefault();
                        locationSettings.timeZoneName = "";
                        locationSettings.timeZoneDifference = 0.0;
                        locationSettings.isSet = false;
                        program.programName = programName;
                        // The current list size becomes the order number, which places the new
                        // program after the existing ones; with three programs, for example, it
                        // gets 3.
                        program.orderNumber = programManager.programs.size();
                        program.mode = model.value;
                        long currentTimeMillis = System.currentTimeMillis();
                        // seconds since 2001-01-01 00:00:00 UTC
                        program.createdTime = (currentTimeMillis - 978307200000L) / 1000L;
                        if (scheduleIndex != -1) {
                            // The spinner position is stored as the schedule type value, and
                            // ScheduleType.fromValue maps it back below.
                            program.setScheduleType(scheduleIndex);
                        } else {
                            program.setScheduleType(0);
                        }
                        program.locationAndTimeZone = locationSettings;
                        program.batSettings = batSettings;
                        program.acousticSettings = acousticSettings;
                        ScheduleUtility.logVerbose("ProgramsModel", "Program added " + program.programName + " AT order pos " + program.orderNumber
                                + " programModel " + program.toString() + " programModel " + program.getScheduleType());
                        // The program row is written first; the schedule and location writes below
                        // are keyed on program.programId.
                        programManager.database.insertProgram(program);
                        // The program is also appended to the in-memory list, although
                        // loadPrograms below reloads the list from the database.
                        programManager.programs.add(program);

                        ProgramManager scheduleManager = ProgramManager.getInstance(AddConfigurationActivity.this);
                        ScheduleUtility.logVerbose("ProgramsModel", "Scheduled issue : scheduleModel getScheduleType " + program.getScheduleType()
                                + " " + ScheduleType.fromValue(program.getScheduleType()) + " scheduleList "
                                + program.scheduleList.size());
                        DatabaseHandler databaseHandler = scheduleManager.database;
                        SQLiteDatabase writableDatabase = databaseHandler.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        Integer one = 1;
                        // Starts as 0 for the "Ultrasonic" mode label and 1 otherwise; several
                        // cases below overwrite it through RecordingMode.indexOfMode.
                        int scheduleMode = mode.label.equalsIgnoreCase("Ultrasonic") ? 0 : 1;
                        // The switch keys on the enum ordinal, not on the stored value, so
                        // reordering the ScheduleType constants changes which row is written.
                        int scheduleOrdinal = ScheduleType.fromValue(program.getScheduleType()).ordinal();
                        String dutyType;
                        long dutyOnTime;
                        long dutyOffTime;
                        long startTime;
                        long endTime;
                        boolean startAdd;
                        int startType;
                        int endType;
                        // Each case chooses the duty type ("Always", or "Cycle" with on and off
                        // lengths), the start and end types with their offsets, and the start_add
                        // flag. For example, ordinal 7 gives a "Cycle" of 5 on and 55 off, and
                        // ordinals 3 and 4 keep the mode derived from the label. Any other ordinal
                        // falls to default, an all-zero "Always" row.
                        switch (scheduleOrdinal) {
                            case 2:
                                scheduleMode = RecordingMode.indexOfMode("Ultrasonic");
                                dutyType = "Always";
                                dutyOnTime = 0L;
                                dutyOffTime = 0L;
                                startAdd = true;
                                startType = 0;
                                startTime = 0L;
                                endType = 0;
                                endTime = 0L;
                                break;
                            case 3:
                                dutyType = "Always";
                                dutyOnTime = 0L;
                                dutyOffTime = 0L;
                                startAdd = true;
                                startType = 2;
                                startTime = 0L;
                                endType = 1;
                                endTime = 0L;
                                break;
                            case 4:
                                dutyType = "Always";
                                dutyOnTime = 0L;
                                dutyOffTime = 0L;
                                startAdd = false;
                                startType = 2;
                                startTime = 30L;
                                endType = 1;
                                endTime = 30L;
                                break;
                            case 5:
                                scheduleMode = RecordingMode.indexOfMode("Acoustic");
                                dutyType = "Always";
                                dutyOnTime = 0L;
                                dutyOffTime = 0L;
                                startAdd = true;
                                startType = 0;
                                startTime = 0L;
                                endType = 0;
                                endTime = 0L;
                                break;
                            case 6:
                                scheduleMode = RecordingMode.indexOfMode("Acoustic");
                                dutyType = "Cycle";
                                dutyOnTime = 30L;
                                dutyOffTime = 30L;
                                startAdd = true;
                                startType = 0;
                                startTime = 0L;
                                endType = 0;
                                endTime = 0L;
                                break;
                            case 7:
                                scheduleMode = RecordingMode.indexOfMode("Acoustic");
                                dutyType = "Cycle";
                                dutyOnTime = 5L;
                                dutyOffTime = 55L;
                                startAdd = true;
                                startType = 0;
                                startTime = 0L;
                                endType = 0;
                                endTime = 0L;
                                break;
                            case 8:
                                scheduleMode = RecordingMode.indexOfMode("Acoustic");
                                dutyType = "Always";
                                dutyOnTime = 0L;
                                dutyOffTime = 0L;
                                startAdd = true;
                                startType = 1;
                                startTime = 0L;
                                endType = 2;
                                endTime = 0L;
                                break;
                            case 9:
                                scheduleMode = RecordingMode.indexOfMode("Acoustic");
                                // For birdDawnAndDusk an extra schedule row is inserted first,
                                // with start and end type 1, offsets of 60, start_add false and
                                // mode 1. The shared row written after the switch then uses types
                                // 2, so this schedule ends up with two rows.
                                if (program.getScheduleType() == ScheduleType.birdDawnAndDusk.value) {
                                    DatabaseHandler dawnDuskHandler = DatabaseHandler.getInstance(program.context);
                                    SQLiteDatabase dawnDuskDatabase = dawnDuskHandler.getWritableDatabase();
                                    ContentValues dawnDuskValues = new ContentValues();
                                    dawnDuskValues.put("duty_type", "Always");
                                    dawnDuskValues.put("duty_onTime", Long.valueOf(0L));
                                    dawnDuskValues.put("duty_offTime", Long.valueOf(0L));
                                    dawnDuskValues.put("end_type", one);
                                    dawnDuskValues.put("end_time", Long.valueOf(60L));
                                    dawnDuskValues.put("end_add", Boolean.TRUE);
                                    dawnDuskValues.put("start_add", Boolean.FALSE);
                                    dawnDuskValues.put("start_time", Long.valueOf(60L));
                                    dawnDuskValues.put("start_type", one);
                                    dawnDuskValues.put("Schedule_mode", one);
                                    dawnDuskValues.put("day_duty_type", "Always");
                                    dawnDuskValues.put("program_id", Integer.valueOf(program.programId));
                                    // insert returns the new row id, or -1 on failure, and the
                                    // result is only logged.
                                    long dawnDuskInsert = dawnDuskDatabase.insert("Schedule", null, dawnDuskValues);
                                    ScheduleUtility.logError(dawnDuskHandler.tag,
                                            " New schedule added  ID ForbirdDawnAndDusk " + dawnDuskInsert
                                                    + " scheduleModel 1 endType 1");
                                }
                                dutyType = "Always";
                                dutyOnTime = 0L;
                                dutyOffTime = 0L;
                                startAdd = false;
                                startType = 2;
                                startTime = 60L;
                                endType = 2;
                                endTime = 60L;
                                break;
                            default:
                                dutyType = "Always";
                                dutyOnTime = 0L;
                                dutyOffTime = 0L;
                                startAdd = true;
                                startType = 0;
                                startTime = 0L;
                                endType = 0;
                                endTime = 0L;
                                break;
                        }
                        // end_add is written as true and day_duty_type as "Always" for every
                        // schedule row built here.
                        values.put("duty_type", dutyType);
                        values.put("duty_onTime", Long.valueOf(dutyOnTime));
                        values.put("duty_offTime", Long.valueOf(dutyOffTime));
                        values.put("end_type", Integer.valueOf(endType));
                        values.put("end_time", Long.valueOf(endTime));
                        values.put("end_add", Boolean.TRUE);
                        values.put("start_add", Boolean.valueOf(startAdd));
                        values.put("start_time", Long.valueOf(startTime));
                        values.put("start_type", Integer.valueOf(startType));
                        values.put("Schedule_mode", Integer.valueOf(scheduleMode));
                        values.put("program_id", Integer.valueOf(program.programId));
                        values.put("day_duty_type", "Always");
                        // This result is also only logged; a failed insert still goes on to the
                        // location update.
                        long insert = writableDatabase.insert("Schedule", null, values);
                        Log.d(databaseHandler.tag, "Schudle issue : scheduleModel getScheduleType " + program.getScheduleType()
                                + " " + ScheduleType.fromValue(program.getScheduleType()) + " scheduleList "
                                + program.scheduleList.size() + " mode " + scheduleMode);
                        ScheduleUtility.logError(databaseHandler.tag,
                                " New schedule added  ID test " + insert + " scheduleModel " + startType + " endType " + endType
                                        + " " + startTime);

                        ScheduleUtility.logDebug(tag, " Update Location Data currentLocationLatitude " + currentLatitude2
                                + " currentLocationLog" + getAdjustedLongitude() + " mEnterPlace "
                                + mEnterPlace.getText().toString());
                        ScheduleUtility.logDebug(tag, " Update TimeZone Data mSelectedTimeZone " + selectedTimeZoneOffset
                                + " setTimeZoneDifference" + timeZoneDifference + " isLocationSet " + isLocationSet);
                        // The placeholder location is now replaced with the form's state.
                        // locationSettings is the same object assigned to
                        // program.locationAndTimeZone, so updateLocation below writes these
                        // values.
                        double latitude = currentLatitude2;
                        locationSettings.latitude = !locationSettings.useDefault ? latitude * 100000.0 : latitude;
                        // Longitude is read through getAdjustedLongitude, so its stored sign
                        // follows the longitude spinner; latitude is stored with the sign
                        // currentLatitude2 already has.
                        double longitude = getAdjustedLongitude();
                        locationSettings.longitude = !locationSettings.useDefault ? longitude * 100000.0 : longitude;
                        locationSettings.locationName = mEnterPlace.getText().toString();
                        locationSettings.isSet = true;
                        locationSettings.overrideLocationOnRecorder = true;
                        // Mirrors the time switch; if it was switched off, timeZoneDifference is 0
                        // and selectedTimeZoneOffset is empty unless a zone was picked since.
                        locationSettings.usePhoneTimeZone = mOverrideTime.isChecked();
                        double difference = timeZoneDifference;
                        if (!locationSettings.useDefault) {
                            locationSettings.reserved = (int) (difference / 60.0);
                        }
                        locationSettings.timeZoneDifference = difference;
                        locationSettings.timeZoneName = selectedTimeZoneOffset;
                        locationSettings.overrideTimezone = true;
                        // The returned status is only logged.
                        int status = DatabaseHandler.getInstance(AddConfigurationActivity.this).updateLocation(program.locationAndTimeZone, program.programId);
                        ScheduleUtility.logDebug(tag, " programModel id issue " + mode + " stats " + status + " " + program.programId);

                        Intent intent = new Intent();
                        int programCount = 0;

                        // Reports result code 123 to the activity that started this screen, before
                        // it finishes below.
                        setResult(123, intent);

                        ProgramManager reloadedManager = ProgramManager.getInstance(getApplicationContext());
                        // Reloads the programs from the database and opens EditRecordersActivity
                        // on the last position. With three programs before the save, for example,
                        // the reloaded list holds four and position 3 is passed, which matches the
                        // orderNumber given above.
                        reloadedManager.loadPrograms();
                        programCount = reloadedManager.programs.size() - 1;
                        Intent i = new Intent(AddConfigurationActivity.this, EditRecordersActivity.class);
                        i.putExtra("FROM_PROGRAMS_SCREEN", true);
                        i.putExtra("PROGRAM_POSITION", programCount);
                        i.putExtra("IS_FIRST_TIME", false);
                        startActivity(i);
                        // finish() removes this form from the back stack, so Back from the editor
                        // does not return here.
                        finish();

                    } else {
                        // No schedule chosen: the view scrolls toward the drop-down and shows its
                        // alert, and the spinner listener hides the alert again once a real entry
                        // is picked.
                        scrollView.smoothScrollTo(0, scheduleDropdown.getScrollY());
                        showSpinnerAlert.setVisibility(View.VISIBLE);
                        errorTextSchedule.setVisibility(View.VISIBLE);
                    }

                } else {
                    scrollView.smoothScrollTo(0, editProgram.getScrollY());
                    editProgram.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF4848")));
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.name_conflict_alert));

                }
            }
        });

        // Fills scheduleTypes before the adapter is built over that array; later calls copy into
        // the same array and notify the adapter.
        updateScheduleOptions();
        scheduleAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text_layout, R.id.text, scheduleTypes) {
            @Override
            public View getDropDownView(final int position, View convertView, ViewGroup parent) {
                hideSoftKeyboard();

                View v = null;
                if (position == 0) {
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    v = tv;
                } else if (position == 1) {
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    v = tv;
                } else if (position == 10) {
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    v = tv;
                } else {

                    v = super.getDropDownView(position, null, parent);
                    final TextView lbl = new TextView(getContext());
                    // Text, colour, padding and typeface are applied in a posted runnable, so they
                    // take effect on a later pass of the UI thread's message queue.
                    lbl.post(new Runnable() {
                        @Override
                        public void run() {
                            lbl.setSingleLine(false);
                            lbl.setText(scheduleTypes[position]);
                            lbl.setTextColor(getResources().getColor(R.color.colorWhite));
                            lbl.setPadding(15, 15, 15, 20);
                            lbl.setTypeface(typeface);
                        }
                    });

                    if (position == selectedScheduleIndex) {
                        lbl.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
                    }

                    Log.d(tag, " Drop down height " + scheduleTypes[position].trim().length());

                    if (scheduleTypes[position].trim().length() == 0) {
                        TextView tv = new TextView(getContext());
                        tv.setHeight(0);
                        tv.setVisibility(View.GONE);
                        v = tv;
                    } else {
                        v = lbl;
                    }

                }
                // Turns off the list's scrollbar each time a row is built.
                parent.setVerticalScrollBarEnabled(false);
                return v;
            }
        };

        scheduleDropdown.setAdapter(scheduleAdapter);
        // Selects the placeholder in slot 10 before the listener is attached. Spinner reports
        // selections after layout, so the listener can still be called with 10, and it ignores
        // that position.
        scheduleDropdown.setSelection(10);
        scheduleDropdown.setOnItemSelectedListener(null);

        // Limits the drop-down to 160 dp; see setPopupHeight.
        setPopupHeight(scheduleDropdown);
        scheduleDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {

                // Compares the selected text with the "Pick a schedule" hint. A real entry stores
                // its position (never 0 or 10) and hides the schedule alerts; the hint row is
                // tinted with the hint colour instead.
                if (arg0.getSelectedItem().toString().compareTo("Pick a schedule") != 0) {
                    if (pos > 0 && pos != selectedScheduleIndex && pos != 10) {
                        selectedScheduleIndex = pos;
                    }
                    showSpinnerAlert.setVisibility(View.GONE);
                    errorTextSchedule.setVisibility(View.GONE);

                } else {
                    TextView text = (TextView) arg1.findViewById(R.id.text);
                    text.setTextColor(getResources().getColor(R.color.white_spinner_hint));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Applies the initial switch states to section visibility before the switch listeners
        // exist.
        updateLocationAndTimeZoneUI();
        // Switching the location override on requests a device fix. Switching it off removes the
        // marker, zeroes the shared coordinates and place name, and empties the fields, because
        // updateLocationFields treats 0,0 as unset. Emptying the fields also raises the dirty
        // flags, so the next Find re-reads whatever is typed.
        mOverrideLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateLocationAndTimeZoneUI();

                if (b) {
                    Log.d(tag, "onCheckedChanged called mOverrideLocation");
                    updateLocationRequest();
                } else {

                    if (locationMarker != null) {
                        locationMarker.remove();
                    }
                    currentLatitude2 = 0.0;
                    currentLongitude2 = 0.0;
                    currentPlaceName = "";
                    updateLocationFields();
                    mLatMainLayout.setBackgroundResource(R.drawable.edittext_background);
                    mLonMainLayout.setBackgroundResource(R.drawable.edittext_background);

                }
            }
        });

        // Switching the time override on reloads the phone's zone; switching it off clears the
        // offset and the difference and shows "not set" until a zone is picked.
        mOverrideTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateLocationAndTimeZoneUI();

                if (b) {
                    AddConfigurationActivity.this.setDefaultTimeZone(true);

                } else {
                    selectedTimeZoneOffset = "";
                    timeZoneDifference = 0;
                    mTimeZoneOffsetSelected.setText(getString(R.string.not_set));
                    mTimeZoneOffsetSelected.setTextColor(getResources().getColor(R.color.timezone_not_set));
                    mTimeZoneSelected.setVisibility(View.GONE);

                }
            }
        });

        // Moves the marker to the typed coordinates. When a field has changed since the marker was
        // last placed, both numbers are re-parsed. The hemisphere spinners then set their signs,
        // the fields are rewritten as absolute values, and an out-of-range value marks its field
        // red without moving the map.
        findLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                mLatMainLayout.setBackgroundResource(R.drawable.edittext_background);
                mLonMainLayout.setBackgroundResource(R.drawable.edittext_background);
                double latitudeValue = 0.0;
                double longitudeValue = 0.0;

                if (latitudeChanged || longitudeChanged || placeChanged) {

                    // An empty field, or one that is not a number such as a lone ".", marks its
                    // box red and stops, leaving the coordinates unchanged.
                    if (mEnterLatitude.getText().toString().isEmpty()) {
                        mLatMainLayout.setBackgroundResource(R.drawable.edittext_background_red);
                        return;
                    } else {
                        try {
                            currentLatitude2 = Double.parseDouble(mEnterLatitude.getText().toString());
                        } catch (NumberFormatException e) {
                            mLatMainLayout.setBackgroundResource(R.drawable.edittext_background_red);
                            return;
                        }
                    }

                    if (mEnterLongitude.getText().toString().isEmpty()) {
                        mLonMainLayout.setBackgroundResource(R.drawable.edittext_background_red);
                        return;
                    } else {
                        try {
                            currentLongitude2 = Double.parseDouble(mEnterLongitude.getText().toString());
                        } catch (NumberFormatException e) {
                            mLonMainLayout.setBackgroundResource(R.drawable.edittext_background_red);
                            return;
                        }
                    }
                }
                latitudeValue = currentLatitude2;
                longitudeValue = currentLongitude2;
                Log.d(tag, " didTapOnShowOnMapButton called lat " + latitudeValue + " lng " + longitudeValue);
                // Each branch sets the sign from the spinners whatever was typed. For example,
                // 33.5 with latitude position 1 becomes -33.5, and -70 with longitude position 0
                // becomes 70.
                if (setLatitude.getSelectedItemPosition() == 0 && setLongitude.getSelectedItemPosition() == 0) {
                    // Latitude North
                    // Longitude East
                    if (latitudeValue < 0) {
                        latitudeValue = latitudeValue * -1.0;
                    }
                    if (longitudeValue < 0) {
                        longitudeValue = longitudeValue * -1.0;
                    }
                    currentLatitude2 = latitudeValue;
                    currentLongitude2 = longitudeValue;
                } else if (setLatitude.getSelectedItemPosition() == 0 && setLongitude.getSelectedItemPosition() == 1) {
                    // Latitude North
                    // Longitude West

                    if (latitudeValue < 0) {
                        latitudeValue = latitudeValue * -1.0;
                    }
                    if (longitudeValue >= 0) {
                        longitudeValue = longitudeValue * -1.0;
                    }
                    currentLatitude2 = latitudeValue;
                    currentLongitude2 = longitudeValue;
                } else if (setLatitude.getSelectedItemPosition() == 1 && setLongitude.getSelectedItemPosition() == 0) {
                    // Latitude South
                    // Longitude East

                    if (latitudeValue >= 0) {
                        latitudeValue = latitudeValue * -1.0;
                    }
                    if (longitudeValue < 0) {
                        longitudeValue = longitudeValue * -1.0;
                    }
                    currentLatitude2 = latitudeValue;
                    currentLongitude2 = longitudeValue;
                } else if (setLatitude.getSelectedItemPosition() == 1 && setLongitude.getSelectedItemPosition() == 1) {
                    // Latitude South
                    // Longitude West

                    if (latitudeValue >= 0) {
                        latitudeValue = latitudeValue * -1.0;
                    }
                    if (longitudeValue >= 0) {
                        longitudeValue = longitudeValue * -1.0;
                    }
                    currentLatitude2 = latitudeValue;
                    currentLongitude2 = longitudeValue;
                }

                // The fields are rewritten before the range check, so a rejected value is still
                // shown in normalised form.
                mEnterLatitude.setText(String.format(Locale.US, "%.5f", Math.abs(currentLatitude2)));
                mEnterLongitude.setText(String.format(Locale.US, "%.5f", Math.abs(currentLongitude2)));

                // A latitude beyond ±85 or a longitude beyond ±180 marks that field red and leaves
                // the marker where it was.
                if (latitudeValue > 85 || latitudeValue < -85) {
                    mLatMainLayout.setBackgroundResource(R.drawable.edittext_background_red);
                    return;
                }
                if (longitudeValue > 180 || longitudeValue < -180) {
                    mLonMainLayout.setBackgroundResource(R.drawable.edittext_background_red);
                    return;
                }
                // Keeps the current zoom for setMarkerPosition's camera move; googleMap must
                // already have been set by onMapReady.
                mapZoom = googleMap.getCameraPosition().zoom;
                setMarkerPosition(currentLatitude2, currentLongitude2, true);
                mEnterLatitude.clearFocus();
                mEnterLongitude.clearFocus();
                mEnterPlace.clearFocus();
            }
        });

        // Opens place autocomplete; onActivityResult accepts an autocomplete result under request
        // code 9999.
        mEnterPlace.setOnClickListener(new PlaceAutocompleteClickListener(AddConfigurationActivity.this));

        // The three watchers only raise dirty flags, and they fire for text set by code as well as
        // for typing.
        mEnterPlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                placeChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEnterLatitude.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                latitudeChanged = true;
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
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                longitudeChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Replaces the offset text that setDefaultTimeZone wrote earlier in onCreate with "not
        // set"; selectedTimeZoneOffset and timeZoneDifference keep the phone values.
        mTimeZoneOffsetSelected.setText(getString(R.string.not_set));
        mTimeZoneOffsetSelected.setTextColor(getResources().getColor(R.color.timezone_not_set));

        selectTimeZone.setOnClickListener(new TimeZonePopupClickListener(this));

        String[] latitudeArray = getResources().getStringArray(R.array.spinner_latitude);
        final DropDownAdapter latitudeAdapter =
                new DropDownAdapter(AddConfigurationActivity.this, R.layout.spinner_text_map, R.id.text, latitudeArray);

        // Copies the selected position and text into the adapter's selectedIndex and selectedText
        // fields on every selection; the longitude spinner does the same below.
        setLatitude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedLatitude = setLatitude.getSelectedItem().toString();
                latitudeAdapter.selectedIndex = i;
                latitudeAdapter.selectedText = selectedLatitude;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        latitudeAdapter.setDropDownViewResource(R.layout.spinner_text_dropdown);
        setLatitude.setAdapter(latitudeAdapter);

        String[] longitudeArray = getResources().getStringArray(R.array.spinner_longitude);
        final DropDownAdapter longitudeAdapter =
                new DropDownAdapter(AddConfigurationActivity.this, R.layout.spinner_text_map, R.id.text, longitudeArray);

        setLongitude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedLongitude = setLongitude.getSelectedItem().toString();
                longitudeAdapter.selectedIndex = i;
                longitudeAdapter.selectedText = selectedLongitude;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        longitudeAdapter.setDropDownViewResource(R.layout.spinner_text_dropdown);
        setLongitude.setAdapter(longitudeAdapter);

        mCheckBoxMicroBird.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the fine-location request. A grant records the permission and starts a fix. A denial
     * clears the flag and shows the permission dialog only when the system still allows a
     * rationale; the dialog's onRetry asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When runtime permission is requested,
        // check the results to determine if permission is granted.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationPermissionGranted = true;
            updateLocationRequest();

        } else {
            // shouldShowRequestPermissionRationale returns false after the user has chosen not to
            // be asked again, and in that case no dialog is shown.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationPermissionGranted = false;
            } else {
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    locationPermissionGranted = false;

                    MicroPhoneTestDialog permissionDialog = new MicroPhoneTestDialog();
                    permissionDialog.listener = this;
                    permissionDialog.mode = 35;
                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                    permissionDialog.show(supportFragmentManager, "Default Popup");
                }
            }
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Requests fine location only; the answer arrives in onRequestPermissionsResult.
     */
    @Override
    public void requestLocationPermission() {

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                permissionRequestCode);


    }


    public void parseUtcOffset(String utcOffset) {

        // A null value, an empty string or the literal text "null" leaves timeZoneDifference as it
        // was.
        if (utcOffset == null || utcOffset.isEmpty() || utcOffset.equalsIgnoreCase("null"))
            return;

        // This expects "UTC", a space and a signed hh:mm, as in the time-zone list. For "UTC -05:00",
        // timeOnly is " -05:00", arr is {" -05", "00"}, substring(1) drops the space, so hh = -5 and
        // the result is -300 minutes; the minutes take the sign of the hours.
        String timeOnly = utcOffset.substring(3);
        String[] arr = timeOnly.split(":");
        double hh = Double.parseDouble(arr[0].substring(1));
        // hh is a double, so "-00" parses to -0.0 and copySign still gives a negative value. "UTC
        // -00:30" gives 0 * 60 + (-30) = -30, and "UTC +05:30" gives 300 + 30 = 330.
        double mm = Math.copySign(Integer.parseInt(arr[1]), hh);

        timeZoneDifference = (hh * 60) + mm;

    }

    /**
     * Makes sure permission is being sought, and when location services are on and permission is
     * held, sends a single location request with a progress dialog. When permission is missing the
     * request is asynchronous and the flag keeps its earlier value, so the call from onCreate
     * without permission takes the else branch; the grant handled in onRequestPermissionsResult
     * calls this method again.
     */
    public final void updateLocationRequest() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            requestLocationPermission();
        } else {
            locationPermissionGranted = true;
        }

        // The helper is created once and reused, so stopLocationUpdates acts on the same helper
        // that started the request.
        if (locationHelper == null) {
            locationHelper = new LocationProviderHelper(this);
        }
        Log.d(tag, " onNewLocationAvailable isGPSRequestSend " + locationHelper.isLocationEnabled() + " " + isGPSRequestSend);
        if (locationHelper.isLocationEnabled() && locationPermissionGranted) {
            // isGPSRequestSend stops a second request and a second progress dialog from starting
            // until a non-null fix clears it.
            if (!isGPSRequestSend) {
                showProgress(getString(R.string.updating_device_location));
                isGPSRequestSend = true;
                locationHelper.requestSingleUpdate(this);
            }

        } else {
            // Location is off or permission is missing: the pending flag is cleared so that the
            // next call can start a fresh request.
            isGPSRequestSend = false;
            locationHelper.stopLocationUpdates();
        }
    }

    /**
     * Returns currentLongitude2 with its sign set by the longitude spinner: position 0 gives zero
     * or a negative value, and any other position gives zero or a positive value. For example,
     * 12.5 at position 0 gives -12.5, and -12.5 at position 1 gives 12.5. The save path stores
     * this value.
     */
    public final double getAdjustedLongitude() {
        double longitude = currentLongitude2;
        if (setLongitude.getSelectedItemPosition() == 0) {
            if (longitude > 0) {
                longitude = -longitude;
            }
        } else {
            if (longitude < 0) {
                longitude = -longitude;
            }
        }

        return longitude;
    }

    /**
     * Does nothing when no view has focus.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Takes the phone's default zone, shows its ID and offset text, derives timeZoneDifference
     * from the offset text, and saves the offset and ID through AppUtils.
     */
    public void setDefaultTimeZone(boolean isUpdatedUI) {
        selectedTimeZone = TimeZone.getDefault();
        selectedTimeZoneOffset = AppUtils.currentUtcOffset();
        mTimeZoneSelected.setText(selectedTimeZone.getID());
        mTimeZoneOffsetSelected.setText(selectedTimeZoneOffset);

        mTimeZoneOffsetSelected.setTextColor(getResources().getColor(R.color.colorWhite));
        parseUtcOffset(selectedTimeZoneOffset);
        AppUtils.saveTimezone(selectedTimeZoneOffset, selectedTimeZone.getID(), this);
    }

    /**
     * Reaches the Spinner's private popup field by reflection and sets the popup height to 160 dp
     * in pixels, for example 320 px at density 2.0. Any of the caught failures, such as a popup
     * that is not a ListPopupWindow, leaves the default height.
     */
    public void setPopupHeight(Spinner spinner) {
        try {

            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            ListPopupWindow popupWindow;
            popupWindow = (ListPopupWindow) popup.get(spinner);

            Activity ac = this;
            Resources r = ac.getResources();
            int height = 160;

            float pixel = height * r.getDisplayMetrics().density;
            popupWindow.setHeight((int) pixel);

        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
        }
    }

    /**
     * Shared step after coordinate changes. It replaces the marker (adding a new one only when the
     * flag is true), animates the camera to the point at mapZoom, and reverse-geocodes the place
     * text. It sets both hemisphere spinners from the signs, with zero counting as North and East,
     * so (-33.9, 151.2) selects latitude 1 and longitude 0. Finally it clears the dirty flags.
     * googleMap must be non-null.
     */
    public void setMarkerPosition(double latitude, double longitude, boolean isFromEnterPositionEditText) {

        if (locationMarker != null) {
            Log.d(tag, "setMarkerPosition removed called " + locationMarker + " showMarker " + isFromEnterPositionEditText + " latitude " + latitude + " longitude " + longitude);
            locationMarker.remove();

        }

        LatLng position = new LatLng(latitude, longitude);

        if (isFromEnterPositionEditText) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(position);
            locationMarker = googleMap.addMarker(markerOptions);
        }

        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, mapZoom));
        Geocoder geoder = new Geocoder(this, Locale.getDefault());
        List<Address> listAddresses = null;
        try {
            listAddresses = geoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // When no address is found, the field is emptied but currentPlaceName keeps its previous
        // value.
        if (null != listAddresses && listAddresses.size() > 0) {
            mEnterPlace.setText(listAddresses.get(0).getAddressLine(0));
            currentPlaceName = listAddresses.get(0).getAddressLine(0);
        } else {
            mEnterPlace.setText("");
        }
        // North - 0 , South - 1
        if (latitude >= 0 && (longitude >= 0)) {
            setLatitude.setSelection(0);
            setLongitude.setSelection(0);
        } else if (latitude >= 0 && longitude < 0) {
            setLatitude.setSelection(0);
            setLongitude.setSelection(1);
        } else if (latitude < 0 && longitude >= 0) {
            setLatitude.setSelection(1);
            setLongitude.setSelection(0);
        } else if (latitude < 0 && longitude < 0) {
            setLatitude.setSelection(1);
            setLongitude.setSelection(1);
        }
        Log.d(tag, " gotLocation called: setMarkerPosition " + currentLatitude2 + " currentLocationLongitude " + currentLongitude2);
        // The flags are cleared last because setting the place text above fires its watcher and
        // raises placeChanged again.
        placeChanged = false;
        longitudeChanged = false;
        latitudeChanged = false;


    }

    /**
     * A checked switch hides the matching manual section, and an unchecked one shows it.
     */
    public final void updateLocationAndTimeZoneUI() {
        ScheduleUtility.logVerbose(tag, " updateLocationAndTimeZoneMobileCheckUI " + " called");

        if (mOverrideLocation.isChecked()) {
            mlocationTimezoneMainLayout.setVisibility(View.GONE);
        } else {
            mlocationTimezoneMainLayout.setVisibility(View.VISIBLE);
        }

        if (mOverrideTime.isChecked()) {
            mTimeZoneMainLayout.setVisibility(View.GONE);
        } else {
            mTimeZoneMainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the shared place and coordinates into the fields. Coordinates are shown as absolute
     * values with five decimals, and both fields are emptied only when both values are exactly 0,
     * so (0, -0.1) shows "0.00000" and "0.10000".
     */
    public final void updateLocationFields() {
        if (currentPlaceName != null) {
            mEnterPlace.setText(currentPlaceName);
        } else {
            mEnterPlace.setText("");
        }

        if (currentLatitude2 != 0 || currentLongitude2 != 0) {
            mEnterLatitude.setText(String.format(Locale.US, "%.5f", Math.abs(currentLatitude2)));
            mEnterLongitude.setText(String.format(Locale.US, "%.5f", Math.abs(currentLongitude2)));

        } else {
            mEnterLatitude.setText("");
            mEnterLongitude.setText("");
        }
    }

    /**
     * Rebuilds the schedule list for the checked model: Mini or Micro load the bird array, and
     * MiniBat loads the other array, copied slot by slot into the existing eleven slots. It then
     * selects the placeholder in slot 10, and when the adapter already exists it reapplies the
     * popup height and refreshes the list.
     */
    public final void updateScheduleOptions() {

        if (scheduleTypes == null) {
            scheduleTypes = new String[11];
        }

        // Clearing the choice means a schedule must be picked again after every model change.
        selectedScheduleIndex = -1;

        if (mCheckBoxMini.isChecked() || mCheckBoxMicroBird.isChecked()) {
            String[] scheduleString = getResources().getStringArray(R.array.spinner__for_bird_unit_add_configration);
            for (int i = 0; i < scheduleString.length; i++) {
                scheduleTypes[i] = scheduleString[i];
            }
        } else {
            String[] scheduleString = getResources().getStringArray(R.array.conigration_schedule_type);
            for (int i = 0; i < scheduleString.length; i++) {
                scheduleTypes[i] = scheduleString[i];
            }
        }

        scheduleDropdown.setSelection(10);

        if (scheduleAdapter != null) {
            mCheckBoxMini.isChecked();
            setPopupHeight(scheduleDropdown);
            scheduleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called for each edit, with source holding the text being inserted; returning "" drops that
     * text and returning null keeps it.
     */
    public InputFilter programNameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Log.d(tag, " inputFilter called " + source + " blockCharacterSet " + invalidFileNameChars.contains(source + ""));

            // The inserted text is dropped only when it appears as a whole inside
            // invalidFileNameChars, as with a typed "/". A deletion has an empty source, which
            // also matches, but returning "" when nothing was inserted changes nothing.
            if (source != null && invalidFileNameChars.contains(source + "")) {
                return "";
            }
            return null;
        }
    };

    /**
     * Unlike hideSoftKeyboard, this uses the given view's window token, so it does not depend on a
     * focused view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (null != inputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }
    }

    /**
     * Handles the place autocomplete result. It copies the address and coordinates into the shared
     * fields and shows them; setMarkerPosition then moves the marker, may replace the place text
     * with the geocoder's line, sets the spinners and clears the dirty flags that
     * updateLocationFields raised.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9999 && resultCode == Activity.RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            Log.d(tag, "get place " + place.getLatLng().latitude);
            currentPlaceName = place.getAddress();
            currentLatitude2 = place.getLatLng().latitude;
            currentLongitude2 = place.getLatLng().longitude;
            updateLocationFields();
            setMarkerPosition(currentLatitude2, currentLongitude2, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onTestComplete() {

    }

    /**
     * Handles a device fix much as setMarkerPosition does, except that it always adds a marker,
     * does not dismiss the progress dialog, and leaves set the dirty flags raised by its text
     * updates. A null location changes nothing, and googleMap must already be set.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (location != null) {
            isGPSRequestSend = false;
            currentLatitude2 = location.getLatitude();
            currentLongitude2 = location.getLongitude();
            isLocationSet = true;
            mEnterLatitude.setText(String.format(Locale.US, "%.5f", Math.abs(location.getLatitude())));
            mEnterLongitude.setText(String.format(Locale.US, "%.5f", Math.abs(location.getLongitude())));

            if (locationMarker != null) {
                locationMarker.remove();
            }

            LatLng position = new LatLng(currentLatitude2, currentLongitude2);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(position);
            locationMarker = googleMap.addMarker(markerOptions);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, mapZoom));
            Geocoder geoder = new Geocoder(AddConfigurationActivity.this, Locale.getDefault());
            List<Address> listAddresses = null;
            try {
                listAddresses = geoder.getFromLocation(currentLatitude2, currentLongitude2, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (null != listAddresses && listAddresses.size() > 0) {
                mEnterPlace.setText(listAddresses.get(0).getAddressLine(0));
                currentPlaceName = listAddresses.get(0).getAddressLine(0);
            } else {
                mEnterPlace.setText("");
            }
            // The returns make the four sign cases exclusive; zero counts as North and East.
            if (currentLatitude2 >= 0 && (currentLongitude2 >= 0)) {
                setLatitude.setSelection(0);
                setLongitude.setSelection(0);
                return;

            }
            if (currentLatitude2 >= 0 && currentLongitude2 < 0) {
                setLatitude.setSelection(0);
                setLongitude.setSelection(1);
                return;

            }
            if (currentLatitude2 < 0 && currentLongitude2 >= 0) {
                setLatitude.setSelection(1);
                setLongitude.setSelection(0);
                return;

            }
            if (currentLatitude2 < 0 && currentLongitude2 < 0) {
                setLatitude.setSelection(1);
                setLongitude.setSelection(1);

            }
        }

    }

    /**
     * Called from the permission dialog to ask for location again.
     */
    @Override
    public void onRetry() {
        requestLocationPermission();
    }

    /**
     * Dismisses the progress dialog shown by updateLocationRequest, clears isGPSRequestSend, then
     * stores and shows the fix, looks up the place and sets the hemisphere spinners as
     * onLocationChanged does; the map is touched only when both a marker reference and the map
     * exist.
     */
    @Override
    public void onPositionReceived(Location location) {
        if (location != null) {
            dismissProgress();
            isGPSRequestSend = false;
            currentLatitude2 = location.getLatitude();
            currentLongitude2 = location.getLongitude();
            isLocationSet = true;
            mEnterLatitude.setText(String.format(Locale.US, "%.5f", Math.abs(location.getLatitude())));
            mEnterLongitude.setText(String.format(Locale.US, "%.5f", Math.abs(location.getLongitude())));

            if (locationMarker != null) {
                locationMarker.remove();
            }

            LatLng position = new LatLng(currentLatitude2, currentLongitude2);
            Log.d(tag, " onNewLocationAvailable called locationMarker " + locationMarker + " googleMap " + googleMap);

            if (locationMarker != null && googleMap != null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(position);
                locationMarker = googleMap.addMarker(markerOptions);
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, mapZoom));
            }

            Geocoder geoder = new Geocoder(AddConfigurationActivity.this, Locale.getDefault());
            List<Address> listAddresses = null;
            try {
                listAddresses = geoder.getFromLocation(currentLatitude2, currentLongitude2, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (null != listAddresses && listAddresses.size() > 0) {
                mEnterPlace.setText(listAddresses.get(0).getAddressLine(0));
                currentPlaceName = listAddresses.get(0).getAddressLine(0);
            } else {
                mEnterPlace.setText("");
            }
            if (currentLatitude2 >= 0 && (currentLongitude2 >= 0)) {
                setLatitude.setSelection(0);
                setLongitude.setSelection(0);
                return;

            }
            if (currentLatitude2 >= 0 && currentLongitude2 < 0) {
                setLatitude.setSelection(0);
                setLongitude.setSelection(1);
                return;

            }
            if (currentLatitude2 < 0 && currentLongitude2 >= 0) {
                setLatitude.setSelection(1);
                setLongitude.setSelection(0);
                return;

            }
            if (currentLatitude2 < 0 && currentLongitude2 < 0) {
                setLatitude.setSelection(1);
                setLongitude.setSelection(1);

            }
        }
    }

}
