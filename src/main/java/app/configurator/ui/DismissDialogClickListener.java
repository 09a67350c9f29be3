/*
 * Click handler for the deny button of the time zone dialog. It closes the dialog without applying
 * a selection.
 */
package app.configurator.ui;

import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.AddConfigurationActivity;

/**
 * Close timezone popup.
 */

public final class DismissDialogClickListener implements View.OnClickListener {
    public final AddConfigurationActivity activity;

    public DismissDialogClickListener(AddConfigurationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // timeZoneDialog is only assigned when TimeZonePopupClickListener builds the dialog, so
        // this click must follow that.
        activity.timeZoneDialog.dismiss();
    }
}
