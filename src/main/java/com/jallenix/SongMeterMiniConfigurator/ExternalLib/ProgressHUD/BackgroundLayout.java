/*
 * Gives a LinearLayout a solid rounded-rectangle background. The constructor paints it with the
 * progress HUD background colour from resources. applyRoundedBackground can be called later to
 * swap in a new drawable with another colour and radius.
 */
package com.jallenix.SongMeterMiniConfigurator.ExternalLib.ProgressHUD;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jallenix.SongMeterMiniConfigurator.R;

public class BackgroundLayout extends LinearLayout {

    public float cornerRadius;
    public int mode;

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // cornerRadius has not been assigned yet, so it is 0 and the first background has square
        // corners.
        applyRoundedBackground(
                this.getContext().getResources().getColor(R.color.kprogresshud_background_color),
                cornerRadius);
    }


    public final void applyRoundedBackground(int bgColor, float radius) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(bgColor);
        background.setCornerRadius(radius);
        this.setBackground(background);
    }
}
