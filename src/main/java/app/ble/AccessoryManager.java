/*
 * Keeps one shared manager that scans for BLE recorders, receives every GATT callback, and turns
 * recorder notifications on and off one characteristic at a time. Work runs on three threads: a
 * BLE HandlerThread runs scan start/stop and notification tasks, a processing HandlerThread
 * handles reads, writes, change notifications and connection-state changes, and the main thread
 * handles service discovery, status requests and MTU updates. Enabling is a chain: each completed
 * descriptor write in onDescriptorWrite posts the next characteristic by enableIndex.
 * Disconnecting is a second chain: disableAllNotifications disables the first tracked
 * characteristic, the write callback shrinks the list and calls back, and once the list is empty
 * each connected recorder is sent a disconnect command. A timer restarts the scan at a fixed
 * interval while a scan is requested.
 */
package app.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import app.schedule.util.ScheduleUtility;
import app.text.TextHelper;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/** AccessoryManager for android SDK lollipop.
 */
public class AccessoryManager implements Serializable {

	/**
	 * Instance field used as the log tag everywhere; the static updateNotificationList reads it
	 * through the manager passed in.
	 */
	private final String TAG = "SMAccessoryManager";

	/**
	 * Static list of characteristics currently treated as notifying or indicating;
	 * addNotifyCharacteristic keeps it free of duplicates, and the disconnect chain drains it from
	 * the front.
	 */
	public static ArrayList<BluetoothGattCharacteristic> notifyingCharacteristics = new ArrayList<>();
	/**
	 * onDescriptorWrite does nothing while this is null, and the disconnect path refreshes its
	 * cache before sending disconnect commands.
	 */
	public static BluetoothGatt connectedGatt;
	@SuppressLint("StaticFieldLeak") public static AccessoryManager instance;
	/**
	 * While true, every completed descriptor write is treated as a disable step that continues the
	 * teardown chain instead of enabling the next characteristic.
	 */
	public static boolean disableNotificationFlag = false;
	public static String ACTION_START_STATUS_UPDATE = "SMAccessoryManagerDidStartStatusUpdate";
	public static String ACTION_DID_FIND_RECORDER = "SMAccessoryManagerDidFindRecorder";
	public static String ACTION_DID_CONNECT_RECORDER = "SMAccessoryManagerDidConnectRecorder";
	public static String ACTION_DID_DISCONNECT_RECORDER = "SMAccessoryManagerDidDisconnectRecorder";
	public static String ACTION_DID_READ_RECORDER_SETTINGS = "SMAccessoryManagerDidReadRecorderSettings";
	public static String ACTION_CHECK_TIMEZONE_LOCATION_MISMATCH = "SMAccessoryManagerCheckTimezoneLocationMismatch";
	public static String ACTION_DID_WRITE_RECORDER_PROGRAM = "SMAccessoryManagerDidWriteRecorderProgram";
	public static String ACTION_DID_WRITE_RECORDER_SCHEDULE = "SMAccessoryManagerDidWriteRecorderSchedule";
	public static String ACTION_DID_FORMAT_SD_CARD = "SMAccessoryManagerDidFormatSDCard";
	public static String ACTION_DIAGNOSTIC_DONE = "SMAccessoryManagerDiagnosticDone";
	public static String ACTION_DID_RESET_RECORDER = "SMAccessoryManagerDidResetRecorder";
	public static String ACTION_DID_UPDATE_FIRMWARE = "SMAccessoryManagerDidUpdateFirmware";
	public static String ACTION_DID_SECOND_MIC_CONNECTED = "SMAccessoryManagerDidSecondMicConnected";
	public static String ACTION_DID_ENTER_MICROPHONE_TEST = "SMAccessoryManagerDidEnterMicroPhoneTest";
	public static String ACTION_DID_EXIT_MICROPHONE_TEST = "SMAccessoryManagerDidExitMicroPhoneTest";
	public static String ACTION_DID_SAVE_LOG_TO_SD_CARD = "SMAccessoryManagerDidSaveLogToSDCard";
	public static String ACTION_REFRESH_UI_TRANSECT_MODE = "refresh_ui_transect_mode";
	public static String ACTION_REFRESH_UI_LOCALIZE_CHANGES = "refresh_ui_localize_changes";
	public static String ACTION_UPDATE_CONFIGURATION_SCHEDULE = "update_configration_schedule";

