/*
 * Click handler that swaps the app info screen for the recorders screen. It starts the new
 * activity, turns off the transition animation, and finishes the current activity.
 */
package app.configurator.ui;

import android.content.Intent;
import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.AppInfoActivity;
import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;

/**
 * Navigate to {@link com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity}
 */

public final class AppInfoRecordersClickListener implements View.OnClickListener {
    public final AppInfoActivity activity;

    public AppInfoRecordersClickListener(AppInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, RecordersActivity.class));
        // Passing 0 for both the enter and exit animations makes the switch instant, with no slide
        // or fade.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

}
