/*
 * Click handler that does the same as the system Back key on the programs screen, by calling its
 * onBackPressed.
 */
package app.configurator.ui;

import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.ProgramsActivity;

/**
 * Simple navigation back.
 */

public final class ProgramsBackClickListener implements View.OnClickListener {
    public final ProgramsActivity activity;

    public ProgramsBackClickListener(ProgramsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
