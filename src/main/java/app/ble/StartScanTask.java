/*
 * Starts a BLE scan on whatever thread runs it and keeps AccessoryManager.scanning in step with
 * the outcome: true only when startScan returns, false when it throws one of the three caught
 * exceptions.
 */
package app.ble;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;

import app.schedule.util.ScheduleUtility;

import java.util.List;

public final class StartScanTask implements Runnable {
    public final AccessoryManager manager;
    public final BluetoothLeScanner scanner;
    public final List filters;
    public final ScanSettings settings;
    public final ScanCallback callback;

    @Override
    public final void run() {
        String message;
        AccessoryManager accessoryManager = this.manager;
        BluetoothLeScanner bluetoothLeScanner = this.scanner;
        List filterList = this.filters;
        ScanSettings scanSettings = this.settings;
        ScanCallback scanCallback = this.callback;
        // Exceptions other than these three propagate to the running thread with scanning
        // unchanged.
        try {
            bluetoothLeScanner.startScan(filterList, scanSettings, scanCallback);
            // scanning is set only after startScan returns, so a thrown exception never leaves it
            // true.
            accessoryManager.scanning = true;
            ScheduleUtility.logInfo("SMAccessoryManager", "Scan started.");
        } catch (IllegalStateException e) {
            accessoryManager.scanning = false;
            ScheduleUtility.logInfo("SMAccessoryManager", "Cannot start scan. Bluetooth may be turned off.");
        } catch (NullPointerException e) {
            message = "Cannot start scan. Unexpected NPE.";
            accessoryManager.scanning = false;
            ScheduleUtility.logError("SMAccessoryManager", message);
        } catch (SecurityException e) {
            message = "Cannot start scan.  Security Exception";
            accessoryManager.scanning = false;
            ScheduleUtility.logError("SMAccessoryManager", message);
        }
    }

    public StartScanTask(AccessoryManager accessoryManager, BluetoothLeScanner bluetoothLeScanner, List filters, ScanSettings scanSettings, ScanCallback scanCallback) {
        this.manager = accessoryManager;
        this.scanner = bluetoothLeScanner;
        this.filters = filters;
        this.settings = scanSettings;
        this.callback = scanCallback;
    }
}
