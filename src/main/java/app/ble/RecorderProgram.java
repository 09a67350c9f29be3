/*
 * Holds a recorder's program settings as public fields and converts them to and from the
 * firmware's flat byte layout. parse reads the fields in a fixed order from a byte array, starting
 * at a given offset. serialize writes them back in the same order through the bytesOut list, which
 * addBytes appends to, and writes multi-byte values little-endian. Default field values come from
 * GattConstants, and the constructor sizes and fills the gains array.
 */
package app.ble;

import app.schedule.util.ScheduleUtility;
import app.text.TextHelper;
import app.util.AppUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecorderProgram {

  /**
   * Upper-case digit table that toHex indexes with a 4-bit value.
   */
  public final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
  public short version = GattConstants.PROTOCOL_VERSION;
  public byte model = GattConstants.SCHEDULED_MODEL;
  public byte mode = GattConstants.VALUE_PROGRAM_MODE_CONTINUOUS;
  public String prefix = "";
  public short tzhh = 0;
  public short tzmm = 0;
  public int latitude = 0;
  public int longitude = 0;
  public int srate = 0;

  public int srateBird = 0;
  public int srateBat = 0;
  public int maxdur = 0;
  public byte chmask = GattConstants.FLAG_STATUS_OFFLINE;
  public byte dforder = 0;
  /**
   * One byte per entry, with length SIZE_CHRONUUID, all set to DEFAULT_GAIN by the constructor.
   * parse and serialize both walk the full length, so that length fixes how many gain bytes the
   * layout holds. toString reads entries 0 and 1, so it expects at least two.
   */
  public byte[] gains;
  public byte batmode = GattConstants.FLAG_STATUS_MASK;
  public byte trgfreqmin = GattConstants.DEFAULT_MIN_FREQUENCY;
  public byte trgfreqmax = GattConstants.ERROR_FLAG;
  public short trgpulsemin = GattConstants.TRIGGER_PULSE_MIN_OFF;
  public short trgpulsemax = 0;
  public byte trgminpulses = GattConstants.TRIGGER_MIN_PULSES_OFF;
  public byte trgwindow = GattConstants.DEFAULT_TRIGGER_WINDOW;
  public short trgmaxdur = GattConstants.DEFAULT_MAX_DURATION;
  public byte beaconEnable = GattConstants.FLAG_NAME;
  public byte flags = 0x00;
  public int transectLatitude = 0;
  public int transectLongitude = 0;
  public long transectTime = 0L;
  public long counter = 0L;
  public String locationName = "";

  /**
   * Output buffer for serialize. It is null until serialize first runs, and addBytes appends to
   * it, so addBytes needs serialize to have created the list.
   */
  public List<Byte> bytesOut;

  public RecorderProgram() {
    gains = new byte[GattConstants.SIZE_CHRONUUID];
    Arrays.fill(gains, GattConstants.DEFAULT_GAIN);
  }

  /**
   * Each byte becomes two characters, high nibble first. Byte -1 gives v = 255, so FF; byte 10
   * gives 0A. An empty array yields an empty string.
   */
  public static String toHex(byte[] bytes) {
    char[] hexChars = new char[bytes.length * 2];
    for (int j = 0; j < bytes.length; j++) {
      // Masking with 0xFF turns the signed byte into 0 to 255, so the shifts index inside the
      // table.
      int v = bytes[j] & 0xFF;
      hexChars[j * 2] = HEX_DIGITS[v >>> 4];
      hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
    }
    return new String(hexChars);
  }

  public final void addBytes(byte[] bytes) {
    for (byte b : bytes) {
      bytesOut.add(b);
    }
  }

  /**
   * Populates a recorder program object from a raw blob of firmware command data
   */
  public void parse(byte[] chunk, int ptr) {

    // ptr is a local copy, so the caller's offset does not move. In each copyOfRange(chunk, ptr,
    // ptr += size) the start is read before ptr advances: with ptr 0 and size 2 the call copies
    // bytes 0 and 1 and leaves ptr at 2. copyOfRange zero-pads a range that runs past the end, but
    // direct reads like chunk[ptr] throw ArrayIndexOutOfBoundsException.
    int size = 2;
    // Little-endian: bytes 0x02 then 0x01 give version 0x0102, which is 258.
    version = ByteBuffer.wrap(Arrays.copyOfRange(chunk, ptr, ptr += size)).order(ByteOrder.LITTLE_ENDIAN).getShort();
    model = chunk[ptr];
    ptr += 1;
    mode = chunk[ptr];
    ptr += 1;
    size = GattConstants.SIZE_UUID_BYTES;
    byte[] nameBytes = ByteBuffer.wrap(Arrays.copyOfRange(chunk, ptr, ptr += size)).order(ByteOrder.LITTLE_ENDIAN).array();

    String name = "";
    // Every zero byte is dropped, wherever it sits, and each other byte becomes one char by a
    // direct cast. So a name written by serialize as A, B and then zero padding reads back as AB.
    for (byte b : nameBytes) {
      if (b != 0) {
        name = TextHelper.appendChar(name, (char) b);
      }
    }
    prefix = name;
    size = 2;
    tzhh = ByteBuffer.wrap(Arrays.copyOfRange(chunk, ptr, ptr += size)).order(ByteOrder.LITTLE_ENDIAN).getShort();
    tzmm = ByteBuffer.wrap(Arrays.copyOfRange(chunk, ptr, ptr += size)).order(ByteOrder.LITTLE_ENDIAN).getShort();
    size = 4;
    latitude = ByteBuffer.wrap(Arrays.copyOfRange(chunk, ptr, ptr += size)).order(ByteOrder.LITTLE_ENDIAN).getInt();
    longitude = ByteBuffer.wrap(Arrays.copyOfRange(chunk, ptr, ptr += size)).order(ByteOrder.LITTLE_ENDIAN).getInt();
    srate = ScheduleUtility.bytesToInt(ByteBuffer.wrap(Arrays.copyOfRange(chunk, ptr, ptr += 4)).array());
    srateBird = ScheduleUtility.bytesToInt(ByteBuffer.wrap(Arrays.copyOfRange(chunk, ptr, ptr += 4)).array());
    srateBat = ScheduleUtility.bytesToInt(ByteBuffer.wrap(Arrays.copyOfRange(chunk, ptr, ptr += 4)).array());
    maxdur = ScheduleUtility.bytesToInt(ByteBuffer.wrap(Arrays.copyOfRange(chunk, ptr, ptr += 4)).array());
    chmask = chunk[ptr];

    ptr += 1;
    dforder = chunk[ptr];
    ptr += 1;
    // The loop advances ptr once per gain, so the following fields start gains.length bytes later.
    for (int i = 0; i < gains.length; i++, ptr++) {
      gains[i] = (chunk[ptr]);
    }

    batmode = chunk[ptr];
    ptr += 1;
    trgfreqmin = chunk[ptr];
    ptr += 1;
    trgfreqmax = chunk[ptr];
    ptr += 1;
    trgpulsemin = ScheduleUtility.bytesToShort(ByteBuffer.wrap(Arrays.copyOfRange(chunk, ptr, ptr += 2)).array());
    trgpulsemax = ScheduleUtility.bytesToShort(ByteBuffer.wrap(Arrays.copyOfRange(chunk, ptr, ptr += 2)).array());
    trgminpulses = chunk[ptr];
    ptr += 1;
    trgwindow = chunk[ptr];
    ptr += 1;
    trgmaxdur = ScheduleUtility.bytesToShort(ByteBuffer.wrap(Arrays.copyOfRange(chunk, ptr, ptr += 2)).array());
    beaconEnable = (chunk[ptr]);
    ptr += 1;

    flags = (chunk[ptr]);
    ptr += 1;

    transectLatitude = ScheduleUtility.bytesToInt(ByteBuffer.wrap(Arrays.copyOfRange(chunk, ptr, ptr += 4)).order(ByteOrder.LITTLE_ENDIAN).array());
    ScheduleUtility.logVerbose("SMRecorderProgram",
      "[TM] Transect: transectlatitude "
        + toHex(Arrays.copyOfRange(chunk, ptr - 4, ptr))
        + "ptr  "
        + (ptr - 4)
        + " transectlatitude "
        + transectLatitude);

    transectLongitude = ScheduleUtility.bytesToInt(ByteBuffer.wrap(Arrays.copyOfRange(chunk, ptr, ptr += 4)).order(ByteOrder.LITTLE_ENDIAN).array());
    // The stored value is the int result of AppUtils.negateLongitude applied to the raw field, not
    // the raw field itself.
    transectLongitude = (int) AppUtils.negateLongitude(transectLongitude);

    // Read through bytesToInt, so transectTime holds an int-range value even though the field is a
    // long.
    transectTime = ScheduleUtility.bytesToInt(ByteBuffer.wrap(Arrays.copyOfRange(chunk, ptr, ptr += 4)).order(ByteOrder.LITTLE_ENDIAN).array());

    ScheduleUtility.logDebug("SMRecorderProgram",
      "[TM] Transect:Program reading done !! " + toHex(chunk));
    ScheduleUtility.logDebug("SMRecorderProgram",
      "[TM] Transect:Program reading done !! " + Arrays.toString(chunk));

  }

  /**
   * Starts a fresh bytesOut on each call, so repeated calls do not accumulate bytes. Fields go out
   * in parse's order, and transectLongitude is the last one written.
   */
  public byte[] serialize() {
    bytesOut = new ArrayList<>();
    addBytes(ScheduleUtility.shortToLittleEndianBytes(version));
    bytesOut.add(model);
    bytesOut.add(mode);
    // getBytes uses the platform default charset. The loop writes exactly SIZE_UUID_BYTES bytes,
    // truncating a longer prefix and padding a shorter one with zeros, which parse then drops.
    byte[] prefixBytes = prefix.getBytes();
    for (int i = 0; i < GattConstants.SIZE_UUID_BYTES; i++) {
      bytesOut.add(i < prefixBytes.length ? prefixBytes[i] : 0);
    }
    addBytes(ScheduleUtility.shortToLittleEndianBytes(tzhh));
    addBytes(ScheduleUtility.shortToLittleEndianBytes(tzmm));
    addBytes(ScheduleUtility.intToLittleEndianBytes(latitude));
    addBytes(ScheduleUtility.intToLittleEndianBytes(longitude));
    addBytes(ScheduleUtility.intToLittleEndianBytes(srate));
    addBytes(ScheduleUtility.intToLittleEndianBytes(srateBird));
    addBytes(ScheduleUtility.intToLittleEndianBytes(srateBat));
    addBytes(ScheduleUtility.intToLittleEndianBytes(maxdur));
    bytesOut.add(chmask);
    bytesOut.add(dforder);
    for (int i = 0; i < gains.length; i++) {
      bytesOut.add(gains[i]);
    }
    bytesOut.add(batmode);
    bytesOut.add(trgfreqmin);
    bytesOut.add(trgfreqmax);
    addBytes(ScheduleUtility.shortToLittleEndianBytes(trgpulsemin));
    addBytes(ScheduleUtility.shortToLittleEndianBytes(trgpulsemax));
    bytesOut.add(trgminpulses);
    bytesOut.add(trgwindow);
    addBytes(ScheduleUtility.shortToLittleEndianBytes(trgmaxdur));
    bytesOut.add(beaconEnable);
    bytesOut.add(flags);
    addBytes(ScheduleUtility.intToLittleEndianBytes(transectLatitude));
    addBytes(ScheduleUtility.intToLittleEndianBytes(transectLongitude));
    return ScheduleUtility.toByteArray(bytesOut);
  }

  @Override
  public String toString() {
    return "SMRecorderProgram{"
      + "version="
      + version
      + ", model="
      + model
      + ", mode="
      + mode
      + ", prefix='"
      + prefix
      + '\''
      + ", tzhh="
      + tzhh
      + ", tzmm="
      + tzmm
      + ", latitude="
      + latitude
      + ", longitude="
      + longitude
      + ", srate="
      + srate
      + ", srateBird="
      + srateBird
      + ", srateBat="
      + srateBat
      + ", maxdur="
      + maxdur
      + ", chmask="
      + chmask
      + ", dforder="
      + dforder
      + ", gain left ="
      + gains[0]
      + ", gain right="
      + gains[1]
      + ", batmode="
      + batmode
      + ", trgfreqmin="
      + trgfreqmin
      + ", trgfreqmax="
      + trgfreqmax
      + ", trgpulsemin="
      + trgpulsemin
      + ", trgpulsemax="
      + trgpulsemax
      + ", trgminpulses="
      + trgminpulses
      + ", trgwindow="
      + trgwindow
      + ", trgmaxdur="
      + trgmaxdur
      + ", beacon_enable="
      + beaconEnable
      + ", locationName='"
      + locationName
      + '\''
      + '}';
  }
}
