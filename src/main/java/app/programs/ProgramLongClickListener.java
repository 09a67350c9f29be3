/*
 * Starts a drag of the pressed program row on long press, using one ItemTouchHelper kept on the
 * ProgramsActivity and attached to its program list.
 */
package app.programs;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.jallenix.SongMeterMiniConfigurator.Activity.ProgramsActivity;

import app.schedule.util.ScheduleUtility;
import gps.listener.ListenerAdapter;

final public class ProgramLongClickListener implements View.OnLongClickListener {
    public final ProgramListAdapter adapter;
    public final ProgramListAdapter.ProgramViewHolder holder;

    public ProgramLongClickListener(ProgramListAdapter adapter, ProgramListAdapter.ProgramViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        ScheduleUtility.logDebug("ProgramListAdapter", "Toolbar update : long press ");
        // The adapter's listener must be a ProgramsActivity, or this cast throws
        // ClassCastException.
        ProgramsActivity activity = (ProgramsActivity) adapter.listener;
        // The drag helper is created lazily on the first long press
        if (activity.itemTouchHelper == null) {
            // Because the helper is stored on the activity, later long presses on any row reuse it
            // instead of attaching another.
            ListenerAdapter callback = new ListenerAdapter(activity.adapter);
            activity.itemTouchHelper = new ItemTouchHelper(callback);
            activity.itemTouchHelper.attachToRecyclerView(activity.mProgramsList);
        }
        ItemTouchHelper itemTouchHelper = activity.itemTouchHelper;
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(holder);
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
