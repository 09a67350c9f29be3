/*
 * Runnable that opens a GATT connection to the recorder's Bluetooth device with autoConnect false.
 * Events go to the manager's gattCallback, and the handle is stored in the static connectedGatt
 * that NotificationTask checks before writing.
 */
package app.ble;

import app.schedule.util.ScheduleUtility;

public final class ConnectGattTask implements Runnable {
    public final AccessoryManager manager;
    public final SongMeterRecorder recorder;

    @Override
    public final void run() {
        AccessoryManager manager = this.manager;
        SongMeterRecorder recorder = this.recorder;
        ScheduleUtility.logDebug("SMAccessoryManager", "Initiating connection to " + recorder.bluetoothDevice.getAddress());
        AccessoryManager.connectedGatt = recorder.bluetoothDevice.connectGatt(manager.context, false, manager.gattCallback);
    }

    public ConnectGattTask(AccessoryManager manager, SongMeterRecorder recorder) {
        this.manager = manager;
        this.recorder = recorder;
    }
}
