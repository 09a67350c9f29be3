/*
 * Writes a data payload to the recorder's schedAtoR characteristic over the shared connected GATT,
 * and the log text calls this the schedule read. A refused write is logged with the recorder id.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

import app.text.TextHelper;

public final class SchedulesWriteTask implements Runnable {
    public final SongMeterRecorder recorder;
    public final byte[] data;

    public SchedulesWriteTask(SongMeterRecorder recorder, byte[] data) {
        this.recorder = recorder;
        this.data = data;
    }

    @Override
    public final void run() {
        // The value is set first because writeCharacteristic sends what the characteristic holds
        // when it is called.
        recorder.characteristicService.schedAtoR.characteristic.setValue(data);
        BluetoothGatt gatt = AccessoryManager.connectedGatt;
        final boolean didWrite = gatt.writeCharacteristic(recorder.characteristicService.schedAtoR.characteristic);
        if (!didWrite) {
            TextHelper.logTwoAppended(TextHelper.newBuilderWith("["),
                    recorder.recorderId,
                    "] readSchedules: Failed to write data to SchedAtoR",
                    "SMRecorder");
        }
    }
}