	public static String ACTION_DID_UPDATE_RECORDER_VALUES = "didUpdateRecorderValues";
	/**
	 * Used to register the state receiver, send broadcasts and obtain the main looper.
	 */
	@SuppressLint("StaticFieldLeak") public Context context;
	/**
	 * Non-null exactly while a scan timeout is armed; scheduleScanTimeout only creates a new timer
	 * when this is null.
	 */
	public Timer scanTimer;
	public Timer connectTimer;
	/**
	 * Keyed by the same string as recorders, so the disconnect loop can look up the recorder for
	 * each GATT entry.
	 */
	public Map<String, BluetoothGatt> connectedGatts = new HashMap<>();

    public boolean scanning;

    public final HandlerThread bleThread;
    public Handler bleHandler;    // handler for internal ble thread
    public final HandlerThread processThread;  // thread for processing device responses
    public Handler processHandler;
    public Handler mainHandler;    // main thread handler


    public BluetoothAdapter adapter;
    public BluetoothLeScanner scanner;
    public ScanCallback scanCallback;
    public ScanSettings scanSettings;
	public int pendingCount = 0;
	/**
	 * Set by startScan and cleared by stopScan; both the Bluetooth STATE_ON event and the scan
	 * timeout restart scanning only while this is true.
	 */
	public boolean scanRequested = false;
    public List<ScanFilter> scanFilters = new ArrayList<>();
    public HashMap<String, SongMeterRecorder> recorders = new HashMap<>();
    /**
     * Its notifyUuids list drives the notification-enable chain through enableIndex.
     */
    public SongMeterRecorder activeRecorder;
	/**
	 * The connect timeout disconnects only while this is non-null.
	 */
	public SongMeterRecorder connectingRecorder;
    public IntentFilter intentFilter;

    /** constructor - first step in getting up and running
     *
     * @param context - Android Context - intended to be the app instance
     */
    public AccessoryManager(Context context) {
		ScheduleUtility.logError(TAG, "New instance of SMAccessoryManager Created");
        this.context = context;
        bleThread = new HandlerThread("com.jallenix.SongMeterMiniConfigurator.ble", Process.THREAD_PRIORITY_DEFAULT);
        // Each thread is started before its looper is requested, because a HandlerThread that has
        // not started cannot supply a looper to build the handler.
        bleThread.start();
        bleHandler = new Handler(bleThread.getLooper());
        processThread = new HandlerThread("com.jallenix.SMMini.bleprocess", Process.THREAD_PRIORITY_DEFAULT);
        processThread.start();
        processHandler = new Handler(processThread.getLooper());
        mainHandler = new Handler(context.getMainLooper());
        // Builds and caches the scan settings up front so startScan reuses the same instance.
        getScanSettings();
        scanning = false;
        intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // Registered on the application context rather than the passed one, so the receiver stays
        // tied to the application's lifetime.
        context.getApplicationContext().registerReceiver(bluetoothStateReceiver, intentFilter);

        recorders.clear();
    }

