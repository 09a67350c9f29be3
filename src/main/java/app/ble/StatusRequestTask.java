package app.ble;

/**
 * Asks the recorder for a status update by writing command code 0 to the command
 * characteristic. The answer arrives on the status and response characteristics.
 */
public final class StatusRequestTask implements Runnable {
    public final SongMeterRecorder recorder;

    public StatusRequestTask(SongMeterRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        recorder.writeCommand((byte) 0);
    }
}
