/*
 * Asks the shared connected GATT for a 512-byte MTU, retrying up to five times until a request is
 * accepted. It then logs the outcome and sets the recorder's program status back to idle, whether
 * or not a request succeeded.
 */
package app.ble;

import java.util.Objects;

import app.settings.IoState;
import app.schedule.util.ScheduleUtility;

public final class MtuRequestTask implements Runnable {
    public final SongMeterRecorder recorder;

    public MtuRequestTask(SongMeterRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(AccessoryManager.getInstance(recorder.context));
        boolean success = false;
        int tries = 5;
        // Retry the MTU request a limited number of times; a missing GATT counts as a failed attempt.
        while (!success && tries > 0) {
            try {
                success = AccessoryManager.connectedGatt.requestMtu(512);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            tries--;
        }
        // 5 - tries is the number of attempts made; for example, success on the second try leaves
        // tries at 3, which logs 2.
        ScheduleUtility.logDebug("SMAccessoryManager",
                "exchangeGattMtu requested: success:" + success + " attempts:" +
                        (5 - tries));
        recorder.programStatus = IoState.idle;
    }
}
