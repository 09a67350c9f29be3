/*
 * Tracks one GATT characteristic of a recorder: its UUID, the platform characteristic once
 * discovery finds it, its registration and write progress, and two byte counters.
 * ServiceDiscoveryTask fills these fields and resets the counters.
 */
package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import app.settings.RegistrationState;
import app.settings.TaskState;

import java.util.UUID;

public class CharacteristicState {
    public byte attempts = 0;
    public BluetoothGattCharacteristic characteristic;
    public RegistrationState connectState = RegistrationState.none;
    public byte lastIndex = 0;
    public TaskState writeState = TaskState.none;
    public UUID uuid;

    /**
     * Looks the upper-cased UUID up in GattConstants.uuidNames, whose keys are upper case; a UUID
     * missing from the map prints as "null <UUID:...>".
     */
    public static String describeCharacteristic(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        return GattConstants.uuidNames.get(bluetoothGattCharacteristic.getUuid().toString().toUpperCase()) + " <UUID:"
                + bluetoothGattCharacteristic.getUuid().toString().toUpperCase() + ">";
    }

    public CharacteristicState(String uuidString) {
        this.uuid = UUID.fromString(uuidString);
    }
}
