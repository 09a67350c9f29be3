/*
 * Carries one characteristic value, its device address and an error code, so that run() hands all
 * three to the manager's active recorder on whichever thread executes the task.
 */
package app.ble;

public final class DataDeliveryTask implements Runnable {
    public final AccessoryManager.ConnectionCallback owner;
    public final String address;
    public final byte[] data;
    public final int errorCode;

    @Override
    public final void run() {
        this.owner.accessoryManager.activeRecorder.onCharacteristicValue(this.address, this.data, this.errorCode);
    }

    public DataDeliveryTask(AccessoryManager.ConnectionCallback connectionCallback, String address, byte[] data, int errorCode) {
        this.owner = connectionCallback;
        this.address = address;
        this.data = data;
        this.errorCode = errorCode;
    }
}
