/*
 * Shows the stored recorders in a list and handles pairing, sorting and clearing them. onCreate
 * fills the shared RecordersViewModel from the Recorder database table on first load, builds the
 * recycler list and restores the saved sort order. onResume registers a broadcast receiver that
 * redraws rows as the view model and AccessoryManager report list changes, value updates,
 * connects, disconnects, status reads and Bluetooth or location changes; onStop unregisters it. A
 * connection runs as a ConnectGattTask with a 30 second timeout, and the connected row is tracked
 * in the static connectedCellIndex. Popups are MicroPhoneTestDialog instances whose mode is copied
 * into dialogType, which onRetry and onCancel2 read to choose the follow-up action.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.schedule.util.ScheduleUtility;
import app.ble.AccessoryManager;
import app.ble.ConnectGattTask;
import app.ble.SongMeterRecorder;
import app.database.DatabaseHandler;
import app.dialog.TransectDialogFragment;
import app.dialog.MicroPhoneTestDialog;
import app.dialog.RecorderMenuPopup;
import gps.listener.BooleanCallback;
import gps.listener.PopupCallback;
import gps.location.GpsTracker;
import gps.location.LocationService;
import app.recorder.model.RecordersViewModel;
import app.recorder.model.ScheduleState;
import app.program.model.ProgramModel;
import app.programs.RecordersListAdapter;
import app.settings.ConnectionState;
import app.settings.SortOrder;
import app.configurator.ui.BaseActivity;
import app.configurator.ui.RecorderListUpdateRunnable;
import app.configurator.ui.RecordersAdapter;
import app.configurator.ui.RecordersAppInfoClickListener;
import app.configurator.ui.RecordersClearAllClickListener;
import app.configurator.ui.RecordersProgramsClickListener;
import app.configurator.ui.RecordersRefreshRunnable;
import app.configurator.ui.RecordersSortClickListener;
import app.configurator.ui.RefreshRecordersRunnable;
import app.util.AppUtils;
import app.text.TextHelper;

import com.jallenix.SongMeterMiniConfigurator.Fragment.MapScreenOverrideLocation;
import com.jallenix.SongMeterMiniConfigurator.R;
import com.jallenix.SongMeterMiniConfigurator.Utilities.DateAndTimeUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Implements the menu and popup callback interfaces itself, so the dialogs created here report
 * back through methods such as onRetry, onCancel2, onTestComplete, sortByName and sortByTime.
 */
public class RecordersActivity extends BaseActivity implements RecorderMenuPopup.MenuActions, PopupCallback, MicroPhoneTestDialog.MicroTestCallback, BooleanCallback {

    /**
     * Row of the recorder currently connected, shared across instances; -1 means none.
     * onConnectButtonTapped refuses a new connection while it is not -1, and the disconnect
     * broadcast and the unpair path set it back to -1.
     */
    public static int connectedCellIndex = -1;

    @BindView(R.id.tab_recorders)
    public LinearLayout mRecordersSelected;
    @BindView(R.id.tab_programs)
    public LinearLayout mProgramsTab;
    @BindView(R.id.tab_appInfo)
    public LinearLayout mAppInfo;
    @BindView(R.id.image_recorders)
    public ImageView mRecordersImage;
    @BindView(R.id.text_recorders)
    public TextView mRecordersText;
    @BindView(R.id.list_recorders)
    public RecyclerView mRecordersRecuclerList;
    @BindView(R.id.loading_image)
    public ImageView loadingImageView;

    public final String logTag = getClass().getSimpleName();
    @BindView(R.id.screenName)
    public TextView mScreenName;
    @BindView(R.id.sort_by_btn_layout)
    public LinearLayout mSortButton;
    @BindView(R.id.clear_all_btn_layout)
    public LinearLayout clearAllButton;

    /**
     * Recycler adapter; each handler here that changes the view model's recorders passes the whole
     * map to it through setData.
     */
    public RecordersAdapter recyclerAdapter;
    public RelativeLayout toolbar;
    /**
     * Makes the next value update of a listed recorder redraw the whole list; it is then cleared.
     */
    public boolean needsRefresh;
    /**
     * Cleared when a row's Pair/Unpair button is tapped.
     */
    public boolean refreshEnabled;
    /**
     * Set by the connect and status-update broadcasts; onCancel2 reads its device address to open
     * the map screen, so it must be set before a type 30 popup is cancelled.
     */
    public ScheduleState selectedRecorder;

    public RecordersListAdapter listAdapter;
    public ProgramModel programModel;

    /**
     * The popup currently in use, whatever its mode; showSortPopup replaces it with each new
     * popup.
     */
    public MicroPhoneTestDialog sortPopup;

    /**
     * Posted on refreshHandler from onStart and onResume; removeCallbacks in onStop drops any post
     * still pending.
     */
    public Runnable refreshRunnable;
    public Handler refreshHandler;

    /**
     * Static, so the chosen order outlives a recreated activity; onCreate also reloads both from
     * the SORT_ORDER preferences. sortByName and sortByTime each clear the other one, so after a
     * menu choice only one is set.
     */
    public static SortOrder nameSortOrder = SortOrder.none;
    public static SortOrder timeSortOrder = SortOrder.none;

    /**
     * Mode of the last popup shown. onRetry acts on 6 and 11 and onCancel2 on 29 and 30; other
     * values get no type-specific action there.
     */
    public int dialogType;
    public boolean isSortChosen;
    /**
     * Last value passed to setLoadingVisible, reapplied by onConfigurationChanged.
     */
    public boolean isLoading;
    /**
     * Selects the recycler adapter path; listAdapter is used only when this is false.
     */
    public boolean useRecyclerView = true;

    public IntentFilter intentFilter;

    /**
     * Main-thread handler onto which the receiver's value-update work is posted; created in
     * onCreate, before onResume registers the receiver.
     */
    public android.os.Handler mainHandler;

    public LinearLayoutManager layoutManager;

    public boolean isCellSelected = false;
    public boolean isCellChosen = false;

    /**
     * Row tracking for the reconnect scan in the value-update handler: currentCellIndex is the row
     * whose address equals the newest connected address, previousCellIndex the row last acted on.
     * Both are -1 after resetConnectedCell.
     */
    public int previousCellIndex = -1;
    public int currentCellIndex = -1;
    public int firstVisibleIndex;
    public int lastVisibleIndex;

