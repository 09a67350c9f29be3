/*
 * Starts the add-configuration screen when its view is tapped. It disables the owning programs
 * screen's add button first, so later taps do nothing until something turns it back on.
 */
package app.configurator.ui;

import android.content.Intent;
import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.AddConfigurationActivity;
import com.jallenix.SongMeterMiniConfigurator.Activity.ProgramsActivity;

public final class AddProgramClickListener implements View.OnClickListener {
    public final ProgramsActivity activity;

    public AddProgramClickListener( ProgramsActivity activity ) {

        this.activity = activity;
    }

    @Override
    public final void onClick( View view ) {
        ProgramsActivity programsActivity = activity;
        programsActivity.mAddProgram.setEnabled(false);
        Intent intent = new Intent(programsActivity, AddConfigurationActivity.class);
        // startActivityForResult delivers the result to the programs activity's onActivityResult,
        // tagged with request code 123.
        programsActivity.startActivityForResult(intent, 123);
    }
}
