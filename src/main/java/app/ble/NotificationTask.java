/*
 * Runnable that turns notifications for one characteristic on or off on the remote device. It does
 * this by writing the characteristic's client configuration descriptor through the shared static
 * connectedGatt, which ConnectGattTask sets. Each run ends with exactly one log line: a debug line
 * with the write result on the write path, or an info line when there is no connection, the
 * characteristic lacks the notify property, or the descriptor is missing.
 */
package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import app.schedule.util.ScheduleUtility;

import java.util.UUID;

public final class NotificationTask implements Runnable {
    public final AccessoryManager manager;
    public final BluetoothGattCharacteristic characteristic;
    public final boolean enable;

    @Override
    public final void run() {
        BluetoothGattCharacteristic characteristic = this.characteristic;
        boolean enable = this.enable;
        String message;
        // Both conditions must hold: a null connectedGatt leaves no handle to write through, and a
        // characteristic without the notify bit has nothing to enable.
        if (AccessoryManager.connectedGatt != null
                && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            // client characteristic configuration descriptor
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            if (descriptor != null) {
                boolean success;
                String text;
                if (enable) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // writeDescriptor only reports whether the request was started; the device's
                    // answer arrives later through the GATT callback.
                    success = AccessoryManager.connectedGatt.writeDescriptor(descriptor);
                    text = "write enable characteristic notification descriptor. success:";
                } else {
                    descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    success = AccessoryManager.connectedGatt.writeDescriptor(descriptor);
                    text = "write disable characteristic notification descriptor. success:";
                }
                Log.d("SMAccessoryManager",
                        text + success + " characteristic:" + CharacteristicState.describeCharacteristic(characteristic));
                // Returning here skips the info log below, which is only for the failure paths.
                return;
            }
            message = "setCharacteristicNotification: Could not read CLIENT_CHARACTERISTIC_CONFIG for characteristic uuid:"
                    + characteristic.getUuid();
        } else {
            message = "cannot do setCharacteristicNotification";
        }
        ScheduleUtility.logInfo("SMAccessoryManager", message);
    }

    public NotificationTask(AccessoryManager manager, BluetoothGattCharacteristic characteristic, boolean enable) {
        this.manager = manager;
        this.characteristic = characteristic;
        this.enable = enable;
    }
}