    /**
     * Snapshot of the view model's recorders in map iteration order, rebuilt on every value
     * update, so an index here is a position in that order.
     */
    public List<ScheduleState> recorderStates;
    /**
     * Handles view model and AccessoryManager broadcasts while registered between onResume and
     * onStop. The first if/else chain matches at most one custom action; the Bluetooth and
     * location checks after it are separate ifs, each matching only its own action.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every intent reaching here matched the filter built in onResume, so it carries one
            // of those actions.
            String action = intent.getAction();

            // Whole-list change: the adapter receives the entire map and all rows are redrawn.
            if (action.equals("didUpdateRecorderViewModelList")) {
                ScheduleUtility.logVerbose(logTag, "didUpdateRecorderViewModelList");
                if (!RecordersActivity.this.useRecyclerView) {
                    listAdapter.setData(RecordersViewModel.getInstance(RecordersActivity.this.getApplicationContext()).recorders, false);
                    listAdapter.notifyDataSetChanged();
                } else {
                    recyclerAdapter.setData(RecordersViewModel.getInstance(RecordersActivity.this.getApplicationContext()).recorders, false);
                    recyclerAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("didUpdateRecorderValues")) {
                // The extra is the key of the changed recorder in the view model's recorders map.
                final String recorderId = intent.getStringExtra("recorder");

                // The lookup and list work run in a later main-thread message rather than inside
                // onReceive.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ScheduleUtility.logVerbose(logTag, "VH: didUpdateRecorderValues ");
                        ScheduleState recorderViewModel = RecordersViewModel.getInstance(getApplicationContext()).recorders.get(recorderId);
                        // A recorder removed from the map between the broadcast and this run ends
                        // up here and is only logged.
                        if (recorderViewModel == null) {
                            ScheduleUtility.logError(logTag, "didUpdateRecorderValues: recorderViewModel is null. Not updating the recorders list.");
                        } else {
                            if (!RecordersActivity.this.useRecyclerView) {
                                // Only the recycler list supports updating a single recorder.
                                throw null;
                            }
                            // Redraws only the changed row; since this already runs on the main
                            // thread, runOnUiThread runs it at once.
                            runOnUiThread(new RecorderListUpdateRunnable(RecordersActivity.this, recorderViewModel, recorderId));

                            // Find the cell of the most recently connected recorder.
                            recorderStates = new ArrayList<>(RecordersViewModel.getInstance(getApplicationContext()).recorders.values());

                            // Only rows that are reconnecting and not yet connected take part, and
                            // only while connectedRecorders holds at least one address; its last
                            // entry is the newest connection.
                            for (int index = 0; index < recorderStates.size(); index++) {

                                // Last index of connectedRecorders, e.g. 3 addresses give 2; the
                                // size check below keeps it from being used when it is -1.
                                int length = RecordersViewModel.getInstance(getApplicationContext()).connectedRecorders.size() - 1;

                                if (recorderStates.get(index).config.isReconnecting && RecordersViewModel.getInstance(getApplicationContext()).connectedRecorders.size() > 0) {
                                    if (!recorderStates.get(index).isConnected()) {
                                        if (RecordersViewModel.getInstance(getApplicationContext()).connectedRecorders.get(length).equals(recorderStates.get(index).config.deviceAddress)) {
                                            currentCellIndex = index;
                                        }

                                        // When the tracked row changed and the visibility test
                                        // passes, previousCellIndex takes this loop index and a
                                        // list refresh is posted; otherwise both flags are set and
                                        // the row is skipped. Example: previous -1, current 2 at
                                        // index 2 gives previous 2 and one refresh; the next
                                        // update finds them equal and posts none.
                                        if (previousCellIndex != currentCellIndex && (previousCellIndex >= firstVisibleIndex || previousCellIndex <= lastVisibleIndex)) {
                                            previousCellIndex = index;
                                            isCellChosen = false;
                                            isCellSelected = false;
                                        } else {
                                            isCellChosen = true;
                                            isCellSelected = true;
                                        }

                                        // A row judged unchanged is skipped without any list work.
                                        if (isCellSelected) {
                                            continue;
                                        }

                                        if (!isCellChosen) {
                                            // Posted to the list view's queue, so the refresh runs
                                            // on the UI thread after this handler returns.
                                            mRecordersRecuclerList.post(new RecordersRefreshRunnable(RecordersActivity.this));
                                        } else {
                                            if (!RecordersActivity.this.useRecyclerView) {
                                                throw null;
                                            }
                                            mRecordersRecuclerList.scrollToPosition(previousCellIndex);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            } else if (action.equals("didConnectRecorder")) {
                final String recorderId = intent.getStringExtra("recorder");
                Log.d(logTag, "Device in Paring: UI update for Recorder Conenction Done");
                // Stores the connected recorder and clears the row tracking, so the next value
                // update finds the connected row afresh.
                if (!RecordersActivity.this.useRecyclerView && listAdapter != null) {
                    selectedRecorder = RecordersViewModel.getInstance(getApplicationContext()).recorders.get(recorderId);
                    resetConnectedCell();
                    listAdapter.setData(RecordersViewModel.getInstance(RecordersActivity.this.getApplicationContext()).recorders, false);
                } else if (recyclerAdapter != null) {
                    selectedRecorder = RecordersViewModel.getInstance(getApplicationContext()).recorders.get(recorderId);
                    resetConnectedCell();
                    recyclerAdapter.setData(RecordersViewModel.getInstance(RecordersActivity.this.getApplicationContext()).recorders, false);
                } else {
                    ScheduleUtility.logError(logTag, "Adapter is null to update value");
                }
            } else if (action.equals("didDisconnectRecorder")) {
                ScheduleUtility.logVerbose(logTag, "didDisconnectRecorder");

                // Any progress left from connecting or from reading settings is closed first.
                dismissProgress();

                // On the recycler path a missing adapter is only logged; on the list path
                // listAdapter is refreshed when it exists.
                if (RecordersActivity.this.useRecyclerView || listAdapter == null) {

                    if (RecordersActivity.this.useRecyclerView && recyclerAdapter != null) {

                        recyclerAdapter.setData(RecordersViewModel.getInstance(RecordersActivity.this.getApplicationContext()).recorders, false);
                        recyclerAdapter.notifyDataSetChanged();
                        resetConnectedCell();
                    } else {
                        ScheduleUtility.logError(logTag, "Adapter is null to update value");
                    }
                } else {
                    listAdapter.setData(RecordersViewModel.getInstance(getApplicationContext()).recorders, false);
                    resetConnectedCell();
                }

                // Frees the connected slot so onConnectButtonTapped accepts a new connection.
                connectedCellIndex = -1;
                // Each disconnect opens the share/delete dialog.
                showShareDeleteDialog(TransectDialogFragment.DialogMode.dialog_for_share_delete);

                // Stop location updates of the transect location service.
                LocationService locationService = LocationService.getInstance();
                // Updates are removed only when the LocationService singleton holds a location
                // manager; locationFound is cleared before the removal.
                if (locationService.locationManager != null) {
                    ScheduleUtility.logVerbose("LocationService", "[TM] Transect: remove location updates ");
                    LocationService.locationFound = false;
                    locationService.locationManager.removeUpdates(locationService);
                }
            } else if (action.equals(AccessoryManager.ACTION_START_STATUS_UPDATE)) {
                String recorderId = intent.getStringExtra("recorder");
                boolean success = intent.getBooleanExtra("success", false);
                ScheduleUtility.logError(logTag, "didStartStatusUpdate recorder " + recorderId + " success " + success);
                dismissProgress();
                // On failure every recorder is disconnected and popup 26 is shown. On success the
                // settings read starts behind a progress message, which is closed at once when the
                // recorder is already connected with flagByte 1 and otherwise stays open here.
                if (!success) {
                    dismissProgress();
                    String message = intent.getStringExtra("message");
                    RecordersViewModel.getInstance(getApplicationContext()).disconnectAll();
                    showSortPopup(26);
                    ScheduleUtility.logError(logTag, "Error!Can not read recorder status." + message);
                } else if (!RecordersActivity.this.useRecyclerView) {
                    if (listAdapter != null) {
                        selectedRecorder = RecordersViewModel.getInstance(getApplicationContext()).recorders.get(recorderId);
                        showProgress(getString(R.string.recorder_settings));
                        // The read is skipped when the id is not in the map.
                        if (selectedRecorder != null) {
                            selectedRecorder.config.readSettings();
                        }
                        if (selectedRecorder != null && selectedRecorder.isConnected() && selectedRecorder.config.flagByte == 1) {
                            dismissProgress();
                        }
                    }
                } else if (recyclerAdapter != null) {
                    selectedRecorder = RecordersViewModel.getInstance(getApplicationContext()).recorders.get(recorderId);
                    showProgress(getString(R.string.recorder_settings));
                    if (selectedRecorder != null) {
                        selectedRecorder.config.readSettings();
                    }
                    if (selectedRecorder != null && selectedRecorder.isConnected() && selectedRecorder.config.flagByte == 1) {
                        dismissProgress();
                    }
                }

            } else if (action.equals(AccessoryManager.ACTION_DID_READ_RECORDER_SETTINGS)) {
                // Nothing to update for this broadcast.

            } else if (action.equals(AccessoryManager.ACTION_DID_WRITE_RECORDER_PROGRAM)
                    || action.equals(AccessoryManager.ACTION_DID_WRITE_RECORDER_SCHEDULE)) {
                // After a program or schedule write the time zone check runs, then the pending
                // action is cleared unless it is one of the two that stay.
                resetPendingAction(RecordersActivity.this);
            } else if (action.equals(AccessoryManager.ACTION_CHECK_TIMEZONE_LOCATION_MISMATCH)) {
                // Nothing to update for this broadcast.
            }
            // The loading animation runs while Bluetooth is on or turning on and stops when it is
            // off or turning off; only the fully off state also shows popup 9. A missing extra
            // gives ERROR, which changes nothing.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_OFF:
                        ScheduleUtility.logError(logTag, "  Bluetooth STATE_OFF");
                        setLoadingVisible(false);
                        showSortPopup(9);
                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                        ScheduleUtility.logError(logTag, " Bluetooth  STATE_TURNING_OFF ");
                        setLoadingVisible(false);
                        break;

                    case BluetoothAdapter.STATE_ON:
                        ScheduleUtility.logError(logTag, " Bluetooth  STATE_ON ");
                        setLoadingVisible(true);
                        break;

                    case BluetoothAdapter.STATE_TURNING_ON:
                        ScheduleUtility.logError(logTag, " Bluetooth  STATE_TURNING_ON ");
                        setLoadingVisible(true);
                        break;

                    case BluetoothAdapter.ERROR:
                        break;

                }
            }

            // Acts only when the location mode setting is not 0, that is location is switched on,
            // and a location fetch is waiting in locationPending.
            if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)
                    && Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE, 0) != 0) {

                if (locationPending) {
                    // The tracker is created once and reused for later provider changes.
                    if (locationProvider == null) {
                        locationProvider = new GpsTracker(context);
                    }

                    TextHelper.logBoolean(TextHelper.newBuilderWith("Location update: will Location  changes mode "), locationPending, logTag);
                    // Cleared before the fetch, so a second providers-changed broadcast does not
                    // start another one.
                    locationPending = false;

                    showProgress(getString(R.string.updating_location));

                    Handler mHandler = new Handler(Looper.getMainLooper());
                    // checkProviders runs before getCurrentLocation, in a later main-thread
                    // message.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            locationProvider.checkProviders();
                            locationProvider.getCurrentLocation();
                        }
                    });
                }
            }
        }
    };

    /**
     * Static helper taking the activity, called from the receiver after a program or schedule
     * write; the time zone check runs before pendingAction is looked at.
     */
    public static void resetPendingAction(RecordersActivity activity) {
        activity.checkTimeZoneMismatch();
        // Pending actions with ordinal 1 and 2 stay; any other is cleared.
        int ordinal = activity.pendingAction.ordinal();
        if (ordinal != 1 && ordinal != 2) {
            activity.pendingAction = PendingAction.none;
        }
    }

