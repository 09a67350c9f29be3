/*
 * Leaves the programs screen for the recorders screen when tapped. It starts RecordersActivity
 * with no transition animation and then finishes the programs activity, so Back does not return to
 * it.
 */
package app.configurator.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.ProgramsActivity;
import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;

import java.util.Objects;

public final class OpenRecordersClickListener implements View.OnClickListener {

    public final ProgramsActivity activity;

    public OpenRecordersClickListener( ProgramsActivity activity ) {

        this.activity = activity;
    }

    @Override
    public final void onClick( View view ) {
        Activity activity = this.activity;
        // A null activity throws NullPointerException here, on the tap rather than at
        // construction.
        Objects.requireNonNull(activity);
        Intent intent = new Intent(activity, RecordersActivity.class);
        activity.startActivity(intent);
        // Passing 0 for both enter and exit animations makes the switch happen without a visible
        // transition.
        activity.overridePendingTransition(0, 0);
        activity.finish();

    }
}
