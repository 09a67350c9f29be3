/*
 * All gesture state lives in the shared BaseActivity (retryCount, lastUpdateTime, isStarted,
 * mainHandler), so it persists across touch events and is shared with any other code using those
 * fields. Lifts advance the count, a qualifying press arms a delayed task on mainHandler, and that
 * task rechecks the state before building the log folder path and handing the export to a new
 * single-thread executor.
 */
package app.configurator.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.logging.export.GestureLogger;
import app.logging.export.LogExporter;
import app.schedule.util.ScheduleUtility;
import app.text.TextHelper;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Hidden gesture that exports user logs. Each two-finger release counts one tap. On the third
 * two-finger press, with the count at 2, a task delayed by state.updateDelay ms starts the export if
 * the fingers are still down.
 */
public class MultiTapTouchListener implements View.OnTouchListener {

    public final BaseActivity state;

    public MultiTapTouchListener(BaseActivity state) {
        this.state = state;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the second finger going down (pointer count 2) counts as a press; a third or later
        // finger does not.
        int pointerCount = event.getPointerCount();
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && pointerCount == 2) {
            Log.d("BASE", "ACTION_POINTER_DOWN "+state.retryCount);
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - state.lastUpdateTime;
            // A press more than 1200 ms after lastUpdateTime starts the sequence over. Example:
            // lifts at 0 and 500 ms leave the count at 2, so a press at 900 ms (diff 400) keeps it
            // and arms the export.
            if (diff > 1200) {
                state.retryCount = 0;
                state.lastUpdateTime = System.currentTimeMillis();
            }
            state.isStarted = true;
            // Clears every pending callback and message on the shared handler, not only an earlier
            // export task, so each press leaves at most one armed task.
            state.mainHandler.removeCallbacksAndMessages(null);
            if (state.retryCount == 2) {
                Log.d("BASE", "start handler will call "+state.retryCount);
                state.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("BASE", "start handler called");
                        // isStarted turns false as soon as a finger lifts, so releasing before
                        // state.updateDelay ms have passed cancels the export.
                        if (state.isStarted) {
                            TextHelper.logBoolean(TextHelper.newBuilderWith("start handler ").append(state.retryCount).append(" isLongPress "), state.isStarted, "BASE");
                            if (state.retryCount == 2) {
                                Log.d("BASE", "long pressed");
                                GestureLogger logListener = state.logListener;
                                Objects.requireNonNull(logListener);
                                logListener.executor = Executors.newSingleThreadExecutor();
                                logListener.handler = new Handler(Looper.getMainLooper());

                                Executor executor = logListener.executor;
                                if (executor == null) {
                                    ScheduleUtility.logInfo("GestureListener", "executor: " + executor);
                                } else {
                                    // The folder is EMT_USER_LOG/<package name> under the app's
                                    // external files directory. When that returns null, the
                                    // private app directory of that name is used instead; if both
                                    // are null, LogExporter receives a null path.
                                    String path = TextHelper.newBuilderWith("EMT_USER_LOG").append(File.separator).append(logListener.appContext.getPackageName()).toString();
                                    File configDir = logListener.appContext.getExternalFilesDir(path);
                                    String mLogPath = null;
                                    if (configDir != null) {
                                        mLogPath = configDir.getAbsolutePath();
                                    } else {
                                        configDir = logListener.appContext.getDir(path, Context.MODE_PRIVATE);
                                        if (configDir != null) {
                                            mLogPath = configDir.getAbsolutePath();
                                        }
                                    }

                                    executor.execute(new LogExporter(logListener, mLogPath));
                                }
                                // Resetting the count means the whole tap sequence must be
                                // repeated to export again.
                                state.retryCount = 0;
                            } else {
                                Log.d("BASE", "No multiple tap "+state.retryCount);
                            }
                        }
                    }
                }, state.updateDelay);
            }

        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            Log.d("BASE", "ACTION_POINTER_UP "+state.retryCount);
            // A lift after a count of 2, or more than 1000 ms after lastUpdateTime, restarts the
            // count at 0 before incrementing, so this lift becomes tap 1.
            if (state.retryCount == 2 || System.currentTimeMillis() - state.lastUpdateTime >  1000) {
                state.retryCount = 0;
            }
            state.isStarted = false;
            state.retryCount++;
            state.lastUpdateTime = System.currentTimeMillis();
        }
        // Returning true consumes every touch event the view receives, not only the two-finger
        // ones.
        return true;
    }
}
