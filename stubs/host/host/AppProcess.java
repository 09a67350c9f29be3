// Host stand-in: Android starts the app in a new process, so each start finds the app's static singletons empty.
// Robolectric runs every start in one JVM; this clears them, as a new process would, before the app starts again.
package host;

import com.jallenix.SongMeterMiniConfigurator.Activity.EditRecordersActivity;

import app.ble.AccessoryManager;
import app.database.DatabaseHandler;
import app.logging.export.MediaScanner;
import app.recorder.model.ProgramManager;
import app.recorder.model.RecordersViewModel;
import gps.kml.KmlExporter;
import gps.location.LocationService;

public final class AppProcess {
    private AppProcess() {
    }

    public static void fresh() {
        if (DatabaseHandler.instance != null) DatabaseHandler.instance.close();
        DatabaseHandler.instance = null;
        MediaScanner.instance = null;
        AccessoryManager.instance = null;
        ProgramManager.instance = null;
        RecordersViewModel.instance = null;
        KmlExporter.instance = null;
        LocationService.instance = null;
        LocationService.locationFound = false;
        EditRecordersActivity.instance = null;
    }
}
