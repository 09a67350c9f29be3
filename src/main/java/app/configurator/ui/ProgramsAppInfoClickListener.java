/*
 * Click handler that swaps the programs screen for the app info screen. It starts the new
 * activity, turns off the transition animation, and finishes the current activity.
 */
package app.configurator.ui;

import android.content.Intent;
import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.AppInfoActivity;
import com.jallenix.SongMeterMiniConfigurator.Activity.ProgramsActivity;

/**
 * Navigate to {@link com.jallenix.SongMeterMiniConfigurator.Activity.AppInfoActivity}
 */

public final class ProgramsAppInfoClickListener implements View.OnClickListener {
    public final ProgramsActivity activity;

    public ProgramsAppInfoClickListener(ProgramsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, AppInfoActivity.class));
        activity.overridePendingTransition(0, 0);
        // Finishing removes the programs screen from the back stack, so pressing Back on the app
        // info screen does not return to it.
        activity.finish();
    }

}
