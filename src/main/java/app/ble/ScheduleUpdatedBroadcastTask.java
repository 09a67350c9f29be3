/*
 * Runnable that, when run, sends an app-wide broadcast with the schedule-update action. Receivers
 * tell which recorder it concerns from its device address under "recorder".
 */
package app.ble;

import android.content.Intent;

/**
 * Broadcasts a configuration-schedule update for this recorder, with success always true.
 */
public final class ScheduleUpdatedBroadcastTask implements Runnable {
    public final SongMeterRecorder recorder;

    public ScheduleUpdatedBroadcastTask(SongMeterRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(AccessoryManager.ACTION_UPDATE_CONFIGURATION_SCHEDULE);
        intent.putExtra("recorder", recorder.deviceAddress);
        // Fixed at true: this task has no failure path of its own.
        intent.putExtra("success", true);
        recorder.context.sendBroadcast(intent);
    }
}
