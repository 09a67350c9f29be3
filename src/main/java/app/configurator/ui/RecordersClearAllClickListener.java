package app.configurator.ui;

import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;

/**
 * Show the clear all popup and disable the clear all button.
 */

public final class RecordersClearAllClickListener implements View.OnClickListener {
    public final RecordersActivity activity;

    public RecordersClearAllClickListener(RecordersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showSortPopup(6);
        // Disabled so further taps cannot open a second popup.
        activity.clearAllButton.setEnabled(false);
    }
}
