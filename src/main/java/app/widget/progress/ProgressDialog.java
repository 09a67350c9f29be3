package app.widget.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallenix.SongMeterMiniConfigurator.R;

/**
 * Progress HUD: a small dialog holding one of the progress views of this package on the rounded
 * BackgroundLayout, with an optional label under it.
 */
public class ProgressDialog {

    public enum Style {
        SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE
    }

    public SpinnerDialog dialog;
    public Context context;
    /**
     * Set when the HUD has been dismissed on purpose.
     */
    public boolean finished;

    public ProgressDialog(Context context) {
        this.context = context;
        dialog = new SpinnerDialog(context);
        finished = false;
    }

    /**
     * Puts the progress view for the given style into the dialog.
     */
    public ProgressDialog setStyle(Style style) {
        View view;
        switch (style) {
            case PIE_DETERMINATE:
                view = new PieProgressView(context);
                break;
            case ANNULAR_DETERMINATE:
                view = new ArcProgressView(context);
                break;
            case BAR_DETERMINATE:
                view = new BarProgressView(context);
                break;
            default:
                view = new SpinnerView(context);
                break;
        }
        dialog.setView(view);
        return this;
    }

    /**
     * The dialog window of the HUD. label and labelView hold the text shown under the progress
     * view; labelView is null until the dialog has been created.
     */
    public class SpinnerDialog extends Dialog {
        public String label;
        public TextView labelView;
        public View view;
        public FrameLayout container;

        public SpinnerDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_progress_hud);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setCanceledOnTouchOutside(false);
            container = (FrameLayout) findViewById(R.id.hud_container);
            addViewToFrame(view);
            labelView = (TextView) findViewById(R.id.hud_label);
            if (label != null) {
                labelView.setText(label);
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.GONE);
            }
        }

        public void setView(View newView) {
            view = newView;
            if (container != null) {
                container.removeAllViews();
                addViewToFrame(newView);
            }
        }

        private void addViewToFrame(View child) {
            if (child != null) {
                container.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
