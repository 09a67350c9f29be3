// Stand-in recorder: a plain simulated field audio recorder (the Bluetooth LE peripheral the app configures), for tests
// under Robolectric's Bluetooth shadows. It is not the product's firmware: it speaks the GATT protocol as the app's
// app.ble code reads and writes it, and computes every answer from its own state.
package host.recorder;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * One recorder. Set its figures, then {@link #advertise()}; when the app connects (BluetoothDevice.connectGatt on this
 * address) it offers its service, answers the app's writes with notifications, keeps the program and schedule written
 * to it and runs the commands. Bluetooth must be on in the test and the app's scan started before an advert is heard.
 */
public final class StandInRecorder {

    /** The three models: advert type nibble, model byte of the program record, serial prefix the app shows. */
    public enum Model {
        MINI(0, 2, "SMA"), MINI_BAT(1, 1, "SMU"), MICRO(2, 4, "SMM");

        final int advertType;
        final int programModel;
        final String prefix;

        Model(int advertType, int programModel, String prefix) {
            this.advertType = advertType;
            this.programModel = programModel;
            this.prefix = prefix;
        }
    }

    public static final int MANUFACTURER_ID = 1840;
    public static final UUID SERVICE = UUID.fromString("455956BA-E566-45B8-9EBF-4E36F0C4E8E6");
    static final UUID CONFIG_IN = UUID.fromString("5E1829CC-9EF2-4C1B-B219-A2D1358A083A");
    static final UUID CONFIG_OUT = UUID.fromString("94D0721E-02C8-4C7B-B8A4-579CCCA6D970");
    static final UUID SCHED_IN = UUID.fromString("978AE42F-2329-4A4E-A0C9-02E97990730E");
    static final UUID SCHED_OUT = UUID.fromString("C708D88D-AE72-4125-AB4A-E97300FA7C4A");
    static final UUID BULK_DATA_IN = UUID.fromString("0B1CA90C-2B91-42EF-8ECB-8072C7B54DE8");
    static final UUID BULK_ACK_OUT = UUID.fromString("FDB3152C-9B4D-4E2B-A45C-6B0894B95CCE");
    static final UUID BULK_DATA_OUT = UUID.fromString("80D7D05E-4C28-401E-BE5D-EA8C603C47A6");
    static final UUID BULK_ACK_IN = UUID.fromString("410C206C-22D0-4EF0-AE8E-06AFF9F65CB0");
    static final UUID COMMAND = UUID.fromString("C5785D8D-B346-49B6-BC76-FC0221A17425");
    static final UUID RESPONSE = UUID.fromString("46201889-AE14-4DF2-B289-64BCF836AB4A");
    static final UUID STATUS = UUID.fromString("5CC2E5F9-ED39-417B-8C28-420B7610ED85");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID[] NOTIFYING = {STATUS, CONFIG_OUT, SCHED_OUT, RESPONSE, BULK_DATA_OUT, BULK_ACK_OUT};
    private static final UUID[] WRITABLE = {CONFIG_IN, SCHED_IN, BULK_DATA_IN, BULK_ACK_IN, COMMAND};

    /** 2000-01-01 00:00 UTC: the recorder clock counts seconds from here. */
    private static final long EPOCH_2000 = 946684800000L;
    /** Program record: the name, transect flags, then transect latitude and longitude, then the time of the last transect recording. */
    private static final int NAME = 4, NAME_SIZE = 16, TRANSECT_FLAGS = 64, TRANSECT_TIME = 73;
    private static final int PACKET = 128, PROGRAM_SIZE = 77, SCHEDULE_SIZE = 124, BULK_PAYLOAD = PACKET - 4;
    private static final int OK = 1, ERROR = 2, BULK_TYPE = 2, LAST_PACKET = 0x80;
    private static final long AUDIO_PERIOD_MS = 1000;
    private static final int[] SAMPLE_RATES = {0, 8000, 12000, 16000, 22050, 24000, 32000, 44100, 48000, 64000, 88200,
            96000, 256000, 384000, 500000};

