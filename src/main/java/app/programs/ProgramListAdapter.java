/*
 * Shows programs in a RecyclerView, one row each with a name labelled by the program's mode, a
 * checkbox and a background. Checked rows are tracked by row position in checkedPositions. Binding
 * reads that list to restore each recycled row's check state and background. Each bind attaches
 * new click, long-click and check listeners built from the adapter, the holder and the position.
 * During a drag, onItemMove swaps programs and their checked marks one step at a time, and
 * onItemDropped renumbers and saves the final order.
 */
package app.programs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.program.model.ProgramModel;

import com.jallenix.SongMeterMiniConfigurator.Activity.ProgramsActivity;
import com.jallenix.SongMeterMiniConfigurator.R;

import gps.listener.ProgramCheckListener;
import gps.listener.ProgramSelectionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProgramListAdapter extends RecyclerView.Adapter implements ProgramCheckListener {

    /**
     * Holds its own copy of the entries, filled in the constructor and rebuilt by setPrograms.
     * programs is the caller's list itself, and drag swaps act on it directly.
     */
    public final List<ProgramModel> allPrograms = new ArrayList<>();
    /**
     * These lists hold row positions, not program ids. checkedPositions is the one that binding
     * and drag moves read and update.
     */
    public List<Integer> pendingPositions = new ArrayList(),
            clearedPositions = new ArrayList(),
            checkedPositions = new ArrayList();
    public List<ProgramModel> programs = new ArrayList<>();
    public ProgramsActivity activity;
    public boolean selectAll,
             selectionMode;

    public ProgramSelectionListener listener;

    public ProgramListAdapter(ProgramsActivity activity,ProgramSelectionListener programSelectionListener, List<ProgramModel> programs) {
        this.activity = activity;
        this.listener = programSelectionListener;
        this.programs = programs;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         for (int count = 0; count < programs.size(); count++) {
            // Arrays.asList wraps the single program, so each pass adds exactly one element,
            // keeping list order.
            allPrograms.addAll(Arrays.asList(programs.get(count)));
        }
        clearedPositions.clear();
    }

    /**
     * Replaces the shown list and rebuilds allPrograms from it. No change is signalled to the
     * RecyclerView here.
     */
    public void setPrograms(List<ProgramModel> programs) {
        this.programs = programs;
        allPrograms.clear();
        for (int count = 0; count < programs.size(); count++) {
            allPrograms.addAll(Arrays.asList(programs.get(count)));
        }
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.program_list_single_item, parent, false);
        ProgramViewHolder mViewHolder = new ProgramViewHolder(view);

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ProgramViewHolder viewHolder = (ProgramViewHolder) holder;
        viewHolder.checkBox.setVisibility(View.VISIBLE);
        // Modes 2 and 1 append a fixed label and mode 4 formats the name through a string
        // resource. Any other mode sets no text on this path.
        if(programs.get(position).getMode() == 2){
            viewHolder.nameView.setText(programs.get(position).programName + " (MINI)");
        } else if (programs.get(position).getMode() == 1){
            viewHolder.nameView.setText(programs.get(position).programName + " (MINI BAT)");
        } else if (programs.get(position).getMode() == 4){
            viewHolder.nameView.setText(String.format(activity.getString(R.string.micro_model),
                    programs.get(position).programName));
        }

        // Outside selection mode both layouts first get the selector background. The check branch
        // below then sets both backgrounds again.
        if (selectionMode == false) {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.listview_selector);
            viewHolder.contentLayout.setBackgroundResource(R.drawable.listview_selector);
        }
        // The old listener is detached before setChecked, so restoring a recycled row's state does
        // not fire a listener bound to an earlier row.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
       if (checkedPositions != null && checkedPositions.size() > 0 && checkedPositions.contains(position)) {
           viewHolder.checkBox.setChecked(true);
           viewHolder.itemLayout.setBackgroundResource(R.drawable.selected_list_item_background);
           viewHolder.contentLayout.setBackgroundResource(R.drawable.selected_list_item_background);
        } else {
           viewHolder.checkBox.setChecked(false);
           viewHolder.itemLayout.setBackgroundColor(Color.parseColor("#272727"));
           viewHolder.contentLayout.setBackgroundResource(R.drawable.border_programs);
        }
        viewHolder.itemLayout.setOnClickListener(new ProgramItemClickListener(this, position,viewHolder));
        viewHolder.itemLayout.setOnLongClickListener(new ProgramLongClickListener(this, viewHolder));
        viewHolder.checkBox.setOnCheckedChangeListener(new ProgramCheckedListener(this, viewHolder, position));         }

    /**
     * One step of a drag: the program moves from one row to the next.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        Collections.swap(programs, fromPosition, toPosition);
        if (checkedPositions != null) {
            // Integer.valueOf makes these remove(Object) calls, not removals by index. Marks
            // follow the swap: if 2 is checked and 3 is not, moving 2 to 3 leaves {3}; if both are
            // checked, both stay checked.
            boolean fromChecked = checkedPositions.remove(Integer.valueOf(fromPosition));
            boolean toChecked = checkedPositions.remove(Integer.valueOf(toPosition));
            if (fromChecked) {
                checkedPositions.add(toPosition);
            }
            if (toChecked) {
                checkedPositions.add(fromPosition);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * The drag is over: each program's orderNumber becomes its row, the order is saved as the sort
     * actions save it, and the rows are bound again so their listeners hold the new positions.
     */
    @Override
    public void onItemDropped() {
        // For example, dragging the third program to the top gives orderNumbers 0, 1 and 2 in the
        // new row order, starting with that program.
        for (int i = 0; i < programs.size(); i++) {
            programs.get(i).orderNumber = i;
        }
        activity.programStore.saveOrderNumbers(programs);
        notifyDataSetChanged();
    }

    /**
     * Keeps the name view, the checkbox and the outer and content layouts, which are the views
     * binding sets text, check state and backgrounds on.
     */
    public class ProgramViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public CheckBox checkBox;
        public RelativeLayout itemLayout,
                contentLayout;

        public ProgramViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.program_name);
            ImageView editProgram = (ImageView) view.findViewById(R.id.edit_program),
                    programsimages = (ImageView) view.findViewById(R.id.programs_image);
            RelativeLayout sorting_icon = (RelativeLayout) view.findViewById(R.id.sorting_icon_image);
            checkBox = (CheckBox) view.findViewById(R.id.select_program);
            itemLayout = (RelativeLayout) view.findViewById(R.id.list_item);
            contentLayout = (RelativeLayout) view.findViewById(R.id.list_item_content);
        }
    }
}
