/*
 * Writes a data payload to the recorder's configAtoR characteristic over the shared connected
 * GATT, and the log text calls this the program read. A missing GATT or a refused write is logged
 * as an error, and a refused write also logs the recorder id.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

import app.text.TextHelper;
import app.schedule.util.ScheduleUtility;

public final class ProgramWriteTask implements Runnable {
    public final SongMeterRecorder recorder;
    public final byte[] data;

    public ProgramWriteTask(SongMeterRecorder recorder, byte[] data) {
        this.recorder = recorder;
        this.data = data;
    }

    @Override
    public final void run() {
        String logE = null;
        if (AccessoryManager.connectedGatt == null) {
            logE = "Could not read program. Peripheral is not available.";
        } else {
            // The value is set first because writeCharacteristic sends what the characteristic
            // holds when it is called.
            recorder.characteristicService.configAtoR.characteristic.setValue(data);
            BluetoothGatt gatt = AccessoryManager.connectedGatt;
            final boolean didWrite = gatt.writeCharacteristic(recorder.characteristicService.configAtoR.characteristic);
            if (!didWrite) {
                logE = TextHelper.appendTwoStrings(TextHelper.newBuilderWith("["),
                        recorder.recorderId,
                        "] readProgram: Failed to write data to ConfigAtoR");
            }
        }
        if (null != logE)
            ScheduleUtility.logError("SMRecorder", logE);
    }
}
