/*
 * Holds the protocol constants shared by the recorder BLE code: command codes, packet and field
 * flags, sizes, protocol and schedule version numbers, default program settings, and a table
 * naming the known service and characteristic UUIDs. Every field is public static and none is
 * final, so any class can read or reassign them, and each read sees the current shared value.
 */
package app.ble;

import java.util.HashMap;

public class GattConstants {
    public static byte ACK_FLAG = 4;
    public static byte BATTERY_FLAG = 2;
    public static byte BULK_FLAG = 3;
    public static int CHUNK_SIZE = 12;
    /**
     * Command codes sent as the second byte of a CharCommand write; CharacteristicWriteTask maps
     * them to names for logging, with 0 as a status request.
     */
    public static byte CMD_DISCONNECT = 10;
    public static byte CMD_DUMP_LOG = 9;
    public static byte CMD_ENTER_CAL_MODE = 1;
    public static byte CMD_EXIT_CAL_MODE = 2;
    public static byte CMD_FORMAT_CARD = 3;
    public static byte CMD_RECEIVE_FIRMWARE = 6;
    public static byte CMD_SET_FACTORY_DEFAULT = 5;
    /**
     * Several flags share the same small values (1, 2, 3), so a flag has meaning only within the
     * field it is compared against.
     */
    public static byte CONFIG_FLAG = 1;
    public static byte DATA_FLAG = 2;
    public static byte DEVICE_FLAG = 1;
    /**
     * Byte.MIN_VALUE is -128, the bit pattern 0x80, which is the top bit of a byte.
     */
    public static byte ERROR_FLAG = Byte.MIN_VALUE;
    public static byte FILTER_FLAG = 2;
    public static short FORMAT_LIMIT = 15;
    public static byte GAIN_FLAG = 3;
    public static short HEADER_FLAGS = 16;
    public static int MAX_FIRMWARE_SIZE = 256000;
    public static byte MODE_FLAG = 2;
    public static int ONE_HOUR_SECONDS = 3600;
    public static byte PAYLOAD_FLAG = 1;
    /**
     * 257 is 0x0101 and 513 is 0x0201, the same value as the schedule version fields below.
     */
    public static short PROTOCOL_FLAGS = 257;
    public static short PROTOCOL_REVISION = 513;
    public static short PROTOCOL_VERSION = 257;
    public static byte RECONNECT_SECONDS = 30;
    public static byte RESPONSE_ERROR = 2;
    public static byte RESPONSE_ERROR_CODE = Byte.MIN_VALUE;
    public static byte RESPONSE_OK = 1;
    public static byte RETRY_FLAG = 4;
    public static int RETRY_LIMIT = 10;
    public static int SAMPLE_RATE = 24000;
    public static byte SCHEDULE_FLAG = 3;
    public static byte SENSOR_FLAG = 16;
    public static byte STATUS_BUSY = 1;
    public static byte STATUS_FLAG = 1;
    public static byte STATUS_OK = 1;
    public static short SCAN_TIMEOUT = 150;
    public static byte STATE_FLAG = 1;
    public static byte TIME_FLAG = 3;
    public static byte LEVEL_FLAG = 2;
    public static byte VERSION_FLAG = 1;

