/*
 * Sends log messages through a process-wide singleton. After config is assigned, log() wraps the
 * caller's tag and level in a LogRecord and builds a LogEvent stamped with the package name, time,
 * process id and thread id. It then hands that event to each LogFilter in config.processors, in
 * list order. Calls made before config is set only report an error and drop the message. An empty
 * or null message produces no event and is reported through ScheduleUtility instead.
 */
package app.logging;

import android.os.Process;
import android.text.TextUtils;

import app.logging.config.LogConfig;
import app.logging.config.LogRecord;
import logging.event.LogEvent;
import logging.handlers.LogFilter;
import app.schedule.util.ScheduleUtility;

import java.util.List;

public class LogManager {
    public static final LogManager instance = new LogManager();

    /**
     * Unset at construction and read on every log() call, so whoever holds the instance must
     * assign it before anything is delivered.
     */
    public LogConfig config;

    /**
     * LogConfig's constructor sets this to true when its builder has debug on; nothing shown here
     * sets it back to false.
     */
    public static boolean debugEnabled = false;

    public final void log(int level, String tag, String message) {
        boolean isInitialized = (config != null);
        if (!isInitialized) {
            ScheduleUtility.logError("LogManager", "config is null");
        }
        if (!isInitialized) return;

        LogRecord.TagLevel tagLevel = new LogRecord.TagLevel(tag, level);

        LogRecord localConfig = new LogRecord(tagLevel);
        // Snapshot taken once, so every filter in this call receives the same LogConfig instance.
        LogConfig configToUse = config;

        LogEvent message1 = null;
        if (!TextUtils.isEmpty(message)) {
            message1 = new LogEvent();
            // The event tag is the app package name, while the caller's tag goes into location;
            // e.g. log(3, "Net", "x") yields tag = package name, location = "Net", level = 3.
            message1.tag = this.config.context.getPackageName();
            message1.timestamp = System.currentTimeMillis();
            message1.processId = Process.myPid();
            message1.threadId = Process.myTid();
            message1.message = message;
            message1.location = localConfig.tag;
            message1.level = localConfig.level;
            message1.throwable = null;
        }

        if (message1 != null) {
            LogConfig configuredEffective = (configToUse == null) ? config : configToUse;
            List<LogFilter> processors = configuredEffective.processors;
            int processorCount = (processors == null) ? 0 : processors.size();
            // Filters run one after another on the calling thread, and each one receives the same
            // event object.
            for (int i = 0; i < processorCount; i++) {
                LogFilter filter = null;
                if (i >= 0 && i < (configuredEffective.processors == null ? 0 : configuredEffective.processors.size())) {
                    filter = configuredEffective.processors.get(i);
                }

                filter.accept(message1, localConfig, configToUse);
            }
        } else {
            // Reached only when the message was null or empty, so nothing is sent to the filters.
            ScheduleUtility.logInfo("LogManager", "message: " + message1 + ", local config: " + localConfig);
        }
    }
}
