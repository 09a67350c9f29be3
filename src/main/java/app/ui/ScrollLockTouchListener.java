/*
 * When the map reports a touch, stops the enclosing scroll view from intercepting the touch
 * stream, so drags move the map instead of scrolling the page.
 */
package app.ui;

import com.jallenix.SongMeterMiniConfigurator.Fragment.MapScreenOverrideLocation;
import com.jallenix.SongMeterMiniConfigurator.Fragment.TouchEnabledMapFragment;

//---------------------------------------------
public final class ScrollLockTouchListener implements TouchEnabledMapFragment.MapTouchListener {
public final MapScreenOverrideLocation fragment;
//------------------------------------------------------------------------------
public ScrollLockTouchListener(MapScreenOverrideLocation fragment) {
    this.fragment = fragment;
}
//------------------------------------------------------------------------------
@Override public void onMapTouch() {
    // The framework clears this flag when a gesture ends, so it must be requested again on each
    // new touch, which this callback does.
    fragment.mScrollView.requestDisallowInterceptTouchEvent(true);
}
//------------------------------------------------------------------------------
}
