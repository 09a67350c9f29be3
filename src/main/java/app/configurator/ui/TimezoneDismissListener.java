/*
 * Accepts the time zone chosen in the dialog. It shows timeZoneOffset in the offset label, or "Not
 * set" in its own color when there is none. It then unchecks the setTimeZone switch (which
 * TimezoneSelectClickListener checks for the device zone), applies the offset and closes the
 * dialog.
 */
package app.configurator.ui;

import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.MapsActivity;
import com.jallenix.SongMeterMiniConfigurator.R;

/**
 * Main action button handler
 */
public final class TimezoneDismissListener implements View.OnClickListener {
    public final MapsActivity activity;

    public TimezoneDismissListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final MapsActivity activity = this.activity;


        activity.mTimeZoneSelected.setVisibility(View.GONE);

        if (activity.timeZoneOffset != null && !activity.timeZoneOffset.isEmpty() && activity.timeZoneOffset.length() > 0) {
            activity.mTimeZoneOffsetSelected.setText(activity.timeZoneOffset);
            activity.mTimeZoneOffsetSelected.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        } else {
            activity.mTimeZoneOffsetSelected.setText("Not set");
            activity.mTimeZoneOffsetSelected.setTextColor(activity.getResources().getColor(R.color.timezone_not_set));
        }

        activity.setTimeZone.setChecked(false);
        // Called even when timeZoneOffset is null or empty; for that case the label above already
        // reads "Not set".
        activity.setTimeZoneFromOffset(activity.timeZoneOffset, true);

        activity.delegate.dismiss();
    }
}
