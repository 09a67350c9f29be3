package app.configurator.ui;

import com.jallenix.SongMeterMiniConfigurator.Activity.MapsActivity;
import com.jallenix.SongMeterMiniConfigurator.Fragment.TouchEnabledMapFragment;

/**
 * Keeps the containing scroll view from intercepting touches while the map is touched
 */
public final class ScrollLockCallback implements TouchEnabledMapFragment.MapTouchListener {
    public final MapsActivity activity;

    public ScrollLockCallback(MapsActivity activity) {
        this.activity = activity;
    }

    /**
     * The disallow flag lasts only for the current gesture, so it is set again on each map touch.
     * This keeps scrollView from taking drags meant to pan the map.
     */
    @Override
    public final void onMapTouch() {
        activity.scrollView.requestDisallowInterceptTouchEvent(true);
    }
}
