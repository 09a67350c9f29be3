/*
 * Broadcasts a successful save-log-to-SD-card result for one recorder, with error code 0, the
 * recorder's address and the diagnostic bytes. It then clears the recorder's bulkPayload.
 */
package app.ble;

import android.content.Intent;

import java.util.Objects;

public final class DiagnosticBroadcastTask implements Runnable {
    public final SongMeterRecorder recorder;
    public final byte[] diagnosticData;

    @Override
    public final void run() {
        SongMeterRecorder recorder = this.recorder;
        byte[] diagnosticData = this.diagnosticData;
        Objects.requireNonNull(recorder);
        Intent intent = new Intent(AccessoryManager.ACTION_DID_SAVE_LOG_TO_SD_CARD);
        intent.putExtra("success", true);
        // The cast stores the extra as a byte, so a receiver has to read it back as a byte and not
        // as an int.
        intent.putExtra("error_code", (byte) 0);
        intent.putExtra("recorder", recorder.deviceAddress);
        intent.putExtra("diagnosticData", diagnosticData);
        recorder.context.sendBroadcast(intent);
        recorder.bulkPayload = null;
    }

    public DiagnosticBroadcastTask(SongMeterRecorder recorder, byte[] diagnosticData) {
        this.recorder = recorder;
        this.diagnosticData = diagnosticData;
    }
}
