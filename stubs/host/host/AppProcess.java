// Host stand-in: Android starts the app in a new process, so each start finds the app's static singletons empty.
// Robolectric runs every start in one JVM; this clears them, as a new process would, before the app starts again.
package host;

import com.jallenix.SongMeterMiniConfigurator.Activity.EditRecordersActivity;
import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;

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
        // Process state of the connection and the screens: a new process starts with none connected and no screen up.
        AccessoryManager.connectedGatt = null;
        AccessoryManager.notifyingCharacteristics.clear();
        RecordersActivity.connectedCellIndex = -1;
        RecordersActivity.nameSortOrder = app.settings.SortOrder.none;
        RecordersActivity.timeSortOrder = app.settings.SortOrder.none;
        AccessoryManager.disableNotificationFlag = false;
        com.jallenix.SongMeterMiniConfigurator.Activity.StatusActivity.isScreenVisible = false;
        EditRecordersActivity.isResumed = false;
        EditRecordersActivity.isLoadingRecorderSettings = false;
        // The file provider keeps its roots per process; each Robolectric test has its own files directory.
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The host's log buffer, which its logcat (stubs/host/bin/logcat) prints.
        String hostLog = System.getenv("HOST_LOG_FILE");
        if (hostLog != null) {
            try {
                org.robolectric.shadows.ShadowLog.stream = new java.io.PrintStream(new java.io.FileOutputStream(hostLog, true), true);
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