    private final String address;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Model model = Model.MINI;
    private int id;
    private int batteryMillivolts = 6000, batteryType, cardState, recordings, firmwareCode = 10, periodSeconds;
    private double temperature = 20.0, cardTotalGb = 32, cardUsedGb, leftDbfs = -60, rightDbfs = -60;
    private long clockOffsetMillis, nextRecordingMillis;
    private boolean secondMic, calibrating;
    private int formatError, statusError, dumpLimit = Integer.MAX_VALUE;
    private byte[] program, schedule;
    private final List<String> log = new ArrayList<>();

    // The connection: the app's gatt and callback, the service offered on it, the last request headers.
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattService service;
    private byte programSeq, programAttempts, scheduleSeq, scheduleAttempts;
    // A log dump in progress: its bytes, the packet awaiting its acknowledgement, the command header to answer.
    private byte[] dump;
    private int dumpPacket;
    private byte dumpSeq, dumpArg;

    private final Runnable audioTick = new Runnable() {
        @Override
        public void run() {
            synchronized (StandInRecorder.this) {
                if (calibrating && gatt != null) {
                    sendStatus();
                    main.postDelayed(this, AUDIO_PERIOD_MS);
                }
            }
        }
    };

    /** A recorder with this Bluetooth address; its 20-bit id is the address's last five hex digits. */
    public StandInRecorder(String address) {
        this.address = address;
        this.id = Integer.parseInt(address.replace(":", "").substring(7), 16);
        device = adapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setGattConnectionInterceptor(this::attach);
        program = factoryProgram();
        schedule = factorySchedule();
    }

    // ---- figures set by whoever starts it ----

    public synchronized StandInRecorder model(Model model) {
        this.model = model;
        program[2] = (byte) model.programModel;
        return this;
    }

