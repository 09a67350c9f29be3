/*
 * Timer task that, on the Timer's background thread, posts the adapter's refreshRunnable to its
 * main-thread handler, so row updates run on the UI thread.
 */
package app.programs;

import java.util.TimerTask;

public class RefreshTimerTask extends TimerTask
{
    @Override
    public void run()
    {
        adapter.uiHandler.post(adapter.refreshRunnable);
    }

    public final RecordersListAdapter adapter;

    public RefreshTimerTask(RecordersListAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
