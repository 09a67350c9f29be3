package app.configurator.ui;

import android.view.View;

import app.dialog.RecorderMenuPopup;
import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;

/**
 * Show the popup menu with the sorting options and disable the sort button.
 *
 * @see app.dialog.RecorderMenuPopup
 */

public final class RecordersSortClickListener implements View.OnClickListener {
    public final RecordersActivity activity;

    public RecordersSortClickListener(RecordersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        RecorderMenuPopup popup = new RecorderMenuPopup();
        // The popup is created anew on each click; the activity receives its choice as listener.
        popup.show(activity.getSupportFragmentManager(), "Sort Popup");
        popup.listener = activity;
        popup.mode = 0;
        // Disabled so further taps cannot open a second popup while this one is up.
        activity.mSortButton.setEnabled(false);
    }

}
