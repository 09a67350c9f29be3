/*
 * Single callback through which a view receives a new integer progress value.
 */
package app.widget.progress;

public interface ProgressListener {
	public void setProgress(int newProgress);
}
