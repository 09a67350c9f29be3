/*
 * Describes one GATT service and its eleven characteristics, each wrapped in a CharacteristicState
 * built from a fixed UUID string. init fills both the inherited characteristics list and a
 * separate notifyUuids list, resets the inherited discovery state to none and parses the service
 * UUID. The constructor passes the same string to the ServiceInfo constructor and then calls init.
 */
package app.ble;

import app.settings.DiscoveryState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UuidRegistry extends ServiceInfo{


  public CharacteristicState configAtoR;
  public CharacteristicState configRtoA;
  public CharacteristicState schedAtoR;
  public CharacteristicState schedRtoA;
  public CharacteristicState bulkDataAtoR;
  public CharacteristicState bulkAckAtoR;
  public CharacteristicState bulkDataRtoA;
  public CharacteristicState bulkAckRtoA;
  public CharacteristicState command;
  public CharacteristicState response;
  public CharacteristicState status;

  /**
   * Subset of the characteristics that holds the same objects, not copies, so a change made
   * through either list is seen in both.
   */
  public List<CharacteristicState> notifyUuids;



  public UuidRegistry(String serviceUuid) {
    super(serviceUuid);
    init(serviceUuid);
  }

  @Override
  public void init(String serviceUuid) {
    configAtoR = new CharacteristicState("5E1829CC-9EF2-4C1B-B219-A2D1358A083A");
    configRtoA = new CharacteristicState("94D0721E-02C8-4C7B-B8A4-579CCCA6D970");
    schedAtoR = new CharacteristicState("978AE42F-2329-4A4E-A0C9-02E97990730E");
    schedRtoA = new CharacteristicState("C708D88D-AE72-4125-AB4A-E97300FA7C4A");
    bulkDataAtoR = new CharacteristicState("0B1CA90C-2B91-42EF-8ECB-8072C7B54DE8");
    bulkAckAtoR = new CharacteristicState("FDB3152C-9B4D-4E2B-A45C-6B0894B95CCE");
    bulkDataRtoA = new CharacteristicState("80D7D05E-4C28-401E-BE5D-EA8C603C47A6");
    bulkAckRtoA = new CharacteristicState("410C206C-22D0-4EF0-AE8E-06AFF9F65CB0");
    command = new CharacteristicState("C5785D8D-B346-49B6-BC76-FC0221A17425");
    response = new CharacteristicState("46201889-AE14-4DF2-B289-64BCF836AB4A");
    status = new CharacteristicState("5CC2E5F9-ED39-417B-8C28-420B7610ED85");
    notifyUuids = new ArrayList();

    discoveryState = DiscoveryState.none;

    // UUID.fromString throws IllegalArgumentException when serviceUuid is not in UUID form, so a
    // bad string stops construction.
    uuid = UUID.fromString(serviceUuid);
    characteristics = new ArrayList<>();
    // The characteristics list keeps declaration order, configAtoR through status.
    characteristics.add(configAtoR);
    characteristics.add(configRtoA);
    characteristics.add(schedAtoR);
    characteristics.add(schedRtoA);
    characteristics.add(bulkDataAtoR);
    characteristics.add(bulkAckAtoR);
    characteristics.add(bulkDataRtoA);
    characteristics.add(bulkAckRtoA);
    characteristics.add(command);
    characteristics.add(response);
    characteristics.add(status);
    //build list of notifiable uuids
    notifyUuids.add(status);
    // The notify list holds six entries in the order status, configRtoA, schedRtoA, response,
    // bulkDataRtoA, bulkAckAtoR, not declaration order. Code walking this list sees them in that
    // order.
    notifyUuids.add(configRtoA);
    notifyUuids.add(schedRtoA);
    notifyUuids.add(response);
    notifyUuids.add(bulkDataRtoA);
    notifyUuids.add(bulkAckAtoR);
  }

}
