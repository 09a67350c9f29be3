package app.configurator.ui;

import java.util.TimerTask;

public class RefreshTimerTask extends TimerTask {

    public final RecordersAdapter adapter;

    public RefreshTimerTask( RecordersAdapter adapter ) {

        this.adapter = adapter;
    }

    @Override
    public void run() {

        // run the refresh on the main UI thread
        adapter.mainHandler.post(adapter.refreshRunnable);
    }
};
