/*
 * Looks up the schedule state kept under the recorder's Bluetooth address in the shared
 * RecordersViewModel. It refreshes that state from the recorder with the program save target, then
 * persists the resulting program.
 */
package app.ble;

import app.program.model.ProgramModel;
import app.recorder.model.RecordersViewModel;
import app.recorder.model.ScheduleState;

public final class ProgramStartTask implements Runnable {
    public final SongMeterRecorder recorder;

    @Override
    public final void run() {
        SongMeterRecorder recorder = this.recorder;
        ScheduleState scheduleState = RecordersViewModel.getInstance(recorder.context).recorders.get(recorder.bluetoothDevice.getAddress());
        scheduleState.update(recorder, recorder.context, ProgramModel.SaveTarget.program);
        scheduleState.program.persist();
    }

    public ProgramStartTask(SongMeterRecorder recorder) {
        this.recorder = recorder;
    }
}