    /**
     * Handles the Pair/Unpair button of row index for the recorder keyed recorderId, which must be
     * in the view model map since the log line reads its state. A recorder that is not connected,
     * on a row other than the connected one, gets a connection attempt; any other tap disconnects
     * all recorders. The progress shown first is left open here; the disconnect, status and retry
     * handlers dismiss it.
     */
    public void onConnectButtonTapped(int index, String recorderId) {
        Log.d(logTag, "didTaponConnectButton called " + index + " " + recorderId
                + " isConnected " + RecordersViewModel.getInstance(RecordersActivity.this.getApplicationContext()).recorders.get(recorderId).isConnected()
                + " connectedCellIndexPath " + connectedCellIndex);

        showProgress("");
        if (!RecordersViewModel.getInstance(getApplicationContext()).recorders.get(recorderId).isConnected() && !(connectedCellIndex == index)) {
            // One connection at a time: while another row holds connectedCellIndex popup 11 is
            // shown, and onRetry for that popup dismisses the progress.
            if (connectedCellIndex != -1) {
                showSortPopup(11);
                return;
            }
            ScheduleState recorderState = RecordersViewModel.getInstance(getApplicationContext()).recorders.get(recorderId);
            // A recorder that is not reconnecting gets popup 12; the block below then logs it as
            // not connectable and popup 13 is requested as well.
            if (!recorderState.config.isReconnecting) {
                showSortPopup(12);
            }
            ScheduleUtility.logError(logTag, "didTaponConnectButton connect will SdCardEstimateCalculation");

            AccessoryManager accessoryManager = AccessoryManager.getInstance(getApplicationContext());
            SongMeterRecorder recorder = recorderState.config;
            boolean success = false;
            if (!recorder.isReconnecting) {
                ScheduleUtility.logError("SMAccessoryManager", "Recorder is not connectable");
            } else if (accessoryManager.initAdapter() != null && recorder.bluetoothDevice != null) {
                Log.i("SMAccessoryManager", "Preparing to pair:" + recorder.serialNumber + " address:" + recorder.bluetoothDevice.getAddress());
                recorder.stopAdvTimer();
                accessoryManager.stopScan();
                accessoryManager.connectedGatts.clear();
                accessoryManager.cancelConnectTimer();
                // Start the connection timeout timer.
                if (accessoryManager.connectTimer == null) {
                    Timer timer = accessoryManager.connectTimer = new Timer();
                    AccessoryManager.ConnectTimeoutTask timeoutTask = accessoryManager.new ConnectTimeoutTask();
                    timer.schedule(timeoutTask, 30000);
                } else {
                    ScheduleUtility.logError("SMAccessoryManager", "ERROR: ON START NEW TIMER");
                }
                // The shared connection state is set before the ConnectGattTask is posted to the
                // BLE handler, so the task starts with it in place.
                accessoryManager.connectingRecorder = recorder;
                recorder.connectionState = ConnectionState.connecting;
                accessoryManager.disconnecting = false;
                accessoryManager.pendingCount = 0;
                accessoryManager.pendingCount = 1;
                // success only means the task was queued, not that the recorder is connected yet.
                accessoryManager.bleHandler.post(new ConnectGattTask(accessoryManager, recorder));
                success = true;
            } else {
                ScheduleUtility.logError("SMAccessoryManager", "BluetoothAdapter not initialized or unspecified address.");
            }
            // Any path that did not queue the task shows popup 13.
            if (!success) {
                showSortPopup(13);
            }
            return;
        }
        // Reached when the recorder is connected or its row is the connected one, so the tap acts
        // as Unpair.
        RecordersViewModel.getInstance(getApplicationContext()).disconnectAll();
        connectedCellIndex = -1;
    }

