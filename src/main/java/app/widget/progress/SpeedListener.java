/*
 * Single callback that passes a float speed factor to an animated view.
 */
package app.widget.progress;

public interface SpeedListener {
	public void setSpeed(float newSpeed);
}
