/*
 * Runnable that applies a start-or-stop decision to a recorder's advertising timer and can then
 * announce a found recorder. When starting, it calls stopAdvTimer, then creates a new Timer on the
 * recorder and schedules one ReconnectTask on it. Either way it finishes by sending the
 * found-recorder broadcast, but only if asked to.
 */
package app.ble;

import app.schedule.util.ScheduleUtility;

import java.util.Timer;

public final class AdvertTimerTask implements Runnable {
    public final AccessoryManager manager;
    public final boolean startTimer;
    public final SongMeterRecorder recorder;
    public final boolean broadcast;
    public final String message;

    @Override
    public final void run() {
        SongMeterRecorder recorder = this.recorder;
        if (this.startTimer) {
            // stopAdvTimer runs before the null check, so the else branch is reached only if
            // advTimer is still set after that call.
            recorder.stopAdvTimer();
            // start the advertising timer unless one is already running
            if (recorder.advTimer == null) {
                // Stored in recorder.advTimer, the same field the null check reads. The
                // ReconnectTask runs once, 2000 ms later, on the Timer's own thread.
                Timer timer = recorder.advTimer = new Timer();
                SongMeterRecorder.ReconnectTask task = recorder.new ReconnectTask();
                timer.schedule(task, 2000);
            } else {
                ScheduleUtility.logInfo("SMRecorder", "startAdvTimer: timer already present");
            }
        } else {
            recorder.stopAdvTimer();
        }
        if (this.broadcast) {
            this.manager.sendRecorderBroadcast(AccessoryManager.ACTION_DID_FIND_RECORDER, this.message);
        }
    }

    public AdvertTimerTask(AccessoryManager manager, boolean startTimer, SongMeterRecorder recorder, boolean broadcast, String message) {
        this.manager = manager;
        this.startTimer = startTimer;
        this.recorder = recorder;
        this.broadcast = broadcast;
        this.message = message;
    }
}
