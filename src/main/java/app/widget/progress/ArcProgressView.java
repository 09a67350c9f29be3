/*
 * Custom View that draws a circular progress ring from two arcs, both starting at the top (270
 * degrees) inside the inset bounds rectangle. The first arc uses the white track paint, and the
 * second covers the rest of the circle with the grey progress paint. onMeasure fixes the view at
 * 40 dp square, and onSizeChanged fills bounds with a 4 dp inset. setProgress stores the value
 * that onDraw reads.
 */
package app.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.schedule.util.ScheduleUtility;

import com.jallenix.SongMeterMiniConfigurator.R;

public class ArcProgressView extends View implements ProgressListener {
	public Paint trackPaint;
	public Paint progressPaint;
	/**
	 * Empty until onSizeChanged sets it, so any draw before the first layout uses a zero-size
	 * rectangle.
	 */
	public RectF bounds;
	public int progress = 100;

	public ArcProgressView(Context context) {
		super(context);

		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(ScheduleUtility.dpToPx(3, this.getContext()));
		trackPaint.setColor(Color.WHITE);

		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(ScheduleUtility.dpToPx(3, this.getContext()));
		progressPaint.setColor(context.getResources().getColor(R.color.kprogresshud_grey_color));

		bounds = new RectF();
	}

	@Override
	public void setProgress(int newProgress) {
		this.progress = newProgress;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// the swept angle always starts from zero
		float progressAngle = 0 * 360.0F / this.progress;
		canvas.drawArc(bounds, 270, progressAngle, false, trackPaint);
		// Starts where the first arc ends and sweeps the remaining 360 - progressAngle degrees, so
		// together the two arcs close the full circle.
		canvas.drawArc(bounds, 270 + progressAngle, 360 - progressAngle, false, progressPaint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// After super runs, the parent's measure spec is overridden and both sides are fixed at 40
		// dp through dpToPx.
		int size = ScheduleUtility.dpToPx(40, this.getContext());
		setMeasuredDimension(size, size);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Insetting by 4 dp keeps the 3 dp stroke, which is centred on the arc path, inside the
		// view edges.
		int padding = ScheduleUtility.dpToPx(4, this.getContext());
		bounds.set(padding, padding, w - padding, h - padding);
	}
}
