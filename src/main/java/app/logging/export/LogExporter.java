/*
 * Background task that prunes a LOGS folder. If a Handler is set, it then dumps the current logcat
 * buffer to a timestamped text file and offers that file through an email share chooser. Pruning
 * deletes every entry not named logger.log.0 to logger.log.(maxFiles-1) and queues a media scan
 * for each removed path on MediaScanner's handler. Progress messages go to appContext cast to
 * AppDelegate, so it must be that class. Collection stops with a failure message if logcat cannot
 * start or the file write fails.
 */
package app.logging.export;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jallenix.SongMeterMiniConfigurator.Application.AppDelegate;

import app.schedule.util.ScheduleUtility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class LogExporter implements Runnable {

    public final GestureLogger settings;
    public final String dir;
    public LogExporter(GestureLogger logger, String dir) {
        this.settings = logger;
        this.dir = dir;
    }

    @Override
    public void run() {
        // If mkdirs fails, listFiles below returns null and pruning is skipped.
        File dir = new File(this.dir, "LOGS");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //track and remove files
        if (this.settings.rotate) {
            //track files to keep
            ArrayList<File> files = new ArrayList<File>();
            // With maxFiles 10 this keeps logger.log.0 through logger.log.9. File equality
            // compares paths, so removeAll matches entries by path.
            for (int i = 0; i < this.settings.maxFiles; i++) {
                files.add(new File(dir, "logger.log." + i));
            }

            //remove every file that is not in the list to keep
            File[] directoryFiles = dir.listFiles();
            if (directoryFiles != null) {
                ArrayList<File> candidatesForRemove = new ArrayList<File>(Arrays.asList(directoryFiles));
                // Everything else is removed, including timestamped .txt exports left by earlier
                // runs.
                candidatesForRemove.removeAll(files);
                for (File file : candidatesForRemove) {
                    if (file.exists()) {
                        file.delete();
                    }
                    // Inform media scanner about log files deletion
                    AppDelegate appDelegate = AppDelegate.instance;
                    // The shared scanner is created on first use from the application instance.
                    if (MediaScanner.instance == null) {
                        MediaScanner.instance = new MediaScanner(appDelegate);
                    }
                    MediaScanner scanner = MediaScanner.instance;
                    String absolutePath = file.getAbsolutePath();
                    Log.i("EMTMediaScanner", "scan: " + absolutePath);
                    // The scan runs later on the scanner's handler, after the delete above has
                    // finished.
                    scanner.handler.post(new MediaScanTask(scanner, absolutePath));
                }
            }
        }

        //export to file
        if (this.settings.handler != null) {
            // The quoted '.txt' is literal, so the name is day, month, year, hour, minute and
            // second joined by underscores, followed by .txt. Locale.US keeps the digits ASCII.
            SimpleDateFormat formatter = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss'.txt'", Locale.US);
            String format = formatter.format(new Date());
            File file = new File(dir, format);

            Process logProcess = null;
            ((AppDelegate)settings.appContext).showProgress("Collecting Logs! Please Wait",true);
            try {
                // logcat -d dumps the current buffer and exits, so the read loop below reaches end
                // of stream.
                logProcess = Runtime.getRuntime().exec("logcat -d");
            } catch (IOException e) {
                e.printStackTrace();
                ((AppDelegate)settings.appContext).showProgress("Log Collection Failed.",false);
                return;
            }

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(logProcess.getInputStream()));

            StringBuilder log = new StringBuilder();
            String line = "";
            while (true) {
                try {
                    // A read error ends the loop but keeps the lines already collected.
                    if ((line = bufferedReader.readLine()) == null) break;
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
                log.append(line + "\n");
            }
            String s = log.toString();
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            logProcess.destroy();

            PrintWriter stream = null;
            try {
                // Opens in append mode. PrintWriter does not throw on write errors, so checkError
                // turns a failed write into an IOException that takes the same failure path.
                stream = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
                if (!TextUtils.isEmpty(s))
                    stream.println(s);
                if (stream.checkError())
                    throw new IOException("Write failed");
            } catch (IOException e) {
                e.printStackTrace();
                ((AppDelegate)settings.appContext).showProgress("Log Collection Failed.",false);
                return;
            } finally {
                // Runs even after the failure return above, so the writer is always closed once it
                // has been opened.
                if (stream != null) {
                    stream.flush();
                    stream.close();
                    ScheduleUtility.logError("GestureListener", "Write done close file");
                }
            }
            ((AppDelegate)settings.appContext).showProgress("Logs Collected.",false);

            // share the collected log file by e-mail
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The rfc822 type limits the chooser to apps that handle email messages.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"logs@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Logs_1.5.4_" + Build.MODEL + "_" + Build.VERSION.RELEASE);
            Uri uri;
            // From SDK 24 the file is shared as a content URI through FileProvider, so it must sit
            // under a path that provider exposes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                file.getAbsolutePath().contains("emtouch.vendor.example.echometer");
                // getUriForFile throws IllegalArgumentException if the file is not under a path
                // the provider with this authority exposes.
                uri = FileProvider.getUriForFile(settings.appContext, "com.jallenix.SongMeterMiniConfigurator.SongMeter", file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            try {
                // The chooser is started from settings.activity. If no app can take the intent, a
                // toast is shown instead.
                settings.activity.startActivity(Intent.createChooser(intent, "Send mail..."));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(settings.activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
