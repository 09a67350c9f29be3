/*
 * Runnable that stops one BLE scan through the given scanner and callback, then clears
 * manager.scanning. A failed stop is logged, not thrown, so the flag is cleared on every path
 * through run.
 */
package app.ble;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;

import app.schedule.util.ScheduleUtility;

/**
 * Stops a BLE scan and records in manager.scanning that no scan is running.
 */
public final class StopScanTask implements Runnable {
    public final AccessoryManager manager;
    public final BluetoothLeScanner scanner;
    public final ScanCallback callback;

    @Override
    public final void run() {
        AccessoryManager accessoryManager = this.manager;
        try {
            this.scanner.stopScan(this.callback);
            ScheduleUtility.logInfo("SMAccessoryManager", "Scan stopped.");
        } catch (IllegalStateException e) {
            // The platform scanner throws IllegalStateException when the Bluetooth adapter is not
            // on.
            ScheduleUtility.logInfo("SMAccessoryManager", "Cannot stop scan. Bluetooth may be turned off.");
        } catch (NullPointerException e) {
            ScheduleUtility.logError("SMAccessoryManager", "Cannot stop scan. Unexpected NPE.");
        } catch (SecurityException e) {
            // Thrown when the app lacks the Bluetooth scan permission.
            ScheduleUtility.logError("SMAccessoryManager", "Cannot stop scan.  Security Exception");
        }
        // Placed after the try so the flag drops even when stopScan threw. The manager never keeps
        // reporting a scan that a failed stop left behind.
        accessoryManager.scanning = false;
    }

    public StopScanTask(AccessoryManager accessoryManager, BluetoothLeScanner bluetoothLeScanner, ScanCallback scanCallback) {
        this.manager = accessoryManager;
        this.scanner = bluetoothLeScanner;
        this.callback = scanCallback;
    }
}