    /** Name (up to 12 of A-Z, 0-9, '-', space), kept in the program record; by default the serial. */
    public synchronized StandInRecorder name(String name) {
        String upper = name.toUpperCase(Locale.US);
        if (upper.length() > 12) throw new IllegalArgumentException("name longer than 12: " + name);
        for (char c : upper.toCharArray()) sixBitCode(c);
        Arrays.fill(program, NAME, NAME + NAME_SIZE, (byte) 0);
        byte[] text = upper.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, program, NAME, text.length);
        return this;
    }

    public synchronized StandInRecorder id(int id) {
        this.id = id & 0xFFFFF;
        return this;
    }

    public synchronized StandInRecorder battery(int millivolts) {
        batteryMillivolts = millivolts;
        return this;
    }

    /** The battery type the recorder reports in its status: 0 alkaline, 1 lithium. */
    public synchronized StandInRecorder batteryType(int type) {
        batteryType = type;
        return this;
    }

    public synchronized StandInRecorder temperature(double celsius) {
        temperature = celsius;
        return this;
    }

    /** Sets the recorder clock to read this time now; it then runs with the wall clock. */
    public synchronized StandInRecorder clock(long epochMillis) {
        clockOffsetMillis = epochMillis - System.currentTimeMillis();
        return this;
    }

    public synchronized StandInRecorder nextRecording(long epochMillis, int lengthSeconds) {
        nextRecordingMillis = epochMillis;
        periodSeconds = lengthSeconds;
        return this;
    }

    public synchronized StandInRecorder card(double totalGb, double usedGb) {
        cardTotalGb = totalGb;
        cardUsedGb = usedGb;
        return this;
    }

    /** SD card state as the app reads it: 0 fine; 3 and 13-16 are states the app treats as card errors. */
    public synchronized StandInRecorder cardState(int state) {
        cardState = state;
        return this;
    }

    public synchronized StandInRecorder recordings(int count) {
        recordings = count;
        return this;
    }

    public synchronized StandInRecorder firmware(int major, int minor) {
        firmwareCode = (major - 1) * 10 + minor;
        return this;
    }

    /** Microphone levels in dB relative to full scale, as reported in status (and streamed in the mic test). */
    public synchronized StandInRecorder audioLevels(double left, double right) {
        leftDbfs = left;
        rightDbfs = right;
        return this;
    }

    /** The deployment location held in the program record (degrees; kept in units of 1e-5 degree). */
    public synchronized StandInRecorder location(double latitude, double longitude) {
        put32(program, 24, (int) Math.round(latitude * 100000));
        put32(program, 28, (int) Math.round(longitude * 100000));
        return this;
    }

    /**
     * A recording starts now. In transect mode the recorder stamps it with its local time (seconds since 2000) as the
     * last transect recording, and reports its program.
     */
    public synchronized void record() {
        recordings++;
        note("recording");
        if (program[TRANSECT_FLAGS] != 1) return;
        int zoneMinutes = get16(program, 20) * 60 + get16(program, 22);
        put32(program, TRANSECT_TIME, clockSeconds() + zoneMinutes * 60);
        send(CONFIG_OUT, packet(programAttempts, programSeq, program));
    }

    /** The time zone held in the program record: its UTC offset in minutes, as hours (floored) and minutes. */
    public synchronized StandInRecorder timeZone(int offsetMinutes) {
        int hours = Math.floorDiv(offsetMinutes, 60);
        put16(program, 20, hours);
        put16(program, 22, offsetMinutes - hours * 60);
        return this;
    }

    // ---- things done to it ----

    /** Sends the connectable advert with id and name (12 bytes of manufacturer data). */
    public synchronized void advertise() {
        byte[] data = new byte[12];
        putId(data, 0);
        putSixBit(name(), 0, 12, data, 3);
        air(data);
    }

    /** Sends the connectable advert with the id only (3 bytes of manufacturer data). */
    public synchronized void advertiseShort() {
        byte[] data = new byte[3];
        putId(data, 0);
        air(data);
    }

    /** Sends the two status beacons (24 bytes each; the app takes a recorder heard this way as not connectable). */
    public synchronized void beacon() {
        for (int low = 0; low < 2; low++) {
            byte[] d = new byte[24];
            d[0] = (byte) ((low == 1 ? 0x80 : 0) | (secondMic ? 0x20 : 0));
            putId(d, 1);
            putSixBit(name(), low * 6, 6, d, 4);
            if (low == 0) {
                put16(d, 10, (int) Math.round(cardTotalGb * 16));
                put16(d, 12, (int) Math.round(cardUsedGb * 16));
                put16(d, 14, (int) Math.round(temperature * 4));
                put16(d, 16, batteryMillivolts);
                d[18] = (byte) firmwareCode;
                put16(d, 19, cardState);
                put24(d, 21, recordings);
            } else {
                put32(d, 11, clockSeconds());
                put32(d, 15, nextRecordingSeconds());
                put24(d, 19, periodSeconds & 0xFFFFF);
                d[22] = schedule[101];
                d[23] = (byte) sampleRateId();
            }
            air(d);
        }
    }

    /** The reset button on the recorder: factory program and schedule, reported to a connected app at once. */
    public synchronized void pressResetButton() {
        note("reset button");
        program = factoryProgram();
        schedule = factorySchedule();
        send(CONFIG_OUT, packet(programAttempts, programSeq, program));
        send(SCHED_OUT, packet(scheduleAttempts, scheduleSeq, schedule));
    }

    /** Plugs in or removes the second microphone; a connected app hears of it through a status packet. */
    public synchronized void setSecondMic(boolean plugged) {
        note(plugged ? "second mic in" : "second mic out");
        secondMic = plugged;
        sendStatus();
    }

    /** Formatting the card fails with this error code from now on; 0 lets it succeed again. */
    public synchronized void failFormatWith(int code) {
        formatError = code;
    }

    /** The status command fails with this error code from now on; 0 lets it succeed again. */
    public synchronized void failStatusWith(int code) {
        statusError = code;
    }

    /** A log dump stops after this many packets and the recorder reports the dump as failed. */
    public synchronized void stopDumpAfter(int packets) {
        dumpLimit = packets;
    }

    /** Sends a status packet to the connected app (if it has switched status notifications on). */
    public synchronized boolean sendStatus() {
        return send(STATUS, status());
    }

    /** The recorder drops the connection. */
    public void disconnect() {
        BluetoothGatt link;
        synchronized (this) {
            link = gatt;
        }
        if (link != null) {
            ShadowBluetoothGatt shadow = Shadow.extract(link);
            shadow.notifyDisconnection(address);
        }
    }

    // ---- what can be looked at ----

    public String address() {
        return address;
    }

    /** The serial as the app derives it from the advert: model prefix and five hex digits. */
    public synchronized String serial() {
        return model.prefix + String.format(Locale.US, "%05X", id);
    }

    public synchronized boolean isConnected() {
        return gatt != null;
    }

    public synchronized boolean isCalibrating() {
        return calibrating;
    }

    /** The 77-byte program record held. */
    public synchronized byte[] program() {
        return program.clone();
    }

    /** The 124-byte schedule record held. */
    public synchronized byte[] schedule() {
        return schedule.clone();
    }

    public synchronized long clockMillis() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    /** The recorder's log, as a log dump sends it. */
    public synchronized String logText() {
        StringBuilder text = new StringBuilder(String.format(Locale.US, "%s %s firmware %d.%d\n", serial(), model,
                firmwareCode / 10 + 1, firmwareCode % 10));
        for (String line : log) text.append(line).append('\n');
        return text.toString();
    }

    // ---- the connection ----

    /** Called by the shadow device when the app calls connectGatt: offer the service, then connect. */
    private synchronized void attach(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        dropLink();
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : WRITABLE) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        for (UUID uuid : NOTIFYING) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
            cccd.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            c.addDescriptor(cccd);
            service.addCharacteristic(c);
            shadow.allowCharacteristicNotification(c);
        }
        shadow.addDiscoverableService(service);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link(app));
        gatt = newGatt;
        note("connected");
        // Answered after connectGatt has returned to the app, as a radio would.
        later(() -> shadow.notifyConnection(address));
    }

    private synchronized void linkLost(BluetoothGatt lost) {
        if (lost == gatt) {
            note("disconnected");
            dropLink();
        }
    }

    private void dropLink() {
        gatt = null;
        app = null;
        service = null;
        calibrating = false;
        dump = null;
        main.removeCallbacks(audioTick);
    }

    /** Sits between the shadow gatt and the app's callback: passes everything on and reacts to the app's writes. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) linkLost(g);
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status, byte[] value) {
            app.onDescriptorRead(g, descriptor, status, value);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            UUID uuid = c.getUuid();
            app.onCharacteristicWrite(g, c, status);
            later(() -> received(g, uuid, value));
        }
    }

    // ---- the protocol ----

    /** One write from the app: requests carry [sequence, attempts or command, payload..., zeros]. */
    private synchronized void received(BluetoothGatt from, UUID uuid, byte[] v) {
        if (from != gatt || v.length < 2) return;
        if (uuid.equals(CONFIG_IN)) {
            programSeq = v[0];
            programAttempts = v[1];
            if (zeroFrom(v, 2)) {
                note("program read");
                send(CONFIG_OUT, packet(programAttempts, programSeq, program));
            } else {
                note("program written");
                byte[] written = Arrays.copyOfRange(v, 2, 2 + PROGRAM_SIZE);
                // The app writes up to the transect position; the time of the last transect recording is the recorder's own,
                // and a transect switched on has none yet.
                if (written[TRANSECT_FLAGS] != 1 || program[TRANSECT_FLAGS] == 1) {
                    System.arraycopy(program, TRANSECT_TIME, written, TRANSECT_TIME, 4);
                }
                program = written;
                // In transect mode the recorder reports its program (transect position and last recording time) on each change.
                if (program[TRANSECT_FLAGS] == 1) send(CONFIG_OUT, packet(programAttempts, programSeq, program));
            }
        } else if (uuid.equals(SCHED_IN)) {
            scheduleSeq = v[0];
            scheduleAttempts = v[1];
            if (zeroFrom(v, 2)) {
                note("schedule read");
                send(SCHED_OUT, packet(scheduleAttempts, scheduleSeq, schedule));
            } else {
                byte[] s = Arrays.copyOfRange(v, 2, 2 + SCHEDULE_SIZE);
                if (s[96] != 0) {
                    // The schedule carries a clock time (seconds since 2000); it sets the clock and is not kept.
                    clockOffsetMillis = EPOCH_2000 + 1000L * get32(s, 97) - System.currentTimeMillis();
                    Arrays.fill(s, 96, 101, (byte) 0);
                    note("clock set");
                }
                note("schedule written");
                schedule = s;
            }
        } else if (uuid.equals(COMMAND)) {
            command(v[0], v[1], v.length > 2 ? v[2] : 0);
        } else if (uuid.equals(BULK_ACK_IN)) {
            acknowledged((v[0] & 0xFF) | (v[1] & 0xFF) << 8);
        }
    }

    private void command(byte seq, byte cmd, byte arg) {
        note("command " + cmd);
        switch (cmd) {
            case 0: // status
                if (statusError != 0) {
                    respond(seq, cmd, arg, ERROR, statusError);
                    break;
                }
                sendStatus();
                respond(seq, cmd, arg, OK, 0);
                break;
            case 1: // enter calibration: the microphone test; levels follow in status packets
                respond(seq, cmd, arg, OK, 0);
                calibrating = true;
                sendStatus();
                main.removeCallbacks(audioTick);
                main.postDelayed(audioTick, AUDIO_PERIOD_MS);
                break;
            case 2: // exit calibration
                calibrating = false;
                main.removeCallbacks(audioTick);
                respond(seq, cmd, arg, OK, 0);
                break;
            case 3: // format the card
                if (formatError != 0) {
                    respond(seq, cmd, arg, ERROR, formatError);
                } else {
                    cardUsedGb = 0;
                    recordings = 0;
                    cardState = 0;
                    respond(seq, cmd, arg, OK, 0);
                }
                break;
            case 5: // factory default
                program = factoryProgram();
                schedule = factorySchedule();
                respond(seq, cmd, arg, OK, 0);
                break;
            case 6: // load firmware from the card, then restart
                if (cardState != 0) {
                    respond(seq, cmd, arg, ERROR, cardState);
                } else {
                    respond(seq, cmd, arg, OK, 0);
                    later(this::disconnect);
                }
                break;
            case 9: // dump the log in bulk packets, each acknowledged by the app
                dump = logText().getBytes(StandardCharsets.UTF_8);
                dumpSeq = seq;
                dumpArg = arg;
                sendDumpPacket(0);
                break;
            case 10: // disconnect
                later(this::disconnect);
                break;
            default:
                respond(seq, cmd, arg, ERROR, 0xFF);
        }
    }

    private void sendDumpPacket(int n) {
        if (n >= dumpLimit) {
            note("log dump stopped");
            dump = null;
            respond(dumpSeq, (byte) 9, dumpArg, ERROR, 1);
            return;
        }
        int from = n * BULK_PAYLOAD;
        int length = Math.min(BULK_PAYLOAD, dump.length - from);
        byte[] p = new byte[PACKET];
        put16(p, 0, n);
        p[2] = BULK_TYPE;
        p[3] = (byte) (length | (from + length >= dump.length ? LAST_PACKET : 0));
        System.arraycopy(dump, from, p, 4, length);
        dumpPacket = n;
        send(BULK_DATA_OUT, p);
    }

    private void acknowledged(int n) {
        if (dump == null || n != dumpPacket) return;
        if ((n + 1) * BULK_PAYLOAD >= dump.length) {
            dump = null;
            respond(dumpSeq, (byte) 9, dumpArg, OK, 0);
        } else {
            sendDumpPacket(n + 1);
        }
    }

    /** Response packet: [sequence, command, argument, result (1 done, 2 failed), error code]. */
    private void respond(byte seq, byte cmd, byte arg, int result, int code) {
        byte[] p = new byte[PACKET];
        p[0] = seq;
        p[1] = cmd;
        p[2] = arg;
        p[3] = (byte) result;
        p[4] = (byte) code;
        send(RESPONSE, p);
    }

    /** Status packet, laid out as SongMeterRecorder.parseStatusData reads it. */
    private byte[] status() {
        byte[] s = new byte[PACKET];
        put16(s, 0, (int) Math.round(temperature * 4));
        put16(s, 2, batteryMillivolts);
        put32(s, 6, (int) Math.round(cardTotalGb * 1e9 / 512));
        put32(s, 10, (int) Math.round(cardUsedGb * 1e9 / 512));
        byte[] serial = serial().getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(serial, 0, s, 14, Math.min(16, serial.length));
        s[46] = (byte) firmwareCode;
        s[47] = (byte) batteryType;
        s[49] = (byte) cardState;
        s[50] = (byte) sampleRateId();
        put32(s, 51, clockSeconds());
        put32(s, 55, nextRecordingSeconds());
        put32(s, 59, periodSeconds);
        s[63] = schedule[101];
        // Recording count: high byte first, then the low 16 bits little-endian (the order the app reads).
        s[64] = (byte) (recordings >> 16);
        s[65] = (byte) recordings;
        s[66] = (byte) (recordings >> 8);
        s[67] = (byte) (secondMic ? 2 : 0);
        put32(s, 71, (int) Math.round(leftDbfs * 32768));
        put32(s, 75, (int) Math.round(rightDbfs * 32768));
        return s;
    }

    /** Notifies the app on a characteristic, if the app has switched notifications on for it. */
    private boolean send(UUID uuid, byte[] value) {
        if (gatt == null) return false;
        BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
        byte[] subscribed = c.getDescriptor(CCCD).getValue();
        if (subscribed == null || subscribed.length == 0 || (subscribed[0] & 3) == 0) return false;
        c.setValue(value);
        app.onCharacteristicChanged(gatt, c, value.clone());
        return true;
    }

    // ---- records ----

    private byte[] factoryProgram() {
        byte[] p = new byte[PROGRAM_SIZE];
        put16(p, 0, 0x0101);                 // record version
        p[2] = (byte) model.programModel;    // mode 0, the name kept, time zone and location 0 (what the app takes for a reset)
        if (program != null) System.arraycopy(program, NAME, p, NAME, NAME_SIZE);
        put32(p, 32, 24000);                 // sample rate, acoustic sample rate, ultrasonic sample rate (Hz)
        put32(p, 36, 24000);
        put32(p, 40, 256000);
        put32(p, 44, 3600);                  // longest file (s)
        p[48] = 3;                           // both channels
        p[50] = 2;                           // left and right gain
        p[51] = 2;
        p[52] = 1;                           // ultrasonic trigger on, 16-128 kHz
        p[53] = 16;
        p[54] = (byte) 128;
        put16(p, 55, 15);                    // trigger: shortest pulse, fewest pulses, window, longest file (tenths of s)
        p[59] = 2;
        p[60] = 30;
        put16(p, 61, 150);
        return p;
    }

    /** Format 0x0201, one block: from 00:00 to 00:00, always on. */
    private static byte[] factorySchedule() {
        byte[] s = new byte[SCHEDULE_SIZE];
        put16(s, 0, 0x0201);
        put16(s, 6, 1);
        return s;
    }

    // ---- helpers ----

    private static BluetoothAdapter adapter() {
        return RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
    }

    /** An advert reaches every running scan whose filters let it through. */
    private void air(byte[] data) {
        byte[] raw = new byte[7 + data.length];
        raw[0] = 2;                           // flags: LE general discoverable, no BR/EDR
        raw[1] = 1;
        raw[2] = 6;
        raw[3] = (byte) (data.length + 3);    // manufacturer specific data: type, company id, data
        raw[4] = (byte) 0xFF;
        put16(raw, 5, MANUFACTURER_ID);
        System.arraycopy(data, 0, raw, 7, data.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(raw), -60, SystemClock.elapsedRealtimeNanos());
        BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        if (scanner == null) return;
        ShadowBluetoothLeScanner shadow = Shadow.extract(scanner);
        Set<ScanCallback> heard = new HashSet<>();
        for (ShadowBluetoothLeScanner.ScanParams scan : shadow.getActiveScans()) {
            ScanCallback callback = scan.scanCallback();
            List<ScanFilter> filters = scan.scanFilters();
            if (callback != null && heard.add(callback)
                    && (filters == null || filters.isEmpty() || filters.stream().anyMatch(f -> f.matches(result)))) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    private void putId(byte[] d, int off) {
        d[off] = (byte) (model.advertType << 4 | (id >> 16 & 0xF));
        d[off + 1] = (byte) (id >> 8);
        d[off + 2] = (byte) id;
    }

    private String name() {
        String name = new String(program, NAME, NAME_SIZE, StandardCharsets.US_ASCII).replace("\0", "");
        return name.isEmpty() ? serial() : name;
    }

    /** Characters of text from 'from', 6 bits each, most significant bit first. */
    private static void putSixBit(String text, int from, int count, byte[] out, int off) {
        for (int i = 0; i < count; i++) {
            int code = from + i < text.length() ? sixBitCode(text.charAt(from + i)) : 0;
            for (int b = 0; b < 6; b++) {
                if ((code >> (5 - b) & 1) != 0) {
                    int bit = i * 6 + b;
                    out[off + bit / 8] |= (byte) (0x80 >> (bit % 8));
                }
            }
        }
    }

    private static int sixBitCode(char c) {
        if (c == ' ') return 0;
        if (c >= 'A' && c <= 'Z') return c - 'A' + 1;
        if (c >= '0' && c <= '9') return c - '0' + 27;
        if (c == '-') return 37;
        throw new IllegalArgumentException("not in the recorder's alphabet: " + c);
    }

    private int clockSeconds() {
        return (int) ((clockMillis() - EPOCH_2000) / 1000);
    }

    private int nextRecordingSeconds() {
        return nextRecordingMillis == 0 ? 0 : (int) ((nextRecordingMillis - EPOCH_2000) / 1000);
    }

    private int sampleRateId() {
        int rate = get32(program, model == Model.MINI_BAT ? 40 : 36);
        for (int i = 1; i < SAMPLE_RATES.length; i++) if (SAMPLE_RATES[i] == rate) return i;
        return 0;
    }

    private void note(String event) {
        log.add(clockSeconds() + " " + event);
    }

    private static byte[] packet(byte attempts, byte seq, byte[] payload) {
        byte[] p = new byte[PACKET];
        p[0] = attempts;
        p[1] = seq;
        System.arraycopy(payload, 0, p, 2, payload.length);
        return p;
    }

    private static boolean zeroFrom(byte[] v, int from) {
        for (int i = from; i < v.length; i++) if (v[i] != 0) return false;
        return true;
    }

    /** Runs r after the current call returns: on this thread's looper, or the main one. */
    private static void later(Runnable r) {
        Looper looper = Looper.myLooper();
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(r);
    }

    private static void put16(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    private static void put24(byte[] b, int off, int v) {
        put16(b, off, v);
        b[off + 2] = (byte) (v >> 16);
    }

    private static void put32(byte[] b, int off, int v) {
        put24(b, off, v);
        b[off + 3] = (byte) (v >> 24);
    }

    private static int get16(byte[] b, int off) {
        return (short) ((b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8);
    }

    private static int get32(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }
}
