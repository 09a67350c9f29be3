/*
 * Runs one save of a ProgramModel to its connected recorder over BLE, and does nothing when the
 * model's usingCoreData is set. A program target delegates to the recorder's writeProgram. A
 * schedule target builds a 128-byte packet and writes it to the schedAtoR characteristic through
 * AccessoryManager.connectedGatt. Each branch passes its started-or-not result to the model's
 * beaconSettings listener if there is one, and an error is logged when no write was started.
 */
package app.program.model;

import com.jallenix.SongMeterMiniConfigurator.Activity.EditRecordersActivity;

import app.ble.AccessoryManager;
import app.ble.CharacteristicState;
import app.ble.UuidRegistry;
import app.ble.SongMeterRecorder;
import app.schedule.util.ScheduleUtility;
import app.settings.DiscoveryState;
import app.settings.IoState;
import app.text.TextHelper;
import gps.listener.ToggleListener;

public final class ProgramSaveTask implements Runnable {
    public final ProgramModel model;
    public final ProgramModel.SaveTarget target;

    public ProgramSaveTask(ProgramModel model, ProgramModel.SaveTarget target) {
        this.model = model;
        this.target = target;
    }

    @Override
    public final void run() {
        ProgramModel localModel = model;
        ProgramModel.SaveTarget localTarget = target;
        // This stays false unless a write call reports that it started, so it drives both the
        // listener callback and the final error log.
        boolean hasUpdated = false;

        if (!localModel.usingCoreData) {
            ScheduleUtility.logError("ProgramModel", "Data will save to recorder");
            // The flag is raised before either target is tried, even when the write later fails;
            // this task never clears it.
            EditRecordersActivity.isLoadingRecorderSettings = true;
            if (localTarget == ProgramModel.SaveTarget.program) {
                hasUpdated = localModel.recorder.writeProgram();
                ToggleListener beaconSettings = localModel.beaconSettings;
                if (beaconSettings != null)
                    beaconSettings.onUpdatingChanged(hasUpdated);

            } else if (localTarget == ProgramModel.SaveTarget.schedule) {
                SongMeterRecorder recorder = localModel.recorder;
                UuidRegistry service = recorder.characteristicService;
                // A schedule write needs the discovered characteristic service; otherwise only an
                // error is logged, hasUpdated stays false, and the listener is still told.
                if (service.discoveryState != DiscoveryState.discovered) {
                    StringBuilder builder = new StringBuilder("[");
                    builder.append(recorder.recorderId);
                    TextHelper.logAppended(builder, "] ERROR: Cannot write schedule. Service not discovered yet.", "SMRecorder");
                } else {
                    CharacteristicState scheduleCharacteristic = service.schedAtoR;
                    // The pre-increment advances the stored lastIndex before it is used as this
                    // packet's sequence byte; as a byte it wraps from 127 to -128.
                    byte sequence = ++scheduleCharacteristic.lastIndex;
                    int offset = 2;
                    // Packet layout: sequence, command id, schedule bytes, zero padding up to 128 bytes
                    byte[] data = new byte[128];
                    data[0] = sequence;
                    data[1] = scheduleCharacteristic.attempts;
                    byte[] scheduleBytes = recorder.scheduleData.toBytes();
                    int index = 0;
                    // Schedule bytes are copied from index 2, which leaves room for 126 bytes; for
                    // example, 40 bytes fill indices 2 to 41 and leave offset at 42.
                    while (index < scheduleBytes.length) {
                        data[offset] = scheduleBytes[index];
                        index++;
                        offset++;
                    }
                    // Zero-fills from the first unused index through 127, so the packet is always
                    // exactly 128 bytes whatever the schedule length.
                    if (offset < 128) {
                        for (; offset < 128; offset++) {
                            data[offset] = 0;
                        }
                    }
                    ScheduleUtility.logVerbose("SMRecorder",
                            "[" + recorder.recorderId + "] writeSchedule: schedule:" + recorder.scheduleData.toString());
                    ScheduleUtility.logVerbose("SMRecorder",
                            "[" + recorder.recorderId + "] writeSchedule: data:" + recorder.hexDump(data));
                    // The status becomes writing before the GATT check, so it stays writing even
                    // when no peripheral is available or the write call returns false.
                    recorder.scheduleStatus = IoState.writing;
                    if (AccessoryManager.connectedGatt != null) {
                        recorder.characteristicService.schedAtoR.characteristic.setValue(data);
                        // The boolean only says whether Android accepted the write request; the
                        // actual result arrives later through the GATT callback.
                        hasUpdated = AccessoryManager.connectedGatt.writeCharacteristic(recorder.characteristicService.schedAtoR.characteristic);
                        if (!hasUpdated) {
                            TextHelper.logTwoAppended(new StringBuilder("["), recorder.recorderId,
                                    "] writeSchedule: writeCharacteristic call failed", "SMRecorder");
                        }
                    } else {
                        StringBuilder builder = new StringBuilder("[");
                        builder.append(recorder.recorderId);
                        TextHelper.logAppended(builder, "] writeSchedule: failed. peripheral not avaiable", "SMRecorder");
                    }
                }
                // Schedule saves report through onTrackingChanged, and program saves through
                // onUpdatingChanged.
                ToggleListener beaconSettings = localModel.beaconSettings;
                if (beaconSettings != null)
                    beaconSettings.onTrackingChanged(hasUpdated);
            }
            if (!hasUpdated) {
                ScheduleUtility.logError("ProgramModel", "ERROR: ProgramViewModel:save ::" + localTarget.toString() + "save not triggered.");
            }
        }
    }

}