    /**
     * Reorders the view model's recorders by fullCode and pushes the new map to the adapter. Codes
     * are sorted in String natural order, which is case-sensitive, e.g. "Zed" comes before
     * "alpha"; sortbynamedsc reverses that order. Each fullCode must be non-null, since both the
     * sort and equalsIgnoreCase would throw on null.
     */
    public void sortListByName() {

        List<String> nameList = new ArrayList<String>();

        HashMap<String, ScheduleState> recorders = RecordersViewModel.getInstance(getApplicationContext()).recorders;

        LinkedHashMap<String, ScheduleState> mList = new LinkedHashMap<>();

        for (Map.Entry<String, ScheduleState> entry : recorders.entrySet()) {
            nameList.add(entry.getValue().config.fullCode);
        }

        ScheduleUtility.logVerbose(logTag, "List before sort " + nameList);

        Collections.sort(nameList);

        if (nameSortOrder == SortOrder.sortbynamedsc) {
            Collections.reverse(nameList);
        }

        ScheduleUtility.logVerbose(logTag, "List after sort " + nameList);

        List<ScheduleState> recList = new ArrayList<>();
        List<String> idList = new ArrayList<>();

        // Keys and values go into parallel lists at the same index, so a match at j is stored
        // under its original key.
        for (Map.Entry<String, ScheduleState> entry : recorders.entrySet()) {
            recList.add(entry.getValue());
            idList.add(entry.getKey());
        }

        // For each sorted name every recorder whose code matches, ignoring case, is added. Two
        // recorders named "A1" are both put at the first match; the second pass only re-puts
        // existing keys, and a LinkedHashMap keeps an existing key at its first position. Cost is
        // names times recorders comparisons.
        for (int i = 0; i < nameList.size(); i++) {

            for (int j = 0; j < recorders.size(); j++) {

                if (recList.get(j).config.fullCode.equalsIgnoreCase(nameList.get(i))) {
                    mList.put(idList.get(j), recList.get(j));
                }
            }
        }

        // The map is replaced, not reordered in place: the HashMap field accepts the
        // LinkedHashMap, whose iteration order is the sorted one that setData and later loops then
        // see.
        RecordersViewModel.getInstance(getApplicationContext()).recorders = mList;

        if (!RecordersActivity.this.useRecyclerView) {
            listAdapter.setData(RecordersViewModel.getInstance(getApplicationContext()).recorders, true);
            listAdapter.notifyDataSetChanged();
        } else {
            recyclerAdapter.setData(RecordersViewModel.getInstance(getApplicationContext()).recorders, true);
            recyclerAdapter.notifyDataSetChanged();
        }

        ScheduleUtility.logVerbose(logTag, "Sort by name finished ");
    }

