/*
 * Broadcasts the outcome of writing a recorder program, with the success flag and the recorder's
 * device address as extras so receivers can tell which recorder it concerns.
 */
package app.ble;

import android.content.Intent;

public final class ActionBroadcastTask implements Runnable {
    public final SongMeterRecorder recorder;
    public final boolean success;

    public ActionBroadcastTask(SongMeterRecorder recorder, boolean success) {
        this.recorder = recorder;
        this.success = success;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(AccessoryManager.ACTION_DID_WRITE_RECORDER_PROGRAM);
        intent.putExtra("success", success);
        intent.putExtra("recorder", recorder.deviceAddress);
        recorder.context.sendBroadcast(intent);
    }
}
