/*
 * Broadcasts the outcome of writing a recorder schedule, with the success flag and the recorder's
 * device address as extras.
 */
package app.ble;

import android.content.Intent;

public final class StatusBroadcastTask implements Runnable {
    public final SongMeterRecorder recorder;
    public final boolean success;

    public StatusBroadcastTask(SongMeterRecorder recorder, boolean success) {
        this.recorder = recorder;
        this.success = success;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(AccessoryManager.ACTION_DID_WRITE_RECORDER_SCHEDULE);
        intent.putExtra("success", success);
        intent.putExtra("recorder", recorder.deviceAddress);
        recorder.context.sendBroadcast(intent);
    }
}