    /**
     * Reorders recorders by lastUpdateTime in the same way as sortListByName. Times are sorted
     * ascending and reversed when timeSortOrder is sortbytimeasc, e.g. 100, 300, 200 become 300,
     * 200, 100; with sortbytimedsc they stay 100, 200, 300.
     */
    public final void sortListByTime() {
        List<Long> mTimeList = new ArrayList<Long>();

        HashMap<String, ScheduleState> recorders = RecordersViewModel.getInstance(getApplicationContext()).recorders;

        LinkedHashMap<String, ScheduleState> mList = new LinkedHashMap<>();

        for (Map.Entry<String, ScheduleState> entry : recorders.entrySet()) {
            mTimeList.add(entry.getValue().config.lastUpdateTime);
        }

        Collections.sort(mTimeList);

        if (timeSortOrder == SortOrder.sortbytimeasc) {
            Collections.reverse(mTimeList);
        }

        ScheduleUtility.logVerbose(logTag, "List after sort " + mTimeList);

        List<ScheduleState> recList = new ArrayList<>();
        List<String> idList = new ArrayList<>();

        for (Map.Entry<String, ScheduleState> entry : recorders.entrySet()) {
            recList.add(entry.getValue());
            idList.add(entry.getKey());
        }

        for (int i = 0; i < mTimeList.size(); i++) {
            for (int j = 0; j < recorders.size(); j++) {

                // Equal times match every recorder with that time, so a shared time puts all of
                // them in at its first occurrence; later repeats only re-put existing keys.
                if (recList.get(j).config.lastUpdateTime == mTimeList.get(i)) {
                    mList.put(idList.get(j), recList.get(j));
                }
            }
        }

        ScheduleUtility.logVerbose(logTag, "Model before sort " + RecordersViewModel.getInstance(getApplicationContext()).recorders);

        // Replaces the shared map as in sortListByName, so the new order holds for every later
        // reader of the view model.
        RecordersViewModel.getInstance(getApplicationContext()).recorders = mList;

        ScheduleUtility.logVerbose(logTag, "Model after sort  " + RecordersViewModel.getInstance(getApplicationContext()).recorders);

        if (!RecordersActivity.this.useRecyclerView) {
            listAdapter.setData(RecordersViewModel.getInstance(getApplicationContext()).recorders, true);
            listAdapter.notifyDataSetChanged();
        } else {
            recyclerAdapter.setData(RecordersViewModel.getInstance(getApplicationContext()).recorders, true);
            recyclerAdapter.notifyDataSetChanged();
        }

        ScheduleUtility.logVerbose(logTag, "Sort by time finished ");
    }

    /**
     * A popup that is currently showing is dismissed before being replaced. The type is kept in
     * dialogType because onRetry and onCancel2 branch on it.
     */
    public void showSortPopup(int type) {
        Log.d(logTag, "Sor Option:showPopup " + type);
        // A previous popup that is no longer showing is simply overwritten.
        if (sortPopup != null) {
            if (sortPopup.dialog != null && sortPopup.dialog.isShowing()) {
                sortPopup.dialog.dismiss();
                sortPopup = null;
            }
        }

        sortPopup = new MicroPhoneTestDialog();
        // The listener is this activity, which receives the popup's button callbacks.
        sortPopup.listener = this;
        sortPopup.mode = type;
        dialogType = type;
        // Add the popup fragment and commit the transaction.
        sortPopup.show(getSupportFragmentManager(), "Default Popup");
    }

