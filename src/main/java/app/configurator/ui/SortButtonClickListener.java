/*
 * Opens the programs screen's confirmation dialog when tapped, then disables the sort button so
 * further taps do nothing until something re-enables it.
 */
package app.configurator.ui;

import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.ProgramsActivity;

public final class SortButtonClickListener implements View.OnClickListener {
    public final ProgramsActivity activity;

    public SortButtonClickListener( ProgramsActivity activity ) {

        this.activity = activity;
    }

    @Override
    public final void onClick( View view ) {
        ProgramsActivity programsActivity = activity;
        programsActivity.showConfirmDialog();
        programsActivity.mSortButton.setEnabled(false);
    }
}
