package app.configurator.ui;

import android.content.Intent;
import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.ProgramsActivity;
import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;

/**
 * Navigate to {@link com.jallenix.SongMeterMiniConfigurator.Activity.ProgramsActivity}
 */

public final class RecordersProgramsClickListener implements View.OnClickListener {
    public final RecordersActivity activity;

    public RecordersProgramsClickListener(RecordersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Releases the list adapter or the recycler adapter, whichever is in use, before leaving. Both
        // paths then open ProgramsActivity and finish with no transition.
        if (!activity.useRecyclerView) {
            activity.listAdapter.release();
            activity.startActivity(new Intent(activity, ProgramsActivity.class));
        } else {
            activity.recyclerAdapter.stopTimer();
            activity.startActivity(new Intent(activity, ProgramsActivity.class));
        }
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

}
