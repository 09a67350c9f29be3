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

import b.k.b.q;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.jallenix.SongMeterMiniConfigurator.R;
import com.jallenix.SongMeterMiniConfigurator.Utilities.DateAndTimeUtility;

import d.c.a.a.i.d_2;
import d.c.a.a.i.p;
import d.c.a.a.i.r;
import d.c.a.a.l.g0;
import d.c.a.a.l.u;
import d.c.c.a.b.c_2;

import app.configurator.ui.BaseActivity;
import app.ui.LastLocationListener;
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
 * Shows the program named by RECORDER_ID on a map, toggles its transect mode, and draws recordings
 * as clustered markers plus the recorded path.
 */
public class TransectModeMapView extends BaseActivity implements d_2, ProviderListener, c_2.c_3<RecorderMarker>, c_2.e_2<RecorderMarker>, c_2.f_2<RecorderMarker>, MicroPhoneTestDialog.MicroTestCallback {

    public SupportMapFragment mapFragment;
    public d.c.a.a.i.b_2 googleMap;
    public String tag = "TransectModeMapView";
    public c_2<RecorderMarker> mClusterManager;
    public MarkerClusterRenderer mClusterRenderer;
    public Bitmap markerIcon;
    public Bitmap mBitmapCluster,mBitmapMarker;
    public boolean mTransectModeOn, mPathVisible = false;
    public HashMap<String, RecorderMarker> markerMap;
    public LocationService locationTracker;
    public String recorderId;
    public ProgramModel recorder;
    public Paint textPaint;
    public Canvas canvas1;
    /**
     * Passed to createScaledBitmap as (ph, pw), giving icons 180 px wide and 100 px tall.
     */
    public int pw = 100, ph = 180;
    public float defaultZoom = 16;
    public boolean hasLocationPermission;
    public int locationPermissionRequestCode = 22;
    /**
     * Static, so the satellite choice outlives this activity and is shared by every instance in
     * the process.
     */
    public static boolean mIsStaelliteMode = true;

