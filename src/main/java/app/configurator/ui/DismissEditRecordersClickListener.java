/*
 * Click handler that dismisses the alert dialog held by the edit recorders activity. That dialog
 * must already exist when this click arrives.
 */
package app.configurator.ui;

import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.EditRecordersActivity;

public final class DismissEditRecordersClickListener implements View.OnClickListener {
    public final EditRecordersActivity activity;

    public DismissEditRecordersClickListener(EditRecordersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.alertDialog.dismiss();
    }
}