    /**
     * Restarts a requested scan when the adapter reaches STATE_ON; the other adapter states and
     * location provider changes are only logged.
     */
    public final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra yields ERROR, which matches no case and does nothing.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				switch (state) {
					case BluetoothAdapter.STATE_OFF:
                        ScheduleUtility.logError(TAG,"  Bluetooth STATE_OFF");
						break;
					case BluetoothAdapter.STATE_TURNING_OFF:
                        ScheduleUtility.logError(TAG," Bluetooth  STATE_TURNING_OFF ");
						break;
					case BluetoothAdapter.STATE_ON:
                        ScheduleUtility.logError(TAG," Bluetooth  STATE_ON ");
						// For example, if Bluetooth is switched off during a scan and back on, the
						// scan resumes without a new call from the UI.
						if (scanRequested) {
							startScan();
						}

						break;
					case BluetoothAdapter.STATE_TURNING_ON:
                        ScheduleUtility.logError(TAG," Bluetooth  STATE_TURNING_ON ");
						break;
				}
            } else if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                ScheduleUtility.logError(TAG, " Location PROVIDERS_CHANGED");
            }
        }
    };

    public boolean disconnecting = false;

    public int enableIndex = 0;

    /**
     * Each call handles at most one characteristic. Its descriptor write ends in
     * onDescriptorWrite, which removes the characteristic from the list and calls this method
     * again. With three tracked characteristics, three calls post a disable task and the fourth
     * call finds the list empty and sends the disconnect commands.
     */
    @SuppressLint("MissingPermission")
	public final void disableAllNotifications() {
        Log.d(TAG,"disableAllEnabledCharacteristics: Total notification enabled characteristics: " +
                notifyingCharacteristics.size());
        if(notifyingCharacteristics.size() > 0) {
            // Routes the coming onDescriptorWrite into the disable path.
            disableNotificationFlag = true;
            BluetoothGattCharacteristic characteristic = notifyingCharacteristics.get(0);
            ScheduleUtility.logVerbose(TAG, "disabling notification for:" + CharacteristicState.describeCharacteristic(characteristic));
            queueCharacteristicOp( characteristic, false);
        } else {
        	// The refresh result is only logged; failure does not stop the disconnect requests.
        	ScheduleUtility.logVerbose(TAG, "Before disconnection refresh device cache: " +  refreshGattCache(connectedGatt));
            // Entries are removed through the iterator so the map can be changed during the loop
            // without a ConcurrentModificationException.
            for (Iterator<Map.Entry<String, BluetoothGatt>> it = connectedGatts.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, BluetoothGatt> entry = it.next();
                SongMeterRecorder recorder = recorders.get(entry.getKey());
                // Precondition: every key in connectedGatts has a matching entry in recorders.
                assert recorder != null;
                ScheduleUtility.logDebug( "SMRecorder","[" + recorder.recorderId + "] Requesting disconnection.. ");
                boolean requestDisconnection = recorder.writeCommand(GattConstants.CMD_DISCONNECT);
                StringBuilder builder = new StringBuilder("[");
                builder.append(recorder.recorderId);
                if (requestDisconnection) {
                    TextHelper.logAppended(builder, "] Requested disconnection.. ", "SMRecorder");
                } else {
                    TextHelper.logAppendedError(builder, "] Could not request for disconnection", "SMRecorder");
                }
                // The entry is dropped whether or not the disconnect command could be written.
                it.remove();
            }
            // Resets the shared teardown state so a later enable chain takes the normal path.
            disableNotificationFlag = false;
            notifyingCharacteristics.clear();
        }
    }

	/** starts the BLE scan on the ble thread and arms the scan timeout
	 */
	public void startScan() {
		ScheduleUtility.logError( TAG,"startScan called ");
		scanRequested = true;
		List<ScanFilter> filterList = scanFilters;
		ScanSettings scanSettings1 = getScanSettings();
		BluetoothLeScanner scanner1 = getScanner();
		if (scanner1 != null) {
			// The same callback object is reused for start and stop, because the platform scanner
			// identifies which scan to stop by its callback.
			if (scanCallback == null) {
				scanCallback = new ScanResultListener(this);
			}
			ScanCallback callback = scanCallback;
			// The scan itself starts on the BLE thread, not on the caller's thread.
			bleHandler.post(new StartScanTask(this, scanner1, filterList, scanSettings1, callback));
		}
		// The timeout is armed even when no scanner could be obtained, so the timeout task later
		// tries again.
		scheduleScanTimeout(true);
	}
	public void stopScan() {
		// Cleared first so neither the Bluetooth state receiver nor a running timeout restarts the
		// scan after this call.
		scanRequested = false;
		scheduleScanTimeout(false);
		// The timeout is already cancelled before this early return, so a later startScan arms a
		// fresh one.
		if (!isBluetoothOn()) {
			ScheduleUtility.logVerbose(TAG, "Not stopping scan because bluetooth is off");
			return;
		}
		final BluetoothLeScanner bleScanner = getScanner();
		if (bleScanner != null) {
			if (scanCallback == null) {
				scanCallback = new ScanResultListener(this);
			}
			ScanCallback callback = scanCallback;
			bleHandler.post(new StopScanTask(this, bleScanner, callback));
		}

	}

    /** disables all notifications, then requests disconnection of the connected recorders
     *
     */
    public void disconnect() {
        BluetoothAdapter bluetoothAdapter = initAdapter();
        if (bluetoothAdapter == null || connectedGatts == null) {
            ScheduleUtility.logVerbose(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // While disconnecting, a descriptor value of 0x01 removes the characteristic from the
        // tracked list instead of adding it, so the teardown chain can reach an empty list.
        this.disconnecting = true;
        disableNotificationFlag = true;
        disableAllNotifications();
    }

    /**
     * Lazily caches the adapter; if it cannot be obtained or a SecurityException occurs, the field
     * stays null and the next call tries again.
     */
    public final BluetoothAdapter initAdapter() {
        try {
            if (adapter == null) {
                BluetoothManager manager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
                //noinspection ConstantConditions
                adapter = manager.getAdapter();
				if (adapter == null) {

                    ScheduleUtility.logInfo(TAG, "Failed to construct a BluetoothAdapter");
				}
            }
        } catch (SecurityException e) {
            ScheduleUtility.logError( TAG,"Cannot consruct bluetooth adapter.  Security Exception");
        }
        return adapter;
    }
    /**
     * Low-latency mode with a report delay of 0 delivers each result as soon as it is seen instead
     * of batching results.
     */
    public final ScanSettings getScanSettings() {
        if (scanSettings == null) {
            ScanSettings.Builder builder = new ScanSettings.Builder();
            builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
            builder.setReportDelay(0);
            scanSettings = builder.build();
        }
        return scanSettings;
    }
    /**
     * Cached like the adapter; the platform returns no scanner while Bluetooth is off, so a null
     * result is retried on the next call.
     */
    public final BluetoothLeScanner getScanner() {
        try {
			if (scanner == null) {
				ScheduleUtility.logVerbose(TAG, "Making new Android L scanner");
				scanner = initAdapter() != null ? initAdapter().getBluetoothLeScanner() : null;
				if (scanner == null) {
                    ScheduleUtility.logInfo(TAG, "Failed to make new Android L scanner");
				}
			}
		} catch (SecurityException e) {
            ScheduleUtility.logInfo(TAG, "SecurityException making new Android L scanner");
        }
		return scanner;
	}
    /**
     * Only STATE_ON counts as on, so STATE_TURNING_ON reports false; a missing adapter or a
     * SecurityException also gives false.
     */
    public boolean isBluetoothOn() {
        boolean isEnabled = false;
		try {
			final BluetoothAdapter bluetoothAdapter1 = initAdapter();
			if (bluetoothAdapter1 != null) {
				isEnabled = bluetoothAdapter1
						.getState() == BluetoothAdapter.STATE_ON;
			} else {
                ScheduleUtility.logInfo(TAG, "Cannot get bluetooth adapter");
			}
		} catch (SecurityException e) {
            ScheduleUtility.logInfo(TAG, "SecurityException checking if bluetooth is on");
        }
		return isEnabled;
    }

	/**
	 * Stops only when the scanning flag is set, but always starts again, which also rearms the
	 * scan timeout.
	 */
	public void restartScan() {
        TextHelper.logBoolean(TextHelper.newBuilderWith("restartScan Current status:"), scanning, TAG);
		if (scanning) stopScan();
		startScan();
	}
	/**
	 * Receivers find the device address under the "recorder" extra.
	 */
	public void sendRecorderBroadcast(String action, String address) {
		Intent result = new Intent(action);
		result.putExtra("recorder", address);
		context.sendBroadcast(result);

	}

	/**
	 * Posting to the single BLE thread keeps notification tasks in posting order; enabled false
	 * requests a disable.
	 */
	public final void queueCharacteristicOp(BluetoothGattCharacteristic characteristic, boolean enabled) {
		bleHandler.post(new NotificationTask(this, characteristic, enabled));
	}

	/** schedules a scan restart after a timeout, or cancels it
	 *
	 * @param set - action is start or stop
	 */
	public final void scheduleScanTimeout(boolean set) {
		if (set) {
			if (scanTimer == null) {
				scanTimer = new Timer();
				ScanTimeoutTask scanTimerTask = new ScanTimeoutTask();
				HashMap<String, String> uuidNames = GattConstants.uuidNames;
				// 8000 * 16 gives a one-shot timeout of 128000 ms, about 128 seconds.
				scanTimer.schedule(scanTimerTask, 8000 * 16);
			}
		} else {    // cancel the timer
			if (scanTimer != null) {
				scanTimer.cancel();
				scanTimer.purge();
				scanTimer = null;
			}
		}
	}
	public void cancelConnectTimer() {
		if (connectTimer != null) {
			connectTimer.cancel();
			connectTimer.purge();
			connectTimer = null;
		}
	}

	/** returns the shared instance, creating it on first use
	 *
	 * @param context - Android Context
	 * @return app.ble.AccessoryManager
	 */
	public static AccessoryManager getInstance(Context context) {
		if (instance == null) {
			instance = new AccessoryManager(context);
		}
		return instance;
	}

	/*
	 * Refreshes the device cache of the given GATT through its hidden "refresh" method.
	 */
	public static boolean refreshGattCache(final BluetoothGatt bluetoothGatt) {
		try {
			Method localMethod = bluetoothGatt.getClass().getMethod("refresh");
			if (localMethod != null) {
				return (boolean) localMethod.invoke(bluetoothGatt);
			}
		} catch (Exception e) {
            ScheduleUtility.logDebug("REFRESH", "An exception occurred while refreshing device");
        }
		return false;
	}
	public final BluetoothGattCallback gattCallback = new ConnectionCallback();

	/**
	 * The manager's GATT callback. The tasks it posts reach the manager through accessoryManager.
	 */
	public class ConnectionCallback extends BluetoothGattCallback {
		/**
		 * Gives the posted tasks a direct reference to the enclosing manager.
		 */
		public final AccessoryManager accessoryManager = AccessoryManager.this;

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Follow-up work after a successful discovery runs on the main thread; a failed
				// discovery is only logged.
				mainHandler.post(new ServiceDiscoveryTask(this, gatt));
			} else {
                ScheduleUtility.logError(TAG, "didDiscoverServices error status: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(final BluetoothGatt gatt,
										 final BluetoothGattCharacteristic characteristic, final int status) {
            ScheduleUtility.logDebug(TAG, "Read response onCharacteristicRead: status" + status + " characteristic " +
                    GattConstants.uuidNames.get(characteristic.getUuid().toString().toUpperCase()) + " " + characteristic.getUuid().toString().toUpperCase());
            // A null value becomes an empty array, and the bytes are copied so the posted task
            // keeps this read's data even if the characteristic's value changes later.
            final byte[] value = characteristic.getValue() != null ? characteristic.getValue() : new byte[0];
            final byte[] data = new byte[value.length];
			System.arraycopy(value, 0, data, 0, value.length);
			// The UUID is upper-cased to match the key form used for the uuidNames lookup above.
			final String id = characteristic.getUuid().toString().toUpperCase();

			if (status != BluetoothGatt.GATT_SUCCESS) { // read failed
                ScheduleUtility.logError(TAG, "onCharacteristicRead ERROR:STATUS" + status);
			}
			// Failed reads are still delivered, with their status, so the processing side sees
			// every response.
			processHandler.post(new DataDeliveryTask(this, id, data, status));
		}

		@Override
		public void onCharacteristicWrite(final BluetoothGatt gatt,
										  final BluetoothGattCharacteristic characteristic, final int status) {
            ScheduleUtility.logDebug(TAG, "onCharacteristicWrite: " + CharacteristicState.describeCharacteristic(characteristic) + " status:" + status);
            final byte[] data = new byte[characteristic.getValue().length];
			System.arraycopy(characteristic.getValue(), 0, data, 0, characteristic.getValue().length);
			final String id = characteristic.getUuid().toString().toUpperCase();
			processHandler.post(new CharacteristicWriteTask(this, id, data, status));
		}

		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, final int status,
											final int newState) {
			TextHelper.logIntMessage(new StringBuilder().append("onConnectionStateChange:").append(gatt.getDevice().getAddress()).append(" status:").append(status).append(" newState:"), newState, TAG);
			// Connection-state handling runs on the processing thread in the order the callbacks
			// arrive.
			processHandler.post(new ConnectionStateTask(this, newState, gatt));

		}

		@Override
		public void onDescriptorRead(final BluetoothGatt gatt,
									 final BluetoothGattDescriptor descriptor, int status) {
            ScheduleUtility.logDebug(TAG, "onDescriptorRead: " + CharacteristicState.describeCharacteristic(descriptor.getCharacteristic()) + " status:" + status);

            // A completed descriptor read leads straight to an enable request for that
            // descriptor's characteristic.
            bleHandler.post(new NotificationTask(AccessoryManager.this, descriptor.getCharacteristic(), true));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
            ScheduleUtility.logDebug(TAG, "onDescriptorWrite: " + CharacteristicState.describeCharacteristic(characteristic) + " status:" + status);
            if (connectedGatt == null) {
                ScheduleUtility.logError(TAG, "onDescriptorWrite: peripheral is null. Nothing to do.");
                return;
            }
            if (disableNotificationFlag) {
                // Disable path: turns off local delivery, updates the tracked list from the
                // written descriptor value, then continues the teardown chain.
                connectedGatt.setCharacteristicNotification(characteristic, false);
                if (descriptor.getValue() != null) {
					updateNotificationList(AccessoryManager.this, descriptor);
				}
                Log.d(TAG, "onDescriptorWrite: mDisableNotificationFlag:" + disableNotificationFlag + " total notification enabled charcteristics:" + notifyingCharacteristics.size());
                disableAllNotifications();
                return;
            }

            // Enable path: the characteristic is tracked only if local notification delivery was
            // switched on.
            if (connectedGatt.setCharacteristicNotification(characteristic, true)) {
                ScheduleUtility.logDebug(TAG, "Notification enabled for: " + CharacteristicState.describeCharacteristic(characteristic));
				addNotifyCharacteristic(characteristic);
            } else {
                ScheduleUtility.logError(TAG, "Failed to enable notification for: " + CharacteristicState.describeCharacteristic(characteristic));
            }
            if(descriptor.getValue() != null)
				updateNotificationList(AccessoryManager.this, descriptor);
            // Advances the enable chain. With four notify entries, writes complete for indexes 0
            // to 3; after the fourth, enableIndex is 4, which is not below 4, so the completion
            // branch runs.
            enableIndex++;
            if (enableIndex < activeRecorder.characteristicService.notifyUuids.size()) {
				CharacteristicState nextCharacteristic = activeRecorder.characteristicService.notifyUuids.get(enableIndex);
                ScheduleUtility.logDebug(TAG, "Next enable notification for: " + CharacteristicState.describeCharacteristic(nextCharacteristic.characteristic));
                bleHandler.post(new NotificationTask(AccessoryManager.this,
                        nextCharacteristic.characteristic, true));
            } else {
                ScheduleUtility.logDebug(TAG, "Notification enabling process completed.");
                SongMeterRecorder recorder = activeRecorder;
                ScheduleUtility.logVerbose("SMRecorder", "requestStatusUpdate");
                // Once every notification is enabled, a status request is posted to the recorder's
                // main handler and the recorder's command timer is set with false and -1.
                recorder.mainHandler.post(new StatusRequestTask(recorder));
                recorder.setCommandTimer(false, (byte) -1);
				// Reset so the next recorder's chain starts at the first entry.
				enableIndex = 0;
				startScan();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            ScheduleUtility.logDebug(TAG, "onCharacteristicChanged: " + CharacteristicState.describeCharacteristic(characteristic));
            final byte[] data = new byte[characteristic.getValue().length];
            System.arraycopy(characteristic.getValue(), 0, data, 0, characteristic.getValue().length);
            final String id = characteristic.getUuid().toString().toUpperCase();
            // The value is copied before posting, so the processing thread sees the bytes from
            // this notification.
            processHandler.post(new CharacteristicWriteRunnable(this, id, data));
        }

		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			ScheduleUtility.logDebug(TAG, "onMtuChanged: mtu:"  + mtu + " status:" + status);
			// A recorder update is posted whatever the status of the MTU change.
			mainHandler.post(new RecorderUpdateTask(this));
		}
	}
	/**
	 * Reads the first byte of the written descriptor value: 0x00 removes the characteristic, 0x01
	 * adds it or removes it while disconnecting, 0x02 adds it, and any other value leaves the list
	 * unchanged. Callers pass only descriptors whose value is non-null.
	 */
	public static void updateNotificationList(AccessoryManager accessoryManager,
											   BluetoothGattDescriptor descriptor) {

		switch (descriptor.getValue()[0]) {
			case 0x00:
				notifyingCharacteristics.remove(descriptor.getCharacteristic());
				ScheduleUtility.logVerbose(accessoryManager.TAG, "addRemoveData: " + notifyingCharacteristics.size());
				break;
			case 0x01:
				if (accessoryManager.disconnecting) {
					notifyingCharacteristics.remove(descriptor.getCharacteristic());
					ScheduleUtility.logVerbose(accessoryManager.TAG, "isDisconnecting removed characteristic, size: " + notifyingCharacteristics.size());
				} else {
					addNotifyCharacteristic(descriptor.getCharacteristic());
					ScheduleUtility.logVerbose(accessoryManager.TAG, "added notify characteristic, size: " + notifyingCharacteristics.size());
				}
				break;
			case 0x02:
				addNotifyCharacteristic(descriptor.getCharacteristic());
				ScheduleUtility.logVerbose(accessoryManager.TAG, "added indicate characteristic, size: " + notifyingCharacteristics.size());
				break;
			default:
			    break;

		}
	}
	/**
	 * Membership uses equals, so a characteristic that is already tracked is not added twice.
	 */
	public static void addNotifyCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (!notifyingCharacteristics.contains(characteristic)) {
            notifyingCharacteristics.add(characteristic);
        }
    }


	/**
	 * Runs on a Timer thread; if a recorder is still connecting when it fires, the whole
	 * notification teardown and disconnect sequence starts.
	 */
	public class ConnectTimeoutTask extends TimerTask {
		@Override
		public void run() {
			// Disconnects only when a recorder is connecting. The connect timer is cancelled in
			// every case.
			if (connectingRecorder != null) {
				String recorderDeviceAddress = connectingRecorder.bluetoothDevice.getAddress();
				ScheduleUtility.logError(TAG, "Connection time out for " + recorderDeviceAddress);
				disconnect();
			}
			cancelConnectTimer();
		}
	}

	/**
	 * Runs on the timer thread. stopScan cancels this timer and clears scanTimer, and startScan
	 * then arms a new 128-second timeout, so the cycle repeats until a scan is no longer
	 * requested.
	 */
	public class ScanTimeoutTask extends TimerTask {

		@Override
        public void run() {
			if (scanRequested) {
				stopScan();
				startScan();
			}

		}
	}
}
