/*
 * Broadcasts a timed-out settings read for the recorder held by a ReadTimeoutTask, reaching that
 * recorder through the task's recorder field; success is false and the message is "Request timed
 * out".
 */
package app.ble;

import android.content.Intent;

public final class TimeoutNotifyTask implements Runnable {
    public final SongMeterRecorder.ReadTimeoutTask recorderTask;

    public TimeoutNotifyTask(SongMeterRecorder.ReadTimeoutTask recorderTask) {
        this.recorderTask = recorderTask;
    }

    @Override
    public final void run() {
        Intent msg = new Intent(AccessoryManager.ACTION_DID_READ_RECORDER_SETTINGS);
        msg.putExtra("recorder",
                recorderTask.recorder.deviceAddress);
        msg.putExtra("success", false);
        msg.putExtra("message", "Request timed out");
        recorderTask.recorder.context.sendBroadcast(msg);
    }
}
