/*
 * Shows the activity's mTopView while the list is scrolled past its first row, and hides it while
 * row 0 is the first visible one. The check is repeated on every scroll callback.
 */
package app.configurator.ui;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.schedule.util.ScheduleUtility;
import app.text.TextHelper;

import com.jallenix.SongMeterMiniConfigurator.Activity.EditRecordersActivity;

public class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    public final EditRecordersActivity activity;

    public RecyclerScrollListener(EditRecordersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        ScheduleUtility.logVerbose(activity.TAG, "onScrolled called currentFirst");
        // Assumes a LinearLayoutManager or a subclass; any other layout manager makes this cast
        // throw ClassCastException, and with none set the callback only logs.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int currentFirst = layoutManager.findFirstVisibleItemPosition();
            int firstVisibleItemIndex = 0;
            // Example: scrolling until row 3 is first shows mTopView, and scrolling back until row
            // 0 is first hides it again.
            if (currentFirst == 0) {
                View firstVisibleItem = layoutManager.findViewByPosition(0);
                if (firstVisibleItem != null) {
                    // firstVisibleItemIndex holds the pixel height of row 0 when that row has a
                    // view, otherwise 0, and is used only in the debug log.
                    firstVisibleItemIndex = firstVisibleItem.getHeight();
                }
                activity.mTopView.setVisibility(View.GONE);
            } else {
                activity.mTopView.setVisibility(View.VISIBLE);
            }
            Log.d(activity.TAG, TextHelper.newBuilderFive("onScrollStateChanged called currentFirstVisibleItem", currentFirst, " totalItemCount ",
                    firstVisibleItemIndex, " firstVisibleItemIndex ").append
                    (firstVisibleItemIndex).toString());
        }


    }

}
