/*
 * Toggles select-all on the programs list. The adapter's selectAll flag decides whether every
 * program is added to the selection or the whole selection is cleared. The list is redrawn
 * afterwards.
 */
package app.configurator.ui;

import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.ProgramsActivity;

public final class SelectAllProgramsClickListener implements View.OnClickListener {
    public final ProgramsActivity activity;

    public SelectAllProgramsClickListener(ProgramsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Deselect path: resets the flag and empties all three tracking collections, including
        // clearedPositions.
        if (activity.adapter.selectAll) {
            activity.adapter.selectAll = false;
            activity.adapter.pendingPositions.clear();
            activity.adapter.checkedPositions.clear();
            activity.adapter.clearedPositions.clear();
        } else {
            // Select path: adds each program's id to pendingPositions and its row index to
            // checkedPositions. For example, three programs add indexes 0, 1 and 2.
            // clearedPositions is left unchanged here.
            for (int i = 0; i < activity.programs.size(); i++) {
                activity.adapter.pendingPositions.add(activity.programs.get(i).programId);
                activity.adapter.checkedPositions.add(i);
            }
            activity.adapter.selectAll = true;
        }
        // Every row is redrawn so its checkbox matches the new selection state.
        activity.adapter.notifyDataSetChanged();
    }
}
