/*
 * Stand-in for TextAndAnimationView of the dots.animation.textview library, which no registry here
 * serves. The recorder list shows it while a recorder's name is not known yet: it is a TextView that
 * shows its text followed by one to three dots, changing every 400 ms while it is visible and
 * attached. Only the TextView members the app calls are used.
 */
package dots.animation.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextAndAnimationView extends TextView {

    public static final long DOT_INTERVAL_MS = 400;

    public CharSequence baseText;
    public int dotCount;
    public boolean updating;

    public final Runnable dotsRunnable = new Runnable() {
        @Override
        public void run() {
            if (getVisibility() != VISIBLE) {
                return;
            }
            dotCount = dotCount % 3 + 1;
            showDots();
            postDelayed(this, DOT_INTERVAL_MS);
        }
    };

    public TextAndAnimationView(Context context) {
        this(context, null);
    }

    public TextAndAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseText = getText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!updating) {
            baseText = text;
        }
        super.setText(text, type);
    }

    public void showDots() {
        StringBuilder builder = new StringBuilder(baseText == null ? "" : baseText);
        for (int i = 0; i < dotCount; i++) {
            builder.append('.');
        }
        updating = true;
        setText(builder);
        updating = false;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        removeCallbacks(dotsRunnable);
        if (visibility == VISIBLE && isAttachedToWindow()) {
            post(dotsRunnable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(dotsRunnable);
        post(dotsRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(dotsRunnable);
        super.onDetachedFromWindow();
    }
}
