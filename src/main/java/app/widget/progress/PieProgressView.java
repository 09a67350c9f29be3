/*
 * Custom View that draws pie-style progress: a white wedge starting at the top (270 degrees) and a
 * 2 dp white outline circle. Both sit 4 dp in from the edges. The wedge gets this inset from
 * bounds, which onSizeChanged sets. The circle gets it by taking 4 dp off half the width on each
 * draw. onMeasure fixes the view at 40 dp square, so width and height match. setProgress stores
 * the value that onDraw reads.
 */
package app.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.schedule.util.ScheduleUtility;

public class PieProgressView extends View implements ProgressListener {
	public Paint fillPaint;
	public Paint ringPaint;
	public RectF bounds;
	public int progress = 100;

	public PieProgressView(Context context) {
		super(context);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		fillPaint.setStrokeWidth(ScheduleUtility.dpToPx(0.1f, this.getContext()));
		fillPaint.setColor(Color.WHITE);

		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(ScheduleUtility.dpToPx(2, this.getContext()));
		ringPaint.setColor(Color.WHITE);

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
		// Passing useCenter as true closes the arc through the centre, which draws a filled wedge
		// rather than an open arc.
		canvas.drawArc(bounds, 270, progressAngle, true, fillPaint);
		int padding = ScheduleUtility.dpToPx(4, this.getContext());
		// Integer halves of the size give the centre, and the radius matches the bounds inset: a
		// 40 px view has its centre at (20, 20) and a radius of 20 - 4 = 16, tracing the 4..36
		// bounds square.
		canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, (this.getWidth() / 2) - padding, ringPaint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int size = ScheduleUtility.dpToPx(40, this.getContext());
		setMeasuredDimension(size, size);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Same 4 dp inset as the circle radius in onDraw, so the wedge and the ring share one
		// circle.
		int padding = ScheduleUtility.dpToPx(4, this.getContext());
		bounds.set(padding, padding, w - padding, h - padding);
	}
}
