/*
 * Switches the map screen to the device's time zone when the toggle is turned on, then shows the
 * selected-zone view. Turning the toggle off does nothing here.
 */
package app.configurator.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.jallenix.SongMeterMiniConfigurator.Activity.MapsActivity;

/**
 * Timezone toggle switch handler
 */
public final class TimezoneToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final MapsActivity activity;

    public TimezoneToggleListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        final MapsActivity activity = this.activity;
        if (isChecked) {
            activity.useDeviceTimeZone(true);

            activity.mTimeZoneSelected.setVisibility(View.VISIBLE);
        }
    }
}
