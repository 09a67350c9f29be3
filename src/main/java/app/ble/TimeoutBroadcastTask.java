package app.ble;

import android.content.Intent;

public final class TimeoutBroadcastTask implements Runnable {
    public final SongMeterRecorder recorder;

    public TimeoutBroadcastTask(SongMeterRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(AccessoryManager.ACTION_DID_FIND_RECORDER);
        intent.putExtra("recorder", recorder.deviceAddress);
        intent.putExtra("success", false);
        intent.putExtra("error_code", 101);
        intent.putExtra("message", "Request timed out");
        // The new status values reach the recorder list as a found recorder.
        recorder.context.sendBroadcast(intent);

        // The audio broadcast is sent only while the microphone test runs, so its extra is always
        // true.
        if (recorder.isMicTestRunning) {
            Intent intentAudio = new Intent("UPDATE_AUDIO_VALUE");
            intentAudio.putExtra("UPDATE_MICRO_PHONE_AUDIO_VALUE", recorder.isMicTestRunning);
            recorder.context.sendBroadcast(intentAudio);
        }
    }
}
