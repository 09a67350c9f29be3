/*
 * Forwards entries to the Android log at a priority chosen from the record's level, using the
 * record's tag and the event's message and throwable.
 */
package logging.handlers;

import android.util.Log;

import app.logging.config.LogConfig;
import app.logging.config.LogRecord;
import app.schedule.util.ScheduleUtility;
import logging.event.LogEvent;

public class LogcatHandler extends LogHandler {

    @Override public boolean handle(final LogEvent event, final LogRecord record, final LogConfig config) {

        // Call to parent.
        if (super.handle(event, record, config)) {
            return true;
        }

        // When the global flag is off, nothing is written and false is returned; otherwise the
        // method returns true after writing.
        if (ScheduleUtility.loggingEnabled) {
            final int level = record.level;
            final String tag = record.tag;
            final String message = event.message;
            final Throwable throwable = event.throwable;

            // Levels go in bands of 100, e.g. 350 maps to warn and 500 or more maps to wtf; a
            // negative level falls to debug.
            if (level >= 0 && level < 100) {
                Log.v(tag, message, throwable);
            } else if (level < 200) {
                Log.d(tag, message, throwable);
            } else if (level < 300) {
                Log.i(tag, message, throwable);
            } else if (level < 400) {
                Log.w(tag, message, throwable);
            }  else if (level < 500) {
                Log.e(tag, message, throwable);
            } else {
                Log.wtf(tag, message, throwable);
            }

            return true;
        } else {
            return false;
        }
    }
}
