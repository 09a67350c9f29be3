package app.logging.export;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.jallenix.SongMeterMiniConfigurator.Application.AppDelegate;

import java.io.File;
import java.util.ArrayList;

/**
 * Process-wide helper that tells the media scanner about changed log files. MediaScanTask runs on
 * its handler, a background thread of its own.
 */
public class MediaScanner {

    /**
     * Created by LogExporter on first use.
     */
    public static MediaScanner instance;

    public final Context context;
    public final Handler handler;

    public MediaScanner(AppDelegate appDelegate) {
        this.context = appDelegate;
        HandlerThread thread = new HandlerThread("EMTMediaScanner");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    /**
     * Adds the path of every file under a directory, recursing into subdirectories. Any other
     * target, including one that no longer exists, adds its own path, so a deleted file is
     * scanned too.
     */
    public void collectFiles(File target, ArrayList<String> files) {
        if (target.isDirectory()) {
            File[] children = target.listFiles();
            if (children != null) {
                for (File child : children) {
                    collectFiles(child, files);
                }
            }
        } else {
            files.add(target.getAbsolutePath());
        }
    }
}
