/*
 * Sends a broadcast that the recorder's settings were read, marked successful and carrying the
 * recorder's device address so receivers can tell which recorder it concerns.
 */
package app.ble;

import android.content.Intent;

import java.util.Objects;

public final class SuccessBroadcastTask implements Runnable {
    public final SongMeterRecorder recorder;

    @Override
    public final void run() {
        SongMeterRecorder recorder = this.recorder;
        Objects.requireNonNull(recorder);
        Intent intent = new Intent(AccessoryManager.ACTION_DID_READ_RECORDER_SETTINGS);
        intent.putExtra("recorder", recorder.deviceAddress);
        intent.putExtra("success", true);
        recorder.context.sendBroadcast(intent);
    }

    public SuccessBroadcastTask(SongMeterRecorder recorder) {
        this.recorder = recorder;
    }
}
