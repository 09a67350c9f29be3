/*
 * Handles the completion of a characteristic write on the active recorder. The UUID selects one of
 * four known characteristics. Command writes are named from their second byte and logged. Program
 * and schedule writes end an outstanding write, restore the last value read back from the recorder
 * on failure, and post a broadcast task. Bulk acknowledgements are only logged, and any other UUID
 * is logged by name; the status code decides success throughout.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import app.ble.AccessoryManager.ConnectionCallback;
import app.schedule.util.ScheduleUtility;
import app.settings.IoState;
import app.text.TextHelper;

public final class CharacteristicWriteTask implements Runnable {
    public final ConnectionCallback callback;
    public final String uuid;
    public final byte[] data;
    public final int status;

    @Override
    public final void run() {
        boolean success;
        ConnectionCallback connectionCallback = this.callback;
        String name = this.uuid;
        byte[] data = this.data;
        int status = this.status;
        // The recorder is read when the task runs, so it is the one active at that moment, not at
        // the time of the write.
        SongMeterRecorder songMeterRecorder = connectionCallback.accessoryManager.activeRecorder;
        IoState idle = IoState.idle;
        IoState writing = IoState.writing;
        IoState reading = IoState.reading;
        // Any status other than GATT_SUCCESS counts as a failed write.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            success = true;
        } else {
            success = false;
        }
        ScheduleUtility.logVerbose("SMRecorder", "[TM] Reset: didWriteValueForCharacteristic called " + status + " characteristicUUID " + name);
        if (!success) {
            ScheduleUtility.logError("SMRecorder", "onCharacteristicWrite: ERROR:STATUS" + status + " characteristicUUID:" + name);
        }
        // The switch compares exact strings, so the UUID must arrive upper case, as the keys of
        // GattConstants.uuidNames are; these four are CharCommand, CharConfigAtoR, CharBulkAckRtoA
        // and CharSchedAtoR there, and anything else keeps index -1 and reaches the default case.
        int index = -1;
        switch (name) {
            case "C5785D8D-B346-49B6-BC76-FC0221A17425":
                index = 0;
                break;
            case "5E1829CC-9EF2-4C1B-B219-A2D1358A083A":
                index = 1;
                break;
            case "410C206C-22D0-4EF0-AE8E-06AFF9F65CB0":
                index = 2;
                break;
            case "978AE42F-2329-4A4E-A0C9-02E97990730E":
                index = 3;
                break;
            default:
                break;
        }
        StringBuilder sb;
        String prefix;
        switch (index) {
            // Reads data[1], so a command write must carry at least two bytes or an
            // ArrayIndexOutOfBoundsException is thrown.
            case 0:
                // The second byte of a command write holds the command code
                if (data[1] == 0) {
                    // A status request (code 0) posts RecorderBroadcastTask to the main thread
                    // whether or not the write succeeded.
                    songMeterRecorder.mainHandler.post(new RecorderBroadcastTask(songMeterRecorder));
                    name = "SMM_COMMAND_SEND_STATUS";
                } else if (GattConstants.CMD_FORMAT_CARD == data[1]) {
                    name = "SMM_COMMAND_FORMAT_CARD";
                } else if (GattConstants.CMD_ENTER_CAL_MODE == data[1]) {
                    name = "SMM_COMMAND_ENTER_CAL_MODE";
                } else if (GattConstants.CMD_EXIT_CAL_MODE == data[1]) {
                    name = "SMM_COMMAND_EXIT_CAL_MODE";
                } else if (GattConstants.CMD_DUMP_LOG == data[1]) {
                    // Starting a log dump marks the schedule transfer as reading, even when the
                    // write failed.
                    songMeterRecorder.scheduleStatus = reading;
                    name = "SMM_COMMAND_DUMP_LOG";
                } else if (GattConstants.CMD_SET_FACTORY_DEFAULT == data[1]) {
                    name = "SMM_COMMAND_SET_FACTORY_DEFAULT";
                } else if (GattConstants.CMD_DISCONNECT == data[1]) {
                    name = "SMM_COMMAND_DISCONNECT";
                } else if (GattConstants.CMD_RECEIVE_FIRMWARE == data[1]) {
                    name = "SMM_COMMAND_RECEIVE_FIRMWARE";
                } else {
                    // Unmatched codes are shown in hex: 11 gives "UNKNOWN 0B", and -128 gives
                    // "UNKNOWN 80" because %X formats a Byte as unsigned.
                    name = String.format("UNKNOWN %02X", new Object[]{Byte.valueOf(data[1])});
                }
                sb = new StringBuilder();
                // A successful command is logged and returns here; a failed one sets the prefix
                // and falls through to the shared log line at the end.
                if (success) {
                    sb.append("did write command: ");
                    sb.append(name);
                    ScheduleUtility.logDebug("SMRecorder", sb.toString());
                    return;
                }
                prefix = "Failed to write command: ";
                break;
            case 1:
                // The result matters only while a program write is outstanding; a completion
                // arriving in any other state is dropped without logging.
                if (songMeterRecorder.programStatus == writing) {
                    songMeterRecorder.programStatus = idle;
                    if (!success) {
                        ScheduleUtility.logError("SMRecorder", "Failed to write ConfigAtoR. Resetting value to last known state");
                        // On failure the local program is rebuilt from the cached value of the
                        // configRtoA characteristic, skipped when the characteristic or its value
                        // is null.
                        BluetoothGattCharacteristic bluetoothGattCharacteristic = songMeterRecorder.characteristicService.configRtoA.characteristic;
                        if (bluetoothGattCharacteristic != null) {
                            byte[] value = bluetoothGattCharacteristic.getValue();
                            if (value != null) {
                                songMeterRecorder.parseProgramData(value);
                            }
                        }
                    }
                    songMeterRecorder.mainHandler.post(new ActionBroadcastTask(songMeterRecorder, success));
                    return;
                }
                return;
            // Bulk acknowledgement writes only log their outcome and change no state.
            case 2:
                sb = new StringBuilder();
                sb.append("didWriteValue: BulkAckRtoA success:");
                sb.append(success);
                ScheduleUtility.logDebug("SMRecorder", sb.toString());
                return;
            case 3:
                // Mirrors the program case for schedules: back to idle first, rollback on failure,
                // then a StatusBroadcastTask carrying the result.
                if (songMeterRecorder.scheduleStatus == writing) {
                    songMeterRecorder.scheduleStatus = idle;
                    if (!success) {
                        ScheduleUtility.logError("SMRecorder", "Failed to write SchedAtoR. Resetting value to last known state");
                        // On failure, the schedule is restored from the cached value of the schedRtoA
                        // characteristic when one exists.
                        BluetoothGattCharacteristic bluetoothGattCharacteristic2 = songMeterRecorder.characteristicService.schedRtoA.characteristic;
                        if (bluetoothGattCharacteristic2 != null) {
                            byte[] value = bluetoothGattCharacteristic2.getValue();
                            if (value != null) {
                                songMeterRecorder.parseScheduleData(value);
                            }
                        }
                    }
                    songMeterRecorder.mainHandler.post(new StatusBroadcastTask(songMeterRecorder, success));
                    return;
                }
                return;
            default:
                // An unrecognised UUID is logged by its raw string, since name still holds
                // this.uuid.
                sb = new StringBuilder();
                prefix = "DidWriteValueFor other characteristic ";
                break;
        }
        // Reached only by a failed command write or the default case, each with an empty builder,
        // a prefix and the name to log.
        TextHelper.logTwoAppended(sb, prefix, name, "SMRecorder");
    }

    public CharacteristicWriteTask(ConnectionCallback connectionCallback, String uuid, byte[] data, int status) {
        this.callback = connectionCallback;
        this.uuid = uuid;
        this.data = data;
        this.status = status;
    }
}
