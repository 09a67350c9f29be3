/*
 * Shows one recorder's transect on a map: recording positions from the KmlExporter singleton
 * become markers grouped by a ClusterManager, and the walked path can be drawn as polylines.
 * onCreate finds the recorder in RecordersViewModel using the RECORDER_ID extra, wires the buttons
 * and a broadcast receiver, and asks for the map asynchronously. onMapReady stores googleMap and
 * calls refreshMapOverlays, which rebuilds the cluster manager on every call. Starting a transect
 * goes through applyTransectMode, which asks LocationProviderHelper for one fix.
 * onPositionReceived then resets the exporter's lists, names a new KML file, starts
 * LocationService tracking and saves the transect state on the recorder's ProgramModel. The state
 * these steps share is mTransectModeOn, mPathVisible, markerMap, clusterMarkers and the
 * KmlExporter singleton.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.google.android.gms.maps.model.LatLng;
import com.jallenix.SongMeterMiniConfigurator.R;
import com.jallenix.SongMeterMiniConfigurator.Utilities.DateAndTimeUtility;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.maps.android.clustering.ClusterManager;

import app.configurator.ui.BaseActivity;
import app.configurator.ui.TransectLocationCompleteListener;
import app.ble.AccessoryManager;
import app.ble.GattConstants;
import app.settings.TransectMode;
import app.dialog.TransectDialogFragment;
import app.dialog.MicroPhoneTestDialog;
import app.program.model.ProgramModel;
import app.recorder.model.RecordersViewModel;
import app.recorder.model.RecorderMarker;
import app.recorder.model.ScheduleState;
import app.util.AppUtils;
import app.text.TextHelper;
import app.schedule.util.ScheduleUtility;
import gps.listener.ProviderListener;
import gps.kml.KmlExporter;
import gps.kml.KmlReader;
import gps.kml.RecordingInfo;
import gps.kml.model.KmlDocument;
import gps.kml.model.Folder;
import gps.kml.model.Geometry;
import gps.kml.model.LineString;
import gps.kml.model.CoordinateList;
import gps.kml.model.Coordinate;
import gps.kml.model.Placemark;
import gps.location.LocationService;
import gps.location.LocationProviderHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The activity fills several listener roles. It is the map fragment's OnMapReadyCallback. It is
 * the ProviderListener that applyTransectMode hands to LocationProviderHelper, which leads to
 * onPositionReceived. It receives the three cluster events, and it is the MicroTestCallback of the
 * disconnect dialog, whose onRetry closes the screen.
 */
public class TransectModeMapView extends BaseActivity implements OnMapReadyCallback, ProviderListener, ClusterManager.OnClusterClickListener<RecorderMarker>, ClusterManager.OnClusterItemClickListener<RecorderMarker>, ClusterManager.OnClusterItemInfoWindowClickListener<RecorderMarker>, MicroPhoneTestDialog.MicroTestCallback {

    public SupportMapFragment mapFragment;
    /**
     * Null until onMapReady passes its permission check; most drawing code tests it and draws
     * nothing while it is null.
     */
    public GoogleMap googleMap;
    public String tag = "TransectModeMapView";
    public ClusterManager<RecorderMarker> mClusterManager;
    /**
     * Replaced together with mClusterManager on each refreshMapOverlays call.
     */
    public MarkerClusterRenderer mClusterRenderer;
    public Bitmap markerIcon;
    /**
     * Both are overwritten by drawLineAndMarkers, and mBitmapCluster again each time a cluster is
     * rendered, so they only hold the most recent bitmap.
     */
    public Bitmap mBitmapCluster,mBitmapMarker;
    /**
     * mTransectModeOn is re-derived from the recorder's programData.flags == 1 by
     * updateTransectButton. mPathVisible decides whether path polylines are added.
     */
    public boolean mTransectModeOn, mPathVisible = false;
    /**
     * Keyed by a recording's displayTime, which is also the marker title that InfoWindowAdapter
     * looks up. Two recordings with the same displayTime keep only the later one.
     */
    public HashMap<String, RecorderMarker> markerMap;
    public LocationService locationTracker;
    public String recorderId;
    /**
     * The ProgramModel found for recorderId. The click handlers and the receiver read its
     * recorder.deviceStatus and programData.flags.
     */
    public ProgramModel recorder;
    /**
     * Built in onMapReady before the first refreshMapOverlays call, because MarkerClusterRenderer
     * draws cluster counts with it.
     */
    public Paint textPaint;
    public Canvas canvas1;
    /**
     * Passed to createScaledBitmap as (iconWidth, iconHeight): icons are 180 px wide and 100 px
     * tall.
     */
    public int iconHeight = 100, iconWidth = 180;
    public float defaultZoom = 16;
    public boolean hasLocationPermission;
    /**
     * Request code passed to ActivityCompat.requestPermissions by checkLocationPermission.
     */
    public int locationPermissionRequestCode = 22;
    /**
     * True while the normal map is shown, false on satellite. Static, so the choice outlives this
     * activity and is shared by every instance in the process.
     */
    public static boolean mIsNormalMap = true;

    public FusedLocationProviderClient fusedLocationClient;
    /**
     * Reset to null in onMapReady when fine location permission is missing.
     */
    public Location location_on_map;
    public float zoomLevel = 13;
    /** Set once fine location is granted when a transect starts; updates start only then. */
    public boolean isReceiving;

    /**
     * Filled by drawLineAndMarkers, then copied into each new ClusterManager that
     * refreshMapOverlays creates, so the items survive the manager being replaced.
     */
    public List<RecorderMarker> clusterMarkers = new ArrayList<>();

