/*
 * Refreshes the recorder list after one recorder's state changed, but only while the activity is
 * at least STARTED. It first scrolls to that recorder if its row is currently visible. It then
 * reloads the adapter from the shared RecordersViewModel and notifies either the single changed
 * row or the whole data set.
 */
package app.configurator.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.recorder.model.RecordersViewModel;
import app.recorder.model.ScheduleState;

import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;

import java.util.Objects;

/**
 * Updates the recorder list after a recorder's state changed.
 */
public class RecorderListUpdateRunnable implements Runnable{
    public final RecordersActivity activity;
    public final ScheduleState recorderInfo;
    public final String recorderName;

    public RecorderListUpdateRunnable(RecordersActivity activity, ScheduleState recorderInfo, String recorderName) {
        this.activity = activity;
        this.recorderInfo = recorderInfo;
        this.recorderName = recorderName;
    }

    @Override
    public void run() {
        // Below STARTED the runnable does nothing, so a change that arrives while the screen is
        // stopped is not shown by this call.
        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            RecordersAdapter adapter = activity.recyclerAdapter;
            ScheduleState recorderInfo = this.recorderInfo;
            ViewGroup mView = activity.mRecordersRecuclerList;
            LinearLayoutManager mLayoutManager = activity.layoutManager;
            // Throws NullPointerException when the adapter is null, before the later null check on
            // activity.recyclerAdapter is reached.
            Objects.requireNonNull(adapter);

            boolean hasLayoutManager = true;
            if (mLayoutManager != null) {
                int firstVisibleIndex = mLayoutManager.findFirstVisibleItemPosition();
                String recorderId = recorderInfo.config.recorderId;
                int lastVisibleIndex = mLayoutManager.findLastVisibleItemPosition();
                // Walks only the visible rows. The child index listIndex - firstVisibleIndex maps
                // an adapter position to its view; for example, positions 4 to 7 map to children 0
                // to 3. Matching uses recorderIds from before the setData call below.
                for (int listIndex = firstVisibleIndex; listIndex <= lastVisibleIndex; listIndex++) {
                    View v = mView.getChildAt(listIndex - firstVisibleIndex);
                    if (v != null) {
                        RecordersAdapter.RecorderViewHolder holder = (RecordersAdapter.RecorderViewHolder) v.getTag();
                        if (holder != null) {
                            if (recorderId.equals(adapter.recorderIds.get(listIndex))) {
                                mLayoutManager.scrollToPosition(listIndex);
                                break;
                            }
                        }
                    }

                }
            } else {
                // Without a layout manager there is no scroll, no data reload and no notification.
                hasLayoutManager = false;
            }

            if (hasLayoutManager) {
                if (activity.recyclerAdapter == null) {
                    return;
                }
                activity.recyclerAdapter.setData(RecordersViewModel.getInstance(activity.getApplicationContext()).recorders, false);

                // A single-row update happens only when recorderName is in the reloaded id list
                // and needsRefresh is clear. When needsRefresh is set it forces one full refresh
                // and is then cleared. A null name, an empty list or a name not in the list also
                // gets a full refresh.
                if (recorderName != null && activity.recyclerAdapter.recorderIds != null && activity.recyclerAdapter.recorderIds.size() > 0) {
                    if (activity.recyclerAdapter.recorderIds.contains(recorderName)) {
                        if (!activity.needsRefresh) {
                            activity.recyclerAdapter.notifyItemChanged(activity.recyclerAdapter.recorderIds.indexOf(recorderName));
                        } else {
                            activity.recyclerAdapter.notifyDataSetChanged();
                            activity.needsRefresh = false;
                        }
                    } else {
                        activity.recyclerAdapter.notifyDataSetChanged();
                    }
                } else {
                    activity.recyclerAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
