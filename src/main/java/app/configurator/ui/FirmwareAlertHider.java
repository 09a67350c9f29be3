/*
 * Hides the status screen's firmware-update alert once the animation it listens to has finished,
 * using GONE so the alert no longer takes layout space.
 */
package app.configurator.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Activity.StatusActivity;

public class FirmwareAlertHider extends AnimatorListenerAdapter {

    public final StatusActivity activity;

    public FirmwareAlertHider( StatusActivity activity ) {

        this.activity = activity;
    }

    @Override
    public void onAnimationEnd( Animator animation ) {

        super.onAnimationEnd(animation);
        activity.mShowFirmwareUpdateAlert.setVisibility(View.GONE);
    }
}