    @BindView(R.id.toolBar)
    public RelativeLayout mtoolbarHeading;
    @BindView(R.id.backBtn)
    public ImageView backBtn;
    @BindView(R.id.sortBtn)
    public LinearLayout sortButton;
    @BindView(R.id.clearAll)
    public LinearLayout mClearAllButton;
    @BindView(R.id.screenName)
    public TextView screenName;
    @BindView(R.id.subText)
    public TextView subText;
    @BindView(R.id.transect_mode)
    public Button mTransectModeButton;
    @BindView(R.id.satellite_map_button)
    public Button mSatelliteMapView;
    @BindView(R.id.path_button)
    public Button mPathButton;

    @Override
    public void attachBaseContext(Context newBase) {
        ScheduleUtility.logVerbose(tag,"[Localize] attachBaseContext  called "+ScheduleUtility.getSavedLanguage(newBase));
        super.attachBaseContext(ScheduleUtility.applyStoredLocale(newBase));
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N_MR1) {
            getResources().updateConfiguration(ScheduleUtility.createLocaleConfiguration(newBase), getResources().getDisplayMetrics());
        }
    }

    /**
     * ProviderListener callbacks with empty bodies: provider enable, disable and status changes
     * have no effect on this screen.
     */
    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScheduleUtility.logVerbose(tag,"onCreate called" );
        setContentView(R.layout.transect_map_view);
        main_layout = findViewById(R.id.toolBar);
        // Bound views are null until this call, so every use of the toolbar views and buttons
        // below must come after it.
        ButterKnife.bind(this, getWindow().getDecorView());
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        try {
            // onMapReady arrives later through a callback, so the setupDefaultLineAndMarker call
            // further down may run while googleMap and mClusterManager are still null.
            mapFragment.getMapAsync(this);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }

        // The intent must carry an extras bundle. RECORDER_ID selects the entry in
        // RecordersViewModel.recorders; if the id is absent there, recorder stays null and the
        // screen closes.
        if (getIntent() != null) {
            recorderId = getIntent().getExtras().getString("RECORDER_ID");
        }
        RecordersViewModel recordersModel = RecordersViewModel.getInstance(getApplicationContext());
        HashMap<String, ScheduleState> recorders = recordersModel.recorders;
        Log.d(tag,"Open Selected program Recorder List "+ recorders.toString());
        ScheduleState scheduleState = recorders.get(recorderId);
        if (scheduleState != null) {
            recorder = scheduleState.program;
        } else {
            // finish() only schedules the close, so the rest of onCreate still runs with recorder
            // null. updateTransectButton and initTransectButtonState both check for a null
            // recorder.
            finish();
        }

        mtoolbarHeading.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
        sortButton.setVisibility(View.GONE);
        mClearAllButton.setVisibility(View.GONE);
        screenName.setText(getString(R.string.transect_mode_screen_name));
        subText.setVisibility(View.GONE);

        // The value computed here is overwritten at once, and updateTransectButton re-reads
        // transectMode whenever recorder is set.
        mTransectModeOn = recorder != null && recorder.recorder.programData.flags ==1;
        mTransectModeOn = false;
        updateTransectButton();

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScheduleUtility.logVerbose(tag,"TRAN: exit transect mode");

                finish();
            }
        });

        // A nonzero recorder.deviceStatus blocks the toggle. BULK_FLAG, RETRY_FLAG and 5 each show
        // their own card message, and any other nonzero value does nothing. With status 0, the
        // mode flips and updateTransectButton reads programData.flags back into mTransectModeOn.
        mTransectModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextHelper.logBooleanVerbose(new StringBuilder(" [TM] Transect: mTransectModeButton pressed "), mTransectModeOn, tag);
                int sdCardStatus = recorder.recorder.deviceStatus;
                if (sdCardStatus != 0) {
                    if (sdCardStatus == GattConstants.BULK_FLAG) {
                        Toast.makeText(getApplicationContext(), getString(R.string.sd_card_not_found), Toast.LENGTH_SHORT).show();
                    } else if (sdCardStatus == GattConstants.RETRY_FLAG) {
                        Toast.makeText(getApplicationContext(), getString(R.string.full_card), Toast.LENGTH_SHORT).show();
                    } else if (sdCardStatus == 5) {
                        Toast.makeText(getApplicationContext(), getString(R.string.sd_card_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if(!mTransectModeOn) {
                        mPathVisible=true;
                        mPathButton.setText(getString(R.string.hide_path));
                        mTransectModeOn = true;
                        // In the on case this only asks for a location fix. The recorder is saved
                        // later, in onPositionReceived, once the fix arrives.
                        applyTransectMode(TransectModeMapView.this, TransectMode.transect_mode_on);
                        recorder.recorder.programData.flags = 1;
                    }else{
                        mPathVisible=false;
                        mPathButton.setText(getString(R.string.show_path));
                        if (googleMap != null) {
                            // Turning the mode off wipes everything drawn. flags is set to 0 only
                            // after applyTransectMode has saved the recorder.
                            googleMap.clear();
                        }
                        mTransectModeOn = false;
                        applyTransectMode(TransectModeMapView.this, TransectMode.transect_mode_off);
                        recorder.recorder.programData.flags = 0;
                    }
                    updateTransectButton();
                }

            }
        });

        mSatelliteMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mIsNormalMap is static, so the chosen map type also applies the next time this
                // screen opens in the same process.
                if (googleMap != null) {
                    if (mIsNormalMap) {
                        mIsNormalMap = false;
                        mSatelliteMapView.setText(getString(R.string.map));
                        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    } else {
                        mIsNormalMap = true;
                        mSatelliteMapView.setText(getString(R.string.satellite));
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                    // clearMapOverlays needs markerMap. onMapReady creates markerMap right after
                    // setting googleMap, so the null check above guarantees it exists. Redrawing
                    // afterwards re-evaluates the path colour for the new map type.
                    clearMapOverlays();
                    refreshMapOverlays();
                }
            }
        });

        mPathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextHelper.logBooleanVerbose(new StringBuilder("[TM] Transect:[Path View] mPathButton pressed "), mPathVisible, tag);
                // Hiding the path clears the map at once, while showing only flips the flag. In
                // both cases setupDefaultLineAndMarker then reloads the KML file and redraws
                // according to mPathVisible.
                if (mPathVisible) {
                    mPathVisible = false;
                    mPathButton.setText(getString(R.string.show_path));
                    googleMap.clear();
                } else {
                    mPathVisible = true;
                    mPathButton.setText(getString(R.string.hide_path));
                }

                setupDefaultLineAndMarker();
            }
        });

        locationTracker = LocationService.getInstance();

        // The receiver listens for four actions. It is registered here and unregistered in
        // onDestroy.
        IntentFilter filter_chosen = new IntentFilter();
        filter_chosen.addAction("Update_CHOSEDN");
        filter_chosen.addAction("refresh_map_view");
        filter_chosen.addAction("didUpdateRecorderValues");
        filter_chosen.addAction(AccessoryManager.ACTION_DID_DISCONNECT_RECORDER);
        registerReceiver(updateReceiver, filter_chosen);

        setupDefaultLineAndMarker();

        // Used only by onMapReady to fetch the last known location.
        fusedLocationClient = new FusedLocationProviderClient(this);
        initTransectButtonState();
    }

    /**
     * A nonzero deviceStatus leaves the button enabled but dims it to 0.3 alpha, so a press
     * reaches the click handler and shows the card message. updateTransectButton runs first and
     * may set mTransectModeOn from flags. The diagonal background set afterwards replaces the one
     * updateTransectButton chose: flags 1 gives diagonal_line_trancet_off, anything else gives
     * _on. A zero status restores full alpha.
     */
    public final void initTransectButtonState() {
        if (recorder != null && recorder.recorder.deviceStatus != 0) {

            mTransectModeButton.setEnabled(true);
            mTransectModeButton.setAlpha(0.3f);
            mTransectModeOn = false;
            updateTransectButton();

             if (mTransectModeOn) {
                           mTransectModeButton.setBackgroundResource(R.drawable.diagonal_line_trancet_off);
             } else {
                          mTransectModeButton.setBackgroundResource(R.drawable.diagonal_line_trancet_on);
             }
       } else {
             mTransectModeButton.setEnabled(true);
             mTransectModeButton.setAlpha(1.0f);
             updateTransectButton();
      }
    }

    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // refresh_map_view is matched with contains, so any action containing that text
            // redraws. The other three actions are compared exactly.
            String action = intent.getAction();
            ScheduleUtility.logVerbose(tag,"[TM] Transect: broadcastReceiver called " + action);
            if (action != null) {

                if (action.contains("refresh_map_view")) {

                    ScheduleUtility.logVerbose(tag,"[TM] Transect: refresh kml map view");
                    if (recorder == null) {
                        return;
                    } else if (recorder.recorder == null){
                        return;
                    }
                    // Redraws only when both recorder and its inner recorder exist.
                    refreshMapOverlays();

                } else if (action.compareTo("Update_CHOSEDN") == 0) {

                    // Runs on the main looper five seconds after the broadcast. The path joins
                    // directoryPath and fileName with "/", as setupDefaultLineAndMarker does.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> {
                        deleteKmlFile(KmlExporter.getInstance().directoryPath + "/"+KmlExporter.getInstance().fileName,false);
                    }, 5000);


                } else if (action.equals("didUpdateRecorderValues")) {
                    // Fetches the recorder again; if recorderId is no longer in the model, the
                    // previous recorder object is kept.
                    ScheduleUtility.logVerbose(tag,"didUpdateRecorderValues Device "+recorderId);

                    RecordersViewModel recordersModel = RecordersViewModel.getInstance(getApplicationContext());
                    HashMap<String, ScheduleState> recorders = recordersModel.recorders;
                    ScheduleState scheduleState = recorders.get(recorderId);
                    if (scheduleState != null) {
                        recorder = scheduleState.program;
                    }
                    if (recorder != null) {
                        initTransectButtonState();
                    }

                } else if (action.equals(AccessoryManager.ACTION_DID_DISCONNECT_RECORDER)) {
                    // Shows the dialog in mode 5 with this activity as its callback.
                    // commitAllowingStateLoss lets the dialog be added even after the activity's
                    // state has been saved.
                    MicroPhoneTestDialog dialog = new MicroPhoneTestDialog();
                    dialog.listener = TransectModeMapView.this;
                    dialog.mode = 5;
                    getSupportFragmentManager().beginTransaction().add(dialog, "Default Popup").commitAllowingStateLoss();
                }
            }
        }
    };

    /**
     * Returning false marks the event as not consumed, so the map's default marker-click behaviour
     * still runs.
     */
    @Override
    public boolean onClusterClick(Cluster<RecorderMarker> cluster) {
        return false;
    }

    public boolean onClusterItemClick(RecorderMarker item) {
        ScheduleUtility.logVerbose(tag,"onClusterItemClick");
        return false;
    }

    public void onClusterItemInfoWindowClick(RecorderMarker item) {
        Log.d(tag,"onClusterItemInfoWindowClick");
    }

    /**
     * Pairs with registerReceiver in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    /**
     * One inflated view is reused for every marker; getInfoContents rewrites its texts each time
     * it is called.
     */
    public class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        public final View myContentsView;

        public InfoWindowAdapter() {
            myContentsView = getLayoutInflater().inflate(R.layout.map_info_window, null);

        }

        /**
         * Finds the RecorderMarker by the marker's title, which drawLineAndMarkers sets to
         * displayTime, the markerMap key. An unknown title returns the view with whatever texts
         * the previous marker left.
         */
        @Override
        public View getInfoContents(Marker marker) {
            myContentsView.setBackgroundColor(Color.TRANSPARENT);

            final TextView line1 = ((TextView) myContentsView.findViewById(R.id.textline1));
            final TextView line2 = ((TextView) myContentsView.findViewById(R.id.textline2));
            final TextView mLatitude = ((TextView) myContentsView.findViewById(R.id.latitude_text));
            final TextView mLongitude = ((TextView) myContentsView.findViewById(R.id.longtiude_text));

            RecorderMarker infoWinMarker = null;

            String markerId = marker.getTitle();

            infoWinMarker = markerMap.get(markerId);
            if (infoWinMarker != null) {
                line1.setText("" + infoWinMarker.label);
                line2.setText("" + infoWinMarker.snippet);
                // tag and note hold the latitude and longitude strings. The localized prefixes set
                // just below are the ones that end up shown.
                mLatitude.setText("Latitude: " + infoWinMarker.tag);
                mLongitude.setText("Longitude: " + infoWinMarker.note);
                mLatitude.setText(getString(R.string.latitude_transect) + infoWinMarker.tag);
                mLongitude.setText(getString(R.string.longitude_transect) + infoWinMarker.note);
            }
            return myContentsView;
        }

        /**
         * Returning null makes the map use its default window frame and fill it from
         * getInfoContents. Hiding and re-showing an open window makes the map ask for its contents
         * again.
         */
        @Override
        public View getInfoWindow(Marker marker) {

            boolean isShown = marker.isInfoWindowShown();

            if (isShown) {
                marker.hideInfoWindow();
                marker.showInfoWindow();

            }

            return null;
        }
    }

    /**
     * Static helper that works on the activity passed in. Both branches end by broadcasting
     * ACTION_REFRESH_UI_TRANSECT_MODE.
     */
    public static void applyTransectMode(final TransectModeMapView obj, TransectMode flag) {
        String tag = obj.tag;
        TextHelper.logBooleanVerbose(new StringBuilder().append("[TM] Transect:writeTransectMode called TransectMode ").append(flag).append(" isTransectModeEnabled "), obj.mTransectModeOn, tag);

        if (flag == TransectMode.transect_mode_on) {

            // Without fine location permission, only the request is made and isReceiving keeps its
            // earlier value, so the fused-location branch below is taken. Example: permission
            // granted, location enabled and no popup showing leads to isReceiving true, the
            // progress popup, isPopupShown true, and one single update.
            if (ContextCompat.checkSelfPermission(obj, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                obj.requestLocationPermission();
            } else {
                obj.isReceiving = true;
            }
            if(obj.locationHelper == null)
            {
                obj.locationHelper = new LocationProviderHelper(obj);
            }
            TextHelper.logBoolean(new StringBuilder("Transect: onNewLocationAvailable isGPSRequestSend ").append(obj.locationHelper.isLocationEnabled()).append(" "), obj.isPopupShown, "BaseActivity");
            // isPopupShown keeps a second request from starting while one fix is still pending.
            if(obj.locationHelper.isLocationEnabled() && obj.isReceiving)
            {
                if(!obj.isPopupShown)
                {
                    obj.showProgress(obj.getString(R.string.updating_device_location));
                    obj.isPopupShown = true;
                    obj.locationHelper.requestSingleUpdate(obj);
                }

            }
            else
            {
                obj.isPopupShown = false;
                obj.locationHelper.requestFusedLocation();
            }

        } else {

            ScheduleUtility.logVerbose(tag,"[TM] Transect:TransectMode  will stop ");

            // Stopping saves the off state with its counter reset to 0 and clears the static
            // LocationService.locationFound. Location updates are removed only if the tracker has
            // a locationManager.
            obj.recorder.setTransectMode(flag);
            obj.recorder.recorder.programData.counter = 0;

            obj.recorder.save(ProgramModel.SaveTarget.program, false);

            if (obj.locationTracker.locationManager != null) {
                ScheduleUtility.logVerbose("LocationService","[TM] Transect: remove location updates ");
                LocationService.locationFound = false;
               obj.locationTracker.locationManager.removeUpdates(obj.locationTracker);
            }

            ScheduleUtility.logVerbose(tag,"[TM] Transect: TransectMode Stopped!!! ");

            // After the share/delete dialog is shown, the helper is dropped, so the next start
            // creates a fresh LocationProviderHelper.
            obj.showShareDeleteDialog(TransectDialogFragment.DialogMode.dialog_for_share_delete);
            obj.locationHelper = null;
            obj.isPopupShown = false;
        }
        obj.sendBroadcast(new Intent(AccessoryManager.ACTION_REFRESH_UI_TRANSECT_MODE));
    }

    @Override
    public void onMapReady(GoogleMap map) {
        ScheduleUtility.logVerbose(tag, "[TM] Transect: onMapReady called");

        // Move the my-location button to the bottom right corner
        final View mapView = mapFragment.getView().findViewById(Integer.parseInt("1"));
        final View locationButton = ((View) mapView.getParent()).findViewById(Integer.parseInt("2"));
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        // position on right bottom
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp.setMargins(0, 0, 30, 30);

        // Returning here leaves googleMap and markerMap null, so the overlay code and the
        // satellite button stay idle on this screen.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);

        googleMap = map;
        // Applies the static mIsNormalMap, and the button text names the other map type, the one a
        // press switches to.
        googleMap.setMapType(mIsNormalMap ? GoogleMap.MAP_TYPE_NORMAL : GoogleMap.MAP_TYPE_SATELLITE);
        mSatelliteMapView.setText(getString(mIsNormalMap ? R.string.satellite : R.string.map));
        // Created only here. Code that uses markerMap relies on googleMap being non-null first.
        markerMap = new HashMap<String, RecorderMarker>();

        InfoWindowAdapter infoWindowAdapter = new InfoWindowAdapter();
        googleMap.setInfoWindowAdapter(infoWindowAdapter);

        textPaint = new Paint();
        textPaint.setTextSize(25);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.WHITE);

        refreshMapOverlays();

        if (googleMap != null) {
            // Sets hasLocationPermission only when fine location is granted; otherwise it requests
            // the permission. With only coarse location granted, the else branch turns the
            // my-location layer off and requests again.
            checkLocationPermission();

            try {

                if (hasLocationPermission) {
                    googleMap.setMyLocationEnabled(true);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                } else {
                    googleMap.setMyLocationEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    location_on_map = null;
                    checkLocationPermission(); // recheck
                }
            } catch (SecurityException e) {
                Log.e("Exception: %s", e.getMessage());
            }
        }

        try {
            if (hasLocationPermission) {
                Task<Location> lastLocationTask = fusedLocationClient.getLastLocation();
                // Register the listener bound to this activity's lifecycle
                lastLocationTask.addOnCompleteListener(this, new TransectLocationCompleteListener(this));
            }
        } catch (SecurityException e) {
            Log.e("Exception: %s", e.getMessage(), e);
        }
    }

    /**
     * Adds a plain map marker for every recording. When isShowMarkerOnline is set, it also builds
     * a RecorderMarker for each and adds it to clusterMarkers, markerMap and any current cluster
     * manager. Example: three recordings give three map markers and three cluster items named
     * Marker0 to Marker2. The path polyline comes from KmlExporter.pathPoints, not from gps_list.
     */
    public void drawLineAndMarkers(List<RecordingInfo> gps_list, boolean isShowMarkerOnline, boolean ispullyLineOnline) {

        clusterMarkers.clear();

        if(mClusterManager != null) {
            mClusterManager.clearItems();
        }

        Bitmap icon = ((BitmapDrawable) getResources()
                .getDrawable(R.drawable.mapmarker_one)).getBitmap();
        // createScaledBitmap takes width then height, so the icon is 180 px wide and 100 px tall.
        // The same sizes are used for cluster icons.
        markerIcon = Bitmap.createScaledBitmap(icon, iconWidth, iconHeight, false);

        ScheduleUtility.logVerbose(tag,"[TM] Transect: drawLine_and_marker gps_list " + gps_list.size());

        for (int i = 0; i < gps_list.size(); i++) {

            // latitude and longitude are stored as strings; a value that cannot be parsed throws
            // NumberFormatException out of this method.
            double lat = Double.parseDouble(gps_list.get(i).latitude);
            double lng = Double.parseDouble(gps_list.get(i).longitude);
            String name = gps_list.get(i).getFileName();
            String descrption = gps_list.get(i).displayTime;
            long datetime = gps_list.get(i).timestamp;

            String markerName = null;

            LatLng mm = new LatLng(Double.parseDouble(gps_list.get(i).latitude), Double.parseDouble(gps_list.get(i).longitude));

            GoogleMap gMap = googleMap;
            // Without a map the method returns at the first recording, with clusterMarkers already
            // cleared and markerMap untouched.
            if (gMap == null) {
                return;
            }
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(mm);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerIcon));
            markerOptions.title(gps_list.get(i).displayTime);
            // An anchor of (0.5, 1) puts the bottom centre of the icon on the position, the same
            // as the cluster items, so the two markers overlap.
            markerOptions.anchor(0.5f, 1f);
            gMap.addMarker(markerOptions);

            ScheduleUtility.logError(tag,"[TM] Transect: drawLine_and_marker called " + lat + " Marker " + lng);

            RecorderMarker marker = new RecorderMarker(lat, lng, "Marker" + i, null);

            if (isShowMarkerOnline) {
                Log.e(tag, "[TM] Transect: show marker called ");

                marker.label = gps_list.get(i).getFileName();
                marker.snippet = gps_list.get(i).displayTime;
                long timestamp = gps_list.get(i).timestamp;
                marker.title = "" + gps_list.get(i).displayTime;
                String path = gps_list.get(i).displayTime;
                marker.tag = "" + gps_list.get(i).latitude;
                marker.note = "" + gps_list.get(i).longitude;

                Log.e(tag, "genarateBitmapforMarker " + markerName + " recording file id 0name " + name);

                Bitmap iconmarker = ((BitmapDrawable) getResources()
                        .getDrawable(R.drawable.mapmarker_one)).getBitmap();

                mBitmapCluster = Bitmap.createScaledBitmap(iconmarker, iconWidth, iconHeight, false);
                mBitmapMarker = mBitmapCluster;
                marker.extra = BitmapDescriptorFactory.fromBitmap(mBitmapCluster);
                markerMap.put("" + gps_list.get(i).displayTime, marker);

                clusterMarkers.add(marker);
                Log.d(tag, "[TM] Transect: clusterMarkerList size " + clusterMarkers.size() + " mClusterManager " + mClusterManager);
                // On the first call mClusterManager is usually still null. refreshMapOverlays then
                // copies clusterMarkers into the manager it creates.
                if (mClusterManager != null) {
                    mClusterManager.addItem(marker);
                }
            }
        }
        // Drawn 10 px wide. If pathPoints is empty, a polyline with no points is still added.
        if (ispullyLineOnline && googleMap != null) {
            PolylineOptions polyline1 = new PolylineOptions();
            polyline1.width(10);
            // The value follows mIsNormalMap: Color.BLACK while it is true, Color.WHITE
            // otherwise. The satellite button redraws overlays so this is re-evaluated.
            polyline1.color(mIsNormalMap ? Color.BLACK: Color.WHITE);

            Log.d(tag,"PATH DRAW 2 drawLine_and_marker ");
            List<RecordingInfo> pathPoints = KmlExporter.getInstance().pathPoints;
            for (int i = 0; i < pathPoints.size(); i++) {
                LatLng mm = new LatLng(Double.parseDouble(pathPoints.get(i).latitude), Double.parseDouble(pathPoints.get(i).longitude));
                polyline1.add(mm);

            }
            googleMap.addPolyline(polyline1);
        }
    }

    /**
     * Clears the map, redraws the recordings only while transect mode is on, and then always
     * builds a new ClusterManager and renderer. drawLineAndMarkers runs before the new manager
     * exists, so its items reach the map through the copy loop below.
     */
    public final void refreshMapOverlays() {
        TextHelper.logBooleanVerbose(new StringBuilder("[TM] Transect:[KML Read] readKMLfileData from path isTransectModeEnabled "), mTransectModeOn, tag);
        if (googleMap != null) {
            googleMap.clear();
        }
        if (mTransectModeOn) {
            clusterMarkers.clear();
            drawLineAndMarkers(KmlExporter.getInstance().recordings, true, mPathVisible);
        } else {
            ScheduleUtility.logError(tag,"[TM] Transect:[KML Read]  TransectMode not enabled");
        }
        if (googleMap == null) {
            return;
        }

        mClusterManager = new ClusterManager<RecorderMarker>(this, googleMap);
        // The renderer's constructor reads googleMap and mClusterManager, so it must be created
        // after mClusterManager is assigned.
        mClusterRenderer = new MarkerClusterRenderer();

        // Detach the current renderer and install the custom one
        mClusterManager.setRenderer(mClusterRenderer);

        // Route the map's camera, marker click and info window events to the cluster manager
        googleMap.setOnCameraIdleListener(mClusterManager);
        googleMap.setOnMarkerClickListener(mClusterManager);
        googleMap.setOnInfoWindowClickListener(mClusterManager);

        // The activity implements the three ClusterManager listener interfaces. It is stored on both the
        // manager and the active renderer, so events reach onClusterItemClick and the info-window
        // handlers whichever object dispatches them.
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
        if (clusterMarkers.size() > 0) {
            // clearItems is called first so items are not added twice if the manager already holds
            // some.
            mClusterManager.clearItems();
            for (int i = 0; i < clusterMarkers.size(); i++) {
                mClusterManager.addItem(clusterMarkers.get(i));
            }
        }
        // Items added to a ClusterManager are drawn only after cluster() runs.
        mClusterManager.cluster();

        Log.d(tag, "mClusterManager" + mClusterManager +  " size " + clusterMarkers.size() );
    }

    /**
     * The KML file at directoryPath/fileName is read only when a cluster manager exists, that is,
     * after refreshMapOverlays has run. Either way the method ends by clustering and drawing the
     * recordings through drawLineAndMarkers.
     */
    public final void setupDefaultLineAndMarker() {

        TextHelper.logBooleanVerbose(new StringBuilder(" [TM] Transect: togglePathVisibility called "), mPathVisible, tag);
        if (googleMap != null) {
            googleMap.clear();
        }

        ScheduleUtility.logVerbose(tag,"[TM] Transect: setupDefaultLineAndMarker called ");

        KmlExporter kmlExporter = KmlExporter.getInstance();
        clusterMarkers.clear();
       if (mClusterManager != null) {
           mClusterManager.clearItems();
           String kmlFilePath = kmlExporter.directoryPath + "/" + kmlExporter.fileName;
            ScheduleUtility.logVerbose("GPSExport", "[TM] Transect: kmlFilePath read at  " + kmlFilePath);

        KmlReader reader = new KmlReader();
            KmlDocument kmlDoc = null;
        try {
            File file = new File(kmlFilePath);
            Log.d("GPSExport", "[TM] Transect: parsing started");
            // Read failures are logged and leave kmlDoc null, so no path is drawn from the file.
            kmlDoc = reader.read(file);
            Log.d("GPSExport", "[TM] Transect: parsing done");
        } catch (IOException e) {
            Log.e("GPSExport", e.getMessage());
        } catch (Exception e) {
            Log.e("GPSExport", e.getMessage());
        }

        Log.d("GPSExport", "read done " + kmlDoc);

            ArrayList<Location> locations = new ArrayList<Location>();

            if (kmlDoc != null) {
                // The root feature must be a Folder and each child a Placemark. These casts are
                // outside the try block, so any other type throws ClassCastException here.
                Folder rootFolder = (Folder) kmlDoc.feature;
                kmlExporter.features = rootFolder.children;
                Log.d("GPSExport", "[TM] Transect: KML FEATURE LIST "+kmlExporter.features.size());
                kmlExporter.styles = rootFolder.styles;
                    if (kmlExporter.features != null) {
                        for (int i = 0; i < kmlExporter.features.size(); i++) {
                            Placemark placemark = (Placemark) kmlExporter.features.get(i);
                            List<RecordingInfo> recordingInfoList = new ArrayList<RecordingInfo>();
                            List<Geometry> geometries = placemark.geometries;
                            if (geometries != null && geometries.size() > 0) {
                                // Only the first geometry of each placemark counts. LineString
                                // coordinates from every placemark go into one list, so several
                                // line placemarks become one joined polyline; points are skipped.
                                Geometry geometry = geometries.get(0);
                                if (geometry instanceof LineString) {
                                    Log.d("GPSExport", "[TM] Transect: This is containing line as geometary " + geometry);

                                    CoordinateList coordinateList = ((LineString) geometry).coordinateList;
                                    if (coordinateList != null) {
                                        ArrayList<Coordinate> cordinates1 = coordinateList.coordinates;
                                        for (int j = 0; j < cordinates1.size(); j++) {
                                            Location mLocation = new Location("");
                                            mLocation.setLatitude(cordinates1.get(j).latitude);
                                            mLocation.setLongitude(cordinates1.get(j).longitude);
                                            mLocation.setAltitude(cordinates1.get(j).altitude);
                                            locations.add(mLocation);
                                            Log.d("GPSExport", "[TM] Transect: Detected location " + mLocation);
                                        }
                                        Log.d("GPSExport", "[TM] Transect: Detected cordintes " + cordinates1);

                                    } else {
                                        Log.e("GPSExport", "[TM] Transect: Cordingate is null");
                                    }
                                } else {
                                    Log.d("GPSExport", "[TM] Transect: This is containing point as geometary");
                                }
                            }
                        }
                    } else{
                        Log.d("GPSExport", "[TM] Transect: In KML filter feature_list is not present ");
                    }
            }


            Log.d("GPSExport", "[TM] Transect: locations array list: " + locations);
            if (locations.size() > 0) {
                Log.d(tag,"[TM] Transect: Create line with location "+locations.size());
                // This file path is black, 5 px wide and drawn as straight segments.
                // drawLineAndMarkers may add a second, 10 px line from pathPoints on top of it.
                PolylineOptions polyline1 = new PolylineOptions();
                polyline1.color(Color.BLACK);
                polyline1.width(5);
                polyline1.geodesic(false);

                ScheduleUtility.logVerbose(tag,"[TM] Transect: path locations "+locations);
                for (int i = 0; i < locations.size(); i++) {
                    Location loca = locations.get(i);
                    LatLng mm = new LatLng(loca.getLatitude(), loca.getLongitude());
                    polyline1.add(mm);
                    Log.d(tag,"[TM] Transect: Location added for polly line  pathLocations "
                            +locations.get(i) +" getLatitude "+loca.getLatitude() );
                }

                TextHelper.logBooleanVerbose(new StringBuilder("[TM] Transect: PATH DRAW 3 createPolylineWithPathLocations ").append(polyline1.getPoints()).append(" isPathVisible "), mPathVisible, tag);

                if (mPathVisible) {
                    googleMap.addPolyline(polyline1);

                    // Centres the camera on the first path point at zoom 16, and only when the
                    // path is being shown.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom
                            (new LatLng(polyline1.getPoints().get(0).latitude, polyline1.getPoints().get(0).longitude),
                                    16.0F));
                }
            } else {
                Log.d(tag,"[TM] Transect: No Location found ");
            }

        } else {
            ScheduleUtility.logError(tag,"[TM] Transect: setupDefaultLineAndMarker mClusterManager null "+mClusterManager);
        }

        if(mClusterManager != null) {
            mClusterManager.cluster();
        }
        drawLineAndMarkers(KmlExporter.getInstance().recordings, true, mPathVisible);
    }

    /**
     * Built by refreshMapOverlays after googleMap and mClusterManager are set; its constructor
     * passes both to DefaultClusterRenderer.
     */
    public class MarkerClusterRenderer extends DefaultClusterRenderer {
        public final IconGenerator mIconGenerator = new IconGenerator(getApplicationContext());
        public final IconGenerator mClusterIconGenerator = new IconGenerator(getApplicationContext());
        public final ImageView mImageView;
        public final int mDimension;

        public MarkerClusterRenderer() {
            // getApplicationContext, googleMap and mClusterManager here are the activity's,
            // because this is an inner class.
            super(getApplicationContext(), googleMap, mClusterManager);

            ScheduleUtility.logVerbose(tag,"PersonRenderer Constructor");
            View multiProfile = getLayoutInflater().inflate(R.layout.multi_profile, null);
            mClusterIconGenerator.setContentView(multiProfile);
            ImageView mClusterImageView = (ImageView) multiProfile.findViewById(R.id.image);

            mImageView = new ImageView(getApplicationContext());
            mDimension = (int) getResources().getDimension(R.dimen.custom_profile_image);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(mDimension, mDimension));
            int padding = (int) getResources().getDimension(R.dimen.custom_profile_padding);
            mImageView.setPadding(padding, padding, padding, padding);
            mIconGenerator.setContentView(mImageView);
        }

        @Override
        public void onBeforeClusterItemRendered(ClusterItem item, MarkerOptions markerOptions) {
            final RecorderMarker recmarker = (RecorderMarker) item;
            mImageView.setImageResource(R.drawable.gps_disabled);
            mIconGenerator.makeIcon();

            Log.d(tag, "  onBeforeClusterItemRendered " + markerOptions.getTitle());

            markerOptions.icon(recmarker.extra);
            markerOptions.snippet("Hello");
            markerOptions.title(markerOptions.getTitle());
            markerOptions.anchor(0.5f, 1f);

        }

        @Override
        public void onBeforeClusterRendered(Cluster cluster, MarkerOptions markerOptions) {

            List<BitmapDescriptor> profilePhotos = new ArrayList<BitmapDescriptor>(Math.min(4, cluster.getSize()));

            String mName = null;

            for (RecorderMarker p : (Collection<RecorderMarker>) cluster.getItems()) {
                BitmapDescriptor recorderptor = p.extra;
                mName = p.title;
                if(profilePhotos.size() == 4) {
                    break;
                }
            }

            Log.d(tag,"  onBeforeClusterRendered  mTitle"+ mName +" " + cluster.getSize());

            // Each call builds a new 180 by 100 bitmap from the marker drawable and writes the
            // item count on it in 25 px bold white. Example: a cluster of 12 shows "12" starting
            // at x 80 with its baseline at y 50.
            if (cluster.getSize() != 1 ) {

                Bitmap conbmp = ((BitmapDrawable) getResources()
                        .getDrawable(R.drawable.mapmarker_one)).getBitmap();
                mBitmapCluster = Bitmap.createScaledBitmap(conbmp, iconWidth, iconHeight, false);

                canvas1 = new Canvas(mBitmapCluster);

                //draw text on image
                canvas1.drawText("" + cluster.getSize(), 80, 50, textPaint);

                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mBitmapCluster));
                markerOptions.title(mName);
            }
        }

        /**
         * Two or more items that fall close together are drawn as one cluster marker; a single
         * item keeps its own icon.
         */
        @Override
        public boolean shouldRenderAsCluster(Cluster cluster) {
            return cluster.getSize() > 1;
        }
    }

    /**
     * Callback from the disconnect dialog: running the normal back handling and then finishing
     * closes this screen.
     */
    @Override
    public void onRetry() {
        super.onBackPressed();
        finish();
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts the request
     * without waiting and returns the field as it stands, which is false unless an earlier call
     * set it.
     */
    public final boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            hasLocationPermission = true;
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION},
                    locationPermissionRequestCode);
        }
        return hasLocationPermission;
    }

    /**
     * With a recorder, mTransectModeOn is taken from programData.flags == 1. Without one, the
     * current value is kept. On gives the red stop label and background; off gives the green start
     * label and background.
     */
    public final void updateTransectButton() {

        if(recorder !=null) {
             mTransectModeOn = recorder.recorder.programData.flags==1;
            mTransectModeButton.setText(mTransectModeOn ? (getString(R.string.stop_transect)) : (getString(R.string.start_transect)));
            mTransectModeButton.setTextColor(mTransectModeOn ? (getResources().getColor(R.color.red_text_color)) : (getResources().getColor(R.color.recordersColor)));
            mTransectModeButton.setBackgroundResource(mTransectModeOn ? (R.drawable.transectmode_bg_red) : (R.drawable.transectmode_bg_green));
        }
        mTransectModeButton.setText(mTransectModeOn ? (getString(R.string.stop_transect)) : (getString(R.string.start_transect)));
        mTransectModeButton.setTextColor(mTransectModeOn ? (getResources().getColor(R.color.red_text_color)) : (getResources().getColor(R.color.recordersColor)));
        mTransectModeButton.setBackgroundResource(mTransectModeOn ? (R.drawable.transectmode_bg_red) : (R.drawable.transectmode_bg_green));

            }

    @Override
    public void onProviderLocation(Location location,String locationText) {
        // Only logs; the transect starts from onPositionReceived.
        Log.d(tag, " onLocationChanged called text");
    }

    @Override
    public void onPositionReceived(Location location) {
        // A new transect starts with empty pathPoints, locations and recordings in the exporter,
        // so nothing from an earlier run is drawn.
        KmlExporter.getInstance().pathPoints.clear();
        KmlExporter.getInstance().locations.clear();
        KmlExporter.getInstance().recordings.clear();

        KmlExporter kmlExporter = KmlExporter.getInstance();

        long date = System.currentTimeMillis();
        // The name is year, month, day, an underscore, then hours, minutes and seconds, plus
        // ".kml". Locale.US keeps the digits ASCII whatever language the app uses. The time is
        // formatted in the GMT offset from DateAndTimeUtility.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT" + DateAndTimeUtility.getTimeZoneOffset()));
        String fileName = sdf.format(new Date(date)) + ".kml";

        kmlExporter.fileName = fileName;

        ScheduleUtility.logVerbose(tag,"[TM] Transect:writeTransectMode will write " + KmlExporter.getInstance().fileName
                + " location Latitude " + location.getLatitude() + "Longitude" + location.getLongitude());

        // Tracking starts before the recorder lookup, so it keeps running even when the lookup
        // below fails.
        locationTracker.startTracking( getApplicationContext(), recorderId);

        ScheduleUtility.logVerbose(tag," [TM] Transect: triggered location update for every 5 sec");

        RecordersViewModel recordersModel = RecordersViewModel.getInstance(getApplicationContext());
        HashMap<String, ScheduleState> recorders = recordersModel.recorders;
        Log.d(tag,"[TM] Transect:Open Selected program Recorder List "+ recorders.toString());
        ProgramModel recorderModel = null;
        ScheduleState scheduleState = recorders.get(recorderId);
        if (scheduleState != null) {
            recorderModel = scheduleState.program;
        }
        // An unknown recorderId dismisses the progress popup and returns here, before
        // refreshMapOverlays.
        if (recorderModel == null) {
            ScheduleUtility.logError(tag,"[TM] Transect: Recorder  ID invalid. Not found connected id!!!");
            dismissProgress();
            return;
        } else {
            // Latitude is stored as received; longitude goes through AppUtils.negateLongitude. The
            // counter is reset to 0 and the program is saved before the redraw.
            recorderModel.setTransectMode(TransectMode.transect_mode_on);
            recorderModel.setTransectLatitude(location.getLatitude());
            recorderModel.setTransectLongitude(AppUtils.negateLongitude(location.getLongitude()));
            recorderModel.recorder.programData.counter = 0;
            recorderModel.save(ProgramModel.SaveTarget.program, false);
        }
        ScheduleUtility.logVerbose(tag,"[TM] Transect:Location update for transect mode done!!!");
        dismissProgress();
        // Redraws with the now-empty recordings, which leaves only the rebuilt cluster manager on
        // the map.
        refreshMapOverlays();
    }

    /**
     * Clears the map and the cluster manager's items but leaves clusterMarkers. refreshMapOverlays
     * clears that list only while transect mode is on.
     */
    public void clearMapOverlays() {
        if (googleMap != null) {
            googleMap.clear();
        }
        if (mClusterManager != null) {
            mClusterManager.clearItems();
        }
        // markerMap is created only once the map is ready, so this must not run before onMapReady has
        // passed its permission check.
        markerMap.clear();
    }

    @Override
    public void onStop() {
        // Does nothing beyond the base class; the receiver stays registered until onDestroy.
        super.onStop();
    }

    /**
     * Part of MicroTestCallback; nothing happens when the test completes.
     */
    @Override
    public void onTestComplete() {

    }
}
