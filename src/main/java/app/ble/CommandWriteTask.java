/*
 * Writes to the recorder's command characteristic over the shared connected GATT and logs the
 * outcome, tagged with the recorder id and a hex dump of the command bytes. When no GATT is
 * connected it does nothing and does not log.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

import app.text.TextHelper;
import app.schedule.util.ScheduleUtility;

public final class CommandWriteTask implements Runnable {
    public final SongMeterRecorder recorder;
    public final byte[] command;

    public CommandWriteTask(SongMeterRecorder recorder, byte[] command) {
        this.recorder = recorder;
        this.command = command;
    }

    @Override
    public final void run() {
        BluetoothGatt gatt = AccessoryManager.connectedGatt;
        if (null != gatt) {
            // writeCharacteristic sends the value the command characteristic already holds, so
            // that value has to be set before this task runs. The boolean only reports whether the
            // write was started.
            if (gatt.writeCharacteristic(recorder.characteristicService.command.characteristic)) {
                String logD = TextHelper.newBuilderWith("[")
                        .append(recorder.recorderId)
                        .append("] writeCommand: success. command: ")
                        .append(recorder.hexDump(command))
                        .toString();
                ScheduleUtility.logDebug("SMRecorder", logD);
            } else {
                String logE = TextHelper.newBuilderWith("[")
                        .append(recorder.recorderId)
                        .append("] writeCommand: failed. command: ")
                        .append(recorder.hexDump(command))
                        .toString();
                ScheduleUtility.logError("SMRecorder", logE);
            }
        }
    }
}
