/*
 * Computes scroll and fling trajectories for an animated view. fling derives a duration and an end
 * point from a start velocity using a deceleration curve, then clamps the end point to the given
 * bounds. startScroll sets a move of fixed offset over a fixed duration. A static block
 * precomputes a 101-sample spline table and the normalisation for the viscous-fluid curve. Both
 * entry points take their start time from the animation clock and clear mFinished.
 */
package app.ui.animation;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import app.text.TextHelper;

public class FlingScroller {
	/**
	 * Evaluates to about 2.73 (ln 0.75 ≈ -0.288 divided by ln 0.9 ≈ -0.105), and fling uses it in
	 * the exponents for duration and distance.
	 */
	public static float decelerationRate = (float) (Math.log(0.75) / Math.log(0.9));
	public static float LsFlingThreshold = 800.0f;
	public static float INFLEXION = 0.4f;
	/**
	 * Equals 0.6 and is computed from the literal 0.4, not from INFLEXION, so changing INFLEXION
	 * leaves it unchanged.
	 */
	public static float END_TENSION = 1.0f - 0.4f;
	public static final float[] SPLINE_POSITION = new float[101];
	public static float sViscousFluidScale;
	public static float sViscousFluidNormalize;
	public int mode;
	public int mStartX;
	public int mStartY;
	public int finalX;
	public int finalY;
	public int minX;
	public int maxX;
	public int minY;
	public int maxY;
	public int currX;
	public int currY;
	public long mStartTime;
	public int mDuration;
	public float mDurationReciprocal;
	public float mDeltaX;
	public float mDeltaY;
	public float distance;
	public boolean mFinished;
	public Interpolator mInterpolator;
	public final float ppi;
	public float viscousCoeff;
	public boolean flywheel;
	private static final int SCROLL_MODE = 0;
	private static final int FLING_MODE = 1;

	static {
		// Precompute the spline positions by bisection for each sample point.
		float xMin = 0.0f;
		// xMin is not reset for each sample: alpha only grows, so each bisection starts from the
		// previous root. The search stops once the curve is within 1e-5 of alpha.
		int i = 0;
		while (i <= 100) {
			float alpha = i / 100.0f;
			float xMax = 1.0f;
			while (true) {
				float x = (xMax - xMin) / 2.0f + xMin;
				float complement = 1.0f - x;
				float coef = 3.0f * x * complement;
				float tension = complement * INFLEXION;
				float curve = (END_TENSION * x + tension) * coef;
				float cube = x * x * x;
				float value = curve + cube;
				if (Math.abs(value - alpha) < 1e-05) {
					SPLINE_POSITION[i] = coef + cube;
					i++;
					break;
				}
				if (value > alpha) {
					xMax = x;
					continue;
				}
				xMin = x;
			}
		}
		SPLINE_POSITION[100] = 1.0f;
		sViscousFluidScale = 8.0f;
		sViscousFluidNormalize = 1.0f;
		// Normalize is 1 during this call, so viscousFluid(1) is measured unscaled; its reciprocal
		// then makes viscousFluid(1) return 1.
		sViscousFluidNormalize = 1.0f / viscousFluid(1.0f);
	}

	public FlingScroller(Context context, Interpolator interpolator,
			boolean flywheel) {
		mFinished = true;
		mInterpolator = interpolator;
		ppi = context.getResources().getDisplayMetrics().density * 160.0f;
		viscousCoeff = ppi * 386.0878f * ViewConfiguration.getScrollFriction();
		this.flywheel = flywheel;
	}

	/**
	 * Scales x by 8. Below 1 it returns x - (1 - e^-x); for example, input 0.1 gives 0.8 - 0.551 =
	 * 0.249 before normalising. Otherwise the result comes from TextHelper.interpolateValue.
	 */
	public static float viscousFluid(float x) {
		x *= sViscousFluidScale;
		if (x < 1.0f) {
			x -= (1.0f - (float) Math.exp(-x));
		} else {
			x = TextHelper.interpolateValue(1.0f, (float) Math.exp(1.0f - x),
					0.63212055f, 0.36787945f);
		}
		x *= sViscousFluidNormalize;
		return x;
	}

	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY) {
		if (flywheel && !mFinished) {
			float remaining = distance
					- viscousCoeff
					* (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime)
					/ 2000.0f;
			float dx = finalX - this.mStartX;
			float dy = finalY - this.mStartY;
			float length = (float) Math.sqrt(dx * dx + dy * dy);
			float xpart = dx / length * remaining;
			float ypart = dy / length * remaining;
			float vx = velocityX;
			float vy = velocityY;
			// The velocity is boosted only when both axes agree in sign. If the earlier motion had
			// no offset, length is 0, the parts are NaN and this test fails.
			if (Math.signum(vx) == Math.signum(xpart)
					&& Math.signum(vy) == Math.signum(ypart)) {
				velocityX = (int) (xpart + vx);
				velocityY = (int) (ypart + vy);
			}
		}
		mode = FLING_MODE;
		mFinished = false;
		float velocity = (float) Math.sqrt(velocityX * velocityX + velocityY
				* velocityY);
		distance = velocity;
		// For example, a speed of 2000 gives ln(0.4*2000/800) = 0, so the duration is 1000 ms and
		// totalDistance is 800 px. A speed of 0 gives ln 0 = -infinity, so both come out 0 and the
		// end stays at the start.
		double splineDeceleration = Math.log(INFLEXION * velocity / LsFlingThreshold);
		mDuration = (int) (Math.exp(splineDeceleration / (decelerationRate - 1.0)) * 1000.0);
		mStartTime = AnimationUtils.currentAnimationTimeMillis();
		this.mStartX = startX;
		this.mStartY = startY;
		float coeffX = velocity == 0 ? 1.0f : velocityX / velocity;
		float coeffY = velocity == 0 ? 1.0f : velocityY / velocity;
		double threshold = LsFlingThreshold;
		float rate = decelerationRate;
		int totalDistance = (int) (Math.exp(rate / (rate - 1.0) * splineDeceleration) * threshold);
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		finalX = startX
				+ Math.round(totalDistance * coeffX);
		// The max bound is applied last, so if the min bound exceeds the max bound, the min bound
		// wins.
		finalX = Math.min(finalX, this.maxX);
		finalX = Math.max(finalX, this.minX);
		finalY = startY + Math.round(totalDistance * coeffY);
		finalY = Math.min(finalY, this.maxY);
		finalY = Math.max(finalY, this.minY);
	}

	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		mode = SCROLL_MODE;
		mFinished = false;
		mDuration = duration;
		mStartTime = AnimationUtils.currentAnimationTimeMillis();
		mStartX = startX;
		mStartY = startY;
		finalX = startX + dx;
		finalY = startY + dy;
		mDeltaX = dx;
		mDeltaY = dy;
		mDurationReciprocal = 1.0f / mDuration;
	}
}
