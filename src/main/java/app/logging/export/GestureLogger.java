/*
 * Gesture listener that logs long press, show press, confirmed single tap and completed double tap
 * through ScheduleUtility.logError. Every boolean callback returns false, so no gesture is
 * reported as consumed. The object also carries export settings that LogExporter reads: rotate,
 * maxFiles, handler, activity and appContext.
 */
package app.logging.export;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.schedule.util.ScheduleUtility;

import java.util.concurrent.ExecutorService;

public class GestureLogger extends GestureDetector.SimpleOnGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    public final Context appContext;
    public ExecutorService executor;
    /**
     * LogExporter collects and shares logs only when this is non-null.
     */
    public Handler handler;
    /**
     * When rotate is on, LogExporter keeps only logger.log.0 through logger.log.(maxFiles-1) in
     * its LOGS folder.
     */
    public boolean rotate = true;
    public int maxFiles = 10;

    /**
     * LogExporter starts the share chooser and shows its toast from this context, so it must be
     * set before an export runs.
     */
    public Context activity;
    public int tapCount = 0;

    public GestureLogger(Context context) {
        this.appContext = context;
        this.tapCount = 0;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        ScheduleUtility.logError("BASE", "onLongPress "+ e.getPointerCount());
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        ScheduleUtility.logError("BASE", "onShowPress " + e.getPointerCount());
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        // Only the final ACTION_UP of a double tap counts. tapCount flips between 0 and 1: the
        // first completed double tap sets it to 1, and the next resets it to 0.
        if(motionEvent.getAction() == MotionEvent.ACTION_UP){
            ScheduleUtility.logError("BASE", "onDoubleTapEvent completed");
            if(tapCount > 0){
                tapCount = 0;
            }else {
                tapCount += 1;
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        ScheduleUtility.logError("BASE", "onSingleTapConfirmed "+ motionEvent.getAction()+" pointer count "+motionEvent.getPointerCount());

        return false;
    }
}
