/*
 * Receives BLE scan callbacks for AccessoryManager. Failures are logged with a message chosen from
 * the error code. Each result with manufacturer data under id 1840 is checked against its raw
 * advertisement and, if consistent, copied and posted to the manager's processHandler as a
 * DeviceConnectTask, together with whether the data length is 3 or 12.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;

import app.schedule.util.ScheduleUtility;

public class ScanResultListener extends ScanCallback {
    public final AccessoryManager manager;

    public ScanResultListener(AccessoryManager accessoryManager) {
        this.manager = accessoryManager;
    }

    @Override
    public void onScanFailed(int errorCode) {
        new Intent("onScanFailed").putExtra("errorCode", errorCode);
        String message = "Scan failed with unknown error (errorCode=" + errorCode + ")";
        // Codes 1 to 4 are the ScanCallback failure constants for an already started scan, failed
        // app registration, an internal error and an unsupported feature; other codes keep the
        // generic message.
        if (errorCode == 1) {
            message = "Scan failed: a BLE scan with the same settings is already started by the app";
        } else if (errorCode == 2) {
            message = "Scan failed: app cannot be registered";
        } else if (errorCode == 3) {
            message = "Scan failed: internal error";
        } else if (errorCode == 4) {
            message = "Scan failed: power optimized scan feature is not supported";
        }
        ScheduleUtility.logError("SMAccessoryManager", message);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult scanResult) {
        byte[] manufacturerData;
        try {
            // getScanRecord can return null, which surfaces as the caught NullPointerException and
            // is treated as no data.
            manufacturerData = scanResult.getScanRecord().getManufacturerSpecificData(1840);
        } catch (NullPointerException e) {
            ScheduleUtility.logError("SMAccessoryManager", "Could not read Manufacturer specific data.");
            e.printStackTrace();
            manufacturerData = null;
        }
        if (manufacturerData != null && manufacturerData.length > 0) {
            // Lengths other than 3 or 12 are still forwarded, only with the flag false.
            boolean knownLength = true;
            if (!(manufacturerData.length == 3 || manufacturerData.length == 12)) {
                knownLength = false;
            }
            byte[] bytes = scanResult.getScanRecord().getBytes();
            if (bytes != null && bytes.length > 0) {
                // The record's length byte must match the manufacturer data plus its header
                if (bytes[3] != manufacturerData.length + 3) {
                    // For example 12 bytes of manufacturer data require bytes[3] to be 15; a
                    // mismatch drops the result.
                    ScheduleUtility.logError("SMAccessoryManager", "Invalid packet format found!!!");
                    return;
                }
                BluetoothDevice device = scanResult.getDevice();
                // Both arrays are copied so the task posted to another handler works on its own
                // buffers.
                byte[] recordCopy = new byte[bytes.length];
                System.arraycopy(bytes, 0, recordCopy, 0, bytes.length);
                byte[] manufacturerDataCopy = new byte[manufacturerData.length];
                System.arraycopy(manufacturerData, 0, manufacturerDataCopy, 0, manufacturerData.length);
                this.manager.processHandler.post(new DeviceConnectTask(this, device, recordCopy, manufacturerDataCopy, knownLength));
                return;
            }
            ScheduleUtility.logError("SMAccessoryManager", "Invalid scan result data: " + bytes);
        }
    }
}
