/*
 * Back button handler on the status screen. It runs the normal back handling and then finishes the
 * activity explicitly.
 */
package app.configurator.ui;

import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.StatusActivity;

/**
 * Very simple - navigate back and close the view.
 */

public final class StatusBackClickListener implements View.OnClickListener {
    public final StatusActivity activity;

    public StatusBackClickListener(StatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
        activity.finish();
    }
}
