/*
 * Shows the user's saved recorder configuration programs in a list and lets the user select,
 * delete, sort and share them. Programs come from the ProgramManager singleton and are drawn by a
 * ProgramListAdapter. The adapter's pendingPositions, checkedPositions and clearedPositions lists
 * and its selectionMode flag are the selection state shared by the click listeners, the toolbar
 * and the delete and export code. Sharing runs from the share button through
 * onRequestPermissionsResult, which turns each selected program into a 260-byte .miniconfig file
 * and opens a share chooser. Deletion runs in onRetry when the remembered popup action is 34, and
 * a local "REFRESH_ADAPTER" broadcast or a result for request code 123 reloads the list.
 */
package com.jallenix.SongMeterMiniConfigurator.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jallenix.SongMeterMiniConfigurator.R;

import app.ble.GattConstants;
import app.settings.DeviceModel;
import app.ble.RecorderProgram;
import app.ble.SMRecorderSchedule;
import app.configurator.ui.AddProgramClickListener;
import app.configurator.ui.BaseActivity;
import app.configurator.ui.EnterEditModeClickListener;
import app.configurator.ui.OpenRecordersClickListener;
import app.configurator.ui.ProgramsAppInfoClickListener;
import app.configurator.ui.ProgramsBackClickListener;
import app.configurator.ui.ProgramsDeleteClickListener;
import app.configurator.ui.SelectAllProgramsClickListener;
import app.configurator.ui.SortButtonClickListener;
import app.database.DatabaseHandler;
import app.dialog.MicroPhoneTestDialog;
import app.dialog.RecorderMenuPopup;
import gps.listener.ListenerAdapter;
import gps.listener.ProgramSelectionListener;
import app.programs.ProgramListAdapter;
import app.recorder.model.ProgramManager;
import app.program.model.ProgramModel;
import app.program.model.ScheduleModel;
import app.schedule.util.ScheduleUtility;
import app.text.TextHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the selection, popup and menu callback interfaces, and passes itself to the adapter
 * and both dialogs so they can call back into it; several of those callbacks are left empty here.
 */
