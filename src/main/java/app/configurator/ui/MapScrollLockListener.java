/*
 * When the map is touched, tells the surrounding scroll view to stop intercepting touch events.
 * Drag gestures then pan the map instead of scrolling the page.
 */
package app.configurator.ui;

import com.jallenix.SongMeterMiniConfigurator.Activity.AddConfigurationActivity;
import com.jallenix.SongMeterMiniConfigurator.Fragment.TouchEnabledMapFragment;

public final class MapScrollLockListener implements TouchEnabledMapFragment.MapTouchListener {
    public final AddConfigurationActivity activity;

    public MapScrollLockListener(AddConfigurationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMapTouch() {
        activity.scrollView.requestDisallowInterceptTouchEvent(true);
    }

}
