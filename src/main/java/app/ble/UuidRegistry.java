package app.ble;

import app.settings.DiscoveryState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds one service's eleven characteristic states, the full characteristic list and the subset
 * set up for notifications. Calling init again replaces every state object and both lists.
 */
public class UuidRegistry extends ServiceInfo{


  public CharacteristicState uuid1;
  public CharacteristicState uuid2;
  public CharacteristicState uuid3;
  public CharacteristicState uuid4;
  public CharacteristicState uuid5;
  public CharacteristicState uuid6;
  public CharacteristicState uuid7;
  public CharacteristicState uuid8;
  public CharacteristicState uuid9;
  public CharacteristicState uuid10;
  public CharacteristicState uuid11;

  public List<CharacteristicState> notifyUuids;



  public UuidRegistry(String serviceUuid) {
    super(serviceUuid);
    init(serviceUuid);
  }

  @Override
  public void init(String serviceUuid) {
    uuid1 = new CharacteristicState("5E1829CC-9EF2-4C1B-B219-A2D1358A083A");
    uuid2 = new CharacteristicState("94D0721E-02C8-4C7B-B8A4-579CCCA6D970");
    uuid3 = new CharacteristicState("978AE42F-2329-4A4E-A0C9-02E97990730E");
    uuid4 = new CharacteristicState("C708D88D-AE72-4125-AB4A-E97300FA7C4A");
    uuid5 = new CharacteristicState("0B1CA90C-2B91-42EF-8ECB-8072C7B54DE8");
    uuid6 = new CharacteristicState("FDB3152C-9B4D-4E2B-A45C-6B0894B95CCE");
    uuid7 = new CharacteristicState("80D7D05E-4C28-401E-BE5D-EA8C603C47A6");
    uuid8 = new CharacteristicState("410C206C-22D0-4EF0-AE8E-06AFF9F65CB0");
    uuid9 = new CharacteristicState("C5785D8D-B346-49B6-BC76-FC0221A17425");
    uuid10 = new CharacteristicState("46201889-AE14-4DF2-B289-64BCF836AB4A");
    uuid11 = new CharacteristicState("5CC2E5F9-ED39-417B-8C28-420B7610ED85");
    notifyUuids = new ArrayList();

    discoveryState = DiscoveryState.none;

    // UUID.fromString throws IllegalArgumentException when serviceUuid is not a well-formed UUID
    // string.
    uuid = UUID.fromString(serviceUuid);
    characteristics = new ArrayList<>();
    // The characteristics list keeps declaration order, uuid1 through uuid11.
    characteristics.add(uuid1);
    characteristics.add(uuid2);
    characteristics.add(uuid3);
    characteristics.add(uuid4);
    characteristics.add(uuid5);
    characteristics.add(uuid6);
    characteristics.add(uuid7);
    characteristics.add(uuid8);
    characteristics.add(uuid9);
    characteristics.add(uuid10);
    characteristics.add(uuid11);
    //build list of notifiable uuids
    notifyUuids.add(uuid11);
    // The notify list holds six entries in the order uuid11, uuid2, uuid4, uuid10, uuid7, uuid6,
    // not declaration order. Code walking this list sees them in that order.
    notifyUuids.add(uuid2);
    notifyUuids.add(uuid4);
    notifyUuids.add(uuid10);
    notifyUuids.add(uuid7);
    notifyUuids.add(uuid6);
  }

}
