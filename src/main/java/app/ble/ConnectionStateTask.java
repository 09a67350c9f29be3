/*
 * Applies a GATT connection-state change on the thread it is posted to. On connect it makes a
 * known recorder the active one, clears per-connection notification state and starts service
 * discovery, or disconnects an unknown peripheral. On disconnect it retries a dropped connection
 * attempt up to three times; otherwise it resets the recorder's flags, refreshes the GATT cache,
 * closes the handle, broadcasts the disconnection and restarts scanning. Other states are ignored.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import app.ble.AccessoryManager.ConnectionCallback;
import app.schedule.util.ScheduleUtility;
import app.settings.ConnectionState;
import app.settings.DiscoveryState;
import app.text.TextHelper;

import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;

public final class ConnectionStateTask implements Runnable {
    public final ConnectionCallback callback;
    public final int newState;
    public final BluetoothGatt gatt;

    @Override
    public final void run() {
        ConnectionCallback connectionCallback = this.callback;
        int state = this.newState;
        BluetoothGatt bluetoothGatt = this.gatt;
        if (state == BluetoothProfile.STATE_CONNECTED) {
            ScheduleUtility.logDebug("SMAccessoryManager", "STATE_CONNECTED " + bluetoothGatt.getDevice());
            AccessoryManager accessoryManager = connectionCallback.accessoryManager;
            accessoryManager.disconnecting = false;
            // Recorders are keyed by device address; only a device already in that map is
            // accepted.
            SongMeterRecorder songMeterRecorder = accessoryManager.recorders.get(bluetoothGatt.getDevice().getAddress());
            if (songMeterRecorder != null) {
                accessoryManager.connectedGatts.put(bluetoothGatt.getDevice().getAddress(), AccessoryManager.connectedGatt);
                accessoryManager.cancelConnectTimer();
                // A completed connection ends the connect timer and the scan, clears
                // connectingRecorder and makes this recorder activeRecorder.
                accessoryManager.stopScan();
                songMeterRecorder.connectionState = ConnectionState.connected;
                songMeterRecorder.isConnected = true;
                AccessoryManager.disableNotificationFlag = false;
                accessoryManager.connectingRecorder = null;
                accessoryManager.activeRecorder = songMeterRecorder;
                // enableIndex and notifyingCharacteristics start empty for each new connection, as
                // the disconnect path also leaves them.
                accessoryManager.enableIndex = 0;
                AccessoryManager.notifyingCharacteristics.clear();
                UuidRegistry uuidRegistry = songMeterRecorder.characteristicService;
                // The registry is marked as discovering before discoverServices is called.
                uuidRegistry.discoveryState = DiscoveryState.discoveryInProgress;
                ScheduleUtility.logDebug("SMBleService", "performDiscovery");
                bluetoothGatt.discoverServices();
                return;
            }
            ScheduleUtility.logVerbose("SMAccessoryManager", "Connected to UNKNOWN peripheral. Disconnecting now");
            bluetoothGatt.disconnect();
        } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
            ScheduleUtility.logDebug("SMAccessoryManager", "STATE_DISCONNECTED " + bluetoothGatt.getDevice());
            SongMeterRecorder recorder = connectionCallback.accessoryManager.recorders.get(bluetoothGatt.getDevice().getAddress());
            if (recorder != null) {
                AccessoryManager manager = connectionCallback.accessoryManager;
                if (!manager.disconnecting && recorder.connectionState == ConnectionState.connecting) {
                    // A connection attempt dropped: retry up to three times
                    int pendingCount = manager.pendingCount;
                    // pendingCount is not reset here: at 0, 1 and 2 a new ConnectGattTask is
                    // posted, and at 3 the attempt falls through to the full disconnect cleanup.
                    if (pendingCount < 3) {
                        manager.pendingCount = pendingCount + 1;
                        // Returning skips the close, the broadcast and the scan restart below.
                        manager.bleHandler.post(new ConnectGattTask(manager, recorder));
                        return;
                    }
                } else {
                    ScheduleUtility.logDebug("SMAccessoryManager", TextHelper.newBuilderWith("isDisconnecting: ").append(connectionCallback.accessoryManager.disconnecting).append(" recorder.state = ").append(recorder.connectionState).toString());
                }
                // The boolean returned is only logged.
                boolean refreshGattCache = AccessoryManager.refreshGattCache(bluetoothGatt);
                ScheduleUtility.logVerbose("SMAccessoryManager", "After disconnection refresh device cache: " + refreshGattCache);
                recorder.connectionState = ConnectionState.idle;
                recorder.isReconnecting = false;
                recorder.isConnected = false;
                RecordersActivity.connectedCellIndex = -1;
            }
            // These steps run for unknown devices too: the handle is closed, the shared static
            // connection cleared and notification tracking reset.
            bluetoothGatt.close();
            AccessoryManager.connectedGatt = null;
            connectionCallback.accessoryManager.enableIndex = 0;
            AccessoryManager.notifyingCharacteristics.clear();
            // Receivers get the device address in the "recorder" extra.
            Intent intent = new Intent(AccessoryManager.ACTION_DID_DISCONNECT_RECORDER);
            intent.putExtra("recorder", bluetoothGatt.getDevice().getAddress());
            connectionCallback.accessoryManager.context.sendBroadcast(intent);
            // Scanning restarts after every disconnect that is not retried.
            connectionCallback.accessoryManager.startScan();
        }
    }

    public ConnectionStateTask(ConnectionCallback connectionCallback, int newState, BluetoothGatt bluetoothGatt) {
        this.callback = connectionCallback;
        this.newState = newState;
        this.gatt = bluetoothGatt;
    }
}
