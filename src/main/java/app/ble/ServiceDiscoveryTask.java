/*
 * Applies the result of service discovery to the active recorder. Each discovered service is
 * matched by UUID against the recorder's ServiceInfo list, and each of its characteristics against
 * that service's CharacteristicState entries. Matched entries get the platform characteristic and
 * have any pending read, write or notification registration started. When every characteristic of
 * a matched service has a UUID, the service is marked discovered, the counters of the whole UUID
 * registry are reset and an MTU request is posted to the recorder's BLE handler.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import app.ble.AccessoryManager.ConnectionCallback;
import app.schedule.util.ScheduleUtility;
import app.settings.DiscoveryState;
import app.settings.RegistrationState;
import app.settings.TaskState;
import app.text.TextHelper;

import java.util.List;

public final class ServiceDiscoveryTask implements Runnable {
    public final ConnectionCallback callback;
    public final BluetoothGatt gatt;

    @Override
    public final void run() {
        ConnectionCallback connectionCallback = this.callback;
        BluetoothGatt bluetoothGatt = this.gatt;
        // activeRecorder is read when the task runs; ConnectionStateTask sets it before calling
        // discoverServices.
        SongMeterRecorder songMeterRecorder = connectionCallback.accessoryManager.activeRecorder;
        DiscoveryState discoveryState = DiscoveryState.discovered;
        ScheduleUtility.logVerbose("SMRecorder", TextHelper.newBuilderWith("[").append(songMeterRecorder.recorderId).append("] didDiscoverServices").toString());
        for (BluetoothGattService service : bluetoothGatt.getServices()) {
            for (ServiceInfo serviceInfo : songMeterRecorder.characteristicHandlers) {
                // UUIDs are compared as strings ignoring case, so upper- and lower-case forms
                // match.
                if (serviceInfo.uuid.toString().equalsIgnoreCase(service.getUuid().toString())) {
                    ScheduleUtility.logVerbose("SMRecorder", TextHelper.newBuilderWith("found service: ").append(serviceInfo.uuid.toString()).toString());
                    // A service already marked discovered is skipped, so a repeated discovery
                    // result does not restart its reads, writes or notifications.
                    if (serviceInfo.discoveryState != discoveryState) {
                        serviceInfo.gattService = service;
                        Log.d("SMBleService", TextHelper.newBuilderWith("discoverCharacteristics: service:").append(serviceInfo.gattService.getUuid().toString()).append(" characteristics: ").append(serviceInfo.gattService.getCharacteristics().size()).toString());
                        List<BluetoothGattCharacteristic> characteristics = serviceInfo.gattService.getCharacteristics();
                        Log.d("SMBleService", TextHelper.newBuilderWith("didDiscoverCharacteristics: ").append(characteristics.size()).toString());
                        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristics) {
                            for (CharacteristicState characteristicState : serviceInfo.characteristics) {
                                // Each platform characteristic updates only the first
                                // CharacteristicState with its UUID; the break below ends the
                                // search.
                                if (!bluetoothGattCharacteristic.getUuid().toString().equalsIgnoreCase(characteristicState.uuid.toString())) {
                                    continue;
                                }
                                ScheduleUtility.logVerbose("SMBleService", TextHelper.newBuilderWith("didDiscoverCharacteristics: found: ").append(CharacteristicState.describeCharacteristic(bluetoothGattCharacteristic)).toString());
                                characteristicState.characteristic = bluetoothGattCharacteristic;
                                // Only a pending registration triggers the read; a state already
                                // inProgress or doRegister is not read again.
                                if (characteristicState.connectState == RegistrationState.pending) {
                                    characteristicState.connectState = RegistrationState.inProgress;
                                    bluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
                                }
                                TaskState writeState = characteristicState.writeState;
                                TaskState pending = TaskState.pending;
                                // A pending write is sent with its value set to null first, and
                                // the boolean from writeCharacteristic is logged at error level
                                // whatever it is.
                                if (writeState == pending) {
                                    BluetoothGattCharacteristic pendingCharacteristic = characteristicState.characteristic;
                                    if (pendingCharacteristic != null) {
                                        characteristicState.writeState = TaskState.inProgress;
                                        pendingCharacteristic.setValue((byte[]) null);
                                        ScheduleUtility.logError("SMBleCharacteristic", "Write status:" + bluetoothGatt.writeCharacteristic(characteristicState.characteristic));
                                    } else {
                                        characteristicState.writeState = pending;
                                    }
                                }
                                // doRegister only calls setCharacteristicNotification, which
                                // enables local delivery of notifications; connectState itself is
                                // left unchanged.
                                if (characteristicState.connectState == RegistrationState.doRegister) {
                                    BluetoothGattCharacteristic notifyCharacteristic = characteristicState.characteristic;
                                    if (notifyCharacteristic != null) {
                                        bluetoothGatt.setCharacteristicNotification(notifyCharacteristic, true);
                                    } else {
                                        characteristicState.connectState = RegistrationState.pending;
                                    }
                                }
                                break;
                            }
                        }
                        // Discovery is complete only when every characteristic reports a UUID
                        boolean allHaveUuid = true;
                        // A characteristic with a null UUID keeps the service undiscovered, so a
                        // later discovery result processes it again.
                        for (BluetoothGattCharacteristic discovered : characteristics) {
                            if (discovered.getUuid() == null) {
                                allHaveUuid = false;
                                break;
                            }
                        }
                        if (allHaveUuid) {
                            serviceInfo.discoveryState = discoveryState;
                            // The listener is cast to SongMeterRecorder, so a ServiceInfo whose
                            // listener is another type throws ClassCastException here.
                            SongMeterRecorder recorder = (SongMeterRecorder) serviceInfo.listener;
                            ScheduleUtility.logDebug("SMRecorder", "[" + recorder.recorderId + "] serviceDidCompleteDiscovery: " + serviceInfo.uuid.toString());
                            UuidRegistry uuidRegistry = recorder.characteristicService;
                            // All eleven registry entries get lastIndex -1 and attempts 0,
                            // whichever service finished, so every transfer starts fresh after
                            // discovery.
                            uuidRegistry.configAtoR.lastIndex = -1;
                            uuidRegistry.configAtoR.attempts = 0;
                            uuidRegistry.configRtoA.lastIndex = -1;
                            uuidRegistry.configRtoA.attempts = 0;
                            uuidRegistry.schedAtoR.lastIndex = -1;
                            uuidRegistry.schedAtoR.attempts = 0;
                            uuidRegistry.schedRtoA.lastIndex = -1;
                            uuidRegistry.schedRtoA.attempts = 0;
                            uuidRegistry.bulkDataAtoR.lastIndex = -1;
                            uuidRegistry.bulkDataAtoR.attempts = 0;
                            uuidRegistry.bulkAckAtoR.lastIndex = -1;
                            uuidRegistry.bulkAckAtoR.attempts = 0;
                            uuidRegistry.bulkDataRtoA.lastIndex = -1;
                            uuidRegistry.bulkDataRtoA.attempts = 0;
                            uuidRegistry.bulkAckRtoA.lastIndex = -1;
                            uuidRegistry.bulkAckRtoA.attempts = 0;
                            uuidRegistry.command.lastIndex = -1;
                            uuidRegistry.command.attempts = 0;
                            uuidRegistry.response.lastIndex = -1;
                            uuidRegistry.response.attempts = 0;
                            uuidRegistry.status.lastIndex = -1;
                            uuidRegistry.status.attempts = 0;
                            // The MTU request is posted once for each service that completes
                            // discovery in this pass.
                            recorder.bleHandler.post(new MtuRequestTask(recorder));
                        }
                    }
                }
            }
        }
    }

    public ServiceDiscoveryTask(ConnectionCallback connectionCallback, BluetoothGatt bluetoothGatt) {
        this.callback = connectionCallback;
        this.gatt = bluetoothGatt;
    }
}
