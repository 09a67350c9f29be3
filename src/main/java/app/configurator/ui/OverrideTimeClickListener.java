/*
 * Applies the default time zone from the time zone dialog of AddConfigurationActivity. It hides
 * the selected-zone view, checks the override switch, calls setDefaultTimeZone(true) and then
 * closes the dialog.
 */
package app.configurator.ui;

import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.AddConfigurationActivity;

public class OverrideTimeClickListener implements View.OnClickListener {

    public final AddConfigurationActivity activity;

    public OverrideTimeClickListener(AddConfigurationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mTimeZoneSelected.setVisibility(View.GONE);
        activity.mOverrideTime.setChecked(true);
        activity.setDefaultTimeZone(true);
        activity.timeZoneDialog.dismiss();
    }
}
