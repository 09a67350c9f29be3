/*
 * Records whether the recorder's second microphone is connected. It notifies listeners and stores
 * the flag in the second_mic column of the Recorder row keyed by the recorder's device address. It
 * then logs how many rows the update changed.
 */
package app.ble;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHandler;
import app.text.TextHelper;

public final class MicStatusTask implements Runnable {
    public final SongMeterRecorder recorder;
    public final boolean micConnected;

    public MicStatusTask(SongMeterRecorder recorder, boolean micConnected) {
        this.recorder = recorder;
        this.micConnected = micConnected;
    }

    @Override
    public final void run() {

        // The broadcast goes out only while connected; the database row is updated in every
        // case.
        if (recorder.isConnected) {
            Intent intent = new Intent(AccessoryManager.ACTION_DID_SECOND_MIC_CONNECTED);
            intent.putExtra("IS_SECOND_MIC_CONNECTED", micConnected);
            recorder.context.sendBroadcast(intent);
        }
        DatabaseHandler handler = DatabaseHandler.getInstance(recorder.context);
        String recorderId = recorder.deviceAddress;
        SQLiteDatabase writableDatabase = handler.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("second_mic", Boolean.valueOf(micConnected));
        // update returns the number of matching rows. A result of 0 means no row exists for this
        // address, and no row is inserted in that case, so the row must already exist for the flag
        // to be stored.
        int update = writableDatabase.update("Recorder", values, "recorderid =?", new String[]{recorderId});
        TextHelper.logAppended(new StringBuilder().append(" updateMicStatus: update in db status ").append(update)
                .append(" delatStartTime ").append(micConnected).append(" recorderId "), recorderId, handler.tag);
    }
}
