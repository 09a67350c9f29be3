/*
 * Closes the time zone dialog without keeping the spinner's pick. TimezoneSpinnerListener updates
 * timeZoneOffset on every selection, so it is first reset here to the recorder's current time zone
 * name.
 */
package app.configurator.ui;

import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.MapsActivity;

/**
 * Cancel action button handler
 */
public final class TimezoneConfirmListener implements View.OnClickListener {
    public final MapsActivity activity;

    public TimezoneConfirmListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final MapsActivity activity = this.activity;
        activity.timeZoneOffset = activity.recorder.getTimeZoneName();
        activity.delegate.dismiss();
    }
}
