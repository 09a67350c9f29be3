/*
 * Runnable that LogExporter posts to a MediaScanner's handler. It asks the owner to collect file
 * paths under the target path into a list. It then requests a media scan for each path, one call
 * at a time.
 */
package app.logging.export;

import android.media.MediaScannerConnection;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class MediaScanTask implements Runnable {

    public final MediaScanner owner;
    public final String path;

    public MediaScanTask(MediaScanner owner, String path){
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        // Collect files
        File scanTarget = new File(this.path);
        ArrayList<String> files = new ArrayList<>();
        // The owner fills the list; if it stays empty, no scan is requested.
        this.owner.collectFiles(scanTarget, files);

        // Prepare common scan parameters
        int len = files.size();
        String[] filesToClient = new String[len];
        int i = 0;
        for (String file: files) {
            filesToClient[i++] = file;
        }

        // Notify media scanner with updates
        for(String f : filesToClient){
            Log.d("EMTMediaScanner", "scan file: " + f);
            // MIME types are null, so each file's extension decides its type, and no completion
            // callback is registered.
            MediaScannerConnection.scanFile(this.owner.context, new String[] { f }, null, null);
        }
    }
}
