/*
 * Confirm handler of the time zone dialog. It shows the chosen offset in white, or "Not set" in
 * its own colour when none is chosen. It then unchecks the override-time option, passes the offset
 * to parseUtcOffset and closes the dialog.
 */
package app.configurator.ui;

import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.AddConfigurationActivity;
import com.jallenix.SongMeterMiniConfigurator.R;

/**
 * Apply the selected timezone offset and close the timezone popup.
 */

public final class TimeZoneConfirmClickListener implements View.OnClickListener {
    public final AddConfigurationActivity activity;

    public TimeZoneConfirmClickListener(AddConfigurationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.mTimeZoneSelected.setVisibility(View.GONE);
        // A null or empty offset takes the "Not set" branch. Any other string, even one of only
        // spaces, is shown as it is.
        if (activity.selectedTimeZoneOffset != null && !activity.selectedTimeZoneOffset.isEmpty() && activity.selectedTimeZoneOffset.length() > 0) {
            activity.mTimeZoneOffsetSelected.setText(activity.selectedTimeZoneOffset);
            activity.mTimeZoneOffsetSelected.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        } else {
            activity.mTimeZoneOffsetSelected.setText("Not set");
            activity.mTimeZoneOffsetSelected.setTextColor(activity.getResources().getColor(R.color.timezone_not_set));
        }
        // Picking a zone from the list clears the override-time switch, so the two choices do not
        // stay on together.
        activity.mOverrideTime.setChecked(false);
        // Receives the raw selected value, which is null when no offset was ever chosen.
        activity.parseUtcOffset(activity.selectedTimeZoneOffset);
        activity.timeZoneDialog.dismiss();
    }
}
