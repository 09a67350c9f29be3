/*
 * Keeps found recorders in one shared instance, keyed by serial number with the newest first, and
 * mirrors each one into the Recorder SQLite table. Its receiver handles three AccessoryManager
 * actions. A found recorder is either added through addRecorder or refreshed and has its row
 * updated. A connect or disconnect is re-sent as an app-level broadcast. Connection status is
 * tracked separately as a list of device addresses, maintained by updateConnectedRecorders.
 */
package app.recorder.model;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;

import app.ble.AccessoryManager;
import app.ble.SongMeterRecorder;
import app.database.DatabaseHandler;
import app.program.model.ProgramModel;
import app.schedule.util.ScheduleUtility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class RecordersViewModel {

    /**
     * This context is used for the AccessoryManager lookup, for the database handle and for every
     * sendBroadcast.
     */
    public Context context;
    /**
     * getInstance creates this on the first call; later calls return the same object and ignore
     * their context argument.
     */
    public static RecordersViewModel instance = null;
    /**
     * The keys are serial numbers in iteration order, newest first, because addRecorder rebuilds
     * the map with the new key at the front.
     */
    public LinkedHashMap<String, ScheduleState> recorders = new LinkedHashMap<String, ScheduleState>();
    /**
     * This list holds device addresses, not serial numbers, and updateConnectedRecorders keeps it
     * free of duplicates.
     */
    public List<String> connectedRecorders = new ArrayList<String>();
    public DatabaseHandler database;
    public IntentFilter intentFilter;

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // Filter the broadcast by action
            String action = intent.getAction();
            intent.getStringExtra("recorder");
            if (action.equals(AccessoryManager.ACTION_DID_FIND_RECORDER)) {
                String recoderSerialNumber = intent.getStringExtra("recorder");
                if (recoderSerialNumber != null) {
                    // A serial not yet in the map goes to addRecorder, which inserts a row. A
                    // known serial is refreshed, its row is updated, and didUpdateRecorderValues
                    // is broadcast.
                    if (!(recorders != null && recorders.size() > 0 && recorders.containsKey(recoderSerialNumber))) {
                        addRecorder(recoderSerialNumber);
                    } else {
                        SongMeterRecorder recorder = AccessoryManager.getInstance(context).recorders.get(recoderSerialNumber);
                        ScheduleState scheduleState = recorders.get(recoderSerialNumber);
                        boolean isConnected = false;
                        // The result is isConnected() flipped when config.isReconnecting is set.
                        // Connected and not reconnecting gives true, and not connected but
                        // reconnecting also gives true.
                        if (scheduleState.isConnected()) {
                            isConnected = !scheduleState.config.isReconnecting;
                        } else {
                            isConnected = scheduleState.config.isReconnecting;
                        }
                        updateConnectedRecorders(isConnected, scheduleState.config.deviceAddress);
                        // AccessoryManager may no longer hold this serial; the stored state is
                        // then written to the database without a refresh.
                        if (recorder != null) {
                            scheduleState.update(recorder, context, ProgramModel.SaveTarget.program);
                        }
                        // The row is matched on recorderid, the device address. createdTime,
                        // recorderid and boxTypeId are written only on insert and are left
                        // unchanged here.
                        SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
                        SongMeterRecorder currentRecorder = scheduleState.config;
                        ContentValues values = new ContentValues();
                        values.put("name", currentRecorder.fullCode);
                        values.put("lastUpdateTime", currentRecorder.lastUpdateTime);
                        values.put("serialNumber", currentRecorder.recorderId);
                        values.put("temperature", currentRecorder.temperature);
                        // The currentTime column takes the recorder's startTime, the same as on
                        // insert.
                        values.put("currentTime", scheduleState.config.startTime);
                        values.put("batteryVoltage", currentRecorder.batteryVoltage);

                        long nextRecording = scheduleState.getNextRecordingTime();
                        values.put("timeOfNextRecording", nextRecording);
                        values.put("nextRecordingPeriodLength", currentRecorder.nextRecordingLength);
                        values.put("firmwareVersion", currentRecorder.firmwareVersion);
                        values.put("totalStorage", currentRecorder.totalStorageGb);
                        values.put("usedStorage", currentRecorder.usedStorageGb);
                        values.put("numberOfRecordings", currentRecorder.recordingCount);
                        values.put("audioLevelLeft", currentRecorder.audioLevelLeft);
                        values.put("audioLevelRight", currentRecorder.audioLevelRight);
                        values.put("scheduleId", currentRecorder.scheduleId);
                        values.put("second_mic", currentRecorder.isSecondMicConnected);
                        String whereClause = "recorderid =?";
                        String[] whereArgs = new String[]{currentRecorder.deviceAddress};
                        // If no row has this address, SQLite updates nothing, but the broadcast
                        // below is still sent.
                        sqLiteDatabase.update("Recorder", values, whereClause, whereArgs);

                        // Post a broadcast intent to update the recorder list.
                        Intent whatIntent = new Intent("didUpdateRecorderValues");
                        whatIntent.putExtra("recorder", recoderSerialNumber);
                        context.sendBroadcast(whatIntent);
                    }
                } else {
                    ScheduleUtility.logVerbose("RecordersViewModel", "[ ] Recorder is null");
                }

            } else if (action.equals(AccessoryManager.ACTION_DID_CONNECT_RECORDER)) {
                String recorderSerialNumber = intent.getStringExtra("recorder");
                if (recorderSerialNumber != null) {
                    ScheduleUtility.logVerbose("RecordersViewModel", "RecordersViewModel: didConnectRecorder");
                    // Only a serial already in the map is re-broadcast as didConnectRecorder; with
                    // an empty map nothing is sent or logged.
                    if (!(recorders.size() == 0)) {// not handled empty recorder list
                        if (recorders.get(recorderSerialNumber) != null) {
                            Intent i = new Intent("didConnectRecorder");
                            i.putExtra("recorder", recorderSerialNumber);
                            context.sendBroadcast(i);
                        } else {
                            ScheduleUtility.logVerbose("RecordersViewModel", "RecordersViewModel: this device is not present ");

                        }
                    }
                } else {
                    ScheduleUtility.logVerbose("RecordersViewModel", "[didConnectRecorder] Recorder is null");
                }
            } else if (action.equals(AccessoryManager.ACTION_DID_DISCONNECT_RECORDER)) {
                String recorderSerialNumber = intent.getStringExtra("recorder");
                if (recorderSerialNumber != null) {
                    ScheduleUtility.logVerbose("RecordersViewModel", "RecordersViewModel: didDisconnectRecorder");
                    // Unlike connect, any serial is re-broadcast here, even one missing from the
                    // map, as long as the map is not empty.
                    if (!(recorders.size() == 0)) {// not handled empty recorder list
                        ScheduleState recorder1 = recorders.get(recorderSerialNumber);
                        Intent i = new Intent("didDisconnectRecorder");
                        i.putExtra("recorder", recorderSerialNumber);
                        context.sendBroadcast(i);
                        Schedule currentSchedule = recorder1 != null ? recorder1.currentSchedule : null;
                        if (currentSchedule != null) {
                            Intent IntentScheduleTime = new Intent("didDisconnectRecorder");
                        }
                    }
                } else {
                    ScheduleUtility.logVerbose("RecordersViewModel", "[didDisconnectRecorder] Recorder is null");
                }
            }

        }
    };

    /**
     * Does nothing when AccessoryManager has no recorder under this id. The receiver calls it only
     * for ids not yet in the map. An id already present would move to the front but keep its old
     * state, while a new row would still be inserted.
     */
    public final void addRecorder(String recorderId) {

        // Recorder just found - add it.
        SongMeterRecorder recorder = AccessoryManager.getInstance(context).recorders.get(recorderId);
        if (recorder != null) {
            ScheduleState scheduleState = new ScheduleState(context, recorder);

            // Put most recent recorder at the top of the list.
            ArrayList<String> newlist = new ArrayList<String>(recorders.keySet()); // temporarily use an arraylist for insert purpose.
            // The new id goes to index 0; for example, existing keys [B, A] and id C give [C, B,
            // A].
            newlist.add(0, recorderId);

            LinkedHashMap<String, ScheduleState> oldrecorders = recorders;
            recorders = new LinkedHashMap<String, ScheduleState>();
            String key;
            for (Iterator<String> i = newlist.iterator();
                 i.hasNext(); recorders.put(key, oldrecorders.containsKey(key) ? oldrecorders.get(key) : scheduleState)) {
                key = i.next();
            }
            SongMeterRecorder currentRecorder = scheduleState.config;
            // Here isReconnecting alone serves as the connected flag, unlike the refresh path,
            // which combines it with isConnected().
            updateConnectedRecorders(currentRecorder.isReconnecting, currentRecorder.deviceAddress);
            DatabaseHandler db = database;
            SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
            long nextRecording = scheduleState.getNextRecordingTime();

            ContentValues values = new ContentValues();
            // createdTime is set only on insert; the receiver's update path never rewrites it.
            values.put("createdTime", System.currentTimeMillis());
            values.put("name", currentRecorder.fullCode);
            values.put("lastUpdateTime", currentRecorder.lastUpdateTime);
            values.put("serialNumber", currentRecorder.recorderId);
            values.put("temperature", currentRecorder.temperature);
            values.put("currentTime", scheduleState.config.startTime);
            values.put("batteryVoltage", currentRecorder.batteryVoltage);
            values.put("timeOfNextRecording", nextRecording);
            values.put("nextRecordingPeriodLength", currentRecorder.nextRecordingLength);
            values.put("firmwareVersion", currentRecorder.firmwareVersion);
            values.put("totalStorage", currentRecorder.totalStorageGb);
            values.put("usedStorage", currentRecorder.usedStorageGb);
            values.put("numberOfRecordings", currentRecorder.recordingCount);
            values.put("audioLevelLeft", currentRecorder.audioLevelLeft);
            values.put("audioLevelRight", currentRecorder.audioLevelRight);
            values.put("scheduleId", currentRecorder.scheduleId);
            // The device address is stored as recorderid, which is the column the receiver's
            // update matches on.
            values.put("recorderid", currentRecorder.deviceAddress);
            values.put("boxTypeId", currentRecorder.deviceTypeId);
            values.put("second_mic", currentRecorder.isSecondMicConnected);

            // insert returns the new row id, or -1 on failure; either value is only logged.
            long createdNewRecorder = sqLiteDatabase.insert("Recorder", null, values);
            ScheduleUtility.logError(db.tag, " New Recorder added  ID " + createdNewRecorder);
            // The broadcast is sent after the map and table are both updated, so listeners see the
            // new recorder.
            Intent whatIntent = new Intent("didUpdateRecorderViewModelList");
            context.sendBroadcast(whatIntent);
        }
    }

    public RecordersViewModel(Context context) {
        this.context = context;
        database = DatabaseHandler.getInstance(context);
    }

    /**
     * The instance is created lazily without synchronization, so getInstance is meant to be called
     * from one thread.
     */
    public static RecordersViewModel getInstance(Context context) {

        if (instance == null)
            instance = new RecordersViewModel(context);
        return instance;
    }

    public void disconnectAll() {
        ScheduleUtility.logError("RecordersViewModel", "disConnectAll");
        AccessoryManager.getInstance(context).disconnect();
    }


    /**
     * Adds an address only when it is absent and removes it only when it is present, so repeated
     * calls with the same status change nothing.
     */
    public final void updateConnectedRecorders(boolean isConnected, String deviceAdress) {
        if (isConnected && !connectedRecorders.contains(deviceAdress)) {
            connectedRecorders.add(deviceAdress);
        } else if (!isConnected && connectedRecorders.contains(deviceAdress)) {
            connectedRecorders.remove(deviceAdress);
        }
    }
}
