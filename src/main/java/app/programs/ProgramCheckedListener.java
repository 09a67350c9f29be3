/*
 * Reacts to a program row's checkbox changing: checking marks the row as selected and records it,
 * unchecking undoes that, and in both cases the adapter's listener is told to update its toolbar.
 * The three lists live on the adapter and are shared by all rows' listeners.
 */
package app.programs;

import android.graphics.Color;
import android.widget.CompoundButton;

import com.jallenix.SongMeterMiniConfigurator.R;

import java.util.List;

import app.schedule.util.ScheduleUtility;

/**
 * Keeps the adapter's pendingPositions (program ids), checkedPositions and clearedPositions in step with one row's
 * checkbox, then refreshes the toolbar. The position is fixed when the listener is created.
 */
final public class ProgramCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ProgramListAdapter adapter;
    public final ProgramListAdapter.ProgramViewHolder holder;
    public final int position;

    public ProgramCheckedListener(ProgramListAdapter adapter, ProgramListAdapter.ProgramViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            ScheduleUtility.logDebug("ProgramListAdapter", "Toolbar update : onClick lister ");
            holder.itemLayout.setBackgroundResource(R.drawable.selected_list_item_background);
            holder.contentLayout.setBackgroundResource(R.drawable.selected_list_item_background);
            // The id test keeps a row from being recorded twice when checked again; the id goes to
            // pendingPositions and the row index to the other two lists.
            if (!adapter.pendingPositions.contains(adapter.programs.get(position).programId)) {
                adapter.pendingPositions.add(Integer.valueOf(adapter.programs.get(position).programId));
                adapter.checkedPositions.add(Integer.valueOf(position));
                adapter.clearedPositions.add(Integer.valueOf(position));
            }
        } else {
            List<Integer> selectedIds = adapter.pendingPositions;
            // Only a row whose program id is pending is restored to the plain look and removed;
            // unchecking an unrecorded row changes nothing but the toolbar.
            if (selectedIds != null && selectedIds.size() > 0
                    && adapter.pendingPositions.contains(adapter.programs.get(position).programId)) {
                holder.itemLayout.setBackgroundColor(Color.parseColor("#272727"));
                holder.contentLayout.setBackgroundResource(R.drawable.border_programs);
                // Integer.valueOf makes remove take the value to delete rather than an index, so
                // row 3 removes the entry 3, not the fourth element.
                adapter.pendingPositions.remove(Integer.valueOf(adapter.programs.get(position).programId));
                adapter.checkedPositions.remove(Integer.valueOf(position));
                adapter.clearedPositions.remove(Integer.valueOf(position));
            }
        }
        adapter.listener.updateToolbar();
    }
}
