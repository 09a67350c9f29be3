/*
 * Writes formatted log lines to rotating files under the configured log directory. When listeners
 * exist, it also writes a single growing file that is zipped and handed to them once it gets too
 * big. handle checks debug mode, the directory, the sink and the executor, builds one text line
 * from the event, then does all file work on the executor; appendToFile is the shared writer. The
 * numbered files logger.log.0 up to maxFiles-1 live in "multiple", and every message goes to
 * logger.log.0. handle returns true when it stops early and false once the write is queued.
 */
package logging.handlers;

import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.zip.ZipOutputStream;

import app.logging.config.FileCallback;
import app.logging.config.LogConfig;
import app.logging.config.LogRecord;
import app.schedule.util.ScheduleUtility;
import app.text.TextHelper;
import logging.event.LogEvent;

public class FileLogHandler extends LogHandler {

    /**
     * Opens the file in append mode and writes the message as one line, followed by any stack
     * trace, then flushes and closes it; an IOException is printed and not rethrown.
     */
    private static void appendToFile(final File file, final String firstMessage, final Throwable throwable) {
        PrintWriter writer = null;

        try {
            writer = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));

            if (! TextUtils.isEmpty(firstMessage)) {
                writer.println(firstMessage);
            }

            if (throwable != null) {
                throwable.printStackTrace(writer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.flush();
                writer.close();
            }
        }
    }

    @Override public boolean handle(final LogEvent event, final LogRecord record, final LogConfig config) {

        // Call to parent.
        if (super.handle(event, record, config)) {
            return true;
        }

        final boolean debug = config.debug;
        // Outside debug mode the directory is empty, so nothing is written.
        final String logDirectory = debug ? config.logDirectory() : "";

        if (TextUtils.isEmpty(logDirectory)) {
            return true;
        }

        if (config.sink == null) {
            return true;
        }

        String firstMessage = "";

        if (event != null) {
            final int level = event.level;
            // Levels go in bands of 100: 250 gives "I", 499 gives "E", and 500 or more gives "A";
            // a negative level gives "D".
            final String levelPrefix = level >= 0 && level < 100 ? "V" : level < 200 ? "D" : level < 300 ? "I" : level < 400 ? "W" : level < 500 ? "E" : "A";
            final long timeMillis = event.timestamp;
            final String processId = "" + event.processId;
            final String threadId = "" + event.threadId;
            final String tag = event.tag;
            final String location = event.location;
            final String eventMessage = event.message;
            final String format = "yyyy-MM-dd HH:mm:ss,SSS";
            StringBuilder builder = new StringBuilder();
            // The line holds the level letter, timestamp, pid, tid, tag, location and message,
            // separated by single spaces.
            builder.append(levelPrefix).append(" ").append(new SimpleDateFormat(format, Locale.getDefault()).format(new Date(timeMillis))).append(" ").append(processId).append(" ").append(threadId).append(" ").append(tag).append(" ").append(location).append(" ").append(eventMessage);
            firstMessage = builder.toString();
        }

        final String message = firstMessage;
        final Throwable throwable = event != null ? event.throwable : null;

        // A null event always ends here, because it leaves an empty message and no throwable.
        if (TextUtils.isEmpty(message) && throwable == null) {
            return true;
        }

        final Executor executor = config.executor;

        if (executor == null) {
            return true;
        }

        executor.execute(new Runnable() { @Override public void run() {
            final int maxFiles = config.maxFiles;
            final long maxFileSize = config.maxFileSize;
            // Only the message's bytes in the default charset count toward the size; a stack trace
            // is not included.
            final int messageLength = message.getBytes().length;
            File folder = new File(logDirectory, "multiple");

            if (! folder.exists())
            {
                folder.mkdirs();
            }

            final ArrayList<File> filesToKeep = new ArrayList<>();

            // Lists the allowed names, so that anything else in the folder, including files left
            // from a larger maxFiles, is deleted below.
            for (int logFileNumber = 0; logFileNumber < maxFiles; ++logFileNumber)
            {
                File file = new File(folder, TextHelper.concatStringAndNumber("logger.log.", logFileNumber));
                filesToKeep.add(file);
            }

            File[] existingFiles = folder.listFiles();

            if (existingFiles != null) {
                ArrayList<File> files = new ArrayList<>(Arrays.asList(existingFiles));

                files.removeAll(filesToKeep);

                for (File fileToDelete : files) {
                    fileToDelete.delete();
                }
            }

            File mainLogFile = new File(folder, "logger.log.0");

            // Example with maxFileSize 1000: a 950-byte file takes a 40-byte message but not a
            // 60-byte one.
            if (mainLogFile.length() + (long) messageLength <= maxFileSize) {
                appendToFile(mainLogFile, message, throwable);
            } else {
                for (int logFileNumber = 0; logFileNumber < maxFiles; ++logFileNumber) {
                    File logFile = new File(folder,TextHelper.concatStringAndNumber("logger.log.", logFileNumber));

                    // Rotation stops at the first missing index or at the last index, and the last
                    // file is deleted to make room.
                    if (!logFile.exists() || logFileNumber == maxFiles - 1) {
                        if (logFileNumber == maxFiles - 1) {
                            logFile.delete();
                        }

                        // Renames from the highest index down so that no file is overwritten, e.g.
                        // with maxFiles 3 and files 0 and 1 present, 1 becomes 2 and then 0
                        // becomes 1.
                        for (int logRemappingIndex = logFileNumber - 1; logRemappingIndex >= 0; logRemappingIndex--) {
                            File fromFile = new File(folder, TextHelper.concatStringAndNumber("logger.log.", logRemappingIndex));
                            File toFile = new File(folder, TextHelper.newBuilderWith("logger.log.").append(logRemappingIndex + 1).toString());
                            fromFile.renameTo(toFile);
                        }

                        // After the renames logger.log.0 is gone, so the message starts a fresh
                        // file.
                        appendToFile(mainLogFile, message, throwable);
                        // Rotate only once per message.
                        break;
                    }
                }
            }

            final List<FileCallback> listeners = config.listeners;

            // The single-file copy is kept only when listeners exist and a main handler is set;
            // without the handler the task returns here.
            if (listeners != null && listeners.size() > 0) {
                final Handler mainHandler = config.mainHandler;

                if (mainHandler == null) {
                    return;
                }

                File folder1 = new File(logDirectory, "single");

                if (! folder1.exists())
                {
                    folder1.mkdirs();
                }

                File mainLogFile1 = new File(folder1, "logger.log");

                // The single file may reach the combined size of all rotated files, e.g. 5 files
                // of 1,000 bytes allow 5,000.
                if (mainLogFile1.length()+  (long) messageLength > maxFiles * maxFileSize) {
                    File zipFile = new File(logDirectory, "logger.zip");

                    // Any earlier archive is removed before a new one is written.
                    zipFile.delete();

                    boolean zipped = false;

                    if (!zipFile.isDirectory() && mainLogFile1.exists()) {

                        ZipOutputStream zos = null;

                        try {
                            zos = new ZipOutputStream(new FileOutputStream(zipFile));

                            if (mainLogFile1.isFile()) {
                                ScheduleUtility.addFileToZip(zos, mainLogFile1);
                            } else {
                                ScheduleUtility.addDirectoryToZip(zos, mainLogFile1);
                            }
                            zipped = true;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            if (zos != null) {
                                try {
                                    zos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Listeners are notified through the handler, and the file is deleted only
                    // after a successful zip; otherwise it keeps growing.
                    if (zipped) {
                        for (FileCallback callback : listeners) {

                            if (callback != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.accept(zipFile);
                                    }
                                });
                            }
                        }

                        mainLogFile1.delete();
                    }
                }

                // This is reached only with listeners and a handler; after a zip it starts a fresh
                // file.
                appendToFile(mainLogFile1, message, throwable);
            }
        }});

        return false;
    }
}
