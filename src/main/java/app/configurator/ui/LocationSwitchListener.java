/*
 * Switches the map screen's manual location controls on and off. Checking the switch shows,
 * brightens and enables mSetLocation; unchecking hides, dims and disables it. Both paths end by
 * asking the activity to recompute the location.
 */
package app.configurator.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.jallenix.SongMeterMiniConfigurator.Activity.MapsActivity;
import com.jallenix.SongMeterMiniConfigurator.R;

/**
 * Location switch interaction handler
 */
public final class LocationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final MapsActivity activity;

    public LocationSwitchListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        final MapsActivity activity = this.activity;
        if (isChecked) {
            activity.mSetLocation.setVisibility(View.VISIBLE);
            // The checked background depends on which screen opened the activity, so the programs
            // and recorders screens each get their own switch style.
            if (activity.fromProgramsScreen) {
                activity.mOverrideLocation.setBackgroundResource(R.drawable.style_switch_programs);
            } else {
                activity.mOverrideLocation.setBackgroundResource(R.drawable.style_switch_recorders);
            }
            activity.mSetLocation.setAlpha((float) 1.0);
            activity.setViewAndChildrenEnabled(activity.mSetLocation, true);
        } else {
            activity.mSetLocation.setVisibility(View.GONE);
            activity.mOverrideLocation.setBackgroundResource(R.drawable.switch_unselected);
            activity.mSetLocation.setAlpha((float) 0.5);
            activity.setViewAndChildrenEnabled(activity.mSetLocation, false);
        }
        // Called whichever way the switch moved, after the controls have been updated.
        activity.updateLocation(true);
    }
}
