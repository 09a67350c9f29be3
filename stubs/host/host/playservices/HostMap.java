/*
 * Stand-in for the Google Play services host: one map (what GoogleMap talks to). It keeps the
 * camera, markers, polylines, map type, UI settings and my-location flag the app sets, hands the
 * app's listeners the events a user or the camera causes, and lets a test act as the user:
 * click(LatLng), longClick(LatLng), clickMarker(HostMarker), clickInfoWindow(HostMarker).
 * As on a device, camera listeners (move started / move / change / idle) and animateCamera
 * callbacks run from the main looper after the call, not inside it. Polygons, circles, overlays,
 * snapshots and drag gestures are not provided. Nothing is drawn.
 */
package host.playservices;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzac;
import com.google.android.gms.internal.maps.zzk;
import com.google.android.gms.internal.maps.zzn;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.internal.maps.zzw;
import com.google.android.gms.internal.maps.zzz;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.ILocationSourceDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzab;
import com.google.android.gms.maps.internal.zzad;
import com.google.android.gms.maps.internal.zzaf;
import com.google.android.gms.maps.internal.zzaj;
import com.google.android.gms.maps.internal.zzal;
import com.google.android.gms.maps.internal.zzan;
import com.google.android.gms.maps.internal.zzap;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.internal.zzat;
import com.google.android.gms.maps.internal.zzav;
import com.google.android.gms.maps.internal.zzax;
import com.google.android.gms.maps.internal.zzaz;
import com.google.android.gms.maps.internal.zzbb;
import com.google.android.gms.maps.internal.zzbd;
import com.google.android.gms.maps.internal.zzbf;
import com.google.android.gms.maps.internal.zzbs;
import com.google.android.gms.maps.internal.zzc;
import com.google.android.gms.maps.internal.zzh;
import com.google.android.gms.maps.internal.zzl;
import com.google.android.gms.maps.internal.zzp;
import com.google.android.gms.maps.internal.zzr;
import com.google.android.gms.maps.internal.zzv;
import com.google.android.gms.maps.internal.zzx;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class HostMap extends HostBinder implements IGoogleMapDelegate {

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;
    private static int nextId;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final HostUiSettings uiSettings;
    private final List<HostMarker> markers = new ArrayList<>();
    private final List<HostPolyline> polylines = new ArrayList<>();
    private View view;
    private CameraPosition camera;
    private float minZoomPreference = MIN_ZOOM;
    private float maxZoomPreference = MAX_ZOOM;
    private LatLngBounds cameraTargetBounds;
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private boolean indoorEnabled = true;
    private boolean buildingsEnabled = true;
    private HostMarker infoWindowMarker;
    private View infoWindowView;
    private Runnable animation;
    private zzc animationCallback;
    private boolean loaded;

    private zzaj onMapClick;
    private zzan onMapLongClick;
    private zzar onMarkerClick;
    private zzab onInfoWindowClick;
    private zzad onInfoWindowClose;
    private zzh infoWindowAdapter;
    private zzl onCameraChange;
    private com.google.android.gms.maps.internal.zzt onCameraMoveStarted;
    private zzr onCameraMove;
    private zzp onCameraMoveCanceled;
    private com.google.android.gms.maps.internal.zzn onCameraIdle;
    private zzal onMapLoaded;

    HostMap(Context context, GoogleMapOptions options) {
        super("com.google.android.gms.maps.internal.IGoogleMapDelegate");
        this.context = context;
        uiSettings = new HostUiSettings(options);
        camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
        if (options != null) {
            if (options.getCamera() != null) camera = options.getCamera();
            if (options.getMapType() >= 0) mapType = options.getMapType();
            if (options.getMinZoomPreference() != null) minZoomPreference = options.getMinZoomPreference();
            if (options.getMaxZoomPreference() != null) maxZoomPreference = options.getMaxZoomPreference();
            cameraTargetBounds = options.getLatLngBoundsForCameraTarget();
        }
        PlayServicesHost.register(this);
    }

    // ---- what a test reads and does ------------------------------------------------------------

    public List<HostMarker> markers() {
        return new ArrayList<>(markers);
    }

    public List<HostPolyline> polylines() {
        return new ArrayList<>(polylines);
    }

    public HostUiSettings uiSettings() {
        return uiSettings;
    }

    /** The marker whose info window is shown, or null. */
    public HostMarker infoWindowMarker() {
        return infoWindowMarker;
    }

    /** The shown info window: the app's adapter view, or the host's title/snippet view. */
    public View infoWindowView() {
        return infoWindowView;
    }

    /** The view the map draws in (a child of the SupportMapFragment's / MapView's view). */
    public View view() {
        return view;
    }

    /** A tap on the map at the point: closes an open info window, then tells the map-click listener. */
    public void click(LatLng point) {
        if (infoWindowMarker != null) hideInfoWindow(infoWindowMarker);
        zzaj listener = onMapClick;
        if (listener != null) call(() -> listener.onMapClick(point));
    }

    public void longClick(LatLng point) {
        zzan listener = onMapLongClick;
        if (listener != null) call(() -> listener.onMapLongClick(point));
    }

    /**
     * A tap on the marker. The marker-click listener is told; unless it returns true, the host does
     * the default: moves the camera to the marker and opens its info window if it has a title or
     * snippet. Returns what the listener returned.
     */
    public boolean clickMarker(HostMarker marker) {
        if (marker.map() != this || marker.removed || !marker.isVisible()) {
            throw new IllegalStateException(marker + " is not shown on this map");
        }
        zzar listener = onMarkerClick;
        boolean[] consumed = {false};
        if (listener != null) call(() -> consumed[0] = listener.zza(marker));
        if (!consumed[0]) {
            animate((map, from) -> new CameraPosition(marker.getPosition(), from.zoom, from.tilt, from.bearing),
                    GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION, null);
            if (marker.getTitle() != null || marker.getSnippet() != null) showInfoWindow(marker);
        }
        return consumed[0];
    }

    /** A tap on the marker's open info window: tells the info-window-click listener. */
    public void clickInfoWindow(HostMarker marker) {
        if (infoWindowMarker != marker) throw new IllegalStateException("no info window is shown for " + marker);
        zzab listener = onInfoWindowClick;
        if (listener != null) call(() -> listener.zze(marker));
    }

    // ---- used by the other host objects ------------------------------------------------------

    void attach(View view) {
        this.view = view;
    }

    /** Called once the app has had the map: the map has loaded and its camera is idle. */
    void loaded() {
        if (loaded) return;
        loaded = true;
        main.post(() -> {
            zzal loadedCallback = onMapLoaded;
            if (loadedCallback != null) call(loadedCallback::onMapLoaded);
            com.google.android.gms.maps.internal.zzn idle = onCameraIdle;
            if (idle != null) call(idle::onCameraIdle);
        });
    }

    float density() {
        return context.getResources().getDisplayMetrics().density;
    }

    /** View width in pixels; the screen's until the view has been laid out. */
    int width() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return view != null && view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
    }

    int height() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return view != null && view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
    }

    HostProjection projection() {
        return new HostProjection(camera, width(), height(), density());
    }

    double clampZoom(double zoom) {
        return Math.max(Math.max(MIN_ZOOM, minZoomPreference), Math.min(Math.min(MAX_ZOOM, maxZoomPreference), zoom));
    }

    private CameraPosition clamp(CameraPosition position) {
        double lat = Math.max(-HostProjection.MAX_LATITUDE, Math.min(HostProjection.MAX_LATITUDE, position.target.latitude));
        double lng = position.target.longitude;
        if (cameraTargetBounds != null) {
            lat = Math.max(cameraTargetBounds.southwest.latitude, Math.min(cameraTargetBounds.northeast.latitude, lat));
            lng = Math.max(cameraTargetBounds.southwest.longitude, Math.min(cameraTargetBounds.northeast.longitude, lng));
        }
        return new CameraPosition(new LatLng(lat, lng), (float) clampZoom(position.zoom), position.tilt, position.bearing);
    }

    /** Puts the camera at the position and tells the camera listeners, from the main looper. */
    private void setCamera(CameraPosition position, int reason) {
        camera = clamp(position);
        CameraPosition now = camera;
        main.post(() -> {
            com.google.android.gms.maps.internal.zzt started = onCameraMoveStarted;
            if (started != null) call(() -> started.onCameraMoveStarted(reason));
            zzr move = onCameraMove;
            if (move != null) call(move::onCameraMove);
            zzl change = onCameraChange;
            if (change != null) call(() -> change.onCameraChange(now));
            com.google.android.gms.maps.internal.zzn idle = onCameraIdle;
            if (idle != null) call(idle::onCameraIdle);
        });
    }

    /**
     * The camera jumps to the target in one posted step, so camera listeners hear a single move
     * and getCameraPosition keeps the old position until that step runs; on a device the camera
     * passes through intermediate positions and the move listener is called repeatedly while it
     * moves.
     */
    private void animate(CameraUpdates.Move move, int reason, zzc callback) {
        cancelAnimation();
        CameraPosition target = move.apply(this, camera);
        animation = () -> {
            animation = null;
            animationCallback = null;
            setCamera(target, reason);
            if (callback != null) call(callback::onFinish);
        };
        animationCallback = callback;
        main.post(animation);
    }

    private void cancelAnimation() {
        if (animation == null) return;
        main.removeCallbacks(animation);
        zzc callback = animationCallback;
        animation = null;
        animationCallback = null;
        com.google.android.gms.maps.internal.zzp canceled = onCameraMoveCanceled;
        if (canceled != null) call(canceled::onCameraMoveCanceled);
        if (callback != null) call(callback::onCancel);
    }

    void showInfoWindow(HostMarker marker) {
        if (marker.removed || !marker.isVisible()) return;
        if (infoWindowMarker != null && infoWindowMarker != marker) hideInfoWindow(infoWindowMarker);
        View window = null;
        zzh adapter = infoWindowAdapter;
        if (adapter != null) {
            View[] views = new View[2];
            call(() -> views[0] = ObjectWrapper.unwrap(adapter.zzh(marker)));
            if (views[0] == null) call(() -> views[1] = ObjectWrapper.unwrap(adapter.zzi(marker)));
            window = views[0] != null ? views[0] : views[1];
        }
        if (window == null) {
            TextView text = new TextView(context);
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        removeInfoWindowView();
        infoWindowMarker = marker;
        infoWindowView = window;
        if (view instanceof ViewGroup && window.getParent() == null) ((ViewGroup) view).addView(window);
    }

    void hideInfoWindow(HostMarker marker) {
        if (infoWindowMarker != marker) return;
        removeInfoWindowView();
        infoWindowMarker = null;
        infoWindowView = null;
        zzad listener = onInfoWindowClose;
        if (listener != null) call(() -> listener.zzg(marker));
    }

    private void removeInfoWindowView() {
        if (infoWindowView != null && infoWindowView.getParent() == view && view instanceof ViewGroup) {
            ((ViewGroup) view).removeView(infoWindowView);
        }
    }

    void removeMarker(HostMarker marker) {
        hideInfoWindow(marker);
        marker.removed = true;
        markers.remove(marker);
    }

    void removePolyline(HostPolyline polyline) {
        polyline.removed = true;
        polylines.remove(polyline);
    }

    HostMarker marker(String id) {
        for (HostMarker marker : markers) {
            if (marker.getId().equals(id)) return marker;
        }
        return null;
    }

    // ---- IGoogleMapDelegate ----------------------------------------------------------------------

    @Override
    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Fixed at MAX_ZOOM here; on a device the maximum zoom level depends on the map type and the
     * place being shown.
     */
    @Override
    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    @Override
    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    @Override
    public void moveCamera(IObjectWrapper update) {
        cancelAnimation();
        CameraUpdates.Move move = ObjectWrapper.unwrap(update);
        setCamera(move.apply(this, camera), GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    @Override
    public void animateCamera(IObjectWrapper update) {
        animate(ObjectWrapper.unwrap(update), GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null);
    }

    @Override
    public void animateCameraWithCallback(IObjectWrapper update, zzc callback) {
        animate(ObjectWrapper.unwrap(update), GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, callback);
    }

    /**
     * durationMs is ignored, so this is the same single posted step as animateCamera, where a
     * device animates over that many milliseconds.
     */
    @Override
    public void animateCameraWithDurationAndCallback(IObjectWrapper update, int durationMs, zzc callback) {
        animate(ObjectWrapper.unwrap(update), GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, callback);
    }

    @Override
    public void stopAnimation() {
        cancelAnimation();
    }

    @Override
    public zzz addPolyline(PolylineOptions options) {
        HostPolyline polyline = new HostPolyline(this, "pl" + nextId++, options);
        polylines.add(polyline);
        return polyline;
    }

    @Override
    public zzw addPolygon(PolygonOptions options) {
        throw new UnsupportedOperationException("polygons are not provided by the Play services stand-in");
    }

    @Override
    public zzt addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        HostMarker marker = new HostMarker(this, "m" + nextId++, options);
        markers.add(marker);
        return marker;
    }

    @Override
    public zzk addGroundOverlay(GroundOverlayOptions options) {
        throw new UnsupportedOperationException("ground overlays are not provided by the Play services stand-in");
    }

    @Override
    public zzac addTileOverlay(TileOverlayOptions options) {
        throw new UnsupportedOperationException("tile overlays are not provided by the Play services stand-in");
    }

    @Override
    public void clear() {
        for (HostMarker marker : markers()) removeMarker(marker);
        for (HostPolyline polyline : polylines()) removePolyline(polyline);
    }

    @Override
    public int getMapType() {
        return mapType;
    }

    @Override
    public void setMapType(int type) {
        mapType = type;
    }

    @Override
    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    @Override
    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    /**
     * Always reports success; on a device the result says whether indoor maps could be enabled.
     */
    @Override
    public boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        return true;
    }

    @Override
    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** As on a device, needs the app to hold a location permission. */
    @Override
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    @Override
    public Location getMyLocation() {
        return myLocationEnabled ? FusedLocationService.lastLocation() : null;
    }

    /**
     * The source is dropped, so getMyLocation still reads FusedLocationService; on a device a
     * location source that has been set feeds the my-location layer.
     */
    @Override
    public void setLocationSource(ILocationSourceDelegate source) {
    }

    @Override
    public IUiSettingsDelegate getUiSettings() {
        return uiSettings;
    }

    @Override
    public IProjectionDelegate getProjection() {
        return projection();
    }

    @Override
    public void setOnCameraChangeListener(zzl listener) {
        onCameraChange = listener;
    }

    @Override
    public void setOnMapClickListener(zzaj listener) {
        onMapClick = listener;
    }

    @Override
    public void setOnMapLongClickListener(zzan listener) {
        onMapLongClick = listener;
    }

    @Override
    public void setOnMarkerClickListener(zzar listener) {
        onMarkerClick = listener;
    }

    @Override
    public void setOnMarkerDragListener(zzat listener) {
    }

    @Override
    public void setOnInfoWindowClickListener(zzab listener) {
        onInfoWindowClick = listener;
    }

    @Override
    public void setInfoWindowAdapter(zzh adapter) {
        infoWindowAdapter = adapter;
    }

    @Override
    public com.google.android.gms.internal.maps.zzh addCircle(CircleOptions options) {
        throw new UnsupportedOperationException("circles are not provided by the Play services stand-in");
    }

    /**
     * The listener is dropped, so no my-location change is ever reported, unlike a device, which
     * calls it as the my-location dot moves.
     */
    @Override
    public void setOnMyLocationChangeListener(zzax listener) {
    }

    @Override
    public void setOnMyLocationButtonClickListener(zzav listener) {
    }

    @Override
    public void snapshot(zzbs callback, IObjectWrapper bitmap) {
        throw new UnsupportedOperationException("snapshots are not provided by the Play services stand-in");
    }

    /**
     * Padding is ignored, so projection() and camera moves use the whole view; a device places the
     * camera target at the centre of the padded area.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
    }

    @Override
    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    @Override
    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    @Override
    public void setOnMapLoadedCallback(zzal callback) {
        onMapLoaded = callback;
        if (loaded && callback != null) main.post(() -> call(callback::onMapLoaded));
    }

    /**
     * Always null; on a device this gives the building in focus while indoor maps show one.
     */
    @Override
    public zzn getFocusedBuilding() {
        return null;
    }

    @Override
    public void setOnIndoorStateChangeListener(com.google.android.gms.maps.internal.zzz listener) {
    }

    @Override
    public void setWatermarkEnabled(boolean enabled) {
    }

    @Override
    public void getMapAsync(zzap callback) {
        main.post(() -> call(() -> callback.zza(this)));
    }

    @Override
    public void onCreate(Bundle state) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public boolean useViewLifecycleWhenInFragment() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
    }

    @Override
    public void setContentDescription(String description) {
        if (view != null) view.setContentDescription(description);
    }

    @Override
    public void snapshotForTest(zzbs callback) {
        throw new UnsupportedOperationException("snapshots are not provided by the Play services stand-in");
    }

    /**
     * Dropped, and no test action clicks a point of interest, so this listener is never told
     * anything.
     */
    @Override
    public void setOnPoiClickListener(zzbb listener) {
    }

    @Override
    public void onEnterAmbient(Bundle state) {
    }

    @Override
    public void onExitAmbient() {
    }

    @Override
    public void setOnGroundOverlayClickListener(zzx listener) {
    }

    @Override
    public void setOnInfoWindowLongClickListener(zzaf listener) {
    }

    @Override
    public void setOnPolygonClickListener(zzbd listener) {
    }

    @Override
    public void setOnInfoWindowCloseListener(zzad listener) {
        onInfoWindowClose = listener;
    }

    /**
     * Dropped, and no test action clicks a polyline, so a clickable polyline never reports a click
     * as it does on a device.
     */
    @Override
    public void setOnPolylineClickListener(zzbf listener) {
    }

    @Override
    public void setOnCircleClickListener(zzv listener) {
    }

    @Override
    public void setMinZoomPreference(float zoom) {
        minZoomPreference = zoom;
    }

    @Override
    public void setMaxZoomPreference(float zoom) {
        maxZoomPreference = zoom;
    }

    @Override
    public void resetMinMaxZoomPreference() {
        minZoomPreference = MIN_ZOOM;
        maxZoomPreference = MAX_ZOOM;
    }

    @Override
    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        cameraTargetBounds = bounds;
    }

    @Override
    public void setOnCameraMoveStartedListener(com.google.android.gms.maps.internal.zzt listener) {
        onCameraMoveStarted = listener;
    }

    @Override
    public void setOnCameraMoveListener(zzr listener) {
        onCameraMove = listener;
    }

    @Override
    public void setOnCameraMoveCanceledListener(zzp listener) {
        onCameraMoveCanceled = listener;
    }

    @Override
    public void setOnCameraIdleListener(com.google.android.gms.maps.internal.zzn listener) {
        onCameraIdle = listener;
    }

    /**
     * The style is neither parsed nor applied, and true is always returned; on a device false
     * comes back when the style cannot be parsed.
     */
    @Override
    public boolean setMapStyle(MapStyleOptions style) {
        return true;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void setOnMyLocationClickListener(zzaz listener) {
    }
}
