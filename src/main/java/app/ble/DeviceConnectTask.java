/*
 * Handles one scan result for one device. If the address is not yet in the manager's recorder map,
 * it builds a SongMeterRecorder and parses the advertisement into it. The recorder is stored and
 * announced by broadcast only when no stored recorder shares its recorderId, compared ignoring
 * case. If the address is already known, it parses the advertisement into the existing recorder.
 * It then posts an AdvertTimerTask carrying the parse result to the main handler.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

import app.schedule.util.ScheduleUtility;
import app.text.TextHelper;

import java.util.Iterator;
import java.util.Objects;

public final class DeviceConnectTask implements Runnable {
    public final BluetoothDevice device;
    public final boolean connectable;
    public final byte[] responseData;
    public final byte[] scanRecord;
    public final ScanResultListener manager;

    @Override
    public final void run() {
        ScanResultListener manager = this.manager;
        BluetoothDevice device = this.device;
        byte[] scanRecord = this.scanRecord;
        byte[] responseData = this.responseData;
        boolean connectable = this.connectable;
        AccessoryManager accessoryManager = manager.manager;
        Objects.requireNonNull(accessoryManager);
        String address = device.getAddress();
        // The map is keyed by device address, so the recorderId scan below is what catches a
        // second address that reports an id already held.
        if (!accessoryManager.recorders.containsKey(address)) {
            SongMeterRecorder recorderForPeripheral = new SongMeterRecorder(device, connectable, accessoryManager.context);
            boolean parseAdvertisement = recorderForPeripheral.parseAdvertisement(device, scanRecord, responseData, connectable);
            // i serves as a found flag: it stays 0 while no stored recorder matches recorderId,
            // and becomes 1 on the first match, which also ends the loop.
            int i = 0;
            String recorderId = recorderForPeripheral.recorderId;
            Iterator<SongMeterRecorder> it = accessoryManager.recorders.values().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (it.next().recorderId.equalsIgnoreCase(recorderId)) {
                    i = 1;
                    break;
                }
            }
            if (i == 0) {
                ScheduleUtility.logDebug("SMAccessoryManager", "Created new recorder for " + address + "  isConnectable:" + connectable);
                accessoryManager.recorders.put(address, recorderForPeripheral);
                accessoryManager.sendRecorderBroadcast(AccessoryManager.ACTION_DID_FIND_RECORDER, address);
                return;
            }
            // A repeated id under a new address is only logged. The new recorder is not stored, so
            // a later scan from that address takes the new-address path again.
            TextHelper.logAppendedError(TextHelper.newBuilderThree("ERROR!!!!!!! SAME SERIAL NO WITH DIFFRENT ID ", address, " NUMBER "), recorderForPeripheral.recorderId, "SMAccessoryManager");

        } else {
            SongMeterRecorder songMeterRecorder = accessoryManager.recorders.get(address);
            boolean parseAdvert= songMeterRecorder.parseAdvertisement(device,scanRecord, responseData, connectable);
            // The follow-up for a known recorder runs through mainHandler, so it runs on that
            // handler's thread and not inside this task.
            accessoryManager.mainHandler.post(new AdvertTimerTask(accessoryManager, connectable, songMeterRecorder, parseAdvert, address));
        }
    }

    public DeviceConnectTask(ScanResultListener manager, BluetoothDevice device, byte[] scanRecord, byte[] responseData, boolean connectable) {
        this.manager = manager;
        this.device = device;
        this.scanRecord = scanRecord;
        this.responseData = responseData;
        this.connectable = connectable;
    }
}
