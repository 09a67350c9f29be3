/*
 * Models one acoustic recorder reached over Bluetooth LE: it decodes its advertisements and status
 * packets into public fields, and runs request and reply exchanges with it over a single GATT
 * service. Requests are posted as tasks on the shared BLE handler, and replies come back through
 * onCharacteristicValue, which matches them to the pending operation using programStatus,
 * scheduleStatus, lastCommand and the per-characteristic sequence bytes. A settings read is a
 * chain: readSettings asks for the program, the program reply sends a schedule request, and the
 * schedule reply stops the read and retry timers and broadcasts success. Commands go through
 * writeCommand with a command timer that the matching response cancels. Results reach the UI as
 * tasks posted on the main handler or as broadcasts.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import gps.kml.KmlExporter;
import gps.kml.RecordingInfo;
import gps.location.LocationService;
import app.recorder.model.RecordersViewModel;
import app.recorder.model.ScheduleState;
import app.program.model.ProgramModel;
import app.schedule.util.ScheduleUtility;
import app.settings.ConnectionState;
import app.settings.DiscoveryState;
import app.settings.IoState;
import app.settings.ModelCode;
import app.settings.option.SensorType;
import app.text.TextHelper;
import app.util.AppUtils;

import com.jallenix.SongMeterMiniConfigurator.Activity.EditRecordersActivity;
import com.jallenix.SongMeterMiniConfigurator.Utilities.DateAndTimeUtility;

import java.io.File;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SongMeterRecorder implements Serializable, ServiceInfo.ServiceListener {

	/**
	 * Delays in milliseconds, as Timer.schedule takes them: ten seconds for a settings reply or a
	 * command reply, five seconds for the retry window.
	 */
	private static final int READTIMEOUT = 10000;
	private static final int COMMANDTIMEOUT = 10000;
	private static final int RETRY_INTERVAL = 5000;

	public String deviceAddress;
	public String serialNumber = "";
	public String recorderId = "";
	public String codeHigh = "";
	public String codeLow = "";
	public String fullCode = "";
	public double temperature = 0.0;
	public double totalStorageGb = 0.0;
	public double usedStorageGb = 0.0;
	public double batteryVoltage = 0.0;
	public byte firmwareVersion = 0;
	// Battery type from the status: 0 alkaline, any other value lithium.
	public byte batteryType = 0;
	/**
	 * Set from advertisements and status packets; parseProgramData starts location tracking only
	 * while it is 0.
	 */
	public int deviceStatus = 0;
	public int recordingCount = 0;
	/**
	 * reading lasts from readSettings until the program reply arrives; writeProgram sets writing.
	 */
	public IoState programStatus = IoState.idle;
	public IoState scheduleStatus = IoState.idle;
	public BluetoothDevice bluetoothDevice;
	/**
	 * Advertisements keep only bit 0 of their flag byte here, while parseStatusData stores the
	 * whole byte.
	 */
	public byte flagByte = 0;
	public double audioLevelRight = 0.0, audioLevelLeft = 0.0;
	public Handler mainHandler, bleHandler;
	public Timer retryTimer;
	public boolean isConnected;
	public Context context;

	public boolean isResetting = false;
	public boolean isResuming = false;
	public boolean isWithinSchedule;
	/**
	 * Filled from advertisements or status packets; isWithinSchedule is true when endTime is
	 * nonzero and not after startTime.
	 */
	public long startTime = 0;
	public long endTime = 0;

	public int nextRecordingLength = 0;
	public int gainValue = 0;
	public int scheduleId = 0;
	public int sampleRateId = 0;
	public ConnectionState connectionState = ConnectionState.idle;
	public boolean isReconnecting;
	public boolean isSecondMicConnected;
	public boolean hasHighPart;
	public boolean hasLowPart;
	public boolean wasSecondMicConnected;
	public boolean isMicTestRunning;

	public SensorType deviceType;
	/**
	 * deviceType stays null until setDeviceTypeId runs, whatever this default holds.
	 */
	public int deviceTypeId = 2;
	public Timer readTimer;
	public Timer connectTimer;
	public Timer advTimer;
	/**
	 * Sample-rate id from the recorder to a rate in hertz, filled by initSampleRates; id 7 gives
	 * 44100.
	 */
	public HashMap<Integer, Integer> sampleRateMap = new HashMap<Integer, Integer>();

	public RecorderProgram programData;
	public SMRecorderSchedule scheduleData;
	/**
	 * Command byte of the last writeCommand call; a response is accepted only when its command
	 * byte equals it. It is -1 before any command is written.
	 */
	public byte lastCommand = -1;
	/**
	 * Read when the read timer starts, so a change affects only later reads.
	 */
	public int readTimeoutMillis = READTIMEOUT;
	/**
	 * Payload bytes of bulk packets in arrival order; when a log dump command succeeds, its
	 * contents are broadcast.
	 */
	public ArrayList<Byte> bulkPayload = new ArrayList<>();

	/**
	 * Time in ms of the last accepted advertisement or status packet. Starting at -1 lets the
	 * first advertisement pass the two-second throttle, and a status packet resets it too.
	 */
	public long lastUpdateTime = -1;

	/**
	 * The recorder's GATT service; its per-characteristic lastIndex and attempts bytes form the
	 * header of each request and are checked against replies.
	 */
	public UuidRegistry characteristicService;
	// Set and read by ProgramModel for programs held on the recorder.
	public boolean locationOverride, timezoneOverride;
	public double timeOffset;
	public Timer commandTimer;
	/**
	 * Both constructors fill this with characteristicService alone.
	 */
	public List<ServiceInfo> characteristicHandlers;

	/**
	 * Handles every read or notification of the service, keyed by UUID string; error is the GATT
	 * status, with 0 meaning success. Each branch updates fields and posts results to the
	 * handlers, as nothing is returned.
	 */
	public void onCharacteristicValue(String characteristicUuid, byte[] value, int error) {
		String str;
		switch (characteristicUuid) {
			// Program reply. A GATT error or missing data ends a pending program read with a stop
			// broadcast; a value that arrives while idle is parsed as an unsolicited update.
			case "94D0721E-02C8-4C7B-B8A4-579CCCA6D970":
				TextHelper.logIntMessage(TextHelper.newBuilderWith("[").append(recorderId).append("] didReadConfig: data:").append(value).append(" status:"), error, "SMRecorder");

				if (error != 0 || value == null) {
					if (programStatus == IoState.reading) {
						programStatus = IoState.idle;
						mainHandler.post(new StopBroadcastTask(this));
					}
				} else {
					str=("[TM] Reset:" + "[" + recorderId + "] didReadConfig: isResetting:" + false + " programStatus:" + programStatus);
					ScheduleUtility.logVerbose("SMRecorder", str);
					// A pending program read goes straight on to the schedule read, so the read
					// and retry timers started by readSettings keep running until the schedule
					// reply.
					if (programStatus == IoState.reading) {
						parseProgramData(value);
						programStatus = IoState.idle;
						str=("[" + recorderId + "] readSchedules");
						ScheduleUtility.logDebug("SMRecorder", str);
						if (characteristicService.discoveryState != DiscoveryState.discovered) {
							TextHelper.logAppended(TextHelper.newBuilderWith("[").append(recorderId), "] readSchedules: ERROR! Service not discovered yet", "SMRecorder");
						} else if (scheduleStatus != IoState.reading) {
							// The schedule request carries the next sequence byte and the current
							// attempts byte in a zeroed 128-byte packet; the byte increment wraps
							// from 127 to -128.
							characteristicService.schedAtoR.lastIndex++;
							byte[] data = new byte[128];
							Arrays.fill(data, (byte) 0);

							data[0] = characteristicService.schedAtoR.lastIndex;
							data[1] = characteristicService.schedAtoR.attempts;
							// Set before posting, so a second program reply cannot send another
							// schedule request while this one is pending.
							scheduleStatus = IoState.reading;
							bleHandler.post(new SchedulesWriteTask(this, data));
						}
						else
						{
							TextHelper.logAppended(TextHelper.newBuilderWith("[").append(recorderId), "] readSchedules: ERROR! Already reading schedules", "SMRecorder");

						}
					} else if (programStatus == IoState.idle) {
						parseProgramData(value);
					}
				}
				break;
			// Status packet; parseStatusData holds the byte layout.
			case "5CC2E5F9-ED39-417B-8C28-420B7610ED85":
				parseStatusData(value);
				break;
			case "C708D88D-AE72-4125-AB4A-E97300FA7C4A": {

				TextHelper.logIntMessage(TextHelper.newBuilderWith("[").append(recorderId).append("] didReadSchedule: data:").append(value).append(" status:"), error, "SMRecorder");

				if (error == 0 && value != null) {
					str=("[TM] Reset:" + "[" + recorderId + "] didReadSchedule: isResetting:" + false + " scheduleStatus:" + scheduleStatus);
					ScheduleUtility.logVerbose("SMRecorder", str);
					// Ends the read that readSettings started: the timers are stopped and the
					// status is idle before the success broadcast, so listeners see a finished
					// read.
					if (scheduleStatus == IoState.reading) {
						parseScheduleData(value);
						setReadTimer(false);
						setRetryTimer(false);
						scheduleStatus = IoState.idle;
						mainHandler.post(new SuccessBroadcastTask(this));
					} else if (scheduleStatus == IoState.idle) {
						parseScheduleData(value);
						mainHandler.post(new ScheduleUpdatedBroadcastTask(this));
					}
				} else {
					// On a failed or empty reply only a pending read is reported, as a failure
					// broadcast; the read and retry timers are left to run out.
					if (scheduleStatus == IoState.reading) {
						scheduleStatus = IoState.idle;
						mainHandler.post(new FailureBroadcastTask(this));

					}
				}
			}

				break;

			// Bulk packet of a multi-packet transfer. Layout: bytes 0-1 little-endian sequence
			// number, byte 2 packet type, byte 3 payload length in its low seven bits plus a
			// last-packet flag, then the payload from byte 4.
			case "80D7D05E-4C28-401E-BE5D-EA8C603C47A6":

				if (value == null) {
					str = "parseBulkData; value is null";
					ScheduleUtility.logError("SMRecorder", str);
					return;
				}
				if (error != 0) {
					str=("parseBulkData: failed status:" + error);
					ScheduleUtility.logError("SMRecorder", str);
					return;
				}
				str=("parseBulkData; value size:" + value.length);
				ScheduleUtility.logVerbose("SMRecorder", str);
				// The four header bytes must be there before any of them is read.
				if (value.length < 4) {
					str=("parseBulkData: packet too short, size:" + value.length);
					ScheduleUtility.logError("SMRecorder", str);
					return;
				}
				// Example: bytes 0x05, 0x01 give sequence 0x0105, that is 261.
				short seqSend = ByteBuffer.wrap(Arrays.copyOfRange(value, 0, 2)).order(ByteOrder.LITTLE_ENDIAN).getShort();
				byte type = (byte) (value[2] & 0xff);
				// Only packets whose type equals GattConstants.RESPONSE_ERROR are stored and
				// acknowledged; any other type is logged and dropped without an ack.
				if (type == GattConstants.RESPONSE_ERROR) {
					str=("parseBulkData: processing seqSend:" + seqSend);
					ScheduleUtility.logVerbose("SMRecorder", str);
					byte lengthByte = (byte) (value[3] & 0xff);
					boolean isLastPacket = (lengthByte & GattConstants.LAST_PACKET_FLAG) == GattConstants.LAST_PACKET_FLAG;
					// Masking with 0x7f keeps the length in 0..127, so it is never negative, and
					// the check below keeps it within the bytes received. Example: length byte
					// 0x94 gives a payload of 0x14, that is 20 bytes.
					byte lengthOfPayload = (byte) (lengthByte & 0x7f);
					if (lengthOfPayload > value.length - 4) {
						str=("parseBulkData: payload length " + lengthOfPayload + " exceeds packet size:" + value.length);
						ScheduleUtility.logError("SMRecorder", str);
						return;
					}
					byte[] payload = new byte[lengthOfPayload];
					str=("parseBulkData: seqSend" + seqSend +
							" isLastPacket:" + isLastPacket +
							" lengthOfPayload:" + lengthOfPayload +
							" length:" + String.format("%02X", lengthByte));
					ScheduleUtility.logDebug("SMRecorder", str);
					System.arraycopy(value, 4, payload, 0, lengthOfPayload);

					// Appends the payload, creating a new list if the field was set to null.
					if (bulkPayload != null) {
						for (int i = 0; i < lengthOfPayload; i++) {
							bulkPayload.add(payload[i]);
						}
					} else {
						bulkPayload = new ArrayList<Byte>();
						for (int i = 0; i < lengthOfPayload; i++) {
							bulkPayload.add(payload[i]);
						}
					}
					// The ack echoes the sequence number low byte first, then the packet type, so
					// the recorder can match it to the packet; it is written from the BLE handler.
					byte[] ackData = new byte[3];
					ackData[0] = (byte) (seqSend & 0xff);
					ackData[1] = (byte) ((seqSend >> 8) & 0xff);
					ackData[2] = (byte) type;
					bleHandler.post(new AckWriteTask(this, ackData));
				} else {
					str=("parseBulkData: not processing data as type:" + type + " seqSend:" + seqSend);
					ScheduleUtility.logError("SMRecorder", str);
				}
				break;


			// Updates of this characteristic are accepted and ignored.
			case "FDB3152C-9B4D-4E2B-A45C-6B0894B95CCE":
				break;
			// Command response, read after writeCommand. Byte 0 is the sequence, byte 1 the
			// command, byte 3 the status, and byte 4 a response id passed on with the result.
			case "46201889-AE14-4DF2-B289-64BCF836AB4A": {
				str = "parseResponseData: " + hexDump(value);
				ScheduleUtility.logDebug("SMRecorder", str);
				if (error != 0) {
					str=("parseResponseData: failed to read response characteristic data");
					ScheduleUtility.logError("SMRecorder", str);
				} else if (value == null) {
					str=("parseResponseData: data is null");
					ScheduleUtility.logError("SMRecorder", str);

				} else {

					byte seqRecv = value[0];
					byte commandRecv = value[1];
					byte failure = value[3];
					byte responseId = value[4];
					boolean success = (failure == GattConstants.RESPONSE_OK);
					// A zero status byte counts as not finished yet: it is only logged and the
					// command timer keeps running.
					if (failure == 0) {
						str=("Still command operation is not finished read again!!!");
						ScheduleUtility.logError("SMRecorder", str);
					} else if(seqRecv != characteristicService.command.lastIndex){
						str=("parseResponseData: Error! Sequence mismatch: received seq:" + seqRecv + " charCommand.seqSend:" + characteristicService.command.lastIndex);
						ScheduleUtility.logError("SMRecorder", str);
					} else if (commandRecv != lastCommand) {
						str=("parseResponseData: Error! Command mismatch: received command:" + commandRecv + " commandWritten:" + lastCommand);
						ScheduleUtility.logError("SMRecorder", str);
					}
					else {
						// Maps the command to a broadcast action; a command not listed leaves
						// result null, so the timer is still stopped but nothing is posted.
						String result = null;
						if (commandRecv == 0) {
							result = AccessoryManager.ACTION_START_STATUS_UPDATE;
						} else if (GattConstants.CMD_FORMAT_CARD == commandRecv) {
							result = AccessoryManager.ACTION_DID_FORMAT_SD_CARD;
						} else if (GattConstants.CMD_DUMP_LOG == commandRecv) {
							// A finished log dump ends the bulk transfer: on success the collected
							// bytes are copied into an array and posted before the done action.
							scheduleStatus = IoState.idle;
							if (success) {
								if (bulkPayload != null && bulkPayload.size() > 0) {
									byte[] payload1 = new byte[bulkPayload.size()];
									for (int i = 0; i < bulkPayload.size(); i++) {
										payload1[i] = bulkPayload.get(i);
									}
									mainHandler.post(new DiagnosticBroadcastTask(this, payload1));

								}
							}
							result = AccessoryManager.ACTION_DIAGNOSTIC_DONE;
						} else if (GattConstants.CMD_SET_FACTORY_DEFAULT == commandRecv) {
							result = AccessoryManager.ACTION_DID_RESET_RECORDER;
							// After a factory reset the program and schedules are read again, so
							// the fields take the reset values.
							readSettings();
						} else if (GattConstants.CMD_RECEIVE_FIRMWARE == commandRecv) {
							result = AccessoryManager.ACTION_DID_UPDATE_FIRMWARE;
						} else if (GattConstants.CMD_ENTER_CAL_MODE == commandRecv) {
							result = AccessoryManager.ACTION_DID_ENTER_MICROPHONE_TEST;
							isMicTestRunning = true;
						} else if (GattConstants.CMD_EXIT_CAL_MODE == commandRecv) {
							result = AccessoryManager.ACTION_DID_EXIT_MICROPHONE_TEST;
							isMicTestRunning = false;
						}

						str=("parseResponseData: post notification:" + result + " success:" + success);

						ScheduleUtility.logDebug("SMRecorder", str);

						// Stopped before posting, so the timeout task cannot also report this
						// command.
						setCommandTimer(false, (byte)-1);
						if (result != null) {
							mainHandler.post(new ResultBroadcastTask(this, result, success, responseId));
						}
					}
				}
			}
			break;
			default:
				str=("didUpdateValueFor other characteristic " + characteristicUuid);
				ScheduleUtility.logError("SMRecorder", str);
		}
	}
	/**
	 * Adds one GPS point to the shared KmlExporter singleton. Each call appends the location and a
	 * RecordingInfo to pathPoints, and isObserver also adds the note to recordings. The note's
	 * name is rectime formatted in GMT as yyyyMMdd_HHmmss, and kmlFilePath is that name plus .kml
	 * in the Recordings folder of the app's external files directory. No file is written here.
	 */
	public void writeTransectKml(Location mCurrentLocation, long rectime,boolean isObserver)
	{
		KmlExporter mExport= KmlExporter.getInstance();
		mExport.locations.add(mCurrentLocation);
		ScheduleUtility.logVerbose("GPSExport", "File name issue: genrateKMLData "+mExport.pathPoints.size());

		File directory =new File( context.getExternalFilesDir(null), "Recordings");

		mExport.directoryPath = directory.getAbsolutePath();

		RecordingInfo note = new RecordingInfo();
		String fileName = DateAndTimeUtility.formatDateInGmt(rectime, "yyyyMMdd_HHmmss");
		ScheduleUtility.logError("test", "File name issue: setFileName "+fileName);
		note.fileName = fileName;
		note.timestamp = 1;
		// KML colors are aabbggrr hex, so ff000000 is opaque black; altitude is fixed at zero.
		note.color = "ff000000";
		note.latitude = "" + mCurrentLocation.getLatitude();
		note.longitude = "" + mCurrentLocation.getLongitude();
		note.altitude = "0.0";
		note.displayTime = DateAndTimeUtility.formatDateInGmt(rectime, "MMM dd, yyyy 'at' hh:mm a");
		String kmlFileName = directory.getAbsolutePath() + "/" + note.getFileName() + ".kml";
		note.kmlFilePath = kmlFileName;

		mExport.pathPoints.add(note);
		if(isObserver) {
			mExport.recordings.add(note);
		}
		ScheduleUtility.logVerbose("GPSExport", "[TM] Transect: [kml] : File name issue: data "+ " generate kml " +
				"mKmlFileName " + mExport.fileName + " mKmlpathBase " + mExport.directoryPath+" kml_data_list "+mExport.pathPoints.size());
	}

	/**
	 * Does nothing when no timer is set; clearing the field lets a later connect create a new
	 * timer.
	 */
	public void cancelConnectTimer() {
		if (connectTimer != null) {
			connectTimer.cancel();
			connectTimer.purge();
			connectTimer = null;
		}
	}

	/**
	 * Same pattern as cancelConnectTimer, for the advertisement timer.
	 */
	public void stopAdvTimer() {
		if (advTimer != null) {
			advTimer.cancel();
			advTimer.purge();
			advTimer = null;
		}
	}

	/**
	 * Unpacks length six-bit characters and returns "" when bytes hold fewer than length × 6 bits.
	 * Characters that map to a space are dropped, so the result can be shorter than length.
	 * Example: 0x04, 0x20, 0x83 are the bits 000001 000010 000010 000011, that is 1, 2, 2, 3,
	 * giving "ABBC".
	 */
	public String encodeSixBitString(byte[] bytes, int length) {
		String result = "";
		int bits = bytes.length * 8;
		if (bits < (length * 6)) {
			return result;  // can't decode
		}
		// characters are packed as consecutive 6-bit groups, most significant bits first
		int shift = 0;
		int index = 0;
		// shift counts the bits of bytes[index] already used; four characters take exactly three
		// bytes, after which the pattern repeats from shift 0.
		for (int i = 0; i < length; i++) {
			char c = ' ';
			if (shift == 0) {
				c = toSixBitChar((bytes[index] & 0xfc) >> 2);
				shift = 6;
			} else if (shift == 6) {
				int high = (bytes[index] & 0x03) << 4;
				index++;
				c = toSixBitChar(high | (bytes[index] & 0xf0) >> 4);
				shift = 4;
			} else if (shift == 4) {
				int high = (bytes[index] & 0x0f) << 2;
				index++;
				c = toSixBitChar(high | (bytes[index] & 0xc0) >> 6);
				shift = 2;
			} else if (shift == 2) {
				c = toSixBitChar(bytes[index] & 0x3f);
				index++;
				shift = 0;
			}
			if (c != ' ') {
				result = TextHelper.appendChar(result, c);
			}
		}
		return result;
	}

	/**
	 * Each byte becomes two uppercase hex digits and a colon, so {0x0A, -1} gives "0A:FF:"; null
	 * input gives null.
	 */
	public final String hexDump(byte[] data) {
		if (data == null) {
			return null;
		}

		final StringBuilder stringBuilder = new StringBuilder(data.length);
		for (byte byteChar : data) {
			stringBuilder.append(String.format(Locale.US, "%02X:", byteChar));
		}
		return stringBuilder.toString();
	}

	/**
	 * typeId is the high nibble of the first id byte in parseAdvertisement, so it is 0..15; 0 is
	 * bird, 1 bat, 2 micro, and the rest unknown.
	 */
	public void setDeviceTypeId(int typeId) {
		deviceTypeId = typeId;
		switch (deviceTypeId) {
			case 0:
				deviceType = SensorType.bird;

				break;
			case 1:
				deviceType = SensorType.bat;
				break;
			case 2:
				deviceType = SensorType.micro;
				break;
			default:
				deviceType = SensorType.unknown;
		}

	}

	/**
	 * Builds a recorder with no device yet; deviceAddress and bluetoothDevice stay null until
	 * parseAdvertisement. Both constructors make this object the service's listener and call
	 * initSampleRates, which takes the handlers from AccessoryManager.
	 */
	public SongMeterRecorder(Context context) {
		isReconnecting = false;
		connectionState = ConnectionState.idle;
		this.context = context;

		characteristicService = new UuidRegistry("455956BA-E566-45B8-9EBF-4E36F0C4E8E6");
		characteristicHandlers = new ArrayList<ServiceInfo>();
		characteristicHandlers.add(characteristicService);
		initSampleRates();
		characteristicService.listener = this;
		LocalBroadcastManager.getInstance(context);


	}
	/**
	 * Builds a recorder for a known device; reconnecting sets isReconnecting, which ReconnectTask
	 * reads.
	 */
	public SongMeterRecorder(BluetoothDevice device, boolean reconnecting, Context context) {
		characteristicService = new UuidRegistry("455956BA-E566-45B8-9EBF-4E36F0C4E8E6");
		characteristicHandlers = new ArrayList<ServiceInfo>();
		characteristicHandlers.add(characteristicService);
		this.context = context;
		deviceAddress = device.getAddress();
		isReconnecting = reconnecting;
		connectionState = ConnectionState.idle;
		initSampleRates();
		characteristicService.listener = this;
		LocalBroadcastManager.getInstance(context);
	}



	/**
	 * Decodes one advertisement. With advertise true it is throttled to one per two seconds, the
	 * id starts at byte 7, and the 12-character code comes from a 12-byte scan response. Otherwise
	 * byte 7 is a flag byte, the id starts at byte 8, and the packet carries either the high or
	 * the low half of the code with its data. Returns false only when throttled.
	 */
	public boolean parseAdvertisement(BluetoothDevice device, byte[] completeData, byte[] scanResponseData, boolean advertise) {

		this.bluetoothDevice=device;
		this.deviceAddress=bluetoothDevice.getAddress();
		// ignore repeated advertisements within 2 seconds
		if (advertise) {
			if (!(System.currentTimeMillis() - lastUpdateTime >= 2000))
				return false;
		}

		lastUpdateTime = System.currentTimeMillis();

		isReconnecting = advertise;
		int startIndex;
		boolean hasAdvertPart;
		if (!advertise) {
			// Bit 7 clear selects the high half with storage and battery data; bit 7 set selects
			// the low half with schedule data. Bit 5 is the second-microphone flag, and a change
			// posts MicStatusTask.
			byte connectableFlags = completeData[7];
			hasAdvertPart = (connectableFlags & 0x80) == 0;
			isSecondMicConnected = (connectableFlags & 1 << 5) == 0x20;
			if (wasSecondMicConnected != isSecondMicConnected) {
				wasSecondMicConnected = isSecondMicConnected;
				mainHandler.post(new MicStatusTask(this, isSecondMicConnected));
			}
			startIndex = 8;
		} else {
			hasAdvertPart = false;
			startIndex = 7;
		}
		// Three id bytes: the high nibble of the first is the type, and the other 20 bits print as
		// five hex digits after the model label. Example: 0x21, 0x0A, 0xFF give type 2 and the
		// label followed by 10AFF.
		byte typeAndIdMSB = completeData[startIndex++];
		byte[] data = new byte[3];
		data[0] = typeAndIdMSB;
		data[1] = completeData[startIndex++];
		data[2] = completeData[startIndex++];
		setDeviceTypeId((typeAndIdMSB & 0xf0) >> 4);


		recorderId = String.format(Locale.US, TextHelper.appendTwoStrings(new StringBuilder(), mapDeviceType(deviceType).label, "%01X%02X%02X"),
				data[0] & 0xf, data[1] & 0xff, data[2] & 0xff);


		if (advertise) {
			if (scanResponseData != null && scanResponseData.length == 12) {
				// Bytes 3 to 11 of the scan response, 9 bytes or 72 bits, hold exactly 12 six-bit
				// characters.
				byte[] codeBytes = Arrays.copyOfRange(scanResponseData, 3, 3 + 9);
				fullCode = encodeSixBitString(codeBytes, 12);
			}
			return true;
		}
		if (hasAdvertPart) {
			byte[] codeBytes = Arrays.copyOfRange(completeData, startIndex, startIndex + 6);
			// the six code characters take five bytes; the next byte holds the flags
			startIndex += 5;
			codeHigh = encodeSixBitString(codeBytes, 6);
			hasHighPart = true;

			getSensorAdvertisingDataHigh(completeData, startIndex);
		} else {
			byte[] codeBytes = Arrays.copyOfRange(completeData, startIndex, startIndex + 6);
			// the six code characters take five bytes; the next byte holds the flags
			startIndex += 5;
			codeLow = encodeSixBitString(codeBytes, 6);
			hasLowPart = true;

			getSensorAdvertisingDataLow(completeData, startIndex);
		}
		// fullCode is set only after both halves have been seen, in either order and from separate
		// packets; a half seen again replaces its old value.
		if (hasHighPart && hasLowPart) {
			fullCode = codeHigh + codeLow;
		}
		return true;
	}

	/**
	 * Reads the low-half fields from the flag byte after the code: flag with bit 0 kept, gain,
	 * 4-byte start time, 4-byte end time, 3-byte next recording length, schedule id, sample-rate
	 * id.
	 */
	private void getSensorAdvertisingDataLow(byte[] advertisingData, int index) {

		int startIndex = index;
		flagByte = (byte) (advertisingData[startIndex++] & 1);
		// The gain byte is multiplied by 15, so 2 gives 30; the byte is signed, so values above
		// 127 give negative results.
		gainValue = advertisingData[startIndex++] * 15;
		byte[] scheduleBytes;
		scheduleBytes = Arrays.copyOfRange(advertisingData, startIndex, startIndex + 4);
		startIndex += 4;
		startTime = ScheduleUtility.bytesToLong((ByteBuffer.wrap(scheduleBytes)).array());
		scheduleBytes = Arrays.copyOfRange(advertisingData, startIndex, startIndex + 4);
		startIndex += 4;
		endTime = ScheduleUtility.bytesToLong((ByteBuffer.wrap(scheduleBytes)).array());
		scheduleBytes = Arrays.copyOfRange(advertisingData, startIndex, startIndex + 3);
		startIndex += 3;
		// 20-bit little-endian value: byte 0 low, byte 1 middle, low nibble of byte 2 on top.
		// Example: 0x10, 0x0E, 0x00 give 0x0E10, that is 3600.
		nextRecordingLength = ((int) scheduleBytes[0] & 0xff) | ((((int) scheduleBytes[1]) << 8) & 0xff00) | (((int) scheduleBytes[2] & 0xf) << 16);
		scheduleId = advertisingData[startIndex] & 0xff;
		sampleRateId = advertisingData[startIndex + 1] & 0xff;
		int sampleRate = 0;
		// An id missing from the map leaves the rate at 0.
		if (sampleRateMap.get(sampleRateId) != null) {
			sampleRate = sampleRateMap.get(sampleRateId);
		}

		if (endTime != 0 && endTime <= startTime) {
			isWithinSchedule = true;
		} else {
			isWithinSchedule = false;
		}
	}

	/**
	 * High-half layout: flag with bit 0 kept, total and used storage as 16-bit little-endian
	 * counts of 1/16 GB, signed temperature in quarter units, 16-bit battery value kept raw,
	 * firmware byte, 16-bit device status, 24-bit little-endian recording count. Example: storage
	 * bytes 0x00, 0x02 give 512 × 0.0625 = 32.0.
	 */
	private void getSensorAdvertisingDataHigh(byte[] advertisingData, int index) {
		int startIndex = index;
		flagByte = (byte) (advertisingData[startIndex] & 1);
		startIndex += 1;
		int bytesValue = (advertisingData[startIndex + 1] & 0xff) << 8 | (advertisingData[startIndex] & 0xff);
		totalStorageGb = bytesValue * 0.0625;
		startIndex += 2;
		bytesValue = (advertisingData[startIndex + 1] & 0xff) << 8 | (advertisingData[startIndex] & 0xff);
		usedStorageGb = bytesValue * 0.0625;
		startIndex += 2;
		byte[] tempBytes = Arrays.copyOfRange(advertisingData, startIndex, startIndex + 2);
		startIndex += 2;
		// Signed little-endian: 0x64, 0x00 give 100 × 0.25 = 25.0, and 0xF8, 0xFF give -8 × 0.25 =
		// -2.0.
		temperature = 0.25 * (ByteBuffer.wrap(tempBytes).order(ByteOrder.LITTLE_ENDIAN).getShort());

		bytesValue = (advertisingData[startIndex + 1] & 0xff) << 8 | (advertisingData[startIndex] & 0xff);
		batteryVoltage = bytesValue;
		startIndex += 2;
		firmwareVersion = advertisingData[startIndex];
		startIndex += 1;
		deviceStatus = (advertisingData[startIndex + 1]) << 8 | (advertisingData[startIndex] & 0xff);
		startIndex += 2;
		recordingCount = (advertisingData[startIndex + 2] & 0xff) << 16 | (advertisingData[startIndex + 1] & 0xff) << 8 | advertisingData[startIndex] & 0xff;
	}

	/**
	 * Chooses the ModelCode whose label prefixes recorderId: ordinal 0 gives acoustic, ordinal 2
	 * micro, and any other univarsal. It depends on the declaration order of SensorType, and a
	 * null argument throws.
	 */
	public ModelCode mapDeviceType(SensorType device) {

		ModelCode ret = ModelCode.univarsal;
		switch (device.ordinal()) {
			case 0:
				return ModelCode.acoustic;
			case 2:
				return ModelCode.micro;
			default:
				break;
		}
		return ret;
	}



	/**
	 * Fills the id-to-rate table for ids 1 to 14, takes the main and BLE handlers from the
	 * AccessoryManager singleton, and creates empty program and schedule objects. Both
	 * constructors run it, and any later call discards the parsed program and schedule.
	 */
	public final void initSampleRates() {
		sampleRateMap.clear();
		sampleRateMap.put(1, 8000);
		sampleRateMap.put(2, 12000);
		sampleRateMap.put(3, 16000);
		sampleRateMap.put(4, 22050);
		sampleRateMap.put(5, 24000);
		sampleRateMap.put(6, 32000);
		sampleRateMap.put(7, 44100);
		sampleRateMap.put(8, 48000);
		sampleRateMap.put(9, 64000);
		sampleRateMap.put(10, 88200);
		sampleRateMap.put(11, 96000);
		sampleRateMap.put(12, 256000);
		sampleRateMap.put(13, 384000);
		sampleRateMap.put(14, 500000);
		AccessoryManager parentRef = AccessoryManager.getInstance(context);
		mainHandler = parentRef.mainHandler;
		bleHandler = parentRef.bleHandler;
		programData=new RecorderProgram();
		scheduleData=new SMRecorderSchedule();
	}




	/**
	 * Values 1-26 map to A-Z, 27-36 to 0-9 and 37 to '-'; zero, negatives and 38-63 map to a
	 * space, which encodeSixBitString drops. Example: 3 gives 'C' and 30 gives '3'.
	 */
	public char toSixBitChar(int b) {

		char c = ' ';
		if (b <= 0) {
			c = ' '; // null or control character, just translate to space
		} else if (b < 27) {  // A-Z
			c = (char) ('A' + (b - 1));
		} else if (b >= 37) {
			if (b == 37) {
				c = '-';
			} else {
				c = ' ';  // blank
			}
		} else {
			c = (char) ('0' + (b - 27));  // 0-9
		}
		return c;
	}


	/**
	 * Schedule reply: byte 0 is attempts, byte 1 the sequence, and the rest goes to
	 * scheduleData.fromBytes. A sequence mismatch is only logged, and the received sequence is
	 * adopted, so the next request continues from it.
	 */
	public final void parseScheduleData(byte[] value) {
		String str="parseScheduleData: " + hexDump(value);
		ScheduleUtility.logDebug("SMRecorder",str);
		int index = 0;


		characteristicService.schedAtoR.attempts = value[index++];
		byte seqRecv = value[index++];
		if (seqRecv != characteristicService.schedAtoR.lastIndex) {
			str = ("parseScheduleData: seqSend and seqRecv do not match. seqRecv:" + seqRecv + " SchedAtoR.seqSend:" + characteristicService.schedAtoR.lastIndex);
			ScheduleUtility.logInfo("SMRecorder", str);
		}
		characteristicService.schedAtoR.lastIndex = seqRecv;
		scheduleData.fromBytes(value, index);


		// Needs bluetoothDevice set by parseAdvertisement and an entry for its address in
		// RecordersViewModel; the state saves to both targets, then the program refreshes its
		// schedules.
		ScheduleState state = RecordersViewModel.getInstance(context).recorders.get(bluetoothDevice.getAddress());
		state.update(this, context, ProgramModel.SaveTarget.both);
		state.program.updateSchedules();
	}

	/**
	 * Program reply with the same two-byte header as parseScheduleData; after parsing it detects a
	 * factory reset and records transect points for the map.
	 */
	public final void parseProgramData(byte[] value) {
		String str="parseProgramData: " + hexDump(value);

		ScheduleUtility.logDebug("SMRecorder",str);
		int index = 0;

		characteristicService.configAtoR.attempts = value[index++];
		byte seqRecv = value[index++];
		if (seqRecv != characteristicService.configAtoR.lastIndex) {
			str = ("parseProgramData: seqSend and seqRecv do not match. seqRecv:" + seqRecv + " ConfigAtoR.seqSend:" + characteristicService.configAtoR.lastIndex);

			ScheduleUtility.logInfo("SMRecorder", str);
		}
		characteristicService.configAtoR.lastIndex = seqRecv;


		programData.parse(value, index);
		// Zero timezone hours and minutes together with zero latitude and longitude are taken as a
		// factory-reset program.
		if (programData.tzhh == 0 && programData.tzmm == 0 && programData.latitude == 0 && programData.longitude == 0) {

			TextHelper.logBooleanVerbose(TextHelper.newBuilderWith("[TM] Reset: resert from recorder done. tzhh ").append(programData.tzhh).append(" tzmm ").append(programData.tzmm).append(" "), EditRecordersActivity.isResumed, "SMRecorder");
			// the broadcast action depends on whether the edit screen is resumed
			Intent intent;
			if (EditRecordersActivity.isResumed) {
				intent = new Intent(AccessoryManager.ACTION_DID_RESET_RECORDER);
			} else {
				// Clears the popup counter before asking for the timezone and location check; both
				// actions go out through context.sendBroadcast, not the local broadcast manager.
				AppUtils.timeZonePopupShown = 0;
				intent = new Intent(AccessoryManager.ACTION_CHECK_TIMEZONE_LOCATION_MISMATCH);
			}
			intent.putExtra("recorder", deviceAddress);
			intent.putExtra("success", true);
			context.sendBroadcast(intent);
		}


		str=("[TM ISSUE] Transect: data transect_mode_enable " + programData.flags +
				" transectlatitude " + programData.transectLatitude +
				" transectlongitude " + programData.transectLongitude +
				" transectRecordingData " + programData.transectTime +
				" HEX: " + RecorderProgram.toHex(ByteBuffer.wrap(Arrays.copyOfRange(value, 2, 6)).order(ByteOrder.LITTLE_ENDIAN).array()) +
				" TIME: " + DateAndTimeUtility.formatDateInGmt(programData.transectTime, "yyyy-MM-dd-HH-mm-ss"));
		ScheduleUtility.logVerbose("SMRecorder",str);

		TextHelper.logBooleanVerbose(new StringBuilder().append("[TM] Transect:isLocationTrackEnabled "),LocationService.locationFound,"SMRecorder");

		// A new transect point: transect flag 1 and a nonzero transectTime that differs from
		// counter, the time of the last point recorded.
		if(programData.flags==1&&programData.transectTime!=0 && programData.transectTime!=programData.counter )
		{
			long transectRecordingTimeStamp = programData.transectTime;

			// Recorder time shifted by the program's timezone in seconds. Example: startTime 1000,
			// tzhh 2, tzmm 30 give 1000 + 9000 = 10000; any difference of five or less, negative
			// ones included, counts as a match.
			long currentTime = startTime + (long)((programData.tzhh * 60 + programData.tzmm) * 60.0);

			long differenceInSec = (currentTime - transectRecordingTimeStamp);

			str=("Check recorder time and transect time recorder  "+
					" transectRecordingTimeStamp "+transectRecordingTimeStamp+
					"  currentTime "+currentTime+
					" differenceInSec "+differenceInSec);

			ScheduleUtility.logVerbose("SMRecorder",str);
			long timediff_transet_recordertime=(5);
			if(differenceInSec<=timediff_transet_recordertime)
			{
				//Recorder and transect Time is in match ,creating kml
				Location targetLocation1 = new Location("");
				// Coordinates are fixed point with five decimals: 5123456 becomes 51.23456.
				targetLocation1.setLatitude((double)programData.transectLatitude / 100000);
				targetLocation1.setLongitude((double)programData.transectLongitude / 100000);
				ScheduleUtility.logVerbose("SMRecorder","[TM] Transect: create kml for "+
						" transectlatitude "+programData.transectLatitude +
						" transectlongitude "+programData.transectLongitude +
						" transectPreviousTimeStamp "+programData.counter+
						" targetLocation "+targetLocation1.getLatitude()+" "+targetLocation1.getLongitude());

				writeTransectKml(targetLocation1, programData.transectTime,true);
				// counter takes transectTime, so the next read of the same program adds a path
				// point but no new recording.
				programData.counter = programData.transectTime;
				context.sendBroadcast(new Intent("refresh_map_view"));

			}
			else
			{
				str="[TM]Transect: new file not match with recorder time";
				ScheduleUtility.logError("SMRecorder",str);
			}
		}
		//new file not created
		else if(
				programData.flags==1
						&&(programData.transectTime==0 || programData.transectTime==programData.counter))
		{
			// Same point as before or none yet: the position goes into the path but not into
			// recordings, and counter stays unchanged.
			Location targetLocation1 = new Location("");
			targetLocation1.setLatitude((double)programData.transectLatitude / 100000);
			targetLocation1.setLongitude((double)programData.transectLongitude / 100000);

			writeTransectKml(targetLocation1, programData.transectTime,false);
			context.sendBroadcast(new Intent("refresh_map_view"));

			str="[TM] Transect: new file not yet created"+
					" transectRecordingTimeStamp "+programData.transectTime+
					" transectPreviousTimeStamp "+programData.counter;
			ScheduleUtility.logError("SMRecorder",str);
		}
		else
		{
			//not in transect mode
			str="[TM] Transect: Transect not set "+programData.flags;
			ScheduleUtility.logError("SMRecorder",str);
		}


		// Posted after every program parse, whichever branch ran above.
		mainHandler.post(new ProgramStartTask(this));

		// With the transect flag set, no location fix yet and deviceStatus 0, all three exporter
		// lists are cleared and tracking starts for this device, so a new track begins.
		if ((LocationService.locationFound==false) && (programData.flags==1) &&(deviceStatus ==0)) {
			ScheduleUtility.logVerbose("SMRecorder", " [RESET ALERT] sendBroadcast");

			KmlExporter.getInstance().pathPoints.clear();
			KmlExporter.getInstance().locations.clear();
			KmlExporter.getInstance().recordings.clear();
			LocationService.getInstance().startTracking(context,deviceAddress);
		}
	}


	/**
	 * Starts the settings chain. The read and retry timers are started before the checks, so they
	 * run even when this returns false. Returns false when the service is not discovered or a
	 * program read is already pending.
	 */
	public boolean readSettings() {
		boolean result = true;


		ScheduleUtility.logDebug("SMRecorder","readSettings");
		setReadTimer(true);
		setRetryTimer(true);
		String str="[" + recorderId + "] readProgram: programStatus:" + programStatus;
		ScheduleUtility.logDebug("SMRecorder",str);
		if (characteristicService.discoveryState != DiscoveryState.discovered) {
			TextHelper.logAppended(TextHelper.newBuilderWith("[").append(recorderId), "] readProgram: ERROR! Service not discovered yet", "SMRecorder");
			return false;
		} else if (programStatus != IoState.reading) {

			// Same header as the schedule request: next sequence byte and current attempts in a
			// zeroed 128-byte packet.
			characteristicService.configAtoR.lastIndex++;
			byte[] data = new byte[128];
			Arrays.fill(data, (byte) 0);
			data[0] = characteristicService.configAtoR.lastIndex;
			data[1] = characteristicService.configAtoR.attempts;
			programStatus = IoState.reading;
			bleHandler.post(new ProgramWriteTask(this, data));
		}
		else
		{
			TextHelper.logAppended(TextHelper.newBuilderWith("[").append(recorderId), "] readProgram: ERROR! Already reading program", "SMRecorder");
			return false;

		}

		return result;

	}


	/**
	 * When fired while the device is still not connected and isReconnecting is set, it clears the
	 * flag and posts a did-find-recorder broadcast on the main handler; clearing it means it
	 * reports once until isReconnecting is set again.
	 */
	public class ReconnectTask extends TimerTask {
		@Override
		public void run() {
			if (!isConnected) {
				if (isReconnecting) {
					isReconnecting = false;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							AccessoryManager parentRef = AccessoryManager.getInstance(context);
							parentRef.sendRecorderBroadcast(AccessoryManager.ACTION_DID_FIND_RECORDER, deviceAddress);
						}
					});
				}
			}
		}
	}

	/**
	 * Starts (on) or stops the command timer. Only one runs at a time: starting while one exists
	 * logs and keeps the old timer, whose command is the one reported on timeout. Stopping
	 * cancels, purges and clears the field so the next start works; command is ignored then.
	 */
	public final void setCommandTimer(boolean on, byte command) {
		String str="startCommandTimer:" + on + " command:" + command;
		ScheduleUtility.logVerbose("SMRecorder",str);
		if (on) {
			if (commandTimer == null) {
				commandTimer = new Timer();
				commandTimer.schedule(new CommandTimeoutTask(command), COMMANDTIMEOUT);
			} else {
				str=("ERROR: ON START NEW readTimer");
				ScheduleUtility.logError("SMRecorder", str);
			}
		} else {
			if (commandTimer != null) {
				str=("stopCommandTimer");
				ScheduleUtility.logVerbose("SMRecorder", str);
				commandTimer.cancel();
				commandTimer.purge();
				commandTimer = null;
			}
		}
	}

	/**
	 * Same single-timer pattern; ReadRetryTask only clears the timer, so it marks a five-second
	 * window.
	 */
	public final void setRetryTimer(boolean on) {
		String str="startReadRetryTimer:" + on;

		ScheduleUtility.logVerbose("SMRecorder",str);
		if (on) {
			if (retryTimer == null) {
				retryTimer = new Timer();
				retryTimer.schedule(new ReadRetryTask(), RETRY_INTERVAL);
			} else {
				ScheduleUtility.logError("SMRecorder", "ERROR: ON START NEW readTimer");
			}
		} else {
			if (retryTimer != null) {
				str=("stopRetryTimer");
				ScheduleUtility.logVerbose("SMRecorder", str);
				retryTimer.cancel();
				retryTimer.purge();
				retryTimer = null;
			}
		}
	}

	/**
	 * Same single-timer pattern, using readTimeoutMillis; ReadTimeoutTask reports the timeout.
	 */
	public final void setReadTimer(boolean on) {
		String str="startReadTimer:" + on;

		ScheduleUtility.logVerbose("SMRecorder",str);
		if (on) {
			if (readTimer == null) {
				readTimer = new Timer();
				readTimer.schedule(new ReadTimeoutTask(), readTimeoutMillis);
			} else {
				str=("ERROR: ON START NEW readTimer");
				ScheduleUtility.logError("SMRecorder", str);
			}
		} else {
			if (readTimer != null) {
				str=("stop readTimer ");
				ScheduleUtility.logError("SMRecorder", str);
				readTimer.cancel();
				readTimer.purge();
				readTimer = null;
			}
		}
	}

	/**
	 * Little-endian layout: 0-1 temperature in quarter units, 2-3 raw battery, 6-9 total and 10-13
	 * used storage in 512-byte sectors, then two NUL-padded strings of STRING_SIZE, then firmware,
	 * battery type, output channel, device status and sample rate bytes, three 4-byte ints,
	 * schedule id, a 3-byte count, status byte, flag byte plus two more, and two 4-byte audio
	 * levels.
	 */
	private void parseStatusData(byte[] value) {
		String str;

		byte[] innerData = Arrays.copyOfRange(value, 0, 2);
		temperature = 0.25 * (ByteBuffer.wrap(innerData).order(ByteOrder.LITTLE_ENDIAN).getShort());
		batteryVoltage = ((value[3] & 0x00FF)<<8)|(value[2] & 0x00FF);
		innerData = Arrays.copyOfRange(value, 6, 10);
		// Sector count × 512 bytes in decimal gigabytes: 62,500,000 sectors give 32.0.
		totalStorageGb = (long) ByteBuffer.wrap(innerData).order(ByteOrder.LITTLE_ENDIAN).getInt() * 512.0 / 1000.0 / 1000.0 / 1000.0;
		innerData = Arrays.copyOfRange(value, 10, 14);
		usedStorageGb = (long) ByteBuffer.wrap(innerData).order(ByteOrder.LITTLE_ENDIAN).getInt() * 512.0 / 1000.0 / 1000.0 / 1000.0;
		int index = 14;
		innerData = Arrays.copyOfRange(value, index, index + GattConstants.STRING_SIZE);
		// The regex cuts the text at the first NUL, dropping the padding.
		serialNumber = new String(
				ByteBuffer.wrap(innerData).order(ByteOrder.LITTLE_ENDIAN).array(), StandardCharsets.UTF_8).replaceAll("\0.*", "");
		index += GattConstants.STRING_SIZE;
		innerData = Arrays.copyOfRange(value, index, index + GattConstants.STRING_SIZE);
		String key = new String(
				ByteBuffer.wrap(innerData).order(ByteOrder.LITTLE_ENDIAN).array(), StandardCharsets.UTF_8).replaceAll("\0.*", "");
		index += GattConstants.STRING_SIZE;
		firmwareVersion = value[index++];
		batteryType = value[index++];
		byte outputChannel = value[index++];
		deviceStatus = value[index++];
		byte sampleRate = value[index++];

		innerData = Arrays.copyOfRange(value, index, index + 4);
		index += 4;
		startTime = ByteBuffer.wrap(innerData).order(ByteOrder.LITTLE_ENDIAN).getInt();
		innerData = Arrays.copyOfRange(value, index, index + 4);
		index += 4;
		endTime = ByteBuffer.wrap(innerData).order(ByteOrder.LITTLE_ENDIAN).getInt();
		innerData = Arrays.copyOfRange(value, index, index + 4);
		index += 4;
		nextRecordingLength = ByteBuffer.wrap(innerData).order(ByteOrder.LITTLE_ENDIAN).getInt();
		scheduleId = value[index++];
		// Schedule ids above 10 are logged and replaced with 0.
		if(scheduleId>10)
		{
			str=("parseStatusData: Received Invalid value for scheduleID:"+scheduleId+" data:"+hexDump(value));
			ScheduleUtility.logError("SMRecorder",str);
			scheduleId=0;
		}
		//SD card free space
		recordingCount = ((value[index] & 0xff) << 16) | ((value[index + 2] & 0xff) << 8) | (value[index + 1] & 0xff);
		index += 3;
		byte statusByte = value[index++];
		// Bit 1 of the status byte sets isSecondMicConnected, and a change posts MicStatusTask as
		// parseAdvertisement does.
		boolean isLocationTracking = (statusByte & 2) == 2;
		isSecondMicConnected = isLocationTracking;
		if (wasSecondMicConnected != isLocationTracking) {
			wasSecondMicConnected = isLocationTracking;
			mainHandler.post(new MicStatusTask(this, isLocationTracking));
		}
		// The index then skips this byte and the two that follow.
		flagByte = value[index];
		index += 3;
		innerData = Arrays.copyOfRange(value, index, index + 4);
		index += 4;
		audioLevelLeft = ByteBuffer.wrap(innerData).order(ByteOrder.LITTLE_ENDIAN).getInt();
		// Signed levels scaled by 1/32768, so 16384 gives 0.5.
		audioLevelLeft = audioLevelLeft / (float) 32768.00000;

		innerData = Arrays.copyOfRange(value, index, index + 4);
		audioLevelRight = ByteBuffer.wrap(innerData).order(ByteOrder.LITTLE_ENDIAN).getInt();
		audioLevelRight = audioLevelRight / (float) 32768.00000;
		lastUpdateTime = System.currentTimeMillis();
		if (endTime != 0 && endTime <= startTime) {
			isWithinSchedule = true;
		} else {
			isWithinSchedule = false;
		}
		// Posted after every status packet.
		mainHandler.post(new TimeoutBroadcastTask(this));



	}

	/**
	 * Sends {sequence, command, 0}; the sequence is pre-incremented and the command stored so the
	 * response can be matched. The command timer starts before the write is posted, so a write
	 * that gets no reply is reported by CommandTimeoutTask. Returns false only while discovery is
	 * unfinished; the outcome of the write is not reflected.
	 */
	public final boolean writeCommand(byte command) {
		if (characteristicService.discoveryState != DiscoveryState.discovered) {
			TextHelper.logTwoAppended(TextHelper.newBuilderWith("["), recorderId, "] writeCommand: ERROR! discovery not completed yet", "SMRecorder");
			return false;
		}
		byte sequence = ++characteristicService.command.lastIndex;
		lastCommand = command;
		byte[] data = {sequence, command, 0};
		setCommandTimer(true, command);
		characteristicService.command.characteristic.setValue(data);
		bleHandler.post(new CommandWriteTask(this, data));
		return true;
	}

	/**
	 * Packet: sequence, attempts, serialized program, zero padding to 128 bytes. Unlike the other
	 * requests it writes directly through AccessoryManager.connectedGatt on the calling thread and
	 * returns writeCharacteristic's result, which only says whether the write was started. The
	 * serialized program must fit in the 126 bytes after the header, or the copy runs past the
	 * array.
	 */
	public boolean writeProgram() {
		if (characteristicService.discoveryState != DiscoveryState.discovered) {
			TextHelper.logAppended(TextHelper.newBuilderWith("[").append(recorderId), "] ERROR Cannot write program. Service not discovered yet.", "SMRecorder");
			return false;
		}
		byte sequence = ++characteristicService.configAtoR.lastIndex;
		int index = 2;
		byte[] data = new byte[128];
		data[0] = sequence;
		data[1] = characteristicService.configAtoR.attempts;
		byte[] programBytes = programData.serialize();
		for (int i = 0; i < programBytes.length; i++) {
			data[index] = programBytes[i];
			index++;
		}
		// pad the rest of the packet with zeros
		for (; index < 128; index++) {
			data[index] = 0;
		}
		ScheduleUtility.logVerbose("SMRecorder", "[" + recorderId + "] writeProgram: program:" + programData.toString());
		ScheduleUtility.logVerbose("SMRecorder", "[" + recorderId + "] writeProgram: data:" + hexDump(data));
		programStatus = IoState.writing;
		characteristicService.configAtoR.characteristic.setValue(data);
		BluetoothGatt gatt = AccessoryManager.connectedGatt;
		if (gatt == null) {
			TextHelper.logAppended(TextHelper.newBuilderWith("[").append(recorderId), "] writeProgram: failed. peripheral not avaiable", "SMRecorder");
			return false;
		}
		boolean written = gatt.writeCharacteristic(characteristicService.configAtoR.characteristic);
		if (!written) {
			TextHelper.logTwoAppended(TextHelper.newBuilderWith("["), recorderId, "] writeProgram: writeCharacteristic call failed", "SMRecorder");
		}
		return written;
	}

	/**
	 * Fires when no settings reply came within readTimeoutMillis. It runs on the Timer thread,
	 * clears the read timer so a new read can start one, and posts TimeoutNotifyTask with this
	 * task on the main handler.
	 */
	public class ReadTimeoutTask extends TimerTask {
		/**
		 * Gives code that holds the task access to the recorder it belongs to.
		 */
		public final SongMeterRecorder recorder = SongMeterRecorder.this;

		@Override
		public void run() {
			setReadTimer(false);
			mainHandler.post(new TimeoutNotifyTask(this));
		}
	}

	/**
	 * Only clears retryTimer when the five-second window ends.
	 */
	public class ReadRetryTask extends TimerTask {
		@Override
		public void run() {
			setRetryTimer(false);
		}
	}

	/**
	 * Fires COMMANDTIMEOUT after writeCommand unless a matched response stopped the timer first.
	 * Only command 0 is reported: a status-update broadcast with success false, error_code 101 and
	 * a message; the other listed commands produce no report.
	 */
	public class CommandTimeoutTask extends TimerTask {

		public byte command;

		@Override
		public void run() {
			setCommandTimer(false, (byte)-1);
			if (command == 0) {
				ScheduleUtility.logError("SMRecorder", "STATUS REQUEST TIME out ");
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(AccessoryManager.ACTION_START_STATUS_UPDATE);
						intent.putExtra("recorder", deviceAddress);
						intent.putExtra("success", false);
						intent.putExtra("error_code", 101);
						intent.putExtra("message", "Request timed out");
						context.sendBroadcast(intent);
					}
				});
			}
			else if (GattConstants.CMD_FORMAT_CARD == command) {
			}
			else if (GattConstants.CMD_SET_FACTORY_DEFAULT == command) {
			}
			else if (GattConstants.CMD_DUMP_LOG == command) {
			}
			else if (GattConstants.CMD_RECEIVE_FIRMWARE == command) {
			}
		}

		public CommandTimeoutTask(byte command) {
			this.command = command;
		}
	}
}
