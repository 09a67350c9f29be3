/*
 * Custom View that draws a horizontal progress bar: an outlined rounded track in bounds and a
 * filled rounded rectangle in progressBounds, both white. Each rectangle's corner radius is half
 * its own height, which gives pill-shaped ends. onMeasure fixes the view at 100 by 20 dp.
 * onSizeChanged sets the track with a 2 dp inset, while progressBounds is computed once in the
 * constructor from padding, the view size and progress. setProgress stores the value in progress.
 */
package app.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.schedule.util.ScheduleUtility;

public class BarProgressView extends View implements ProgressListener {
	public Paint trackPaint;
	public Paint progressPaint;
	public RectF bounds;
	public RectF progressBounds;
	public int progress = 100;
	/**
	 * Inset of 5 dp used for the left, top and bottom edges of the filled rectangle.
	 */
	public float padding;

	public BarProgressView(Context context) {
		super(context);

		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(ScheduleUtility.dpToPx(2, this.getContext()));
		trackPaint.setColor(Color.WHITE);

		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setStyle(Paint.Style.FILL);
		progressPaint.setColor(Color.WHITE);

		padding = ScheduleUtility.dpToPx(5, this.getContext());

		// the filled part always starts with zero width
		progressBounds = new RectF(padding, padding, (this.getWidth() - padding) * 0 / progress, this.getHeight() - padding);
		// Stays empty until onSizeChanged sets it with a 2 dp inset.
		bounds = new RectF();
	}

	@Override
	public void setProgress(int newProgress) {
		this.progress = newProgress;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A radius of half the rectangle's height turns each short end into a semicircle; the
		// filled rectangle is drawn over the track.
		canvas.drawRoundRect(bounds, bounds.height() / 2, bounds.height() / 2, trackPaint);
		canvas.drawRoundRect(progressBounds, progressBounds.height() / 2, progressBounds.height() / 2, progressPaint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// After super runs, the parent's measure spec is overridden with a fixed 100 by 20 dp.
		int width = ScheduleUtility.dpToPx(100, this.getContext());
		int height = ScheduleUtility.dpToPx(20, this.getContext());
		setMeasuredDimension(width, height);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int p = ScheduleUtility.dpToPx(2, this.getContext());
		bounds.set(p, p, w - p, h - p);
	}
}
