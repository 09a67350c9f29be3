/*
 * Click handler for one row of the program list, with two behaviors chosen by the adapter's
 * selectionMode. Outside selection mode it opens EditRecordersActivity for the clicked position.
 * In selection mode it toggles the row's checkbox and swaps the row backgrounds to match. The
 * position and view holder are captured when the listener is built, so each listener serves one
 * bound row.
 */
package app.programs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.jallenix.SongMeterMiniConfigurator.Activity.EditRecordersActivity;
import com.jallenix.SongMeterMiniConfigurator.R;

import app.schedule.util.ScheduleUtility;
import app.text.TextHelper;

import java.util.Objects;

public final class ProgramItemClickListener implements View.OnClickListener {
    public final ProgramListAdapter programListAdapter;
    public final int position;
    public final ProgramListAdapter.ProgramViewHolder viewHolder;

    public ProgramItemClickListener(ProgramListAdapter programListAdapter, int position, ProgramListAdapter.ProgramViewHolder viewHolder) {
        this.programListAdapter = programListAdapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProgramListAdapter programListAdapter = this.programListAdapter;
        int position = this.position;
        ProgramListAdapter.ProgramViewHolder viewHolder = this.viewHolder;
        // The log lines only record the sizes of the adapter's checkedPositions and
        // clearedPositions; this click neither reads nor changes their contents.
        StringBuilder sb2 = new StringBuilder();
        sb2.append("Toolbar update : check item in selected state ");
        sb2.append(programListAdapter.checkedPositions.size());
        sb2.append(" enableEdit ");
        TextHelper.logBooleanVerbose(sb2, programListAdapter.selectionMode, "ProgramListAdapter");
        if (!programListAdapter.selectionMode) {
            Activity activity = programListAdapter.activity;
            Objects.requireNonNull(activity);
            Intent intent = new Intent(activity, EditRecordersActivity.class);
            // The extras mark the launch as coming from the programs screen and not as a
            // first-time start, and carry the clicked list position.
            intent.putExtra("FROM_PROGRAMS_SCREEN", true);
            intent.putExtra("PROGRAM_POSITION", position);
            intent.putExtra("IS_FIRST_TIME", false);
            activity.startActivity(intent);
            return;
        }
        // The toggle follows the checkbox's current state: checked rows revert to the plain grey
        // background with bordered content, and unchecked rows get the selected background on both
        // layouts.
        if (viewHolder.checkBox.isChecked()) {
            viewHolder.checkBox.setChecked(false);
            viewHolder.itemLayout.setBackgroundColor(Color.parseColor("#272727"));
            viewHolder.contentLayout.setBackgroundResource(R.drawable.border_programs);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("Selected program size ");
            sb.append(programListAdapter.clearedPositions.size());
            ScheduleUtility.logError("ProgramListAdapter", sb.toString());
            viewHolder.checkBox.setChecked(true);
            RelativeLayout itemLayout = viewHolder.itemLayout;
            itemLayout.setBackgroundResource(R.drawable.selected_list_item_background);
            viewHolder.contentLayout.setBackgroundResource(R.drawable.selected_list_item_background);
        }
    }
}