public class ProgramsActivity extends BaseActivity implements ProgramSelectionListener,MicroPhoneTestDialog.MicroTestCallback,RecorderMenuPopup.MenuActions {
    /**
     * Created in setupProgramList and replaced each time that runs; most methods below use it
     * without a null check, so it must exist before onStart, onBackPressed or any click handler
     * runs.
     */
    public ProgramListAdapter adapter;
    @BindView(R.id.delete_btn_layout)
    public LinearLayout mDeleteProgram;
    @BindView(R.id.tab_programs)
    public LinearLayout mProgramsSelected;
    @BindView(R.id.image_programs)
    public ImageView mProgramsImage;
    @BindView(R.id.text_programs)
    public TextView mProgramsText;
    @BindView(R.id.select_all_program)
    public ImageView mSelectAllProgram;
    @BindView(R.id.share_btn_layout)
    public LinearLayout mShareButton;
    @BindView(R.id.tab_recorders)
    public LinearLayout mRecorders;
    @BindView(R.id.clear_all_btn_layout)
    public LinearLayout mClearAllButton;
    @BindView(R.id.tab_appInfo)
    public LinearLayout mAppInfo;
    @BindView(R.id.toolBar_bottom)
    public LinearLayout mToolbarBottom;
    @BindView(R.id.add_program)
    public ImageView mAddProgram;
    @BindView(R.id.list_programs)
    public RecyclerView mProgramsList;
    @BindView(R.id.sort_by_btn_layout)
    public LinearLayout mSortButton;
    @BindView(R.id.backButton)
    public ImageView mBackButton;
    @BindView(R.id.screenName)
    public TextView mScreenName;
    @BindView(R.id.text)
    public TextView mSubText;
    @BindView(R.id.editButton)
    public ImageView mEditButton;
    /**
     * Replaced, not changed in place, by each reload from ProgramManager; the sort methods write
     * orderNumber into these objects before saving them.
     */
    public List<ProgramModel> programs = new ArrayList<>();
    /**
     * Database singleton used to store order numbers after sorting and to renumber programs in
     * onStart and after deletion.
     */
    public DatabaseHandler programStore;
    public final String logTag = getClass().getName();
    /**
     * Request code sent with the storage permission request from the share button.
     */
    public int requestCode = 120;
    /**
     * Action type remembered by showActionPopup and read by onRetry; only the value 34 leads to
     * deletion there.
     */
    public int pendingAction2;
    public ItemTouchHelper itemTouchHelper;
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_programs);
        // Binding must happen right after setContentView and before any bound view field is
        // touched, since every line below uses those fields.
        ButterKnife.bind(this, getWindow().getDecorView());
        programStore = DatabaseHandler.getInstance(this);
        // Touch listeners get each event before the click listeners set below, which gives every
        // button the press fade of PressFadeListener.
        mEditButton.setOnTouchListener(new PressFadeListener());
        mSortButton.setOnTouchListener(new PressFadeListener());
        mRecorders.setOnTouchListener(new PressFadeListener());
        mAppInfo.setOnTouchListener(new PressFadeListener());
        mProgramsSelected.setOnTouchListener(new PressFadeListener());
        mAddProgram.setOnTouchListener(new PressFadeListener());
        mDeleteProgram.setOnTouchListener(new PressFadeListener());
        mShareButton.setOnTouchListener(new PressFadeListener());
        mSelectAllProgram.setOnTouchListener(new PressFadeListener());
        mBackButton.setOnTouchListener(new PressFadeListener());
        // Programs Title
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Converts 18 density-independent pixels to pixels for the title's left margin; at a
        // density of 2.0 this gives 36 pixels.
        float scale = getResources().getDisplayMetrics().density;
        params.setMargins((int)( 18*scale), 0, 0, 0);
        mScreenName.setLayoutParams(params);
        mScreenName.setText(getString(R.string.configration_library));
        mSubText.setText("USER CONFIGURATIONS");
        mSubText.setVisibility(View.GONE);
        mEditButton.setVisibility(View.GONE);
        mBackButton.setOnClickListener(new ProgramsBackClickListener(this));
        // main_layout is inherited from BaseActivity and is pointed at the top toolbar here.
        this.main_layout = (RelativeLayout) findViewById(R.id.toolBar);
        mClearAllButton.setVisibility(View.GONE);
        mSortButton.setOnClickListener(new SortButtonClickListener(this));
        // setupProgramList must run before updateToolbar and the ItemTouchHelper setup, because
        // both read the adapter it creates; if run earlier, updateToolbar would return early and
        // the touch callback would be built with a null adapter.
        setupProgramList();
        highlightProgramsTab();
        updateToolbar();
        ListenerAdapter callback = new ListenerAdapter(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mProgramsList);
        mRecorders.setOnClickListener(new OpenRecordersClickListener(this));
        mAppInfo.setOnClickListener(new ProgramsAppInfoClickListener(this));
        mEditButton.setOnClickListener(new EnterEditModeClickListener(this));
        mSelectAllProgram.setOnClickListener(new SelectAllProgramsClickListener(this));
        mAddProgram.setOnClickListener(new AddProgramClickListener(this));
        mDeleteProgram.setOnClickListener(new ProgramsDeleteClickListener(this));

        // create file in external storage and share
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled while the click is handled. It is enabled again at the
                // end of the click, and onRequestPermissionsResult enables it as well.
                mShareButton.setEnabled(false);
                // The selection is checked through pendingPositions, while the export reads
                // clearedPositions. A null list does nothing beyond re-enabling the button, and an
                // empty one opens popup mode 7.
                List<Integer> selectedProgram = adapter.pendingPositions;
                if (selectedProgram != null) {
                    if(selectedProgram.size()>0) {
                        // To access logic to share file code is needed as you are accessing application external memory..
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // On Android 10 and later no runtime request is made: the result
                            // handler is called directly with a granted result, so the export runs
                            // at once. Below that, the system dialog answers later through
                            // onRequestPermissionsResult.
                            ProgramsActivity.this.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
                        } else {
                            ActivityCompat.requestPermissions(ProgramsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},requestCode);
                        }
                        } else {
                        //if any of the program is not selected then pop up displays
                        showActionPopup(7);
                    }
                }
                mShareButton.setEnabled(true);
            }
        });
        // Register the refresh receiver with the local broadcast manager
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole life of the activity, including while it is in the background.
        BroadcastReceiver receiver = refreshReceiver;
        IntentFilter filter = new IntentFilter("REFRESH_ADAPTER");
        broadcastManager.registerReceiver(receiver, filter);
    }

    /**
     * Create programs adapter and set it to UI to show programs
     */
    public void setupProgramList() {
        // loadPrograms fills ProgramManager.programs, and that same list object is kept in the
        // programs field and handed to the new adapter; a new adapter and layout manager are set
        // on every call.
        ProgramManager programManager = ProgramManager.getInstance(this);
        programManager.loadPrograms();
        programs = programManager.programs;
        adapter = new ProgramListAdapter(this, this, programs);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mProgramsList.setLayoutManager(mLayoutManager);
        mProgramsList.setAdapter(adapter);
    }

    // Shows the action popup for the given action type and remembers the pending action
    public void showActionPopup(int actionType) {
        // Values used in this activity are 7 when sharing with nothing selected and 1 when delete
        // finds nothing selected; onRetry acts only on 34.
        this.pendingAction2 = actionType;
        MicroPhoneTestDialog microDialog = new MicroPhoneTestDialog();
        FragmentManager fragmentManager = getSupportFragmentManager();
        microDialog.show(fragmentManager, "Default Popup");
        microDialog.listener = this;
        microDialog.mode = actionType;
    }

    public void showConfirmDialog() {
        // Opens the menu popup in mode 1 with this activity as its MenuActions listener, so menu
        // choices come back through the overridden callbacks below.
        RecorderMenuPopup dialog = new RecorderMenuPopup();
        dialog.show(getSupportFragmentManager(), "Default Popup");
        dialog.listener = this;
        dialog.mode = 1;
    }

    /**
     * Reloads the programs list when a request with code 123 returns
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "onActivityResult called " + requestCode + " resultCode " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 123 reloads. The new list is passed to setPrograms before
        // notifyDataSetChanged so the adapter draws the newly loaded objects.
        if (requestCode == 123) {
            if (adapter != null) {
                ProgramManager programManager = ProgramManager.getInstance(this);
                programManager.loadPrograms();
                programs = programManager.programs;
                adapter.setPrograms(programs);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Exports the selected programs to .miniconfig files and shares them
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ---------Check storage Permission------------
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ArrayList<ProgramModel> list = new ArrayList<>();

            ScheduleUtility.logError(logTag,"slected program size "+ adapter.clearedPositions.size());
            // Exported programs are picked by the adapter positions in clearedPositions and looked
            // up in adapter.programs; a position outside that list throws
            // IndexOutOfBoundsException.
            for (int i =0; i< adapter.clearedPositions.size(); i++){
                ProgramModel mProgram = adapter.programs.get(adapter.clearedPositions.get(i));
                list.add(mProgram);
            }

            List<byte[]> exportData = new ArrayList<>();
            for(int i =0 ; i<list.size();i++) {
                ProgramModel program = list.get(i);
                RecorderProgram recorderProgram = new RecorderProgram();
                double totalminutes = program.getTimeOffset();
                // Splits the time offset in minutes into hours and minutes. For example, 150
                // gives tzhh 2 and tzmm 30. The split is written only when the time zone flag
                // is on.
                double hhval = Math.floor(totalminutes / 60);
                // For a negative offset floor rounds down, so -90 gives tzhh -2 and tzmm 30.
                double mmval = totalminutes - (hhval * 60);
                // usingCoreData picks which object supplies the time zone and location override
                // flags: locationAndTimeZone when true, recorder when false. When a flag is off,
                // the matching RecorderProgram fields keep their defaults.
                boolean isCoreData = program.usingCoreData;
                 {
                    if (isCoreData ? (program.locationAndTimeZone.overrideTimezone) : (program.recorder.timezoneOverride)) {
                        recorderProgram.tzhh = (short) hhval;
                        recorderProgram.tzmm = (short) mmval;
                    }
                    if (isCoreData ? program.locationAndTimeZone.overrideLocationOnRecorder : program.recorder.locationOverride) {
                        // Coordinates are stored as integers in units of 1/100000 degree,
                        // truncated toward zero by the cast, so a latitude of 45.123456 becomes
                        // 4512345.
                        recorderProgram.latitude = (int) (program.getLatitude() * 100000);
                        recorderProgram.longitude = (int) (program.getLongitude() * 100000);
                    }
                    recorderProgram.srateBird = (int) program.getAcousticSampleRate();
                    // Converts kilohertz to hertz, so 256 kHz becomes 256000.
                    recorderProgram.srateBat = (int) (program.getBatSampleRateKhz() * 1000L);
                    // Duration minutes are multiplied by 60, so 5 gives 300.
                    recorderProgram.maxdur = program.getDurationMinutes() * 60;
                    String channel = program.getChannel();
                    // Left gives 0x01, Right gives 0x02, and any other text gives 0x03, the two
                    // bits together. getChannel must not return null, because equals is called on
                    // its result.
                    recorderProgram.chmask = (byte) (channel.equals("Left") ? 0x01 : (channel.equals("Right") ? 0x02 : 0x03));
                    // The gain bytes depend on the model. Mini Bat stores the bat left gain and the
                    // right gain, Micro stores only gains[0], and every other model stores the left
                    // and right gains.
                    if (program.getMode() == DeviceModel.MINI_BAT.value) {
                        recorderProgram.gains[0] = (byte) program.getBatLeftGain();
                        recorderProgram.gains[1] = (byte) program.getRightGain();

                    } else if (program.getMode() == GattConstants.MODEL_MICRO) {
                        recorderProgram.gains[0] = (byte) program.getLeftGain();
                    } else {
                        recorderProgram.gains[0] = (byte) program.getLeftGain();
                        recorderProgram.gains[1] = (byte) program.getRightGain();
                    }

                    recorderProgram.batmode = (byte) program.getBatRecordingFormat();
                    // Maps the mode to a model byte: Mini Bat gives 1, Mini gives 2, Micro gives 4,
                    // and anything else gives SCHEDULED_MODEL.
                    if (program.getMode() == DeviceModel.MINI_BAT.value) {
                        recorderProgram.model = 1;
                    } else if (program.getMode() == DeviceModel.MINI.value) {
                        recorderProgram.model = 2;
                    } else if (program.getMode() == GattConstants.MODEL_MICRO) {
                        recorderProgram.model = 4;
                    } else {
                        recorderProgram.model = GattConstants.SCHEDULED_MODEL;
                    }


                    recorderProgram.trgfreqmin = (byte) program.getMinTriggerFrequency();
                    // Continuous recording stores a minimum of 0 trigger pulses; triggered
                    // recording uses GattConstants.MIN_TRIGGER_PULSES.
                    recorderProgram.trgpulsemin = (short) (program.isContinuous() ? 0 : GattConstants.MIN_TRIGGER_PULSES);
                    // Window size and maximum bat duration are stored in tenths, so 3 becomes 30;
                    // the byte cast keeps only the low 8 bits of the window value.
                    recorderProgram.trgwindow = (byte) (program.getWindowSize() * 10);
                    recorderProgram.trgmaxdur = (short) (program.getBatMaxDuration() * 10);
                    recorderProgram.beaconEnable = (byte) (program.isBeaconEnabled() ? 1 : 0);
                    // The program block holds two 0x01 header bytes, then the serialized program
                    // from offset 2. serialize() must return at most 126 bytes or the copy throws
                    // ArrayIndexOutOfBoundsException, and unused tail bytes stay 0.
                    byte[] programData = new byte[128];
                    programData[0] = 0x01;
                    programData[1] = 0x01;
                    byte[] serializedProgram = recorderProgram.serialize();
                    for (int j = 0; j < serializedProgram.length; j++) {
                        programData[j + 2] = serializedProgram[j];
                    }
                    ScheduleUtility.logVerbose("ProgramImporterAndExporter", "QZ: Export: recorderProgram: " + recorderProgram.toString());
                    ScheduleUtility.logVerbose("ProgramImporterAndExporter","QZ: Export: programData: " + Arrays.toString(programData));
                    SMRecorderSchedule recorderSchedule = new SMRecorderSchedule();
                    long delayedStart = program.getDelayStart();
                    // A delay of zero or less leaves delayStart at the SMRecorderSchedule default.
                    if (delayedStart > 0) {
                        recorderSchedule.delayStart = (int) delayedStart;
                    }
                    // The schedule type is stored zero-based, so type 1 gives ID 0.
                    recorderSchedule.scheduleID = (byte) (program.getScheduleType() - 1);

                    // The cast needs scheduleList to be an ArrayList at runtime, and any other
                    // List type throws ClassCastException. Each ScheduleModel becomes one
                    // ScheduleBlock and one ExtendedBlock, added in the same order, so index k in
                    // both lists describes the same schedule.
                    ArrayList<ScheduleModel> scheduleList = (ArrayList<ScheduleModel>) program.scheduleList;
                    ArrayList<SMRecorderSchedule.ScheduleBlock> scheduleBlocksList = new ArrayList<>();
                    ArrayList<SMRecorderSchedule.ExtendedBlock> extendedBlocksList = new ArrayList<>();

                    for (int k = 0; k < scheduleList.size(); k++) {
                        ScheduleModel mSchedule = scheduleList.get(k);
                        // Both block types are inner classes of SMRecorderSchedule, so they are
                        // created through the recorderSchedule instance.
                        SMRecorderSchedule.ScheduleBlock scheduleBlock = recorderSchedule. new ScheduleBlock();
                        SMRecorderSchedule.ExtendedBlock extendedBlock = recorderSchedule. new ExtendedBlock();
                        scheduleBlock.startType = mSchedule.startType;
                        // sign is 0 when the offset is added
                        scheduleBlock.startSign = (mSchedule.startAdd) ? 0 : 1;
                        scheduleBlock.startMins = (int) mSchedule.startTime;
                        scheduleBlock.dutyMode = mSchedule.mode;
                        // A duty type of "always", in any letter case, writes 0 on and 0 off
                        // minutes whatever duty times are stored.
                        if (mSchedule.dutyType.equalsIgnoreCase("always")) {
                            scheduleBlock.dutyOnMins = 0;
                            scheduleBlock.dutyOffMins = 0;
                        } else {
                            scheduleBlock.dutyOnMins = (int) mSchedule.dutyOnTime;
                            scheduleBlock.dutyOffMins = (int) mSchedule.dutyOffTime;
                        }
                        scheduleBlock.endType = mSchedule.endType;
                        scheduleBlock.endSign = (mSchedule.endAdd) ? 0 : 1;
                        scheduleBlock.endMins = (int) mSchedule.endTime;
                        scheduleBlock.startMonth = mSchedule.startMonth;
                        scheduleBlock.endMonth = mSchedule.endMonth;
                        scheduleBlock.endDay = mSchedule.endDay;
                        extendedBlock.startDay = mSchedule.startDay;
                        extendedBlock.dutyDayOn = mSchedule.dutyOnDay;
                        extendedBlock.dutyDayOff = mSchedule.dutyOffDay;
                        // Only the ScheduleBlock is packed here; the ExtendedBlock is added as it
                        // is.
                        scheduleBlock.pack();
                        scheduleBlocksList.add(scheduleBlock);
                        extendedBlocksList.add(extendedBlock);
                    }

                    recorderSchedule.noOfBlocks = (short) scheduleBlocksList.size();
                    recorderSchedule.blocks = scheduleBlocksList;
                    recorderSchedule.extendedBlocks = extendedBlocksList;
                    // Uses the same framing as the program block: two 0x01 bytes, then the
                    // serialized schedule, which must fit in 126 bytes.
                    byte[] scheduleData = new byte[128];
                    scheduleData[0] = 0x01;
                    scheduleData[1] = 0x01;
                    byte[] serializedSchedule = recorderSchedule.toBytes();
                    for (int l = 0; l < serializedSchedule.length; l++) {
                        scheduleData[l + 2] = serializedSchedule[l];
                    }
                    ScheduleUtility.logVerbose("ProgramImporterAndExporter", "QZ: Export: recorderSchedule: " + recorderSchedule.toString());
                    ScheduleUtility.logVerbose("ProgramImporterAndExporter","QZ: Export: scheduleData: " + Arrays.toString(scheduleData));

                    // The file layout is the 4 ASCII bytes "SMMS" at offsets 0 to 3, the 128-byte
                    // program block at 4 to 131 and the 128-byte schedule block at 132 to 259, 260
                    // bytes in all.
                    byte[] intro = "SMMS".getBytes(StandardCharsets.UTF_8);
                    byte[] finalData = new byte[260];
                    int finalPos = 0;
                    for (int j = 0; j < intro.length; j++) {
                        finalData[finalPos] = intro[j];
                        finalPos++;
                    }
                    for (int j = 0; j < 128; j++) {
                        finalData[finalPos] = programData[j];
                        finalPos++;
                    }
                    for (int j = 0; j < 128; j++) {
                        finalData[finalPos] = scheduleData[j];
                        finalPos++;
                    }
                    ScheduleUtility.logVerbose("ProgramImporterAndExporter", "QZ: ImportAndExport: finalData" + Arrays.toString(finalData));
                    exportData.add(finalData);
                }
            }
            ScheduleUtility.logVerbose("ProgramImporterAndExporter", "ImportAndExport: exportData" + Arrays.toString(exportData.toArray()));

            String baseFilePath;
            // Files go under the app's external "Export" files directory, or under the private
            // "Export" app directory when getExternalFilesDir returns null.
            File filePath = getExternalFilesDir("Export");
            if (filePath != null) {
                baseFilePath = filePath.getAbsolutePath();
            } else {
                filePath = getDir("Export", MODE_PRIVATE);
                if (filePath != null) {
                    baseFilePath = filePath.getAbsolutePath();
                } else baseFilePath = null;
            }
            // The Programs folder is emptied before writing, so after each export it holds only
            // this run's files.
            File outputDirectory = new File(baseFilePath, "Programs");
            if (!outputDirectory.exists()) {
                outputDirectory.mkdirs();
            } else if (outputDirectory.isDirectory()) {
                File[] children = outputDirectory.listFiles();
                for (File mFile : children){
                    mFile.delete();
                }
            }
            ArrayList<Uri> uris = new ArrayList<>();
            // Index k in exportData matches index k in list because both were filled by the same
            // loop in the same order.
            for(int k=0; k < exportData.size();k++) {
                ProgramModel selectedProgram = list.get(k);
                String programName = selectedProgram.programName;
                byte[] lastData = exportData.get(k);
                ScheduleUtility.logVerbose(logTag, "ImportAndExport: lastdata" + Arrays.toString(lastData));
                // The file is named after the program. Two programs with the same name write to
                // the same file, the later data replaces the earlier, and that file's URI is added
                // twice.
                File outputFile = new File(outputDirectory, programName + ".miniconfig");
                // A failed write is printed, and that file is left out of the share list below.
                try (FileOutputStream fOut = new FileOutputStream(outputFile)) {
                    fOut.write(lastData, 0, lastData.length);
                    fOut.close();
                    Log.e(logTag, "File created suceessfully");
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
                Uri fileUri;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android 7.0 a FileProvider content URI is needed to hand a file to
                    // another app; the authority string must match the provider declared in the
                    // app manifest.
                    fileUri = FileProvider.getUriForFile(this,
                            "com.jallenix.SongMeterMiniConfigurator.SongMeter", outputFile);

                } else {
                    fileUri = Uri.fromFile(outputFile);

                }
                uris.add(fileUri);
            }

            if(uris.size()>0) {
                // The intent is created as ACTION_SEND and then switched to ACTION_SEND_MULTIPLE,
                // the action that reads a list of streams from EXTRA_STREAM. The chooser opens
                // only when at least one file was written.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("application/octet-stream");
                share.setAction(Intent.ACTION_SEND_MULTIPLE);
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                try {
                    startActivity(Intent.createChooser(share, "Share Program..."));
                } catch (ActivityNotFoundException exception) {
                    // When no app can take the intent, a short toast is shown in place of the
                    // chooser.
                    Toast.makeText(getApplicationContext(), getString(R.string.no_client), Toast.LENGTH_SHORT).show();
                }
            }
            ScheduleUtility.logVerbose(logTag," Program selected position "+ adapter.clearedPositions);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            int result = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
         }

        // Re-enabled for every outcome, whether the export ran, the permission was refused or no
        // grant was reported.
        mShareButton.setEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the whole BATTERY_ESTIMATION preferences file each time the activity leaves the
        // screen; commit writes synchronously on the calling thread.
        SharedPreferences pName = getSharedPreferences("BATTERY_ESTIMATION", MODE_PRIVATE);
        SharedPreferences.Editor editor = pName.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Receiver to refresh programs data
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only the "REFRESH_ADAPTER" action is handled, the same one the filter in
                // onCreate accepts. The programs field is replaced with a fresh load and the
                // adapter is redrawn, and a null adapter only skips the redraw.
                if (intent.getAction().compareTo("REFRESH_ADAPTER") == 0) {
                    ProgramManager programManager = ProgramManager.getInstance(context);
                    programManager.loadPrograms();
                    programs = programManager.programs;
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Unregisters the receiver that refreshes programs data
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the broadcast manager would keep a
        // reference to this destroyed activity.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        BroadcastReceiver receiver = refreshReceiver;
        broadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Sort programs by name
     */
    @Override
    public void sortByTime() {
        // Sorts alphabetically by programName: the names are sorted, then each program whose name
        // equals the name at sorted index i gets orderNumber i. With duplicate names such as A, A,
        // B, both A programs end with orderNumber 1 and B with 2, because the second A pass
        // overwrites the first.
        ArrayList<String> names = new ArrayList<>();
        for(int i = 0; i < programs.size(); i++) {
            names.add(programs.get(i).programName);
        }
        // String natural order puts upper-case letters before lower-case ones, so "Zeta" sorts
        // before "alpha".
        Collections.sort(names);
        for(int i = 0; i < names.size(); i++){
            // The inner bound names.size() equals programs.size(), so the nested loops make n
            // squared comparisons.
            for(int j = 0; j < names.size(); j++){
                if(programs.get(j).programName.equals(names.get(i)))
                {
                     programs.get(j).orderNumber = i;
                }
            }
        }

        // The new order is saved first, then setupProgramList reloads programs from ProgramManager
        // and builds a new adapter, so the list on screen comes from the reloaded data; the sort
        // button is re-enabled last.
        programStore.saveOrderNumbers(programs);
        adapter.notifyDataSetChanged();
        setupProgramList();
        mSortButton.setEnabled(true);
    }

    // Sort programs by creation date, newest first
    @Override
    public void sortByName() {
        // The zero-padded year, month, day, hour, minute, second format sorts as text in the same
        // order as in time, so a reverse text sort puts the newest first. Programs created within
        // the same second share a string and all end with the later index.
        DateFormat dateFormatName = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        ArrayList<String> names = new ArrayList<>();
        for(int i = 0; i < programs.size(); i++) {
            names.add(dateFormatName.format(new Date(programs.get(i).createdTime)));
        }
        Collections.sort(names,Collections.reverseOrder());
        for(int i = 0; i < names.size(); i++){
            TextHelper.logAppended(new StringBuilder(" sorted order as per date "),names.get(i)," tag ");
            for(int j = 0; j < names.size(); j++){
                // format accepts the long createdTime directly and treats the Number as
                // milliseconds, so this string matches the one built from new Date above.
                String date = dateFormatName.format(programs.get(j).createdTime);
                if(date.equals(names.get(i)))
                {
                    ScheduleUtility.logError(" tag ", " if called " + (date.equals(names.get(i))));
                    ScheduleUtility.logError(logTag," program order "+ programs.get(j).orderNumber+ " matched date "+i);
                    programs.get(j).orderNumber = i;
                }
            }
        }

        programStore.saveOrderNumbers(programs);
        adapter.notifyDataSetChanged();
        setupProgramList();
        mSortButton.setEnabled(true);
    }

    /**
     * Performs the pending popup action; action 34 deletes the selected programs
     */
    @Override
    public void onRetry() {
        // Both buttons are re-enabled whatever action was pending.
        mDeleteProgram.setEnabled(true);
        mShareButton.setEnabled(true);
        int action = pendingAction2;
        if (action == 34) {
            int selectedProgramSize = adapter.pendingPositions.size();
            if (selectedProgramSize > 0) {
                for(int i = 0; i < adapter.pendingPositions.size(); ++i) {
                    if(adapter.checkedPositions.size() >0)
                    {
                        adapter.notifyItemRemoved(adapter.checkedPositions.get(i));
                    }
                }
                ProgramManager programManager = ProgramManager.getInstance(getApplicationContext());
                List<Integer> positions = adapter.pendingPositions;
                // Remove item from database and notify adapter
                SQLiteDatabase database = programManager.database.getWritableDatabase();
                for(Integer index : positions) {
                    database.delete("Program", "_id = " + index, null);
                    database.delete("AcousticSettings", "program_id = " + index, null);
                    database.delete("BatSettings", "program_id = " + index, null);
                    database.delete("Schedule", "program_id = " + index, null);
                    database.delete("DateAndTime", "program_id = " + index, null);
                }

                // Get remaining programs and set them after deleting
                programs = programManager.loadPrograms();
                programStore.renumberPrograms(programs);
                adapter.setPrograms(programs);
                adapter.pendingPositions.clear();
                adapter.checkedPositions.clear();
                adapter.clearedPositions.clear();
                adapter.notifyDataSetChanged();
                // When no programs remain, the toolbar is reset and selection mode ends.
                if (programs.size() == 0) {
                    resetToolbar();
                }
                updateToolbar();
            } else {
                // No program selected: show the popup
                showActionPopup(1);
            }
        }
    }

    @Override
    public void formatSdCard() {

    }

    /**
     * Resets the toolbar to its initial state
     */
    public void resetToolbar()  {
        // Restores the add button, shows the bottom toolbar and ends selection mode; it uses the
        // adapter without a null check.
        mAddProgram.setImageResource(R.drawable.add_programs_button);
        mAddProgram.setEnabled(true);
        mToolbarBottom.setVisibility(View.VISIBLE);
        highlightProgramsTab();
        adapter.selectionMode = false;
        adapter.notifyDataSetChanged();

    }

     public void highlightProgramsTab()
    {
        mProgramsSelected.setBackgroundResource(R.drawable.border);
        mProgramsImage.setImageResource(R.drawable.programs_selected);
        // The hex colour 17B6E0 marks the active tab's text.
        mProgramsText.setTextColor(Color.parseColor("#17B6E0"));
    }

    /**
     * Delete and share are always made visible, while select-all, sort, edit and back are hidden.
     * They are fully opaque and enabled, with selection mode on, only when checkedPositions has at
     * least one entry; otherwise they are half transparent and disabled and selection mode is
     * turned off. A null adapter returns before selectionMode is touched.
     */
    public void updateToolbar() {
        mDeleteProgram.setVisibility(View.VISIBLE);
        mShareButton.setVisibility(View.VISIBLE);
        mSelectAllProgram.setVisibility(View.GONE);
        mSortButton.setVisibility(View.GONE);
        mEditButton.setVisibility(View.GONE);
        mBackButton.setVisibility(View.GONE);
        if (adapter != null && adapter.checkedPositions != null && adapter.checkedPositions.size() >0) {
            ScheduleUtility.logVerbose(logTag,"Toolbar update : selected program size are "+adapter.checkedPositions);
            mDeleteProgram.setAlpha(1.0f);
            mShareButton.setAlpha(1.0f);
            mDeleteProgram.setEnabled(true);
            mShareButton.setEnabled(true);
            adapter.selectionMode = true;
        } else {
            mDeleteProgram.setAlpha(0.5f);
            mShareButton.setAlpha(0.5f);
            mDeleteProgram.setEnabled(false);
            mShareButton.setEnabled(false);
            if (adapter == null) {
                return;
            }
            adapter.selectionMode = false;
         }
    }

    @Override
    public void attachBaseContext(Context base) {
        ScheduleUtility.logVerbose(logTag,"[Localize] attachBaseContext  called "+ScheduleUtility.getSavedLanguage(base));
        // The base context is wrapped with the stored locale before the activity uses it, and on
        // Android 7.1 and earlier the resources' configuration is also updated with the locale
        // configuration.
        super.attachBaseContext(ScheduleUtility.applyStoredLocale(base));
        if (Build.VERSION.SDK_INT <=  Build.VERSION_CODES.N_MR1)
            getResources().updateConfiguration(ScheduleUtility.createLocaleConfiguration(base), getResources().getDisplayMetrics());
    }


    @Override
    public void onTestComplete() {
    }

    @Override
    public void sendDiagnostics() {

    }

    @Override
    public void loadFirmware() {

    }

    @Override
    public void testMicrophone() {

    }

    @Override
    public void restoreDefaults() {

    }

    @Override
    public void onBackPressed() {
        // In selection mode, Back clears all three selection lists and leaves selection mode
        // without closing the screen; a second press then closes it.
        if(adapter.selectionMode) {
            adapter.selectionMode = false;
            adapter.pendingPositions.clear();
            adapter.checkedPositions.clear();
            adapter.clearedPositions.clear();
            updateToolbar();
            resetToolbar();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAddProgram.setEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreate and again each time the activity comes back into view, renumbering
        // the current programs list and handing it back to the adapter. The first entries are
        // logged only when both pendingPositions and checkedPositions are non-empty.
        Log.e(logTag,"onStart called selected prog "+adapter.pendingPositions.size());
        if (adapter.pendingPositions.size() != 0 && adapter.checkedPositions.size() != 0) {
            ScheduleUtility.logError(logTag," selected list "+ adapter.pendingPositions.get(0)+" "+adapter.checkedPositions.get(0));
        }
        programStore.renumberPrograms(programs);
        adapter.setPrograms(programs);
        adapter.notifyDataSetChanged();
        Log.e(logTag,"2 onStart called selected prog "+adapter.pendingPositions.size());
    }

    /**
     * Fades a view while it is pressed
     */
    public class PressFadeListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On press the view fades to half opacity, and on release or cancel it returns to
            // full. Only for the programs tab does ACTION_DOWN return true, which consumes the
            // touch so that view does not perform a click; for every other view false lets the
            // normal click listeners run.
            switch (event.getAction())     {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    return v.getId() == R.id.tab_programs;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1.0f);
                    break;
            }
            return false;
        }
    }

    @Override
    public void onMenuDismissed() {
        // Re-enables the sort button when the menu closes, as the two sort methods also do after
        // sorting.
        mSortButton.setEnabled(true);

    }

}
