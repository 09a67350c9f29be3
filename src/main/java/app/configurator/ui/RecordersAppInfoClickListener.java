package app.configurator.ui;

import android.content.Intent;
import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.AppInfoActivity;
import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;

/**
 * Navigate to {@link com.jallenix.SongMeterMiniConfigurator.Activity.AppInfoActivity}
 */

public final class RecordersAppInfoClickListener implements View.OnClickListener {
    public final RecordersActivity activity;

    public RecordersAppInfoClickListener(RecordersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Releases the list adapter or the recycler adapter, whichever is in use, before leaving. Both
        // paths then open AppInfoActivity and finish with no transition.
        if (!activity.useRecyclerView) {
            activity.listAdapter.release();
            activity.startActivity(new Intent(activity, AppInfoActivity.class));
        } else {
            activity.recyclerAdapter.stopTimer();
            activity.startActivity(new Intent(activity, AppInfoActivity.class));
        }
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

}
