/*
 * Reacts to the temperature switch being toggled by asking the status screen to redraw its
 * temperature display. It then tints the switch's track drawable with a fixed colour, drawn with
 * SRC_OVER.
 */
package app.configurator.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.CompoundButton;

import com.jallenix.SongMeterMiniConfigurator.Activity.StatusActivity;

public class TempSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final StatusActivity activity;

    public TempSwitchCheckedListener( StatusActivity activity ) {

        this.activity = activity;
    }

    @Override
    public void onCheckedChanged( CompoundButton button, boolean isChecked ) {
        boolean screenVisible = StatusActivity.isScreenVisible;
        activity.updateTemperatureDisplay();
        // The filter is set again on every change, so the track tint is reapplied after each
        // toggle.
        activity.mSelectTemp.getTrackDrawable().setColorFilter(Color.parseColor("#FF17B6E0"), PorterDuff.Mode.SRC_OVER);
    }
}
