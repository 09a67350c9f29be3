/*
 * Image view that spins its spinner drawable in 30-degree steps. Attaching sets attached and posts
 * SpinnerTask, which keeps reposting itself while attached stays true. onDraw rotates the canvas
 * about the view centre before the image is drawn.
 */
package app.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.jallenix.SongMeterMiniConfigurator.R;

public class SpinnerView extends ImageView implements SpeedListener {
	public float rotation;
	public boolean attached;
	public int delay;
	public Runnable spinnerTask;

	public SpinnerView(Context context) {
		super(context);
		setImageResource(R.drawable.kprogresshud_spinner);
		// Integer 1000 / 12 gives 83 ms per step, about twelve 30-degree steps, or one turn, per
		// second.
		delay = 1000 / 12;
		spinnerTask = new SpinnerTask(this);
	}

	@Override
	public void setSpeed(float newSpeed) {
		// Scales the base step delay by the speed factor: 2 gives (int)(83 / 2.0) = 41 ms, and a
		// factor below 1 lengthens the delay.
		delay = (int) ((1000 / 12) / newSpeed);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		this.post(spinnerTask);
	}

	@Override
	public void onDetachedFromWindow() {
		// Cleared before super so that the next task run redraws once and then stops reposting.
		attached = false;
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Rotating the canvas before super draws the image at the current angle about the view
		// centre.
		canvas.rotate(rotation, this.getWidth() / 2, this.getHeight() / 2);
		super.onDraw(canvas);
	}
}
