/*
 * Converts a recorder schedule between its field form and a fixed-size byte layout, in both
 * directions. fromBytes moves a running pointer through the input: a 16-byte header (version,
 * delayStart, block count and 8 padding bytes), then GattConstants.RETRY_LIMIT block slots of 8
 * bytes each, then validTime, newTime and scheduleID, then a 22-byte area that holds each block's
 * day fields in 17-bit slots. toBytes rebuilds the same layout, packing each ScheduleBlock with
 * pack() and packing the ExtendedBlock list with BigInteger shifts. Both directions read the masks
 * and shifts from the shared SCHED map, so a mask change affects parsing and building together.
 */
package app.ble;

import app.schedule.util.ScheduleUtility;
import app.text.TextHelper;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SMRecorderSchedule {

    /**
     * Each instance builds its own mask and shift table in the constructor. Lookups go by string
     * key, so a misspelled key returns null, and unboxing that null throws a NullPointerException.
     */
    public HashMap<String, Integer> SCHED = new HashMap<String, Integer>();

    public short version = GattConstants.PROTOCOL_VERSION;
    /**
     * Held as a long, but toBytes writes only 32 bits and fromBytes reads 4 bytes.
     */
    public long delayStart = 0;
    public byte scheduleID;
    /**
     * These flags and timeZoneName are not part of the byte form that toBytes and fromBytes
     * handle.
     */
    public boolean use24HourFormat = true, usePhonesDateAndTime = true, usePhoneTimeZone = true;
    public String timeZoneName = "";

    /**
     * fromBytes sets this from the header. toBytes writes it as the header count but takes the
     * block bytes from the blocks list, so the two must agree for the output to parse back.
     */
    public short noOfBlocks = 0;
    public List<ScheduleBlock> blocks = new ArrayList<ScheduleBlock>();
    public List<ExtendedBlock> extendedBlocks = new ArrayList<>();
    public int newTime = 0;
    public byte validTime = 0;
    /**
     * Rebuilt at the start of each toBytes call. appendBytes writes into it, so appendBytes can
     * only be called once toBytes has created the list.
     */
    public ArrayList<Byte> data;

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public SMRecorderSchedule() {

        // Month bits 3-2 sit in bits 31-30 of startEnd. The right shift of 28 lands them directly
        // at month bits 3-2, so OR-ing them with bits 1-0 (taken from bits 15-14) rebuilds the
        // whole 4-bit month.
        SCHED.put("SCHED_EXTEND_BEGIN_MONTH_3_2_MASK", 0xc0000000);
        SCHED.put("SCHED_EXTEND_BEGIN_MONTH_3_2_SHIFT", 28);
        SCHED.put("SCHED_START_TYPE_MASK", 0x30000000);
        SCHED.put("SCHED_START_TYPE_SHIFT", 28);
        SCHED.put("SCHED_START_SIGN_MASK", 0x8000000);
        SCHED.put("SCHED_START_SIGN_SHIFT", 27);
        // Minute fields are 11 bits wide (0 to 2047). Start uses bits 26-16 and end uses bits
        // 10-0.
        SCHED.put("SCHED_START_MINS_MASK", 0x07ff0000);
        SCHED.put("SCHED_START_MINS_SHIFT", 16);
        SCHED.put("SCHED_EXTEND_BEGIN_MONTH_1_0_MASK",0x0000C000);
        SCHED.put("SCHED_EXTEND_BEGIN_MONTH_1_0_SHIFT",14);
        SCHED.put("SCHED_END_TYPE_MASK", 0x00003000);
        SCHED.put("SCHED_END_TYPE_SHIFT", 12);
        SCHED.put("SCHED_END_SIGN_MASK", 0x00000800);
        SCHED.put("SCHED_END_SIGN_SHIFT", 11);
        SCHED.put("SCHED_END_MINS_MASK", 0x000007ff);
        SCHED.put("SCHED_END_MINS_SHIFT", 0);

        // Extended
        SCHED.put("SCHED_EXTEND_FINISH_MONTH_3_0_MASK", 0x7800_0000);
        SCHED.put("SCHED_EXTEND_FINISH_MONTH_3_0_SHIFT", 27);
        SCHED.put("SCHED_EXTEND_FINISH_DAY_4_0_MASK", 0x07c0_0000);
        SCHED.put("SCHED_EXTEND_FINISH_DAY_4_0_SHIFT", 22);

        SCHED.put("SCHED_DUTY_RECORDING_MODE_MASK", 0x80000000);
        SCHED.put("SCHED_DUTY_RECORDING_MODE_SHIFT", 31);
        SCHED.put("SCHED_DUTY_ON_MINS_MASK", 0x003ff800);
        SCHED.put("SCHED_DUTY_ON_MINS_SHIFT", 11);
        SCHED.put("SCHED_DUTY_OFF_MINS_MASK", 0x000007ff);
        SCHED.put("SCHED_DUTY_OFF_MINS_SHIFT", 0);

        // Extended fields fill bits 14-0 of a record, 5 bits each, so a packed record is always
        // below 2^15.
        SCHED.put("SCHED_EXTEND_BEGIN_DAY_4_0_MASK", 0x0000_7C00);
        SCHED.put("SCHED_EXTEND_BEGIN_DAY_4_0_SHIFT", 10);
        SCHED.put("SCHED_EXTEND_DAYS_ON_4_0_MASK", 0x0000_03E0);
        SCHED.put("SCHED_EXTEND_DAYS_ON_4_0_SHIFT", 5);
        SCHED.put("SCHED_EXTEND_DAYS_OFF_4_0_MASK", 0x0000_001F);
        SCHED.put("SCHED_EXTEND_DAYS_OFF_4_0_SHIFT", 0);
    }

    /**
     * Fields assigned before the block-count check keep their new values if that check throws. The
     * input must hold at least offset + 16 + RETRY_LIMIT*8 + 6 bytes before the extended area.
     */
    public void fromBytes(byte[] bytes, int offset) {
        ScheduleUtility.logVerbose("SMRecorderSchedule", "[EXTENDED] fromBytes "+Arrays.toString(bytes));

        int ptr = offset;
        // Parse version
        byte[] vBytes = Arrays.copyOfRange(bytes, ptr, ptr + 2);
        ByteBuffer buffer = ByteBuffer.wrap(vBytes);
        version = ScheduleUtility.bytesToShort(buffer.array());
        ptr = ptr + 2;

        // Parse delayStart
        vBytes = Arrays.copyOfRange(bytes, ptr, ptr + 4);
        buffer = ByteBuffer.wrap(vBytes);
        // Four bytes are read into a long, matching the 32-bit write in toBytes.
        delayStart = ScheduleUtility.bytesToLong(buffer.array());
        ptr = ptr + 4;

        // Parse number of blocks
        vBytes = Arrays.copyOfRange(bytes, ptr, ptr + 2);
        buffer = ByteBuffer.wrap(vBytes);
        noOfBlocks = ScheduleUtility.bytesToShort(buffer.array());
        // RETRY_LIMIT is the number of block slots in the layout, so any count outside 0 to
        // RETRY_LIMIT is rejected before any block is read.
        if (noOfBlocks < 0 || noOfBlocks > GattConstants.RETRY_LIMIT) {
            throw new IllegalArgumentException("Invalid number of schedule blocks: " + noOfBlocks);
        }
        ptr = ptr + 2;
        // Skip 8 bytes of padding
        ptr = ptr + 4;
        ptr = ptr + 4;

        ScheduleBlock block;
        // Parse data blocks
        if (noOfBlocks > 0) {
            for (int i = 0; i < noOfBlocks; i++) {
                // Existing ScheduleBlock objects are refilled in place, so references held
                // elsewhere see the new values. New objects are appended only when the list is
                // shorter than the count.
                if (i < blocks.size()) {
                    block = blocks.get(i);
                } else {
                    block = new ScheduleBlock();
                    blocks.add(block);
                }

                byte[] block_bytes = Arrays.copyOfRange(bytes, ptr,ptr + 8);
                ptr = ptr + 8;

                byte[] startEnd_bytes = Arrays.copyOfRange(block_bytes, 0, 4);
                buffer = ByteBuffer.wrap(startEnd_bytes);
                block.startEnd = ScheduleUtility.bytesToInt(buffer.array());

                byte[] duty_bytes = Arrays.copyOfRange(block_bytes, 4, 8);
                buffer = ByteBuffer.wrap(duty_bytes);
                block.duty = ScheduleUtility.bytesToInt(buffer.array());

                // Start month is split into bits 3-2 and bits 1-0
                int i1 = SCHED.get("SCHED_EXTEND_BEGIN_MONTH_3_2_MASK");
                int data = block.startEnd;
                int i2 = (data & i1) >>> SCHED.get("SCHED_EXTEND_BEGIN_MONTH_3_2_SHIFT");
                int i3 = SCHED.get("SCHED_EXTEND_BEGIN_MONTH_1_0_MASK");
                // Example: startEnd 0x80004000 gives (0x80000000 >>> 28) = 8 and (0x4000 >>> 14) =
                // 1, so startMonth = 8 | 1 = 9.
                block.startMonth =  i2 | ((data & i3) >>> SCHED.get("SCHED_EXTEND_BEGIN_MONTH_1_0_SHIFT"));

                block.startType = extractField(block.startEnd, "START_TYPE");
                block.startSign = extractField(block.startEnd, "START_SIGN");
                block.startMins = extractField(block.startEnd, "START_MINS");
                block.endType = extractField(block.startEnd, "END_TYPE");
                block.endSign = extractField(block.startEnd, "END_SIGN");
                block.endMins = extractField(block.startEnd, "END_MINS");
                block.dutyMode = extractField(block.duty, "DUTY_RECORDING_MODE");

                int i11 = SCHED.get("SCHED_EXTEND_FINISH_MONTH_3_0_MASK");
                // Finish month is 4 bits and finish day is 5 bits, each read directly with its own
                // mask, since neither field is split.
                int i21= (block.duty & i11) >>> SCHED.get("SCHED_EXTEND_FINISH_MONTH_3_0_SHIFT");
                block.endMonth= i21;
                int i12 = SCHED.get("SCHED_EXTEND_FINISH_DAY_4_0_MASK");
                int i22= (block.duty & i12) >>> SCHED.get("SCHED_EXTEND_FINISH_DAY_4_0_SHIFT");
                block.endDay= i22;
                block.dutyOnMins = extractField(block.duty, "DUTY_ON_MINS");
                block.dutyOffMins = extractField(block.duty, "DUTY_OFF_MINS");
                ScheduleUtility.logVerbose("SMRecorderSchedule",  "[EXTENDED] from byte" +
                        "  startMonth:" + block.startMonth +
                        " endMonth: " + block.endMonth +
                        " endDay: " + block.endDay);

            }
        }

        // remove additional data blocks
        while (blocks.size() > noOfBlocks) {
            blocks.remove(blocks.size() - 1);
        }

        // Skip empty data blocks
        int skipBlocks = (GattConstants.RETRY_LIMIT - noOfBlocks) * 8;
        ptr = ptr + skipBlocks;

        // Parse validTime
        validTime = bytes[ptr];
        ptr = ptr + 1;

        // Parse the newTime
        vBytes = Arrays.copyOfRange(bytes, ptr, ptr + 4);
        buffer = ByteBuffer.wrap(vBytes);
        newTime = ScheduleUtility.bytesToInt(buffer.array());
        ptr = ptr + 4;

        // scheduleID is the last fixed field, and the extended area starts right after it.
        scheduleID = bytes[ptr];
        ptr = ptr + 1;

        // Extended block handling
        ScheduleUtility.logVerbose("SMRecorderSchedule",  "[EXTENDED] from byte  "+Arrays.toString(bytes)+"ptr "
        +ptr+" bytes "+bytes.length+" "+Arrays.toString(Arrays.copyOfRange(bytes, ptr,
                ptr + 3)));
        // ptr now points at the first byte of the extended area. The loop below reads every slot
        // from this position onward.
        vBytes = Arrays.copyOfRange(bytes, ptr,
                ptr + 4);
        buffer = ByteBuffer.wrap(vBytes);
        ScheduleUtility.logVerbose("SMRecorderSchedule",  "[EXTENDED] from byte  "+ScheduleUtility.bytesToInt(buffer.array()));
        byte[] extendedScheduleChunks = Arrays.copyOfRange(bytes, ptr, ptr + 22);

        ScheduleUtility.logVerbose("SMRecorderSchedule",
                "[EXTENDED] extendedScheduleChunks " + Arrays.toString(extendedScheduleChunks));
        if (noOfBlocks > 0) {
            // The number of extended records parsed follows noOfBlocks from the header, one per
            // schedule block.
            for (int i = 0; i < noOfBlocks; i++) {
                ExtendedBlock extendedBlock;
                if (i < extendedBlocks.size()) {
                    extendedBlock = extendedBlocks.get(i);
                } else {
                    extendedBlock = new ExtendedBlock();
                    extendedBlocks.add(extendedBlock);
                }

                ScheduleUtility.logVerbose("SMRecorderSchedule", "[EXTENDED] Data from " +
                        " noOfBlocks " + i + " ptr " + ptr);

                // For the last slots the 4-byte window can run past the input. Arrays.copyOfRange
                // then fills the missing bytes with zeros, as long as ptr itself is within the
                // array.
                byte[] extendedScheduleChunk = Arrays.copyOfRange(bytes, ptr,
                        ptr + 4);
                ScheduleUtility.logVerbose("SMRecorderSchedule", "[EXTENDED] from " +
                        " extendedScheduleChunk " + Arrays.toString(extendedScheduleChunk));

                buffer = ByteBuffer.wrap(extendedScheduleChunk);
                // Shift by the block's bit offset and keep the low 17 bits
                int shift;
                // Slot i starts at bit 17*i of the area. Example: i=3 is bit 51, which is byte 6
                // (ptr after three steps of 2) shifted by 3. i=8 is bit 136, which is byte 17 with
                // shift 0, reached by the extra step at i==7.
                if (i + 1 < 9) {
                    shift = i;
                } else {
                    shift = i - 8;
                }
                // The shift binds tighter than the AND, so the value is shifted first and then cut
                // to 17 bits. The field masks use only bits 14-0, so bits 15-16 of a slot are
                // ignored.
                extendedBlock.packedData = ScheduleUtility.bytesToInt(buffer.array()) >> shift & 131071;
                extendedBlock.startDay = extractExtendedField(extendedBlock.packedData,"EXTEND_BEGIN_DAY");
                extendedBlock.dutyDayOn = extractExtendedField(extendedBlock.packedData,"EXTEND_DAYS_ON");
                extendedBlock.dutyDayOff = extractExtendedField(extendedBlock.packedData,"EXTEND_DAYS_OFF");

                TextHelper.logIntMessage(TextHelper.newBuilderWith("[EXTENDED] from  extendedScheduleChunks startDay "+extendedBlock.startDay+" dutyDayOn " +
                        "" +extendedBlock.dutyDayOn+" dutyDayOff "),extendedBlock.dutyDayOff,"SMRecorderSchedule");

                // After eight slots the accumulated bit shift reaches a full byte, so the pointer
                // moves one extra byte and the shift starts again from zero.
                if (i==7){
                    ptr++;
                }
                // Each slot moves the pointer two bytes, and the remaining bit of the 17-bit
                // spacing comes from the shift.
                ptr++;
                ptr++;

            }
        }
        // remove additional extendedBlocks
        while (extendedBlocks.size() > noOfBlocks) {
            extendedBlocks.remove(extendedBlocks.size() - 1);
        }

        TextHelper.logIntMessage(TextHelper.newBuilderWith("[EXTENDED] Byte array from extendedScheduleChunks "+Arrays.toString(extendedScheduleChunks)+" extendedScheduleChunks "
                +extendedScheduleChunks.length+" blocksExteded "
                        +extendedBlocks.size()+" noOfBlocks "),noOfBlocks,"SMRecorderSchedule");



    }


    /**
     * Produces the layout fromBytes reads: 16 header bytes, RETRY_LIMIT*8 block bytes, 6 bytes of
     * validTime, newTime and scheduleID, then 22 extended bytes.
     */
    public byte[] toBytes(){
        byte[] byteBlocks;
        data = new ArrayList<Byte>();

        // Add version
        if (version == 0) {
            ScheduleUtility.logVerbose("SMRecorderSchedule",
                    "[TM] schedule version is zero. Should set to 0x0201");
            version = GattConstants.PROTOCOL_REVISION;
        }


        TextHelper.logIntMessage(TextHelper.newBuilderWith("[TM] schedule version version to byte:"),
                version, "SMRecorderSchedule");
        byte[] versionBytes = new byte[0];
        versionBytes = ScheduleUtility.shortToLittleEndianBytes(version);
        appendBytes(versionBytes);

        // Add delayStart
        appendBytes(ScheduleUtility.intToLittleEndianBytes((int) (delayStart & 0xffff_ffff)));

        // Add number of blocks
        appendBytes(ScheduleUtility.shortToLittleEndianBytes(noOfBlocks));

        // Add empty padding
        for (int i = 0; i < 8; i++) {
            data.add((byte) 0x00);
        }

        for (ScheduleBlock block : blocks) {
            // pack() rebuilds startEnd and duty from the decoded fields, so values assigned
            // directly to startEnd or duty are overwritten here.
            block.pack();

            byte[] startEnd = ScheduleUtility.intToLittleEndianBytes(block.startEnd);
            byte[] duty = ScheduleUtility.intToLittleEndianBytes(block.duty);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                byteArrayOutputStream.write(startEnd);
                byteArrayOutputStream.write(duty);

            } catch (IOException e) {
                e.printStackTrace();
                ScheduleUtility.logError("SMRecorderSchedule","ERROR: DATA IS NOT CORRECT");
            }
            byte[] blockData = byteArrayOutputStream.toByteArray();

            // Add block data
            ScheduleUtility.logVerbose("SMRecorderSchedule","[EXTENDED]  SMScheduleBlock added ");
            for (byte blockDatum : blockData) {
                data.add(blockDatum);
            }
        }

        // Add empty rest of schedule data
        int emptyBlocks = GattConstants.RETRY_LIMIT - blocks.size();
        if (emptyBlocks > 0) {
            for (int j = 0; j < emptyBlocks * 8; j++) {
                data.add((byte) 0x00);
            }
        }

        // Add validTime
        data.add(validTime);

        //Add newTime
        byte[] newTimeBytes = new byte[0];
        newTimeBytes = ScheduleUtility.intToLittleEndianBytes(newTime);
        appendBytes(newTimeBytes);

        // Add scheduleID
        data.add(scheduleID);

        ScheduleUtility.logVerbose("SMRecorderSchedule","[EXTENDED] blocks need to create "+blocks.size()+" data "+
                data.size()+" blocksExteded "+extendedBlocks.size());

        // Extended block creation
        int scheduleCount = 1;
        //22 Bytes size
        ByteBuffer bb = ByteBuffer.allocate(22);
        int reminder = 1;
        int lastInsertBytePosition = 0;
        for (ExtendedBlock extendedBlock : extendedBlocks) {
            ScheduleUtility.logVerbose("SMRecorderSchedule","[EXTENDED] active blocks Extended "+extendedBlocks.size());
            // packedData is recomputed from startDay, dutyDayOn and dutyDayOff, so any value left
            // from fromBytes is replaced. Example: 3, 2, 1 gives 0xC00 | 0x40 | 0x1 = 0xC41.
            extendedBlock.packedData = packExtendedField("EXTEND_BEGIN_DAY", extendedBlock.startDay) |
                    packExtendedField("EXTEND_DAYS_ON", extendedBlock.dutyDayOn) | packExtendedField("EXTEND_DAYS_OFF", extendedBlock.dutyDayOff);
            byte[] extendtedSchedle = ScheduleUtility.intToLittleEndianBytes(extendedBlock.packedData);
            TextHelper.logIntMessage(TextHelper.newBuilderWith("[EXTENDED] To extendedScheduleChunks startDay "+extendedBlock.startDay+" dutyDayOn " +
                    "" +extendedBlock.dutyDayOn+" dutyDayOff "+extendedBlock.dutyDayOff+" extendtedSchedle "
                    +Arrays.toString(extendtedSchedle)+" extendtedSchedle "),extendedBlock.packedData,"SMRecorderSchedule");
            if (extendtedSchedle != null) {
                //Reverse array
                for(int i = 0, j = extendtedSchedle.length - 1; i < j; i++, j--) {
                    byte temp = extendtedSchedle[j];
                    extendtedSchedle[j] = extendtedSchedle[i];
                    extendtedSchedle[i] = temp;
                }
                ScheduleUtility.logVerbose("SMRecorderSchedule", "[EXTENDED] reverse bytes"+ Arrays.toString(extendtedSchedle)+" HEX: "+toHex(extendtedSchedle));
            }

            if (scheduleCount>1){
                ScheduleUtility.logVerbose("SMRecorderSchedule","[EXTENDED] previous insert byte last index "+bb.limit()+" remaining "+bb.remaining()+" lastInsertBytePosition "+lastInsertBytePosition);

                // The byte at lastInsertBytePosition already holds the spill bits of the previous
                // slot, or a zero filler. OR-ing it in keeps those bits instead of overwriting
                // them.
                byte lastByte = bb.get(lastInsertBytePosition);
                ScheduleUtility.logVerbose("SMRecorderSchedule","[EXTENDED] previous insert byte last index "+lastInsertBytePosition+" lastByte "+lastByte+" blockData: "
                        +Arrays.toString(extendtedSchedle)+" HEX:"+toHex(extendtedSchedle));

                // BigInteger reads the reversed array as a big-endian signed number. packedData
                // stays below 2^15, so the value is never negative. toByteArray returns the
                // shortest form, which gives the 1, 2, 3 or 4 byte branches below. For example, 0x40
                // shifted by 1 is 0x80, which needs two bytes (0x00, 0x80) to stay positive.
                BigInteger bigInteger = new BigInteger(extendtedSchedle);
                bigInteger = bigInteger.shiftLeft(reminder);

                byte[] nextBlock = bigInteger.toByteArray();
                ScheduleUtility.logVerbose("SMRecorderSchedule","[EXTENDED] after left shift by "+reminder+" lastByte "+lastByte+" nextBlock: "
                        +Arrays.toString(nextBlock)+" HEX:"+toHex(nextBlock)+" "+String.format("%02X", extendtedSchedle[0]));

                //append
                byte appenedByte = 0;
                // toByteArray is big-endian, so each branch writes from the last element
                // backwards, placing the low byte first in bb. Example: 0xC41 shifted by 1 is
                // 0x1882, giving 0x82|lastByte, then 0x18, then a zero filler.
                if (nextBlock.length == 2){
                    nextBlock[1] = (byte) (nextBlock[1]|lastByte);
                    appenedByte = nextBlock[1];
                    ScheduleUtility.logVerbose("SMRecorderSchedule","[EXTENDED] After appened lastByte "+lastByte+" lastByte "+lastByte+" appenedByte "+appenedByte+" nextBlock "
                            +Arrays.toString(nextBlock));
                    bb.put(lastInsertBytePosition,nextBlock[1]);
                    ++lastInsertBytePosition;
                    bb.put(lastInsertBytePosition,nextBlock[0]);
                    ++lastInsertBytePosition;
                    bb.put(lastInsertBytePosition,(byte) 0); // space filler

                } else if (nextBlock.length == 3){
                    nextBlock[2] = (byte) (nextBlock[2]|lastByte);
                    appenedByte = nextBlock[2];
                    ScheduleUtility.logVerbose("SMRecorderSchedule","[EXTENDED] After appened lastByte "+lastByte+" lastByte "+lastByte+" appenedByte "+appenedByte+" nextBlock "
                            +Arrays.toString(nextBlock));
                    bb.put(lastInsertBytePosition,nextBlock[2]);
                    ++lastInsertBytePosition;
                    bb.put(lastInsertBytePosition,nextBlock[1]);
                    ++lastInsertBytePosition;
                    bb.put(lastInsertBytePosition,nextBlock[0]);
                } else if (nextBlock.length == 4){
                    nextBlock[3] = (byte) (nextBlock[3]|lastByte);
                    bb.put(lastInsertBytePosition,nextBlock[3]);
                    ++lastInsertBytePosition;
                    bb.put(lastInsertBytePosition,nextBlock[2]);
                    ++lastInsertBytePosition;
                    bb.put(lastInsertBytePosition,nextBlock[1]);
                } else {
                    nextBlock[0] = (byte) (nextBlock[0]|lastByte);
                    appenedByte = nextBlock[0];
                    ScheduleUtility.logVerbose("SMRecorderSchedule","[EXTENDED] After appened lastByte "+lastByte+" lastByte "+lastByte+" appenedByte "+appenedByte+" nextBlock "
                            +Arrays.toString(nextBlock));
                    bb.put(lastInsertBytePosition,nextBlock[0]);
                    ++lastInsertBytePosition;
                    bb.put(lastInsertBytePosition,(byte) 0);// space filler
                    ++lastInsertBytePosition;
                    bb.put(lastInsertBytePosition,(byte) 0); // space filler
                }
                ScheduleUtility.logVerbose("SMRecorderSchedule","[EXTENDED] After appended byte  byteDatabuffer "+ Arrays.toString(bb.array()) +" byteDatabuffer final "+
                        bb.remaining());

                // reminder grows only here, so slot k is shifted by k bits. Every branch moves
                // lastInsertBytePosition by exactly two, which keeps the 17-bit spacing fromBytes
                // expects.
                reminder++;

            } else {
                // Slot 0 has no shift and nothing before it to merge. Reading the reversed array
                // from the end restores the order intToLittleEndianBytes produced, and
                // lastInsertBytePosition ends on the third byte written, where slot 1 will OR in.
                bb.put(lastInsertBytePosition,extendtedSchedle[3]);
                ++lastInsertBytePosition;
                bb.put(lastInsertBytePosition,extendtedSchedle[2]);
                ++lastInsertBytePosition;
                bb.put(lastInsertBytePosition,extendtedSchedle[1]);
                ScheduleUtility.logVerbose("SMRecorderSchedule","[EXTENDED] first byte  remaining "+Arrays.toString(bb.array())+"HEX: "+toHex(extendtedSchedle)+" lastInsertBytePosition: "+
                        lastInsertBytePosition);

            }

            scheduleCount++;
        }


        // All 22 bytes are appended however many slots were filled, and unused bytes stay zero
        // from allocate. The absolute put calls never move bb's position, so remaining() in the
        // logs always reports 22.
        for (int i = 0; i < bb.array().length; i++) {
            data.add(bb.array()[i]);
        }

        ScheduleUtility.logVerbose("SMRecorderSchedule"
                ,"[EXTENDED] schedule size "+data.size()+" data "+data);


        byteBlocks = ScheduleUtility.toByteArray(data);
        return byteBlocks;
    }

    /**
     * Adds a byte array to the data list
     * @param array The byte array
     */
    public final void appendBytes(byte[] array) {
        for (byte b : array) {
            data.add(b);
        }
    }

    /**
     * Builds the keys SCHED_<name>_MASK and SCHED_<name>_SHIFT, then masks before shifting.
     * Example: "START_MINS" on 0x005A0000 gives (0x005A0000 & 0x07ff0000) >>> 16 = 90.
     */
    public int extractField(int val, String name) {
        String shift = "SCHED_" + name + "_SHIFT";
        String mask = "SCHED_" + name + "_MASK";
        int field = (val & SCHED.get(mask)) >>> SCHED.get(shift);
        return field;
    }

    /**
     * Same as extractField, but with "_4_0" inserted into the key. Example: "EXTEND_BEGIN_DAY"
     * uses SCHED_EXTEND_BEGIN_DAY_4_0_MASK.
     */
    public int extractExtendedField(int val, String name) {
        String shift = "SCHED_" + name + "_4_0_SHIFT";
        String mask = "SCHED_" + name + "_4_0_MASK";
        int field = (val & SCHED.get(mask)) >>> SCHED.get(shift);
        return field;
    }

    /**
     * Shifts before masking, so values too wide for the field are cut to it. Example: "END_MINS"
     * with 2050 (0x802) gives 0x802 & 0x7ff = 2.
     */
    public int packField(String name, int val) {
        String shift = "SCHED_" + name + "_SHIFT";
        String mask = "SCHED_" + name + "_MASK";
        int result = (val << SCHED.get(shift)) & SCHED.get(mask);
        return result;
    }

    /**
     * Extended counterpart of packField, with the same truncation to the 5-bit field.
     */
    public int packExtendedField(String name, int val) {
        String shift = "SCHED_" + name + "_4_0_SHIFT";
        String mask = "SCHED_" + name + "_4_0_MASK";
        int result = (val << SCHED.get(shift)) & SCHED.get(mask);
        return result;
    }

    /**
     * Writes two upper-case digits per byte, using & 0xFF so negative bytes map correctly.
     * Example: {0x0A, (byte) 0xFF} gives "0AFF".
     */
    public static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i <  bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = HEX_DIGITS[v >>> 4];
            hexChars[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * One schedule entry. startEnd and duty are the two packed words, and the remaining fields are
     * their decoded parts, filled by fromBytes and folded back by pack().
     */
    public class ScheduleBlock {
        public int startEnd = 0;
        public int duty = 0;
        public int startType = 0;
        public int startSign = 0;
        public int startMins = 0;
        public int endType = 0;
        public int endSign = 0;
        public int endMins = 0;
        public int dutyMode = 0;
        public int dutyOnMins = 0;
        public int dutyOffMins = 0;
        public int endDay = 0;
        public int startMonth = 0;
        public int endMonth =0;

        /**
         * Example: startMonth 9 (0b1001) puts 0b1000 << 28 = 0x80000000 into bits 31-30 and 0b01
         * << 14 = 0x4000 into bits 15-14. fromBytes turns those back into 9.
         */
        public void pack() {

            // Start month is split into bits 3-2 and bits 1-0
            startEnd = (((startMonth&0b1100)<<SCHED.get("SCHED_EXTEND_BEGIN_MONTH_3_2_SHIFT")) & SCHED.get("SCHED_EXTEND_BEGIN_MONTH_3_2_MASK"))| packField("START_TYPE", startType) |
            packField("START_SIGN", startSign) | packField("START_MINS", startMins)|
                    (((startMonth&0b0011)<<SCHED.get("SCHED_EXTEND_BEGIN_MONTH_1_0_SHIFT")) & SCHED.get("SCHED_EXTEND_BEGIN_MONTH_1_0_MASK"))
            | packField("END_TYPE", endType) | packField("END_SIGN", endSign) |
                    packField("END_MINS", endMins);

            duty = packField("DUTY_RECORDING_MODE", dutyMode) |
                    (((endMonth)<<SCHED.get("SCHED_EXTEND_FINISH_MONTH_3_0_SHIFT")) & SCHED.get("SCHED_EXTEND_FINISH_MONTH_3_0_MASK"))|
                    (((endDay)<<SCHED.get("SCHED_EXTEND_FINISH_DAY_4_0_SHIFT")) & SCHED.get("SCHED_EXTEND_FINISH_DAY_4_0_MASK"))
                    | packField("DUTY_ON_MINS", dutyOnMins) |
                    packField("DUTY_OFF_MINS", dutyOffMins);

            TextHelper.logIntMessage(TextHelper.newBuilderWith("[EXTENDED] to data startMonth:"+startMonth+" endMonth: "+endMonth+" endDay: "+endDay+" startType "),startMins,"SMRecorderSchedule");

        }

        @Override
        public String toString() {
            return "SMScheduleBlock{" +
                    "startEnd=" + startEnd +
                    ", duty=" + duty +
                    ", startType=" + startType +
                    ", startSign=" + startSign +
                    ", startMins=" + startMins +
                    ", endType=" + endType +
                    ", endSign=" + endSign +
                    ", endMins=" + endMins +
                    ", dutyMode=" + dutyMode +
                    ", dutyOnMins=" + dutyOnMins +
                    ", dutyOffMins=" + dutyOffMins +
                    '}';
        }
    }

    /**
     * One record in the extended area. packedData is derived from the three day fields in toBytes
     * and read from the slot in fromBytes.
     */
    public class ExtendedBlock {
        public int startDay = 0;
        public int dutyDayOn = 0;
        public int dutyDayOff = 0;
        public int packedData = 0;
    }

    @Override
    public String toString() {
        return "SMRecorderSchedule{" +
                "SCHED=" + SCHED +
                ", version=" + version +
                ", delayStart=" + delayStart +
                ", noOfBlocks=" + noOfBlocks +
                ", blocks=" + blocks +
                ", validTime=" + validTime +
                ", newTime=" + newTime +
                ", scheduleID=" + scheduleID +
                ", use24HourFormat=" + use24HourFormat +
                ", usePhonesDateAndTime=" + usePhonesDateAndTime +
                ", usePhoneTimeZone=" + usePhoneTimeZone +
                ", timeZoneName='" + timeZoneName + '\'' +
                '}';
    }
}
