/*
 * Callback that receives a single File.
 */
package app.logging.config;

import java.io.File;

public interface FileCallback {
    void accept(File file);
}
