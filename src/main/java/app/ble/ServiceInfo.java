/*
 * Describes one expected GATT service: its UUID, the CharacteristicState entries to match inside
 * it, the platform service once found, its discovery state, and a listener that
 * ServiceDiscoveryTask casts to SongMeterRecorder.
 */
package app.ble;

import android.bluetooth.BluetoothGattService;

import app.settings.DiscoveryState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ServiceInfo {
    public List<CharacteristicState> characteristics;
    public DiscoveryState discoveryState;
    public BluetoothGattService gattService;
    public ServiceListener listener;
    public UUID uuid;

    public interface ServiceListener {
    }

    public ServiceInfo(String uuidString) {
        init(uuidString);
    }

    public void init(String uuidString) {
        this.discoveryState = DiscoveryState.none;
        this.uuid = UUID.fromString(uuidString);
        this.characteristics = new ArrayList<>();
    }
}
