/*
 * Delivers a characteristic value to the recorder that is active when the task runs, passing the
 * UUID and bytes captured at construction and a fixed third argument of 0.
 */
package app.ble;

import app.ble.AccessoryManager.ConnectionCallback;

public final class CharacteristicWriteRunnable implements Runnable {
    public final ConnectionCallback callback;
    public final String uuid;
    public final byte[] data;

    @Override
    public final void run() {
        ConnectionCallback connectionCallback = this.callback;
        String uuid = this.uuid;
        connectionCallback.accessoryManager.activeRecorder.onCharacteristicValue(uuid, this.data, 0);
    }

    public CharacteristicWriteRunnable(ConnectionCallback connectionCallback, String uuid, byte[] data) {
        this.callback = connectionCallback;
        this.uuid = uuid;
        this.data = data;
    }
}
