/*
 * Switches the programs screen into edit mode when tapped. It hides the bottom toolbar, keeps the
 * add button enabled but gives it the disable-edit image, and turns on the adapter's
 * selectionMode. It then attaches a fresh ItemTouchHelper, built on a ListenerAdapter callback
 * that wraps the same adapter, to the programs list.
 */
package app.configurator.ui;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.jallenix.SongMeterMiniConfigurator.Activity.ProgramsActivity;
import com.jallenix.SongMeterMiniConfigurator.R;
import gps.listener.ListenerAdapter;

public final class EnterEditModeClickListener implements View.OnClickListener {
    public final ProgramsActivity activity;

    public EnterEditModeClickListener( ProgramsActivity activity ) {

        this.activity = activity;
    }

    @Override
    public final void onClick( View view ) {
        ProgramsActivity programsActivity = activity;
        programsActivity.mToolbarBottom.setVisibility(View.GONE);
        programsActivity.mAddProgram.setEnabled(true);
        programsActivity.mAddProgram.setImageResource(R.drawable.disable_edit);
        // selectionMode is set before notifyDataSetChanged so that every row rebound by the notify
        // already sees the new mode.
        programsActivity.adapter.selectionMode = true;
        programsActivity.adapter.notifyDataSetChanged();
        ItemTouchHelper.Callback callback = new ListenerAdapter(programsActivity.adapter);
        // Each tap replaces itemTouchHelper with a new helper; the callback receives the adapter
        // so its touch gestures act on that adapter.
        programsActivity.itemTouchHelper = new ItemTouchHelper(callback);
        programsActivity.itemTouchHelper.attachToRecyclerView(programsActivity.mProgramsList);
    }
}