    // Bulk data packets carry their payload length in the low 7 bits of byte 3; the top bit marks
    // the last packet.
    public static byte LAST_PACKET_FLAG = Byte.MIN_VALUE;
    // Sizes of the fixed-length fields in the status and program records.
    public static int STRING_SIZE = 16;
    public static int SIZE_UUID_BYTES = 16;
    public static int SIZE_CHRONUUID = 2;
    // Default program record values (RecorderProgram).
    public static byte VALUE_PROGRAM_MODE_CONTINUOUS = 0;
    public static byte FLAG_STATUS_OFFLINE = 3;
    public static byte FLAG_STATUS_MASK = 1;
    public static byte FLAG_NAME = 0;
    public static byte SCHEDULED_MODEL = 2;
    public static int MODEL_MICRO = 4;
    public static int DEVICE_TYPE_MICRO = 4;
    public static byte LITHIUM_FLAG = 1;
    // Schedule format 0x0201, the version that carries date ranges.
    public static long SCHEDULE_VERSION = 513;
    public static long PROGRAM_SCHEDULE_VERSION = 513;
    public static long RECORDER_SCHEDULE_VERSION = 513;
    public static int DATE_RANGE_LEVEL = 513;
    // Default settings of new programs. Sample rates in Hz, trigger frequencies in kHz, trigger
    // window and durations in tenths of a second, gains as positions in the gain lists. The
    // acoustic maximum recording length (DEFAULT_ACOUSTIC_COMPRESSION) is in seconds.
    public static int DEFAULT_SAMPLE_RATE = 24000;
    public static int DEFAULT_ACOUSTIC_SAMPLE_RATE = 24000;
    /**
     * Static fields initialise in textual order, so ONE_HOUR_SECONDS (3600) is already set when
     * this line reads it.
     */
    public static int DEFAULT_ACOUSTIC_COMPRESSION = ONE_HOUR_SECONDS;
    public static int DEFAULT_BAT_SAMPLE_RATE = 256000;
    public static byte DEFAULT_GAIN = 2;
    public static byte DEFAULT_BAT_GAIN = 0;
    public static byte DEFAULT_FILTER = 0;
    public static byte DEFAULT_MIN_FREQUENCY = 16;
    /**
     * 128 is outside the byte range of -128 to 127, so the maximum frequency is an int while the
     * minimum of 16 fits a byte.
     */
    public static int DEFAULT_MAX_FREQUENCY = 128;
    public static int DEFAULT_MIN_TRIGGER_FREQUENCY = 16;
    public static int DEFAULT_MAX_TRIGGER_FREQUENCY = 128;
    public static int DEFAULT_TRIGGER_FREQUENCY = 16;
    public static byte DEFAULT_TRIGGER_LEVEL = 12;
    public static int DEFAULT_TRIGGER_THRESHOLD = 120;
    public static byte DEFAULT_TRIGGER_WINDOW = 30;
    public static short DEFAULT_MIN_DURATION = 15;
    public static short DEFAULT_MAX_DURATION = 150;
    public static short DEFAULT_MAX_LENGTH = 150;
    // Trigger pulse limits written when continuous recording is switched off.
    public static short TRIGGER_PULSE_MIN_OFF = 15;
    public static int MIN_TRIGGER_PULSES = 15;
    public static byte TRIGGER_MIN_PULSES_OFF = 2;
    /**
     * Double-brace initialisation fills an anonymous HashMap subclass with twelve entries. Keys
     * are upper-case UUID strings, so callers must upper-case before a lookup, as
     * CharacteristicState.describeCharacteristic does; the AtoR and RtoA names match UuidRegistry
     * fields such as configAtoR.
     */
    public static HashMap<String, String> uuidNames = new HashMap<String, String>() {
        {
            put("5E1829CC-9EF2-4C1B-B219-A2D1358A083A", "CharConfigAtoR");
            put("94D0721E-02C8-4C7B-B8A4-579CCCA6D970", "CharConfigRtoA");
            put("978AE42F-2329-4A4E-A0C9-02E97990730E", "CharSchedAtoR");
            put("C708D88D-AE72-4125-AB4A-E97300FA7C4A", "CharSchedRtoA");
            put("0B1CA90C-2B91-42EF-8ECB-8072C7B54DE8", "CharBulkDataAtoR");
            put("FDB3152C-9B4D-4E2B-A45C-6B0894B95CCE", "CharBulkAckAtoR");
            put("80D7D05E-4C28-401E-BE5D-EA8C603C47A6", "CharBulkDataRtoA");
            put("410C206C-22D0-4EF0-AE8E-06AFF9F65CB0", "CharBulkAckRtoA");
            put("C5785D8D-B346-49B6-BC76-FC0221A17425", "CharCommand");
            put("46201889-AE14-4DF2-B289-64BCF836AB4A", "Response");
            put("5CC2E5F9-ED39-417B-8C28-420B7610ED85", "CharStatus");
            put("455956BA-E566-45B8-9EBF-4E36F0C4E8E6", "CommsService");
        }
    };
}
