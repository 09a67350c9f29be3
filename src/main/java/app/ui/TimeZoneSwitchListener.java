/*
 * Reacts to the use-mobile-device time-zone switch by restyling it. Turning the switch on also
 * loads the default zone and shows mTimeZoneSelected. Both directions end by calling
 * updateRecorderTimeZone, so every toggle pushes the current zone state to the recorder.
 */
package app.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.jallenix.SongMeterMiniConfigurator.Fragment.MapScreenOverrideLocation;
import com.jallenix.SongMeterMiniConfigurator.R;

//---------------------------------------------
public final class TimeZoneSwitchListener implements CompoundButton.OnCheckedChangeListener {
public final MapScreenOverrideLocation fragment;
//------------------------------------------------------------------------------
public TimeZoneSwitchListener(MapScreenOverrideLocation fragment) {
    this.fragment = fragment;
}
//------------------------------------------------------------------------------
@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
        fragment.setTimeZoneUseMobileDevice.setBackgroundResource(R.drawable.style_switch_recorders);
        fragment.mSetTimeZone.setAlpha(1.0f);
        fragment.setDefaultTimeZone();
        fragment.mTimeZoneSelected.setVisibility(View.VISIBLE);
    } else {
        fragment.setTimeZoneUseMobileDevice.setBackgroundResource(R.drawable.switch_unselected);
        // The alpha is 1.0 in both branches, so mSetTimeZone looks the same whichever way the
        // switch is set.
        fragment.mSetTimeZone.setAlpha(1.0f);
    }
    fragment.updateRecorderTimeZone();
}
//------------------------------------------------------------------------------
}
