/*
 * Holds logging settings copied from a Builder and also sets process-wide flags while it is being
 * built. Construction also creates a single-thread executor and a Handler on the main looper.
 * logDirectory() finds a storage folder, trying external storage first and then internal storage.
 */
package app.logging.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.logging.LogManager;
import logging.base.BaseHandler;
import logging.event.LogFormatter;
import logging.handlers.LogFilter;
import app.schedule.util.ScheduleUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LogConfig {
    public final Context context;
    public final int logLevel;
    public final int bufferSize;
    public final Map<String, LogFormatter> formatters;
    public final boolean verbose;
    public final BaseHandler sink;
    public final List<LogFilter> processors;
    public final int maxFiles;
    public final long maxFileSize;
    public final List<FileCallback> listeners;
    public boolean debug;

    public final Executor executor;
    public final Handler mainHandler;

    /**
     * Each new instance makes its own executor and Handler and overwrites the static flags in
     * ScheduleUtility, so the last LogConfig built decides those flags.
     */
    public LogConfig(Builder builder) {
        this.context = builder.context;
        this.logLevel = builder.logLevel;
        this.bufferSize = builder.bufferSize;
        // The map and lists are the builder's own references, so later changes to the builder's
        // collections are visible here.
        this.formatters = builder.formatters;
        this.verbose = builder.verbose;
        this.debug = builder.debug;
        this.sink = builder.sink;
        this.processors = builder.processors;
        this.maxFiles = builder.maxFiles;
        this.maxFileSize = builder.maxFileSize;
        this.listeners = builder.listeners;
        this.executor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
        ScheduleUtility.loggingEnabled = builder.logcat;
        ScheduleUtility.debugEnabled = builder.debug;
        // LogManager.debugEnabled can only be raised here, so a later config with debug false
        // leaves it true.
        if(builder.debug){
            LogManager.debugEnabled = builder.debug;
        }
    }

    /**
     * Uses app-specific external storage under a folder named after the package. If
     * getExternalFilesDir returns null, it falls back to an internal private directory and creates
     * it if needed. It returns null only when that fallback cannot be created either.
     */
    public String logDirectory() {
        String loggingDirectory = "MiniConfigurator" + File.separator + context.getPackageName();
        File files = context.getExternalFilesDir(loggingDirectory);
        if (files != null) {
            return files.getAbsolutePath();
        }

        File file2 = new File(context.getDir("MiniConfigurator", Context.MODE_PRIVATE), context.getPackageName());
        if (file2.isDirectory() || file2.mkdirs()) {
            return file2.getAbsolutePath();
        }

        return null;
    }

    public static class Builder {
        public final Context context;
        /**
         * Defaults are level 0, buffer 500, maxFiles 10, maxFileSize 100000, with logcat and debug
         * off. The fields are public, so callers set them directly before passing the builder to
         * LogConfig.
         */
        public int logLevel = 0;
        public int bufferSize = 500;
        public Map<String, LogFormatter> formatters = new HashMap<>();
        public boolean verbose = false;
        public BaseHandler sink = new BaseHandler();
        public List<LogFilter> processors = new ArrayList<>();

        public int maxFiles = 10;
        public long maxFileSize = 100000L;

        public List<FileCallback> listeners = new ArrayList<>();
        public boolean logcat = false;
        public boolean debug = false;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
