package app.ble;

import android.content.Intent;

public final class TimeoutBroadcastTask implements Runnable {
    public final SongMeterRecorder recorder;

    public TimeoutBroadcastTask(SongMeterRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        // The status-update request for this recorder goes out first, unconditionally.
        Intent updateIntent = new Intent(AccessoryManager.ACTION_START_STATUS_UPDATE);
        updateIntent.putExtra("recorder", recorder.deviceAddress);
        recorder.context.sendBroadcast(updateIntent);

        Intent intent = new Intent(AccessoryManager.ACTION_DID_FIND_RECORDER);
        intent.putExtra("recorder", recorder.deviceAddress);
        intent.putExtra("success", false);
        intent.putExtra("error_code", 101);
        intent.putExtra("message", "Request timed out");

        // The audio broadcast is sent only while the microphone test runs, so its extra is always
        // true.
        if (recorder.isMicTestRunning) {
            Intent intentAudio = new Intent("UPDATE_AUDIO_VALUE");
            intentAudio.putExtra("UPDATE_MICRO_PHONE_AUDIO_VALUE", recorder.isMicTestRunning);
            recorder.context.sendBroadcast(intentAudio);
        }
    }
}
