package app.delegate;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a recorder row's button while it is pressed and restores it on release or cancel. It
 * returns false, so the button's click listener still fires.
 */
public class RecorderTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1.0f);
                break;
        }
        return false;
    }
}
