/*
 * Stand-in for the Google Play services host: a map's UI settings (what UiSettings talks to). It
 * keeps the flags the app sets, starting from the map's GoogleMapOptions or the real defaults; no
 * control is drawn and no gesture is handled.
 */
package host.playservices;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;

/**
 * Every flag starts as true. The constructor then overwrites only the flags whose GoogleMapOptions
 * value is non-null, and a null options keeps all the defaults. The my-location button and indoor
 * level picker flags are never read from the options. After that, each setter stores its value and
 * each getter returns the last value stored.
 */
public final class HostUiSettings extends HostBinder implements IUiSettingsDelegate {

    private boolean zoomControls = true;
    private boolean compass = true;
    private boolean myLocationButton = true;
    private boolean scrollGestures = true;
    private boolean zoomGestures = true;
    private boolean tiltGestures = true;
    private boolean rotateGestures = true;
    private boolean indoorLevelPicker = true;
    private boolean mapToolbar = true;
    private boolean scrollDuringRotateOrZoom = true;

    HostUiSettings(GoogleMapOptions options) {
        super("com.google.android.gms.maps.internal.IUiSettingsDelegate");
        if (options == null) return;
        if (options.getZoomControlsEnabled() != null) zoomControls = options.getZoomControlsEnabled();
        if (options.getCompassEnabled() != null) compass = options.getCompassEnabled();
        if (options.getScrollGesturesEnabled() != null) scrollGestures = options.getScrollGesturesEnabled();
        if (options.getZoomGesturesEnabled() != null) zoomGestures = options.getZoomGesturesEnabled();
        if (options.getTiltGesturesEnabled() != null) tiltGestures = options.getTiltGesturesEnabled();
        if (options.getRotateGesturesEnabled() != null) rotateGestures = options.getRotateGesturesEnabled();
        if (options.getMapToolbarEnabled() != null) mapToolbar = options.getMapToolbarEnabled();
        if (options.getScrollGesturesEnabledDuringRotateOrZoom() != null) scrollDuringRotateOrZoom = options.getScrollGesturesEnabledDuringRotateOrZoom();
    }

    @Override public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    @Override public void setCompassEnabled(boolean enabled) { compass = enabled; }
    @Override public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
    @Override public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
    @Override public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
    @Override public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }
    @Override public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }

    @Override
    public void setAllGesturesEnabled(boolean enabled) {
        scrollGestures = zoomGestures = tiltGestures = rotateGestures = enabled;
    }

    @Override public boolean isZoomControlsEnabled() { return zoomControls; }
    @Override public boolean isCompassEnabled() { return compass; }
    @Override public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    @Override public boolean isScrollGesturesEnabled() { return scrollGestures; }
    @Override public boolean isZoomGesturesEnabled() { return zoomGestures; }
    @Override public boolean isTiltGesturesEnabled() { return tiltGestures; }
    @Override public boolean isRotateGesturesEnabled() { return rotateGestures; }
    @Override public void setIndoorLevelPickerEnabled(boolean enabled) { indoorLevelPicker = enabled; }
    @Override public boolean isIndoorLevelPickerEnabled() { return indoorLevelPicker; }
    @Override public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
    @Override public boolean isMapToolbarEnabled() { return mapToolbar; }
    @Override public void setScrollGesturesEnabledDuringRotateOrZoom(boolean enabled) { scrollDuringRotateOrZoom = enabled; }
    @Override public boolean isScrollGesturesEnabledDuringRotateOrZoom() { return scrollDuringRotateOrZoom; }
}
