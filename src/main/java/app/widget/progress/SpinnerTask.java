/*
 * Each run turns the spinner 30 degrees, wrapping within 0 to 330, then redraws it and, while
 * attached, reposts itself after spinner.delay milliseconds.
 */
package app.widget.progress;

public class SpinnerTask implements Runnable {
	public final SpinnerView spinner;

	public SpinnerTask(SpinnerView spinner) {
		this.spinner = spinner;
	}

	@Override
	public void run() {
		spinner.rotation += 30;

		if (spinner.rotation < 360) {
		} else {
			spinner.rotation -= 360;
		}
		spinner.invalidate();

		if (spinner.attached) {
			spinner.postDelayed(this, spinner.delay);
		}
	}
}
