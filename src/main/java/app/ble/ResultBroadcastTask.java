/*
 * Broadcasts the result of a recorder operation under an action string chosen by the caller,
 * carrying the device address, success flag and a one-byte error code. The action name is logged
 * before sending.
 */
package app.ble;

import android.content.Intent;

import app.schedule.util.ScheduleUtility;

public final class ResultBroadcastTask implements Runnable {
    public final SongMeterRecorder recorder;
    public final String action;
    public final boolean success;
    public final byte errorCode;

    public ResultBroadcastTask(SongMeterRecorder recorder, String action, boolean success, byte errorCode) {
        this.recorder = recorder;
        this.action = action;
        this.success = success;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        ScheduleUtility.logDebug("SMRecorder", "Broadcast name " + action);
        Intent intent = new Intent(action);
        intent.putExtra("recorder",
                recorder.deviceAddress);
        intent.putExtra("success", success);
        // errorCode is put as a byte extra, so receivers have to read it with getByteExtra.
        intent.putExtra("error_code", errorCode);
        recorder.context.sendBroadcast(intent);
    }
}
