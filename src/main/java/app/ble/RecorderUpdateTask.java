/*
 * When run, queues an operation on the status characteristic of the manager's active recorder,
 * passing true as the second argument.
 */
package app.ble;

public final class RecorderUpdateTask implements Runnable {
    public final AccessoryManager.ConnectionCallback owner;

    @Override
    public final void run() {
        AccessoryManager accessoryManager = this.owner.accessoryManager;
        accessoryManager.queueCharacteristicOp(accessoryManager.activeRecorder.characteristicService.status.characteristic, true);
    }

    public RecorderUpdateTask(AccessoryManager.ConnectionCallback connectionCallback) {
        this.owner = connectionCallback;
    }
}
