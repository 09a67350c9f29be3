/*
 * Writes an acknowledgement payload to the recorder's bulkAckRtoA characteristic over the shared
 * connected GATT. It runs as a Runnable and returns nothing. A missing GATT or a refused write is
 * logged as an error, and nothing is retried.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

import app.text.TextHelper;
import app.schedule.util.ScheduleUtility;

public final class AckWriteTask implements Runnable {
    public final SongMeterRecorder recorder;
    public final byte[] data;

    public AckWriteTask(SongMeterRecorder recorder, byte[] data) {
        this.recorder = recorder;
        this.data = data;
    }

    @Override
    public final void run() {
        String logE = null;
        if (AccessoryManager.connectedGatt == null) {
            logE = "Failed to write acknowledgement. peripheral no longer available.";
        } else {
            // The payload is set on the characteristic first because writeCharacteristic sends
            // whatever value the characteristic holds at the time of the call.
            recorder.characteristicService.bulkAckRtoA.characteristic.setValue(data);
            BluetoothGatt gatt = AccessoryManager.connectedGatt;
            final boolean didWrite = gatt.writeCharacteristic(recorder.characteristicService.bulkAckRtoA.characteristic);
            if (!didWrite) {
                logE = TextHelper.newBuilderWith("Failed to write acknowledgement to ")
                        .append(CharacteristicState.describeCharacteristic(
                                recorder.characteristicService.bulkAckRtoA.characteristic))
                        .toString();
            }
        }
        if (null != logE)
            ScheduleUtility.logError("SMRecorder", logE);
    }
}
