/*
 * Runnable that announces a completed recorder connection with an ACTION_DID_CONNECT_RECORDER
 * broadcast carrying success true, an empty message and the recorder's device address.
 */
package app.ble;

import android.content.Intent;

import app.schedule.util.ScheduleUtility;

public class RecorderBroadcastTask implements Runnable {

  public final SongMeterRecorder recorder;


  @Override
  public void run() {

    ScheduleUtility.logVerbose("SMRecorder", "Sendbroadcast for connection Setting all notification done");
    Intent intent = new Intent(AccessoryManager.ACTION_DID_CONNECT_RECORDER);
    intent.putExtra("success", true);
    intent.putExtra("message", "");
    // The recorder extra carries deviceAddress, under the same key StopBroadcastTask uses.
    intent.putExtra("recorder", recorder.deviceAddress);
    recorder.context.sendBroadcast(intent);;
  }


  public RecorderBroadcastTask(SongMeterRecorder recorder) {
    this.recorder = recorder;
  }


}
