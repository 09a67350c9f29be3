/*
 * Turns the recorder's time zone override on or off from a switch on the map screen. It sets the
 * override flag on the recorder and updates the visibility, look and enabled state of the time
 * zone controls. It then asks the activity to recompute the location.
 */
package app.configurator.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.jallenix.SongMeterMiniConfigurator.Activity.MapsActivity;
import com.jallenix.SongMeterMiniConfigurator.R;

/**
 * Override time interaction handler
 */
public final class TimeOverrideSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final MapsActivity activity;

    public TimeOverrideSwitchListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        final MapsActivity activity = this.activity;
        if (isChecked) {
            activity.mTimezoneMainLayout.setVisibility(View.VISIBLE);
            activity.recorder.setTimeZoneOverride(true, true);
            if (activity.fromProgramsScreen) {
                activity.mOverrideTime.setBackgroundResource(R.drawable.style_switch_programs);
            } else {
                activity.mOverrideTime.setBackgroundResource(R.drawable.style_switch_recorders);
            }
            activity.useDefautTimeZoneLayout.setAlpha((float) 1.0);
            activity.setViewAndChildrenEnabled(activity.useDefautTimeZoneLayout, true);
        } else {
            activity.mTimezoneMainLayout.setVisibility(View.GONE);
            activity.recorder.setTimeZoneOverride(false, true);
            activity.mOverrideTime.setBackgroundResource(R.drawable.switch_unselected);
            activity.useDefautTimeZoneLayout.setAlpha((float) 0.5);
            // This listener never re-enables mSetTimeZone; it only dims and disables it when the
            // switch is turned off.
            activity.mSetTimeZone.setAlpha((float) 0.5);
            activity.setViewAndChildrenEnabled(activity.useDefautTimeZoneLayout, false);
            activity.setViewAndChildrenEnabled(activity.mSetTimeZone, false);
            // Re-applies the zone stored in timeZoneOffset, after the recorder's override flag has
            // been cleared.
            activity.setTimeZoneFromOffset(activity.timeZoneOffset, true);
        }
        activity.updateLocation(true);
    }
}