    public d.c.a.a.h.a_2 fusedLocationClient;
    public Location location_on_map;
    public float zoomLevel = 13;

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
        // On API 25 and below, the stored locale is also written into the resources' configuration
        // after the base context is wrapped.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N_MR1) {
            getResources().updateConfiguration(ScheduleUtility.createLocaleConfiguration(newBase), getResources().getDisplayMetrics());
        }
    }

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
        mainLayout = findViewById(R.id.toolBar);
        ButterKnife.a(this, getWindow().getDecorView());
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .G(R.id.map);
        // A missing map fragment in the layout is logged rather than crashing the screen.
        try {
            mapFragment.d(this);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }

        // The intent must carry an extras bundle. RECORDER_ID selects the entry in
        // RecordersViewModel.recorders; if the id is absent there, recorder stays null.
        if (getIntent() != null) {
            recorderId = getIntent().getExtras().getString("RECORDER_ID");
        }
        RecordersViewModel recordersModel = RecordersViewModel.getInstance(getApplicationContext());
        HashMap<String, ScheduleState> recorders = recordersModel.recorders;
        Log.d(tag,"Open Selected program Recorder List "+ recorders.toString());
        ScheduleState scheduleState = recorders.get(recorderId);
        if (scheduleState != null) {
            recorder = scheduleState.program;
        }

        mtoolbarHeading.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
        sortButton.setVisibility(View.GONE);
        mClearAllButton.setVisibility(View.GONE);
        screenName.setText(getString(R.string.transect_mode_screen_name));
        subText.setVisibility(View.GONE);

        // The value computed here is overwritten at once, and updateTransectButton re-reads
        // transectMode whenever recorder is set. Note that recorder must be non-null at this
        // point.
        mTransectModeOn = recorder.recorder.program.transectMode ==1;
        mTransectModeOn = false;
        updateTransectButton();

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScheduleUtility.logVerbose(tag,"TRAN: exit transect mode");

                finish();
            }
        });

        mTransectModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextHelper.logBooleanError(new StringBuilder(" [TM] Transect: mTransectModeButton pressed "), mTransectModeOn, tag);
                // Any non-zero card status blocks the toggle. Only BULK_FLAG, RETRY_FLAG and 5
                // show a message; any other non-zero value is ignored without feedback.
                int sdCardStatus = recorder.recorder.sdCardStatus;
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
                        // mTransectModeOn is set before applyTransectMode, which reads and logs
                        // it. program.transectMode is updated before updateTransectButton. That
                        // method re-derives mTransectModeOn from transectMode == 1, so a stale
                        // value would flip the button back.
                        applyTransectMode(TransectModeMapView.this, TransectMode.transect_mode_on);
                        recorder.recorder.program.transectMode = 1;
                    }else{
                        mPathVisible=false;
                        mPathButton.setText(getString(R.string.show_path));
                        googleMap.d();
                        mTransectModeOn = false;
                        applyTransectMode(TransectModeMapView.this, TransectMode.transect_mode_off);
                        recorder.recorder.program.transectMode = 0;
                    }
                    updateTransectButton();
                }

            }
        });

        mSatelliteMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (googleMap != null) {
                    // After switching, overlays are cleared and redrawn so the path colour matches
                    // the new mode.
                    if (mIsStaelliteMode) {
                        mIsStaelliteMode = false;
                        mSatelliteMapView.setText(getString(R.string.map));
                        try {
                            googleMap.a.d(2);
                        } catch (RemoteException e) {
                            throw new d.c.a.a.i.j.i(e);
                        }
                    } else {
                        mIsStaelliteMode = true;
                        mSatelliteMapView.setText(getString(R.string.satellite));
                        try {
                            googleMap.a.d(1);
                        } catch (RemoteException e) {
                            throw new d.c.a.a.i.j.i(e);
                        }
                    }
                    clearMapOverlays();
                    refreshMapOverlays();
                }
            }
        });

        mPathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextHelper.logBooleanError(new StringBuilder("[TM] Transect:[Path View] mPathButton pressed "), mPathVisible, tag);
                if (mPathVisible) {
                    mPathVisible = false;
                    mPathButton.setText(getString(R.string.show_path));
                    googleMap.d();
                } else {
                    mPathVisible = true;
                    mPathButton.setText(getString(R.string.hide_path));
                }

                // Redraws with the new mPathVisible. Showing adds the line back; hiding relies on
                // the clear done first.
                setupDefaultLineAndMarker();
            }
        });

        locationTracker = LocationService.getInstance();

        IntentFilter filter_chosen = new IntentFilter();
        filter_chosen.addAction("Update_CHOSEDN");
        filter_chosen.addAction("refresh_map_view");
        filter_chosen.addAction("didUpdateRecorderValues");
        filter_chosen.addAction(AccessoryManager.ACTION_DID_DISCONNECT_RECORDER);
        // Registered here and unregistered only in onDestroy, so broadcasts keep arriving while
        // the activity is stopped.
        registerReceiver(updateReceiver, filter_chosen);

        setupDefaultLineAndMarker();

        fusedLocationClient = new d.c.a.a.h.a_2(this);
        initTransectButtonState();
    }

    /**
     * A non-zero card status dims the button to 30% alpha but leaves it enabled, so taps still
     * reach the click listener and show the card message there.
     */
    public final void initTransectButtonState() {
        if (recorder.recorder.sdCardStatus != 0) {

            mTransectModeButton.setEnabled(true);
            mTransectModeButton.setAlpha(0.3f);
            mTransectModeOn = false;
            updateTransectButton();

             // updateTransectButton has just re-read mTransectModeOn from the program, overriding
             // the false set above. So the diagonal background chosen here follows
             // program.transectMode, and it replaces the background set inside that call.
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
            String action = intent.getAction();
            ScheduleUtility.logVerbose(tag,"[TM] Transect: broadcastReceiver called " + action);
            if (action != null) {

                // contains rather than equals, so any action containing this text matches. Without
                // a program and its recorder there is nothing to draw.
                if (action.contains("refresh_map_view")) {

                    ScheduleUtility.logVerbose(tag,"[TM] Transect: refresh kml map view");
                    if (recorder == null) {
                        return;
                    } else if (recorder.recorder == null){
                        return;
                    }
                    refreshMapOverlays();

                } else if (action.compareTo("Update_CHOSEDN") == 0) {

                    // Runs on the main looper five seconds after the broadcast. The path joins
                    // documentName and fileName with "/", while setupDefaultLineAndMarker joins
                    // them without a separator.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> {
                        deleteKmlFile(KmlExporter.getInstance().documentName + "/"+KmlExporter.getInstance().fileName,false);
                    }, 5000);


                } else if (action.equals("didUpdateRecorderValues")) {
                    ScheduleUtility.logVerbose(tag,"didUpdateRecorderValues Device "+recorderId);

                    // The recorder is replaced only when the id is still present. Otherwise the
                    // previous program is kept and the button state is rebuilt from it.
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
                    // The dialog's callback is this activity, so its onRetry and onTestComplete
                    // land here.
                    MicroPhoneTestDialog dialog = new MicroPhoneTestDialog();
                    dialog.callback = TransectModeMapView.this;
                    dialog.mode = 5;
                    q supportFragmentManager = getSupportFragmentManager();
                    b.k.b.a_2 transaction = new b.k.b.a_2(supportFragmentManager);
                    transaction.d(0, dialog, "Default Popup", 1);
                    transaction.g();
                }
            }
        }
    };

    public boolean onClusterItemClick() {
        ScheduleUtility.logVerbose(tag,"onClusterItemClick");
        return false;
    }

    public void onClusterItemInfoWindowClick() {
        Log.d(tag,"onClusterItemInfoWindowClick");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    /**
     * One inflated view is reused for every marker. A marker whose key is not in markerMap gets
     * whatever text the previous lookup left.
     */
    public class InfoWindowAdapter implements d.c.a.a.i.b_2.a_2 {
        public final View myContentsView;

        public InfoWindowAdapter() {
            myContentsView = getLayoutInflater().inflate(R.layout.map_info_window, null);

        }

        @Override
        public View a(d.c.a.a.i.j.d_2 marker) {
            myContentsView.setBackgroundColor(Color.TRANSPARENT);

            final TextView line1 = ((TextView) myContentsView.findViewById(R.id.textline1));
            final TextView line2 = ((TextView) myContentsView.findViewById(R.id.textline2));
            final TextView mLatitude = ((TextView) myContentsView.findViewById(R.id.latitude_text));
            final TextView mLongitude = ((TextView) myContentsView.findViewById(R.id.longtiude_text));

            RecorderMarker infoWinMarker = null;

            String markerId = null;
            try {
                markerId = marker.a.zzl();
            } catch (RemoteException e) {
                throw new d.c.a.a.i.j.i(e);
            }

            // Looked up against keys written from each recording's description in
            // drawLineAndMarkers.
            infoWinMarker = markerMap.get(markerId);
            if (infoWinMarker != null) {
                line1.setText("" + infoWinMarker.name);
                line2.setText("" + infoWinMarker.description);
                mLatitude.setText("Latitude: " + infoWinMarker.latitudeText);
                mLongitude.setText("Longitude: " + infoWinMarker.longitudeText);
                // The localized labels replace the plain text set just above.
                mLatitude.setText(getString(R.string.latitude_transect) + infoWinMarker.latitudeText);
                mLongitude.setText(getString(R.string.longitude_transect) + infoWinMarker.longitudeText);
            }
            return myContentsView;
        }

        @Override
        public View d(d.c.a.a.i.j.d_2 marker) {

            boolean isShown = false;
            try {
                isShown = marker.a.x();
            } catch (RemoteException e) {
                throw new d.c.a.a.i.j.i(e);
            }

            if (isShown) {
                try {
                    marker.a.i0();
                } catch (RemoteException e) {
                    throw new d.c.a.a.i.j.i(e);
                }
                try {
                    marker.a.G();
                } catch (RemoteException e) {
                    throw new d.c.a.a.i.j.i(e);
                }

            }

            // Always returns null.
            return null;
        }
    }

    /**
     * Static, taking the activity explicitly. Both branches end by broadcasting
     * ACTION_REFRESH_UI_TRANSECT_MODE.
     */
    public static void applyTransectMode(final TransectModeMapView obj, TransectMode flag) {
        String tag = obj.tag;
        TextHelper.logBooleanError(new StringBuilder().append("[TM] Transect:writeTransectMode called TransectMode ").append(flag).append(" isTransectModeEnabled "), obj.mTransectModeOn, tag);

        if (flag == TransectMode.transect_mode_on) {

            // Without fine location, permission is requested and isReceiving is left unchanged.
            // Updates then start only if it was already true.
            if (b.h.c.a_2.a(obj, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                obj.requestLocationPermission();
            } else {
                obj.isReceiving = true;
            }
            if(obj.locationHelper == null)
            {
                obj.locationHelper = new LocationProviderHelper(obj);
            }
            TextHelper.logBoolean(new StringBuilder("Transect: onNewLocationAvailable isGPSRequestSend ").append(obj.locationHelper.isGpsRequestSent()).append(" "), obj.isPopupShown, "BaseActivity");
            // isPopupShown guards against starting location updates a second time while the
            // progress popup is up. Any other state stops updates and clears the guard.
            if(obj.locationHelper.isGpsRequestSent() && obj.isReceiving)
            {
                if(!obj.isPopupShown)
                {
                    obj.showProgress(obj.getString(R.string.updating_device_location));
                    obj.isPopupShown = true;
                    obj.locationHelper.startLocationUpdates(obj);
                }

            }
            else
            {
                obj.isPopupShown = false;
                obj.locationHelper.stopLocationUpdates();
            }

        } else {

            ScheduleUtility.logVerbose(tag,"[TM] Transect:TransectMode  will stop ");

            obj.recorder.setPowerLevel(flag);
            // The counter is reset before the save, so the stored program carries 0.
            obj.recorder.recorder.program.transectCounter = 0;

            obj.recorder.save(ProgramModel.SaveTarget.program, false);

            // locationFound is cleared only when a location manager exists to remove updates from.
            if (obj.locationTracker.locationManager != null) {
                ScheduleUtility.logVerbose("LocationService","[TM] Transect: remove location updates ");
                LocationService.locationFound = false;
               obj.locationTracker.locationManager.removeUpdates(obj.locationTracker);
            }

            ScheduleUtility.logVerbose(tag,"[TM] Transect: TransectMode Stopped!!! ");

            obj.showShareDeleteDialog(TransectDialogFragment.DialogMode.dialog_for_share_delete);
            // The helper is dropped so the next "on" creates a fresh LocationProviderHelper.
            obj.locationHelper = null;
            obj.isPopupShown = false;
        }
        obj.sendBroadcast(new Intent(AccessoryManager.ACTION_REFRESH_UI_TRANSECT_MODE));
    }

    @Override
    public void A(d.c.a.a.i.b_2 map) {
        ScheduleUtility.logVerbose(tag, "[TM] Transect: onMapReady called");

        // Move the my-location button to the bottom right corner
        final View mapView = mapFragment.getView().findViewById(Integer.parseInt("1"));
        final View locationButton = ((View) mapView.getParent()).findViewById(Integer.parseInt("2"));
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        // position on right bottom
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp.setMargins(0, 0, 30, 30);

        // googleMap and markerMap are assigned only after this check. Without fine or coarse
        // location permission, both stay null, every googleMap null check skips drawing, and
        // markerMap must not be touched.
        if (b.h.c.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && b.h.c.a_2.a(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.h(true);

        googleMap = map;
        markerMap = new HashMap<String, RecorderMarker>();

        InfoWindowAdapter infoWindowAdapter = new InfoWindowAdapter();
        try {
            googleMap.a.F0(new d.c.a.a.i.q(infoWindowAdapter));
        } catch (RemoteException e) {
            throw new d.c.a.a.i.j.i(e);
        }

        // textPaint must exist before the first refreshMapOverlays, because the cluster renderer
        // draws each cluster's count with it: 25 px bold white text.
        textPaint = new Paint();
        textPaint.setTextSize(25);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.WHITE);

        refreshMapOverlays();

        if (googleMap != null) {
            checkLocationPermission();

            try {

                if (hasLocationPermission) {
                    googleMap.h(true);
                    googleMap.f().a(true);
                } else {
                    googleMap.h(false);
                    googleMap.f().a(false);
                    location_on_map = null;
                    checkLocationPermission(); // recheck
                }
            } catch (SecurityException e) {
                Log.e("Exception: %s", e.getMessage());
            }
        }

        // The last-location lookup runs only with fine location granted, as checked just above.
        try {
            if (hasLocationPermission) {
                d.c.a.a.l.j<Location> lastLocationTask = fusedLocationClient.e();
                LastLocationListener lastLocationListener = new LastLocationListener(this);
                g0 locationTask = (g0) lastLocationTask;
                // Register the success listener bound to this activity's lifecycle
                u successEntry = new u<>(d.c.a.a.l.l.a, lastLocationListener);
                locationTask.b.b(successEntry);
                g0.a_2.j(this).k(successEntry);
                locationTask.r();
            }
        } catch (SecurityException e) {
            Log.e("Exception: %s", e.getMessage(), e);
        }
    }

    public void drawLineAndMarkers(List<RecordingInfo> gps_list, boolean isShowMarkerOnline, boolean ispullyLineOnline) {

        // Cleared first so repeated redraws do not pile up duplicate cluster items.
        clusterMarkers.clear();

        if(mClusterManager != null) {
            mClusterManager.e();
        }

        Bitmap icon = ((BitmapDrawable) getResources()
                .getDrawable(R.drawable.mapmarker_one)).getBitmap();
        // createScaledBitmap takes width then height, so with ph = 180 and pw = 100 the icon is
        // 180 px wide and 100 px tall. The same sizes are used for cluster icons.
        markerIcon = Bitmap.createScaledBitmap(icon, ph, pw, false);

        ScheduleUtility.logVerbose(tag,"[TM] Transect: drawLine_and_marker gps_list " + gps_list.size());

        for (int i = 0; i < gps_list.size(); i++) {

            // Latitude and longitude are strings parsed with Double.parseDouble. A non-numeric
            // value throws NumberFormatException, and a null throws NullPointerException.
            double lat = Double.parseDouble(gps_list.get(i).latitude);
            double lng = Double.parseDouble(gps_list.get(i).longitude);
            String name = gps_list.get(i).getName();
            String descrption = gps_list.get(i).description;
            long datetime = gps_list.get(i).timestamp;

            String markerName = null;

            LatLng mm = new LatLng(Double.parseDouble(gps_list.get(i).latitude), Double.parseDouble(gps_list.get(i).longitude));

            d.c.a.a.i.b_2 gMap = googleMap;
            // Returns on the first item when the map is not ready, so no markers or path are
            // drawn. With an empty list the loop never reaches this check.
            if (gMap == null) {
                return;
            }
            d.c.a.a.i.j.e_2 markerOptions = new d.c.a.a.i.j.e_2();
            markerOptions.b(mm);
            markerOptions.e = d.c.a.a.b.a_2.u(markerIcon);
            markerOptions.c = gps_list.get(i).description;
            markerOptions.f = 0.5f;
            markerOptions.g = 1f;
            gMap.a(markerOptions);

            ScheduleUtility.logError(tag,"[TM] Transect: drawLine_and_marker called " + lat + " Marker " + lng);

            RecorderMarker marker = new RecorderMarker(lat, lng, "Marker" + i, null);

            if (isShowMarkerOnline) {
                Log.e(tag, "[TM] Transect: show marker called ");

                marker.name = gps_list.get(i).getName();
                marker.description = gps_list.get(i).description;
                long timestamp = gps_list.get(i).timestamp;
                marker.title = "" + gps_list.get(i).description;
                String path = gps_list.get(i).description;
                marker.latitudeText = "" + gps_list.get(i).latitude;
                marker.longitudeText = "" + gps_list.get(i).longitude;

                Log.e(tag, "genarateBitmapforMarker " + markerName + " recording file id 0name " + name);

                Bitmap iconmarker = ((BitmapDrawable) getResources()
                        .getDrawable(R.drawable.mapmarker_one)).getBitmap();

                mBitmapCluster = Bitmap.createScaledBitmap(iconmarker, ph, pw, false);
                mBitmapMarker = mBitmapCluster;
                marker.icon = d.c.a.a.b.a_2.u(mBitmapCluster);
                // Keyed by the recording description, the same key the info window looks up. Two
                // recordings with the same description leave only the later one in the map.
                markerMap.put("" + gps_list.get(i).description, marker);

                clusterMarkers.add(marker);
                Log.d(tag, "[TM] Transect: clusterMarkerList size " + clusterMarkers.size() + " mClusterManager " + mClusterManager);
                if (mClusterManager != null) {
                    mClusterManager.d(marker);
                }
            }
        }
        if (ispullyLineOnline) {
            d.c.a.a.i.j.h_2 polyline1 = new d.c.a.a.i.j.h_2();
            polyline1.c = 10;
            // The value follows mIsStaelliteMode: Color.BLACK while it is true, Color.WHITE
            // otherwise. The satellite button redraws overlays so this is re-evaluated.
            polyline1.d_4 = mIsStaelliteMode ? Color.BLACK: Color.WHITE;

            Log.d(tag,"PATH DRAW 2 drawLine_and_marker ");
            // The line comes from the exporter's pathPoints, not from gps_list, so markers and
            // line can differ in length.
            List<RecordingInfo> pathPoints = KmlExporter.getInstance().pathPoints;
            for (int i = 0; i < pathPoints.size(); i++) {
                LatLng mm = new LatLng(Double.parseDouble(pathPoints.get(i).latitude), Double.parseDouble(pathPoints.get(i).longitude));
                d.c.a.a.b.a_2.e(polyline1.b, "point must not be null.");
                polyline1.b.add(mm);

            }
            googleMap.b(polyline1);
        }
    }

    public final void refreshMapOverlays() {
        TextHelper.logBooleanError(new StringBuilder("[TM] Transect:[KML Read] readKMLfileData from path isTransectModeEnabled "), mTransectModeOn, tag);
        if (mTransectModeOn) {
            drawLineAndMarkers(KmlExporter.getInstance().recordings, true, mPathVisible);
        } else {
            ScheduleUtility.logError(tag,"[TM] Transect:[KML Read]  TransectMode not enabled");
        }

        // A new cluster manager is built on every refresh and replaces the previous one. Markers
        // added earlier in drawLineAndMarkers went to the old manager, so clusterMarkers is the
        // only thing carried over, and it is replayed below.
        mClusterManager = new c_2<RecorderMarker>(this, googleMap);
        // This must stay after the manager is assigned. The renderer's constructor passes
        // googleMap and mClusterManager to its superclass, so building it earlier would hand it
        // the old manager or null.
        mClusterRenderer = new MarkerClusterRenderer();

        // Detach the current renderer and install the custom one
        d.c.c.a.b.e.b_2 previousRenderer = (d.c.c.a.b.e.b_2) mClusterManager.f;
        previousRenderer.p = null;
        previousRenderer.r = null;
        mClusterManager.c.a();
        mClusterManager.b.a();
        c_2 rendererClusterManager = ((d.c.c.a.b.e.b_2) mClusterManager.f).c;
        d.c.c.a.a_2.a_3 markerCollection = rendererClusterManager.b;
        markerCollection.c = null;
        markerCollection.b = null;
        d.c.c.a.a_2.a_3 clusterMarkerCollection = rendererClusterManager.c;
        clusterMarkerCollection.c = null;
        clusterMarkerCollection.b = null;
        mClusterManager.f = mClusterRenderer;
        mClusterRenderer.b();
        d.c.c.a.b.e.a_2<RecorderMarker> currentRenderer = mClusterManager.f;
        d.c.c.a.b.e.b_2 newRenderer = (d.c.c.a.b.e.b_2) currentRenderer;
        newRenderer.p = mClusterManager.m;
        newRenderer.q = null;
        newRenderer.r = mClusterManager.k;
        newRenderer.s = mClusterManager.l;
        mClusterManager.f();

        // Route the map's camera, marker click and info window events to the cluster manager
        try {
            if (mClusterManager == null) {
                googleMap.a.n(null);
            } else {
                googleMap.a.n(new r(mClusterManager));
            }
        } catch (RemoteException e) {
            throw new d.c.a.a.i.j.i(e);
        }
        try {
            if (mClusterManager == null) {
                googleMap.a.b0(null);
            } else {
                googleMap.a.b0(new d.c.a.a.i.k(mClusterManager));
            }
        } catch (RemoteException e) {
            throw new d.c.a.a.i.j.i(e);
        }
        try {
            if (mClusterManager == null) {
                googleMap.a.A(null);
            } else {
                googleMap.a.A(new p(mClusterManager));
            }
        } catch (RemoteException e) {
            throw new d.c.a.a.i.j.i(e);
        }

        // The activity implements the three c_2 listener interfaces. It is stored on both the
        // manager and the active renderer, so events reach onClusterItemClick and the info-window
        // handlers whichever object dispatches them.
        mClusterManager.m = this;
        d.c.c.a.b.e.b_2 activeRenderer = (d.c.c.a.b.e.b_2) mClusterManager.f;
        activeRenderer.p = this;
        mClusterManager.k = this;
        activeRenderer.r = this;
        mClusterManager.l = this;
        activeRenderer.s = this;
        // Replay every marker collected by drawLineAndMarkers onto the new manager. If
        // clusterMarkers is empty, the manager is left as created, with nothing added.
        if (clusterMarkers.size() > 0) {
            mClusterManager.e();
            for (int i = 0; i < clusterMarkers.size(); i++) {
                mClusterManager.d(clusterMarkers.get(i));
            }
        }
        mClusterManager.f();

        Log.d(tag, "mClusterManager" + mClusterManager +  " size " + clusterMarkers.size() );
    }

    /**
     * Only reads the KML file when a cluster manager exists. Before the map is ready, it goes
     * straight to drawLineAndMarkers.
     */
    public final void setupDefaultLineAndMarker() {

        TextHelper.logBooleanError(new StringBuilder(" [TM] Transect: togglePathVisibility called "), mPathVisible, tag);
        if (googleMap != null) {
            googleMap.d();
        }

        ScheduleUtility.logVerbose(tag,"[TM] Transect: setupDefaultLineAndMarker called ");

        KmlExporter kmlExporter = KmlExporter.getInstance();
        clusterMarkers.clear();
       if (mClusterManager != null) {
           mClusterManager.e();
           // documentName and fileName are joined with no separator here.
           String kmlFilePath = kmlExporter.documentName +kmlExporter.fileName;
            ScheduleUtility.logVerbose("GPSExport", "[TM] Transect: kmlFilePath read at  " + kmlFilePath);

        KmlReader reader = new KmlReader();
            KmlDocument kmlDoc = null;
        // Any parse failure is logged and leaves kmlDoc null. No path is drawn, but markers are
        // still drawn at the end.
        try {
            File file = new File(kmlFilePath);
            Log.d("GPSExport", "[TM] Transect: parsing started");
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
                // Assumes the root feature is a Folder and every feature a Placemark. Anything
                // else throws ClassCastException, which is not caught.
                Folder rootFolder = (Folder) kmlDoc.feature;
                kmlExporter.features = rootFolder.features;
                Log.d("GPSExport", "[TM] Transect: KML FEATURE LIST "+kmlExporter.features.size());
                kmlExporter.styles = rootFolder.styles;
                    if (kmlExporter.features != null) {
                        for (int i = 0; i < kmlExporter.features.size(); i++) {
                            Placemark placemark = (Placemark) kmlExporter.features.get(i);
                            List<RecordingInfo> recordingInfoList = new ArrayList<RecordingInfo>();
                            List<Geometry> geometries = placemark.geometries;
                            if (geometries != null && geometries.size() > 0) {
                                // Only the first geometry of each placemark is read, and only
                                // LineString contributes points. Point geometries are skipped.
                                Geometry geometry = geometries.get(0);
                                if (geometry instanceof LineString) {
                                    Log.d("GPSExport", "[TM] Transect: This is containing line as geometary " + geometry);

                                    CoordinateList coordinateList = ((LineString) geometry).coordinateList;
                                    if (coordinateList != null) {
                                        ArrayList<Coordinate> cordinates1 = coordinateList.coordinates;
                                        for (int j = 0; j < cordinates1.size(); j++) {
                                            // Latitude is taken from the coordinate's longitude
                                            // field, and longitude from its latitude field.
                                            // Changing one without the other moves the whole path.
                                            Location mLocation = new Location("");
                                            mLocation.setLatitude(cordinates1.get(j).longitude);
                                            mLocation.setLongitude(cordinates1.get(j).latitude);
                                            mLocation.setAltitude(cordinates1.get(j).altitude);
                                            // Points from every LineString go into one list, so
                                            // separate lines are joined end to start in a single
                                            // polyline.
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
                d.c.a.a.i.j.h_2 polyline1 = new d.c.a.a.i.j.h_2();
                polyline1.d_4 = Color.BLACK;
                polyline1.c = 5;
                polyline1.g = false;

                ScheduleUtility.logVerbose(tag,"[TM] Transect: path locations "+locations);
                for (int i = 0; i < locations.size(); i++) {
                    Location loca = locations.get(i);
                    LatLng mm = new LatLng(loca.getLatitude(), loca.getLongitude());
                    d.c.a.a.b.a_2.e(polyline1.b, "point must not be null.");
                    polyline1.b.add(mm);
                    Log.d(tag,"[TM] Transect: Location added for polly line  pathLocations "
                            +locations.get(i) +" getLatitude "+loca.getLatitude() );
                }

                TextHelper.logBooleanError(new StringBuilder("[TM] Transect: PATH DRAW 3 createPolylineWithPathLocations ").append(polyline1.b).append(" isPathVisible "), mPathVisible, tag);

                // The camera moves to the first path point at zoom 16 only when the path is
                // visible.
                if (mPathVisible) {
                    googleMap.b(polyline1);

                    googleMap.g(d.c.a.a.b.a_2.z
                            (new LatLng(polyline1.b.get(0).b, polyline1.b.get(0).c),
                                    16.0F));
                }
            } else {
                Log.d(tag,"[TM] Transect: No Location found ");
            }

        } else {
            ScheduleUtility.logError(tag,"[TM] Transect: setupDefaultLineAndMarker mClusterManager null "+mClusterManager);
        }

        if(mClusterManager != null) {
            mClusterManager.f();
        }
        // Runs on every call, so with the path visible both this KML line and the pathPoints line
        // from drawLineAndMarkers are added.
        drawLineAndMarkers(KmlExporter.getInstance().recordings, true, mPathVisible);
    }

    /**
     * Uses googleMap and mClusterManager at construction, so it can only be built after both are
     * assigned.
     */
    public class MarkerClusterRenderer extends d.c.c.a.b.e.b_2 {
        public final d.c.c.a.f.b_2 mIconGenerator = new d.c.c.a.f.b_2(getApplicationContext());
        public final d.c.c.a.f.b_2 mClusterIconGenerator = new d.c.c.a.f.b_2(getApplicationContext());
        public final ImageView mImageView;
        public final int mDimension;

        public MarkerClusterRenderer() {
            super(getApplicationContext(), googleMap, mClusterManager);

            ScheduleUtility.logVerbose(tag,"PersonRenderer Constructor");
            View multiProfile = getLayoutInflater().inflate(R.layout.multi_profile, null);
            mClusterIconGenerator.c(multiProfile);
            ImageView mClusterImageView = (ImageView) multiProfile.findViewById(R.id.image);

            mImageView = new ImageView(getApplicationContext());
            mDimension = (int) getResources().getDimension(R.dimen.custom_profile_image);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(mDimension, mDimension));
            int padding = (int) getResources().getDimension(R.dimen.custom_profile_padding);
            mImageView.setPadding(padding, padding, padding, padding);
            mIconGenerator.c(mImageView);
        }

        @Override
        public void c(d.c.c.a.b.b_2 item, d.c.a.a.i.j.e_2 markerOptions) {
            final RecorderMarker recmarker = (RecorderMarker) item;
            mImageView.setImageResource(R.drawable.gps_disabled);
            mIconGenerator.a();

            Log.d(tag, "  onBeforeClusterItemRendered " + markerOptions.c);

            markerOptions.e = recmarker.icon;
            markerOptions.d_4 = "Hello";
            markerOptions.c = markerOptions.c;
            markerOptions.f = 0.5f;
            markerOptions.g = 1f;

        }

        @Override
        public void d(d.c.c.a.b.a_2 cluster, d.c.a.a.i.j.e_2 markerOptions) {

            List<d.c.a.a.i.j.a_2> profilePhotos = new ArrayList<d.c.a.a.i.j.a_2>(Math.min(4, cluster.d()));

            String mName = null;

            // profilePhotos is never filled, so the loop visits every item and mName ends as the
            // title of the last one visited.
            for (RecorderMarker p : (Collection<RecorderMarker>) cluster.c()) {
                d.c.a.a.i.j.a_2 recorderptor = p.icon;
                mName = p.title;
                if(profilePhotos.size() == 4) {
                    break;
                }
            }

            Log.d(tag,"  onBeforeClusterRendered  mTitle"+ mName +" " + cluster.d());

            // Groups with a count other than one get a fresh 180 by 100 icon with the count drawn
            // at x 80, y 50. This also overwrites the shared mBitmapCluster field.
            if (cluster.d() != 1 ) {

                Bitmap conbmp = ((BitmapDrawable) getResources()
                        .getDrawable(R.drawable.mapmarker_one)).getBitmap();
                mBitmapCluster = Bitmap.createScaledBitmap(conbmp, ph, pw, false);

                canvas1 = new Canvas(mBitmapCluster);

                //draw text on image
                canvas1.drawText("" + cluster.d(), 80, 50, textPaint);

                markerOptions.e = d.c.a.a.b.a_2.u(mBitmapCluster);
                markerOptions.c = mName;
            }
        }

        @Override
        public boolean e(d.c.c.a.b.a_2 cluster) {
            // True only when the count exceeds one; a single item is never grouped.
            return cluster.d() > 1;
        }
    }

    /**
     * Reached from the disconnect dialog: it backs out and then finishes this screen.
     */
    @Override
    public void onRetry() {
        super.onBackPressed();
        finish();
    }

    /**
     * Only ever sets hasLocationPermission to true, never back to false. Without the grant it asks
     * again using request code 22.
     */
    public final void checkLocationPermission() {
        if (b.h.c.a_2.a(getApplicationContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            hasLocationPermission = true;
        } else {
            b.h.b.a_2.d(
                    this,
                    new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION},
                    locationPermissionRequestCode);
        }
    }

    /**
     * When recorder is set, the flag is always taken from program.transectMode, where 1 means on.
     * The field value is used only when recorder is null.
     */
    public final void updateTransectButton() {

        if(recorder !=null) {
             mTransectModeOn = recorder.recorder.program.transectMode==1;
            mTransectModeButton.setText(mTransectModeOn ? (getString(R.string.stop_transect)) : (getString(R.string.start_transect)));
            mTransectModeButton.setTextColor(mTransectModeOn ? (getResources().getColor(R.color.red_text_color)) : (getResources().getColor(R.color.recordersColor)));
            mTransectModeButton.setBackgroundResource(mTransectModeOn ? (R.drawable.transectmode_bg_red) : (R.drawable.transectmode_bg_green));
        }
        mTransectModeButton.setText(mTransectModeOn ? (getString(R.string.stop_transect)) : (getString(R.string.start_transect)));
        mTransectModeButton.setTextColor(mTransectModeOn ? (getResources().getColor(R.color.red_text_color)) : (getResources().getColor(R.color.recordersColor)));
        mTransectModeButton.setBackgroundResource(mTransectModeOn ? (R.drawable.transectmode_bg_red) : (R.drawable.transectmode_bg_green));

            }

    @Override
    public void onLocationChanged2(Location location,String locationText) {
        Log.d(tag, " onLocationChanged called text");
    }

    @Override
    public void onPositionReceived(Location location) {
        // Each new fix starts a fresh session: the three exporter lists are emptied and a new file
        // name is made.
        KmlExporter.getInstance().pathPoints.clear();
        KmlExporter.getInstance().locations.clear();
        KmlExporter.getInstance().recordings.clear();

        KmlExporter kmlExporter = KmlExporter.getInstance();

        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone(DateAndTimeUtility.getTimeZoneOffset()));
        // yyyyMMdd_HHmmss gives 15 characters, so names are 19 long with ".kml" and sort by time
        // within one offset. Two fixes in the same second produce the same name.
        String fileName = sdf.format(new Date(date)) + ".kml";

        kmlExporter.fileName = fileName;

        ScheduleUtility.logVerbose(tag,"[TM] Transect:writeTransectMode will write " + KmlExporter.getInstance().fileName
                + " location Latitude " + location.getLatitude() + "Longitude" + location.getLongitude());

        // Tracking starts before the recorder lookup, so it runs even when the id is not found
        // below.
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
        // An unknown recorderId returns here, before dismissProgress and refreshMapOverlays, so
        // the progress popup stays up.
        if (recorderModel == null) {
            ScheduleUtility.logError(tag,"[TM] Transect: Recorder  ID invalid. Not found connected id!!!");
            return;
        } else {
            recorderModel.setPowerLevel(TransectMode.transect_mode_on);
            recorderModel.setTransectLatitude(location.getLatitude());
            // The stored longitude has its sign flipped by AppUtils.negateLongitude, while the map
            // uses the unflipped value.
            recorderModel.setTransectLongitude(AppUtils.negateLongitude(location.getLongitude()));
            recorderModel.save(ProgramModel.SaveTarget.program, false);
            recorderModel.recorder.program.transectCounter = 0;
        }
        ScheduleUtility.logVerbose(tag,"[TM] Transect:Location update for transect mode done!!!");
        dismissProgress();
        refreshMapOverlays();
    }

    @Override
    public void clearMapOverlays() {
        if (googleMap != null) {
            googleMap.d();
        }
        if (mClusterManager != null) {
            mClusterManager.e();
        }
        // markerMap is created only once the map is ready, so this must not run before A has
        // passed its permission check.
        markerMap.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onTestComplete() {

    }
}
