/*
 * Runnable that reports a failed settings read with an ACTION_DID_READ_RECORDER_SETTINGS broadcast
 * carrying success false and the recorder's device address, and no message extra.
 */
package app.ble;

import android.content.Intent;

public final class StopBroadcastTask implements Runnable {
    public final SongMeterRecorder recorder;

    @Override
    public final void run() {
        SongMeterRecorder recorder = this.recorder;
        Intent intent = new Intent(AccessoryManager.ACTION_DID_READ_RECORDER_SETTINGS);
        intent.putExtra("recorder", recorder.deviceAddress);
        intent.putExtra("success", false);
        recorder.context.sendBroadcast(intent);
    }

    public StopBroadcastTask(SongMeterRecorder recorder) {
        this.recorder = recorder;
    }
}