    /**
     * Stores both orders as their int values under SORT_ORDER. onCreate maps SORT_BY_NAME 1 and 2
     * back to the name orders, SORT_BY_TIME 3 and 4 to the time orders, and any other number to
     * none, so those numbers must match SortOrder.value. apply writes in the background.
     */
    public final void saveSortOrder(SortOrder nameOrder, SortOrder timeOrder) {
        SharedPreferences prefs = getSharedPreferences("SORT_ORDER", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("SORT_BY_NAME", nameOrder.value);
        ed.putInt("SORT_BY_TIME", timeOrder.value);
        ed.apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up the UI.
        setContentView(R.layout.layout_recorders);

        // Binding must come before any bound field is used; the layout was set just above.
        ButterKnife.bind(this, getWindow().getDecorView());

        this.toolbar = (RelativeLayout) findViewById(R.id.toolBar);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left margin of 18 dp converted to pixels, e.g. 36 px at density 2.0.
        params.setMargins((int) (18 * getResources().getDisplayMetrics().density), 0, 0, 0);

        mainHandler = new android.os.Handler(Looper.getMainLooper());
        AccessoryManager.getInstance(getApplicationContext()); // Initialize the accessory manager

        mScreenName.setLayoutParams(params);
        mScreenName.setText(getString(R.string.recorders));
        mSortButton.setVisibility(View.VISIBLE);

        // The database is read only while the shared view model is empty, so returning to this
        // screen keeps the in-memory recorders rather than reloading them.
        if (RecordersViewModel.getInstance(this.getApplicationContext()).recorders.size() == 0) {
            // Load the saved recorders from the database.
            RecordersViewModel viewModel = RecordersViewModel.getInstance(this.getApplicationContext());
            DatabaseHandler databaseHandler = viewModel.database;
            LinkedHashMap<String, SongMeterRecorder> savedRecorders = new LinkedHashMap<>();
            // Each getColumnIndex name must exist in the Recorder table; a missing column gives -1
            // and the cursor getter then fails.
            Cursor cursor = databaseHandler.getReadableDatabase().rawQuery("SELECT * FROM Recorder", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SongMeterRecorder recorder = new SongMeterRecorder(databaseHandler.context);
                    // Each row becomes a recorder keyed by its recorderid column, stored as
                    // deviceAddress; onRetry deletes rows by the same column. A later row with the
                    // same address replaces the earlier one in the map.
                    recorder.fullCode = cursor.getString(cursor.getColumnIndex("name"));
                    recorder.lastUpdateTime = cursor.getLong(cursor.getColumnIndex("lastUpdateTime"));
                    recorder.recorderId = cursor.getString(cursor.getColumnIndex("serialNumber"));
                    recorder.temperature = cursor.getDouble(cursor.getColumnIndex("temperature"));
                    recorder.startTime = cursor.getLong(cursor.getColumnIndex("currentTime"));
                    recorder.batteryVoltage = cursor.getDouble(cursor.getColumnIndex("batteryVoltage"));
                    recorder.endTime = cursor.getLong(cursor.getColumnIndex("timeOfNextRecording"));
                    recorder.nextRecordingLength = cursor.getInt(cursor.getColumnIndex("nextRecordingPeriodLength"));
                    // The stored number is read as a double, truncated to int and narrowed to a
                    // byte, e.g. 3.9 becomes 3, and values above 127 wrap to negative.
                    recorder.firmwareVersion = (byte) (int) cursor.getDouble(cursor.getColumnIndex("firmwareVersion"));
                    recorder.totalStorageGb = cursor.getDouble(cursor.getColumnIndex("totalStorage"));
                    recorder.usedStorageGb = cursor.getDouble(cursor.getColumnIndex("usedStorage"));
                    recorder.recordingCount = cursor.getInt(cursor.getColumnIndex("numberOfRecordings"));
                    recorder.flagByte = (byte) cursor.getInt(cursor.getColumnIndex("name"));
                    recorder.flagByte = (byte) cursor.getInt(cursor.getColumnIndex("name"));
                    recorder.scheduleId = cursor.getInt(cursor.getColumnIndex("scheduleId"));
                    recorder.deviceAddress = cursor.getString(cursor.getColumnIndex("recorderid"));
                    recorder.deviceTypeId = cursor.getInt(cursor.getColumnIndex("boxTypeId"));
                    recorder.isSecondMicConnected = cursor.getInt(cursor.getColumnIndex("second_mic")) == 1;
                    recorder.setDeviceTypeId(recorder.deviceTypeId);
                    savedRecorders.put(recorder.deviceAddress, recorder);
                }
                cursor.close();
            }
            ScheduleUtility.logVerbose(databaseHandler.tag, "fetchAllRecorders " + savedRecorders);
            for (Map.Entry<String, SongMeterRecorder> entry : savedRecorders.entrySet()) {
                // Each recorder is wrapped in a ScheduleState and added to the view model under
                // the same address key.
                ScheduleState recorderState = new ScheduleState(viewModel.context, entry.getValue());
                viewModel.recorders.put(entry.getKey(), recorderState);
            }
            // The view model's receiver is registered only on this first-load path. Any earlier
            // registration is dropped first, so it stays registered only once.
            try {
                viewModel.context.unregisterReceiver(viewModel.receiver);
            } catch (IllegalArgumentException e) {
                // Not registered yet.
            }
            viewModel.intentFilter = new IntentFilter();
            viewModel.intentFilter.addAction(AccessoryManager.ACTION_DID_FIND_RECORDER);
            viewModel.intentFilter.addAction(AccessoryManager.ACTION_DID_CONNECT_RECORDER);
            viewModel.intentFilter.addAction(AccessoryManager.ACTION_DID_DISCONNECT_RECORDER);
            viewModel.context.registerReceiver(viewModel.receiver, viewModel.intentFilter);
        }

        // All six tappable views get the dimming touch feedback; their click listeners still fire
        // because the touch listener returns false except on the recorders tab's touch-down.
        mSortButton.setOnTouchListener(new RecordersActivity.AlphaTouchListener());
        clearAllButton.setOnTouchListener(new RecordersActivity.AlphaTouchListener());
        mProgramsTab.setOnTouchListener(new RecordersActivity.AlphaTouchListener());
        mAppInfo.setOnTouchListener(new RecordersActivity.AlphaTouchListener());
        mRecordersSelected.setOnTouchListener(new RecordersActivity.AlphaTouchListener());
        loadingImageView.setOnTouchListener(new RecordersActivity.AlphaTouchListener());

        // Both click listeners receive this activity and call back into it.
        mSortButton.setOnClickListener(new RecordersSortClickListener(this));
        clearAllButton.setOnClickListener(new RecordersClearAllClickListener(this));

        // The loading animation follows the Bluetooth state at creation; the receiver keeps it in
        // step afterwards.
        if (AccessoryManager.getInstance(RecordersActivity.this).isBluetoothOn()) {
            setLoadingVisible(true);
        } else {
            setLoadingVisible(false);
        }

        // Marks the recorders tab as the selected one.
        mRecordersSelected.setBackgroundResource(R.drawable.border);
        mRecordersText.setTextColor(Color.parseColor("#A1D600"));
        mRecordersImage.setImageResource(R.drawable.recorders_selected);

        mProgramsTab.setOnClickListener(new RecordersProgramsClickListener(this));
        mAppInfo.setOnClickListener(new RecordersAppInfoClickListener(this));

        if (useRecyclerView) {
            recyclerAdapter = new RecordersAdapter(this);
            recyclerAdapter.session = this;
            recyclerAdapter.setData(RecordersViewModel.getInstance(getApplicationContext()).recorders, false);

            // A fixed size lets the list skip re-measuring itself when its content changes.
            mRecordersRecuclerList.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            //Set Animation
            mRecordersRecuclerList.setItemAnimator(new DefaultItemAnimator());
            //Pass adapter to View
            mRecordersRecuclerList.setAdapter(recyclerAdapter);

            mRecordersRecuclerList.setLayoutManager(layoutManager);

            // Both refresh fields exist only on the recycler path; onStart, onResume and onStop
            // use them.
            refreshHandler = new Handler(Looper.getMainLooper());
            refreshRunnable = new RefreshRecordersRunnable(this);

            // Disable change animations
            RecyclerView.ItemAnimator itemAnimation = mRecordersRecuclerList.getItemAnimator();
            if (itemAnimation instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimation).setSupportsChangeAnimations(false);
            }

            SortOrder sortOrderName = SortOrder.none;
            int preferences = getSharedPreferences("SORT_ORDER", Context.MODE_PRIVATE).getInt("SORT_BY_NAME", 0);
            if (preferences == 1) {
                sortOrderName = SortOrder.sortbynameasc;
            } else if (preferences == 2) {
                sortOrderName = SortOrder.sortbynamedsc;
            }

            nameSortOrder = sortOrderName;

            SortOrder sortOrderTime = SortOrder.none;
            preferences = getSharedPreferences("SORT_ORDER", Context.MODE_PRIVATE).getInt("SORT_BY_TIME", 0);
            if (preferences == 3) {
                sortOrderTime = SortOrder.sortbytimeasc;
            } else if (preferences == 4) {
                sortOrderTime = SortOrder.sortbytimedsc;
            }

            timeSortOrder = sortOrderTime;

            // A saved name order takes priority; the time sort runs only when no name order was
            // stored.
            if (nameSortOrder != SortOrder.none) {
                this.sortListByName();
            } else if (timeSortOrder != SortOrder.none) {
                this.sortListByTime();
            }

            // Run the sunrise and sunset calculation for a fixed sample location.
            Location point1 = new Location("");
            point1.setLatitude(12.9784);
            point1.setLongitude(77.6408);

            ScheduleUtility.logError(" tag ", " new date " + new Date());
            DateAndTimeUtility.getRiseAndSetTimes(point1, 330.0, new Date());

        } else {
            listAdapter = new RecordersListAdapter(this);
            listAdapter.selectedItem = this;
            listAdapter.setData(RecordersViewModel.getInstance(getApplicationContext()).recorders, false);
            // The list layout is not supported.
            throw null;
        }

    }

    /**
     * Bluetooth being off when the screen returns hides the loading animation and shows popup 9.
     * The refresh runnable is posted here and in onStart, so a resume right after a start posts it
     * twice.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (AccessoryManager.getInstance(RecordersActivity.this).isBluetoothOn()) {
            setLoadingVisible(true);
        } else {
            setLoadingVisible(false);
            showSortPopup(9);
        }

        refreshHandler.post(refreshRunnable);

        // The filter is rebuilt on every resume and must list each action the receiver handles;
        // this registration is paired with the unregister in onStop.
        intentFilter = new IntentFilter();
        intentFilter.addAction("didUpdateRecorderViewModelList");
        intentFilter.addAction("didUpdateRecorderValues");
        intentFilter.addAction("didConnectRecorder");
        intentFilter.addAction("didDisconnectRecorder");
        intentFilter.addAction(AccessoryManager.ACTION_DID_READ_RECORDER_SETTINGS);
        intentFilter.addAction(AccessoryManager.ACTION_DID_WRITE_RECORDER_PROGRAM);
        intentFilter.addAction(AccessoryManager.ACTION_DID_WRITE_RECORDER_SCHEDULE);
        intentFilter.addAction(AccessoryManager.ACTION_START_STATUS_UPDATE);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(AccessoryManager.ACTION_CHECK_TIMEZONE_LOCATION_MISMATCH);
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops pending refresh posts and stops broadcasts while the screen is hidden;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on onResume having run.
        refreshHandler.removeCallbacks(refreshRunnable);

        unregisterReceiver(receiver);
        ScheduleUtility.logVerbose(logTag, "[RESET ALERT] onDestroy called ");
    }

    /**
     * Confirm action of the current popup, chosen by dialogType. For 6, every recorder that is not
     * connected is removed from AccessoryManager, the Recorder table and the view model, and the
     * firmware banner preferences are cleared; for 11 only the progress left by
     * onConnectButtonTapped is dismissed.
     */
    @Override
    public void onRetry() {
        Log.d(logTag, "Location update: popupType onConfirm called  " + dialogType);

        if (dialogType == 6) {
            RecordersViewModel instance = RecordersViewModel.getInstance(getApplicationContext());

            // Removal goes through the iterator, so the map can shrink while it is walked without
            // a ConcurrentModificationException; connected recorders stay.
            Iterator<Map.Entry<String, ScheduleState>> iterator = instance.recorders.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, ScheduleState> entry = iterator.next();
                if (!entry.getValue().isConnected()) {
                    // AccessoryManager's own recorders map is keyed the same way as the view
                    // model's, so the entry key removes the same recorder there.
                    AccessoryManager.getInstance(instance.context).recorders.remove(entry.getKey());

                    // Remove from database
                    DatabaseHandler databaseHandler = instance.database;
                    String key = entry.getValue().config.deviceAddress;

                    ScheduleUtility.logVerbose(databaseHandler.tag, " Remove Recorder " + key);

                    // Rows are deleted by the config's device address, kept in the recorderid column.
                    databaseHandler.getWritableDatabase().delete("Recorder", "recorderid =?", new String[]{key});

                    iterator.remove();
                }
            }

            if (!useRecyclerView) {
                listAdapter.setData(RecordersViewModel.getInstance(RecordersActivity.this.getApplicationContext()).recorders, false);
            } else {
                recyclerAdapter.setData(RecordersViewModel.getInstance(getApplicationContext()).recorders, false);
            }

            recyclerAdapter.notifyDataSetChanged();
            // The clear-all button is enabled again whether or not anything was removed.
            clearAllButton.setEnabled(true);

            // commit writes synchronously, unlike the apply used in saveSortOrder.
            SharedPreferences.Editor editor = getSharedPreferences("FIRMWARE_ALERT_BANNER", Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.commit(); // commit changes

        } else if (dialogType == 11) {
            dismissProgress();
        }
    }

    @Override
    public void formatSdCard() {

    }

    @Override
    public void loadFirmware() {

    }

    @Override
    public void sendDiagnostics() {

    }

    @Override
    public void restoreDefaults() {

    }

    @Override
    public void onConfirm() {
        super.onConfirm();
    }

    /**
     * Cancel action of the current popup; the AppUtils popup flags are reset for every type. For
     * 29 a location update is requested, and popup 30 follows when programModel has coordinates
     * 0.0, 0.0 or locationMismatch is set. For 30 the map screen opens for selectedRecorder while
     * the coordinates are still 0.0, 0.0; this needs both programModel and selectedRecorder set.
     */
    @Override
    public void onCancel2() {
        super.onCancel2();

        AppUtils.timeZonePopupShown = 0;
        AppUtils.locationPopupShown = false;

        if (dialogType == 29) {
            requestLocationUpdate();
            // The null check covers only programModel; its recorder must also be set to read
            // deviceType.
            if ((programModel != null) && ((programModel.getLongitude() == 0.0 && programModel.getLatitude() == 0.0) || locationMismatch)) {
                showResetPopup(30, -1, programModel.recorder.deviceType);
            }
        } else if (dialogType == 30) {
            // Reset first, so this branch runs only once per shown popup.
            dialogType = -1;
            Log.d(logTag, "Location popup: getLatitude " + programModel.getLatitude() + "getLongitude " + programModel.getLongitude());
            // Both coordinates exactly 0.0 counts as no location.
            if ((programModel.getLongitude() == 0.0 && programModel.getLatitude() == 0.0)) {
                Intent map_Screen = new Intent(RecordersActivity.this, MapScreenOverrideLocation.class);
                map_Screen.putExtra("RECORDER_ID", selectedRecorder.config.deviceAddress);
                map_Screen.putExtra("USE_CODE_DATA", 1);
                startActivity(map_Screen);
            }
        }
    }

    @Override
    public void onEnabledChanged(boolean success) {

    }

    @Override
    public void onTestComplete() {
        // Re-enables the clear-all button and logs the popup type.
        clearAllButton.setEnabled(true);
        Log.d(logTag, " popupType onCancel called  " + dialogType);
    }

    @Override
    public void onMenuDismissed() {
        // Re-enables the sort button when the menu closes; sortByName and sortByTime also do this.
        mSortButton.setEnabled(true);
    }

    @Override
    public void onRecorderDataReset(ProgramModel programModel) {
        super.onRecorderDataReset(programModel);

        // The base class handles the reset; the model is kept so onCancel2 can read its
        // coordinates and recorder.
        this.programModel = programModel;
    }

    /**
     * Gives press feedback by dimming a view to alpha 0.1 on touch-down and restoring 1.0 on up or
     * cancel.
     */
    public class AlphaTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha((float) 0.1);
                    // Only the recorders tab consumes the down event; for every other view false
                    // lets normal click handling go on.
                    return v.getId() == R.id.tab_recorders;
                case MotionEvent.ACTION_UP:
                // UP and CANCEL fall through to default after restoring alpha, so they return
                // false and the click still fires on UP.
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1.0f);
                default:
                    return false;
            }
        }
    }

    /**
     * Clears the reconnect row tracking used by the value-update handler; called on connect and
     * disconnect, so each new connection is tracked from scratch.
     */
    public void resetConnectedCell() {

        currentCellIndex = -1;
        previousCellIndex = -1;
        isCellSelected = false;
    }

    /**
     * Wraps the base context in the stored locale before the activity is set up. On API 25 and
     * below the resources' configuration is also updated directly; newer versions use only the
     * wrapped context.
     */
    @Override
    public void attachBaseContext(Context context) {
        ScheduleUtility.logVerbose(logTag, "[Localize] attachBaseContext  called " + ScheduleUtility.getSavedLanguage(context));

        super.attachBaseContext(ScheduleUtility.applyStoredLocale(context));

        if (Build.VERSION.SDK_INT <= 25) {
            Resources resources = getResources();
            resources.updateConfiguration(ScheduleUtility.createLocaleConfiguration(context), resources.getDisplayMetrics());
        }
    }

    public void openRecorderEditor(String recorderId) {
        Log.d(logTag, " Refresh Issue: openRecorderEditor recorderid " + recorderId);
        // Opens the editor for the recorder keyed recorderId, marked as not coming from the
        // programs screen.
        Intent intent = new Intent(this, EditRecordersActivity.class);
        intent.putExtra("FROM_PROGRAMS_SCREEN", false);
        intent.putExtra("recorder", recorderId);
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Restarts or stops the animation from the remembered isLoading value.
        setLoadingVisible(isLoading);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ScheduleUtility.logVerbose(logTag, "[RESET ALERT] onDestroy called ");
    }

    @Override
    public void onStart() {
        super.onStart();

        ScheduleUtility.logError(logTag, "onStart ");

        // Starts the refresh as soon as the activity is visible.
        refreshHandler.post(refreshRunnable);
    }

    /**
     * Records the state and shows or hides the spinner; the image's background must be an
     * AnimationDrawable, or the cast throws. Hiding uses INVISIBLE, so the view keeps its space in
     * the layout.
     */
    public void setLoadingVisible(boolean isVisible) {
        isLoading = isVisible;

        if (isVisible) {
            loadingImageView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) loadingImageView.getBackground()).start();
        } else {
            loadingImageView.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) loadingImageView.getBackground()).stop();
        }
    }

    /**
     * Menu callback that toggles the time order: from none or descending it becomes ascending,
     * from ascending it becomes descending. The name order is cleared, both are saved and the list
     * is re-sorted.
     */
    @Override
    public void sortByTime() {
        ScheduleUtility.logError(logTag, "onSortByTime callback");
        mSortButton.setEnabled(true);

        isSortChosen = true;
        if (timeSortOrder == SortOrder.sortbytimeasc) {
            timeSortOrder = SortOrder.sortbytimedsc;
        } else {
            timeSortOrder = SortOrder.sortbytimeasc;
        }

        nameSortOrder = SortOrder.none;

        saveSortOrder(nameSortOrder, timeSortOrder);

        this.sortListByTime();
    }

    /**
     * Same toggle for names: none, then ascending, then descending, then ascending again. Clearing
     * the time order makes onCreate restore this name order on the next launch.
     */
    @Override
    public void sortByName() {
        ScheduleUtility.logError(logTag, "onSortByName callback");
        mSortButton.setEnabled(true);
        isSortChosen = true;
        if (nameSortOrder == SortOrder.sortbynameasc) {
            nameSortOrder = SortOrder.sortbynamedsc;
        } else {
            nameSortOrder = SortOrder.sortbynameasc;
        }

        timeSortOrder = SortOrder.none;

        saveSortOrder(nameSortOrder, timeSortOrder);

        this.sortListByName();
    }

    @Override
    public void testMicrophone() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the activity started with request code 120 returns anything but RESULT_OK, the
        // waiting location fetch is dropped, so a later providers-changed broadcast does not fetch
        // a location.
        if (requestCode == 120 && resultCode != RESULT_OK) {
            locationPending = false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
