/*
 * A FileCallback whose accept ignores every file it is given; its constructor takes an AppDelegate
 * but keeps nothing.
 */
package app.delegate;

import com.jallenix.SongMeterMiniConfigurator.Application.AppDelegate;

import app.logging.config.FileCallback;

import java.io.File;

public class NoOpFileCallback implements FileCallback {
    public NoOpFileCallback(AppDelegate delegate) {
    }

    @Override
    public void accept(File object) {
    }
}
