/*
 * Switches to the device's time zone from the time zone dialog. It shows the selected-zone view,
 * checks the setTimeZone switch, calls useDeviceTimeZone(true) and closes the dialog stored in
 * delegate.
 */
package app.configurator.ui;

import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.MapsActivity;

public class TimezoneSelectClickListener implements View.OnClickListener {
    public final MapsActivity activity;

    public TimezoneSelectClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.mTimeZoneSelected.setVisibility(View.VISIBLE);
        activity.setTimeZone.setChecked(true);
        activity.useDeviceTimeZone(true);
        activity.delegate.dismiss();

    }
}
