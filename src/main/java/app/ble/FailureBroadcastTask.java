/*
 * Broadcasts a failed read of recorder settings for the recorder's device address; success is
 * always false, and no error code or message is attached.
 */
package app.ble;

import android.content.Intent;

public final class FailureBroadcastTask implements Runnable {
    public final SongMeterRecorder recorder;

    public FailureBroadcastTask(SongMeterRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(AccessoryManager.ACTION_DID_READ_RECORDER_SETTINGS);
        intent.putExtra("recorder", recorder.deviceAddress);
        intent.putExtra("success", false);
        recorder.context.sendBroadcast(intent);
    }
}
