/*
 * Shows and edits the bat-mode settings of activity.program: recording format, sample rate,
 * minimum trigger frequency, maximum recording length, trigger window, left and right channel
 * gain, and a save-noise-files switch. onCreateView binds the layout, connects each row to
 * showDropdown with a type number, and calls refreshData. refreshData rebuilds selectionList from
 * the program's getters and writes each row's label through setDropdownValue. showDropdown opens a
 * spinner dialog seeded from selectionList, and its Select button writes the choice back through a
 * program setter, stores the BatSettings row when the hosting activity's fromProgramsScreen is
 * set, then refreshes again. A broadcast receiver, registered in onResume and removed in onPause,
 * repeats the refresh when the recorder is reset or its schedule configuration changes.
 */
package com.jallenix.SongMeterMiniConfigurator.Fragment;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import app.ble.AccessoryManager;
import app.database.DatabaseHandler;
import app.program.model.BatSettings;
import app.programs.DropDownAdapter;
import app.schedule.util.ScheduleUtility;
import app.text.TextHelper;
import app.ui.BatModeClickListener;
import gps.listener.FragmentHost;

import com.jallenix.SongMeterMiniConfigurator.Activity.EditRecordersActivity;
import com.jallenix.SongMeterMiniConfigurator.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown types 0 to 6 stand for recording format, sample rate, minimum trigger frequency,
 * maximum recording length, trigger window, left gain and right gain, and the same numbers index
 * selectionList and mSelectedDropdownValue.
 */
public class BatModeFragment extends Fragment {

    public String TAG = "BatModeFragment";

    /**
     * Captured in onAttach; onResume registers receiver on it and onPause unregisters it, so both
     * calls go through the same context.
     */
    public Context context;
    /**
     * Not assigned in this class; it must point at the host activity before onCreateView runs,
     * because refreshData and every listener read activity.program.
     */
    public EditRecordersActivity activity;
    /**
     * Read from the FROM_PROGRAMS_SCREEN argument in onCreate and used here only for title color
     * and switch styling; the database writes test activity.fromProgramsScreen instead.
     */
    public boolean fromProgramsScreen;

    @BindView(R.id.screenName) public TextView mScreenName;
    @BindView(R.id.view_animation) public RelativeLayout mtoolbarHeading;
    @BindView(R.id.backButton) public ImageView mBackButton;
    @BindView(R.id.main_layout_bat_setting) public LinearLayout mMainLayout;
    @BindView(R.id.sort_by_btn_layout) public LinearLayout sortButton;

    @BindView(R.id.text) public TextView subText;
    @BindView(R.id.recording_format) public RelativeLayout mRecordingFormat;
    /**
     * Order matters: position i is the label for dropdown type i, so setDropdownValue(value, i)
     * and refreshData's loop rely on this exact sequence.
     */
    @BindViews({R.id.set_recording_format, R.id.set_sample_rate, R.id.set_trigger_frequency, R.id.set_recording_length, R.id.set_trigger_window, R.id.set_left_channel_gain, R.id.set_right_channel_gain}) public TextView[] mSelectedDropdownValue;

    @BindView(R.id.clear_all_btn_layout) public LinearLayout clearAllButton;
    @BindView(R.id.trigger_frequency) public RelativeLayout mMinimumTriggerFrequency;
    @BindView(R.id.left_channel_gain) public RelativeLayout mSetLeftChannelGain;
    @BindView(R.id.right_channel_gain) public RelativeLayout mSetRightChannelGain;
    @BindView(R.id.sample_rate) public RelativeLayout mFullSpectrumSampleRate;
    @BindView(R.id.maximum_recording_length) public RelativeLayout mMaximumRecordingLength;
    @BindView(R.id.trigger_window) public RelativeLayout mTriggerWindow;
    @BindView(R.id.unit_sample_rate) public TextView sampleRateUnit;
    @BindView(R.id.indicator_set_sample_rate) public ImageView arrowIndicator;
    @BindView(R.id.trigger_window_unit) public TextView mTriggerWindowUnit;
    /**
     * Mirrors the program's continuous flag, not a BatSettings getter; its listener and the
     * receiver keep the two in step.
     */
    @BindView(R.id.switch_save_noise_files) public Switch mSaveNoiseFiles;

    /**
     * Holds only the most recently opened dialog; Select and Cancel dismiss through this field.
     */
    public AlertDialog dropdownDialog;
    /**
     * Filled only by refreshData. Index 0 holds the 1-based format, 1 a position in
     * sample_rate_bat_mode, 5 a left-gain position, and the rest raw setting values.
     */
    public List<Integer> selectionList = new ArrayList<>();
    /**
     * Shared by every dialog and overwritten on each spinner selection; Select reads
     * selectedPosition for types 0 and 5.
     */
    public int selectedPosition = 0, lastSelectedPosition = 0;

    /**
     * Builds a fresh non-cancelable dialog for one setting type each time it is called. The choice
     * is committed only by Select, and Cancel closes the dialog without writing to the program.
     */
    public void showDropdown(int dropdownType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_dropdown_popup, null );

        dropdownDialog = builder.create();

        dropdownDialog.setView(layout);
        dropdownDialog.setCancelable(false);
        TextView dropdownTitle = layout.findViewById(R.id.title);
        Spinner dropdown = layout.findViewById(R.id.spinner);
        Button dropdownSelect = layout.findViewById(R.id.btn_allow);
        Button dropdownCancel = layout.findViewById(R.id.btn_deny);
        // One-element arrays let the anonymous listeners below assign values while the local
        // variable stays effectively final.
        String[] selectedValue = new String[1];

        TextView spinnerUnit = layout.findViewById(R.id.unit_spinner);

        // Generated entries for types 2 to 6; types 0 and 1 take their entries from string
        // resources instead.
        List<String> mDropdownValues = new ArrayList<>();
        final DropDownAdapter[] adapter = new DropDownAdapter[1];
        if(dropdownType==0) {
            dropdownTitle.setText(getString(R.string.recording_format));
            spinnerUnit.setVisibility(View.GONE);
            String[] dropdownValues = getContext().getResources().getStringArray(R.array.recording_format);

            adapter[0] = new DropDownAdapter(getContext(), R.layout.spinner_text_layout_popup, R.id.text, dropdownValues);


            // The format spinner starts 50dp wide, for example 100 px at density 2.0, until
            // onItemSelected widens it to 230dp.
            ViewGroup.LayoutParams params = dropdown.getLayoutParams();
            final float scale = getContext().getResources().getDisplayMetrics().density;
            params.width = (int) (50 * scale);
            dropdown.setLayoutParams(params);
        } else if(dropdownType==1){
            dropdownTitle.setText(getString(R.string.full_spectrum_sample_rate));
            spinnerUnit.setText("kHz");
            String[] dropdownValues = getContext().getResources().getStringArray(R.array.sample_rate_bat_mode);

            adapter[0] = new DropDownAdapter(getContext(), R.layout.spinner_text_layout_popup, R.id.text, dropdownValues);
        } else if(dropdownType==2){
            // Long generated lists get a capped popup height through reflection.
            setDropdownHeight(dropdown);
            dropdownTitle.setText(getString(R.string.minimum_trigger_frequency));
            spinnerUnit.setText("kHz");
            // Yields 55 entries, "6" to "60", so a stored 20 sits at position 14.
            for (int i = 6; i <= 60; i++) {
                mDropdownValues.add(""+i);
            }

            adapter[0] = new DropDownAdapter(getContext(), R.layout.spinner_text_layout_popup, R.id.text, mDropdownValues);

        } else if(dropdownType==3){
            setDropdownHeight(dropdown);
            dropdownTitle.setText(getString(R.string.max_recording_length));
            spinnerUnit.setText(getString(R.string.secs));
            // Yields 58 entries, "3" to "60".
            for (int i = 3; i <= 60; i++) {
                mDropdownValues.add(""+i);
            }

            adapter[0] = new DropDownAdapter(getContext(), R.layout.spinner_text_layout_popup, R.id.text, mDropdownValues);

        } else if(dropdownType==4){
            setDropdownHeight(dropdown);
            dropdownTitle.setText(getString(R.string.trigger_window));
            spinnerUnit.setText(getString(R.string.secs));
            // Yields 15 entries, "1" to "15".
            for (int i = 1; i <= 15; i++) {
                mDropdownValues.add(""+i);
            }

            adapter[0] = new DropDownAdapter(getContext(), R.layout.spinner_text_layout_popup, R.id.text, mDropdownValues);

        } else if(dropdownType == 5){
            dropdownTitle.setText(getString(R.string.left_channel_gain));
            spinnerUnit.setText("dB");
            // Only "0", "6" and "12"; for this type the spinner position, not the text, becomes
            // the stored value.
            for (int i = 0; i <= 12; i+=6) {
                mDropdownValues.add(""+i);
            }
            Log.d(TAG, "dropdownValues "+mDropdownValues );

            adapter[0] = new DropDownAdapter(getContext(), R.layout.spinner_text_layout_popup, R.id.text, mDropdownValues);
            // The adapter's hideFirst flag is true unless the program mode is 1.
            adapter[0].hideFirst = activity.program.getMode() != 1;
        } else if(dropdownType == 6){

            setDropdownHeight(dropdown);

            dropdownTitle.setText(getString(R.string.right_channel_gain));
            spinnerUnit.setText("dB");
            // Five entries, "0" to "24" in steps of 6; this type stores the dB text itself.
            for (int i = 0; i <= 24; i+=6) {
                mDropdownValues.add(""+i);
            }
            adapter[0] = new DropDownAdapter(getContext(), R.layout.spinner_text_layout_popup, R.id.text, mDropdownValues);
            adapter[0].hideFirst = true;
        }

        dropdown.setAdapter(adapter[0]);

        // Maps the stored setting to a spinner position in one of three ways, depending on how
        // each type stores it.
        int spinnerSelection = 0;
        if(dropdownType==0) {
            ScheduleUtility.logError(TAG, "Set default selection "+selectionList.get(dropdownType));
            // The format is stored 1-based, so format 1 selects position 0.
            spinnerSelection = selectionList.get(dropdownType)-1;
        } else if(dropdownType == 1 || dropdownType == 5){
            // Sample rate and left gain are stored as positions already, so they are used
            // unchanged.
            spinnerSelection = selectionList.get(dropdownType);
        } else {
            ScheduleUtility.logError(TAG, "Set selection "+mDropdownValues.indexOf(selectionList.get(dropdownType)+"")+"  and "+selectionList.get(dropdownType)+" array "+selectionList.toString());
            // Other types store the value, so its text is looked up in the generated list, e.g. a
            // trigger window of 5 maps to position 4.
            spinnerSelection = mDropdownValues.indexOf(selectionList.get(dropdownType)+"");
        }
        dropdown.setSelection(spinnerSelection);
        // The unit label is set to plural here; the singular form for a value of 1 is chosen later
        // by setDropdownValue.
        if(dropdownType == 4)
        {
            int selectedItem = dropdown.getSelectedItemPosition();
            spinnerUnit.setText(getString(R.string.secs));
            mTriggerWindowUnit.setText(getString(R.string.secs));
        }

        final DropDownAdapter finalAdapter = adapter[0];
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Format position 2 gets a 60dp-tall spinner and the other formats 45dp, both
                // 230dp wide.
                if(dropdownType == 0 && position==2){
                    ViewGroup.LayoutParams params = dropdown.getLayoutParams();
                    final float scale = getContext().getResources().getDisplayMetrics().density;
                    params.width = (int) (230 * scale);
                    params.height = (int) (60 * scale);
                    dropdown.setLayoutParams(params);
                } else if(dropdownType == 0 && position!=2){
                    ViewGroup.LayoutParams params = dropdown.getLayoutParams();
                    final float scale = getContext().getResources().getDisplayMetrics().density;
                    params.width = (int) (230 * scale);
                    params.height = (int) (45 * scale);
                    dropdown.setLayoutParams(params);
                }

                // Written to fragment fields so the Select listener, a separate callback, can read
                // the last choice.
                selectedPosition = position;
                lastSelectedPosition = position;

                String mTypeValue = dropdown.getSelectedItem().toString();
                // Keeps the adapter's own record of the current selection in step with the
                // spinner.
                finalAdapter.selectedIndex = position;
                finalAdapter.selectedText = mTypeValue;

                // Left gain keeps the position as its value, so choosing "12" stores 2.
                if(dropdownType == 5){
                    ScheduleUtility.logError(TAG, " dropdownValues "+selectedPosition+" "+mDropdownValues);
                    selectedValue[0] = selectedPosition+"";
                } else {
                    selectedValue[0] = dropdown.getItemAtPosition(position).toString();
                }

                if(dropdownType == 4)
                {
                    spinnerUnit.setText(getString(R.string.secs));
                    mTriggerWindowUnit.setText(getString(R.string.secs));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        dropdownSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Progress is shown before the program is changed, for every type.
                activity.showProgressForRecorder();

                // Each type writes through its own setter. refreshData reads indices 0 to 6 back
                // through getBatRecordingFormat, getBatSampleRateKhz, getMinTriggerFrequency,
                // getBatMaxDuration, getWindowSize, getBatLeftGain and getBatRightGain, so a change
                // on one side needs the matching change on the other.
                if (dropdownType == 0)
                    activity.program.setBatRecordingFormat(selectedPosition + 1);
                else if(dropdownType==1)
                    activity.program.setBatSampleRateKhz(Integer.parseInt(selectedValue[0]));
                else if (dropdownType == 2)
                    activity.program.setMinTriggerFrequency(Integer.parseInt(selectedValue[0]));
                else if (dropdownType == 3)
                    activity.program.setBatMaxDuration(Integer.parseInt(selectedValue[0]));
                else if (dropdownType == 4)
                    activity.program.setWindow(Integer.parseInt(selectedValue[0]));
                else if (dropdownType == 5){
                    // Receives a position from 0 to 2, matching the index refreshData uses into
                    // left_gain_bat.
                    activity.program.setBatLeftGain(Integer.parseInt(selectedValue[0]));
                } else if (dropdownType == 6){
                    // Receives the dB text parsed as a number, e.g. 18.
                    activity.program.setBatRightGain(Integer.parseInt(selectedValue[0]));
                }

                // Uses the activity's flag, not this fragment's fromProgramsScreen field.
                if(activity.fromProgramsScreen) {
                    // Store the bat settings in the database through the hosting activity
                    BatSettings batSettings = activity.program.batSettings;
                    // host must be an EditRecordersActivity here, or the cast throws
                    // ClassCastException.
                    EditRecordersActivity hostActivity = (EditRecordersActivity) host;
                    DatabaseHandler databaseHandler = DatabaseHandler.getInstance(hostActivity);
                    int programId = hostActivity.program.programId;
                    SQLiteDatabase writableDatabase = databaseHandler.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("leftChannelGain", batSettings.leftChannelGain);
                    values.put("fullSpectrumSampleRate", batSettings.fullSpectrumSampleRate);
                    values.put("maximumRecordingLength", batSettings.maximumRecordingLength);
                    values.put("minimumTriggerFrequency", batSettings.minimumTriggerFrequency);
                    values.put("saveNoiseFiles", batSettings.saveNoiseFile);
                    values.put("recordingFormat", batSettings.recordingFormat);
                    values.put("rightChannelGain", batSettings.rightChannelGain);
                    values.put("triggerwindow", batSettings.triggerWindow);
                    // Updates the row whose _id equals settingsId and returns how many rows
                    // changed; 0 means no row had that id, which is only logged.
                    long status = writableDatabase.update("BatSettings", values, "_id = " + batSettings.settingsId, null);
                    ScheduleUtility.logError(databaseHandler.tag, " updateBatData  status " + status + " data " + batSettings.toString());
                    hostActivity.program.batSettings = batSettings;
                }

                // refreshData re-reads the program, so labels show what the setter stored before
                // the dialog closes.
                refreshData();
                dropdownDialog.dismiss();
            }
        });
        dropdownCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dropdownDialog.dismiss();
            }
        });

        // The dialog window background is set through TextHelper before the dialog is shown.
        TextHelper.setWindowBackgroundColor(0, dropdownDialog.getWindow());

        dropdownDialog.getWindow().setGravity(Gravity.CENTER);
        dropdownDialog.show();
    }

    /**
     * Sets one row's label. Every call also re-applies the sample-rate row's state from the
     * current recording format.
     */
    public void setDropdownValue(String value, int index) {
        mSelectedDropdownValue[index].setText(value);

        if(index==4){
            // A trigger window of exactly "1" shows the singular unit; any other value shows the
            // plural.
            if(value.equalsIgnoreCase("1")) {
                mTriggerWindowUnit.setText(getString(R.string.sec));
            } else
                mTriggerWindowUnit.setText(getString(R.string.secs));
        }

        // Format 2 greys out the sample-rate row, hides its unit and arrow, and makes it
        // unclickable.
        if(activity.program.getBatRecordingFormat() == 2) {
            mSelectedDropdownValue[1].setText(getString(R.string.off_up));
            // ARGB color: white at 0x66 alpha, drawn semi-transparent.
            mSelectedDropdownValue[1].setTextColor(Color.parseColor("#66FFFFFF"));
            sampleRateUnit.setVisibility(View.GONE);
            arrowIndicator.setVisibility(View.INVISIBLE);
            mFullSpectrumSampleRate.setClickable(false);
        } else {
            mFullSpectrumSampleRate.setClickable(true);
            mSelectedDropdownValue[1].setTextColor(Color.parseColor("#FFFFFF"));
            sampleRateUnit.setVisibility(View.VISIBLE);
            arrowIndicator.setVisibility(View.VISIBLE);
            // The sample-rate row gets its click listener only here, not in onCreateView, and a
            // new listener is attached on each call.
            mFullSpectrumSampleRate.setOnClickListener(new BatModeClickListener(this));
        }
    }

    /**
     * Read only by the Select handler, and only when activity.fromProgramsScreen is true.
     */
    public FragmentHost host;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, and bound right after, so the @BindView fields are null until
        // ButterKnife.bind returns.
        View root = inflater.inflate(R.layout.layout_bat_mode, null);
        ButterKnife.bind(this, root);

        mBackButton.setVisibility(View.VISIBLE);
        sortButton.setVisibility(View.INVISIBLE);
        clearAllButton.setVisibility(View.INVISIBLE);

        subText.setText(getString(R.string.ultrasonic_settings_up));

        // Dims the back button while pressed; the click listener below still receives the tap.
        mBackButton.setOnTouchListener(new BackButtonTouchListener());

        mtoolbarHeading.setBackgroundResource(R.drawable.set_location_heading_background);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Runs before the switch and row listeners are attached, so the first refresh triggers
        // none of them.
        refreshData();

        if(fromProgramsScreen){
            mScreenName.setTextColor(Color.parseColor("#17B6E0"));
            mSaveNoiseFiles.setBackgroundResource(R.drawable.style_switch_recorders);

            // Mode 2 gets the " (MINI)" suffix and any other mode " (MINI BAT)"; this branch reads
            // the mode field, the other calls getMode().
            if(activity.program.mode == 2){
                ScheduleUtility.logVerbose(TAG, " Mask UI : Found bird");
                mScreenName.setText(activity.program.programName + " (MINI)");
            } else {
                ScheduleUtility.logVerbose(TAG, " Mask UI : Found bat");
                mScreenName.setText(activity.program.programName + " (MINI BAT)");
            }
        } else {
            if(activity.program.getMode() == 2){
                ScheduleUtility.logVerbose(TAG, " Mask UI : Found bird");
                mScreenName.setText(activity.program.programName + " (MINI)");
            } else {
                ScheduleUtility.logVerbose(TAG, " Mask UI : Found bat");
                mScreenName.setText(activity.program.programName + " (MINI BAT)");
            }
            mScreenName.setTextColor(Color.parseColor("#A1D600"));
            mSaveNoiseFiles.setBackgroundResource(R.drawable.style_switch_programs);
        }

        // Set before the listener is attached, so showing the stored state does not write it back
        // to the program or database.
        mSaveNoiseFiles.setChecked(activity.program.isContinuous());
        if(mSaveNoiseFiles.isChecked()){
            if(!fromProgramsScreen) {
                mSaveNoiseFiles.setBackgroundResource(R.drawable.style_switch_recorders);
            } else
                mSaveNoiseFiles.setBackgroundResource(R.drawable.style_switch_programs);
        }
        else {
            mSaveNoiseFiles.setBackgroundResource(R.drawable.switch_unselected);
        }

        // Also fires when the receiver calls setChecked with a different value, which then shows
        // progress and repeats the write.
        mSaveNoiseFiles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                activity.showProgressForRecorder();

                if(b){
                    activity.program.setContinuous(true);
                    if(fromProgramsScreen)
                        mSaveNoiseFiles.setBackgroundResource(R.drawable.style_switch_programs);
                    else
                        mSaveNoiseFiles.setBackgroundResource(R.drawable.style_switch_recorders);
                } else {
                    activity.program.setContinuous(false);
                    mSaveNoiseFiles.setBackgroundResource(R.drawable.switch_unselected);
                }
                // A library program keeps the switch in its BatSettings row, as Select keeps the other settings.
                if (activity.fromProgramsScreen) {
                    // The parameterized update stores the switch as 1 or 0.
                    DatabaseHandler.getInstance(activity).getWritableDatabase().execSQL("UPDATE BatSettings SET saveNoiseFiles = ? WHERE _id = ?",
                            new Object[]{b ? 1 : 0, activity.program.batSettings.settingsId});
                }

            }
        });

        mRecordingFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropdown(0);
            }
        });

        mMinimumTriggerFrequency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropdown(2);
            }
        });

        mMaximumRecordingLength.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropdown(3);
            }
        });

        mTriggerWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropdown(4);
            }
        });

        mSetLeftChannelGain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropdown(5);
            }
        });

        mSetRightChannelGain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropdown(6);
            }
        });

        // When the program does not use core data and the recorder's programData.flags is 1, every
        // row and the switch are disabled and the layout is faded; this is evaluated only at view
        // creation.
        if (!activity.program.usingCoreData && activity.program.recorder.programData.flags == 1) {
            mRecordingFormat.setEnabled(false);
            mMinimumTriggerFrequency.setEnabled(false);
            mMaximumRecordingLength.setEnabled(false);
            mTriggerWindow.setEnabled(false);
            mSetLeftChannelGain.setEnabled(false);
            mSetRightChannelGain.setEnabled(false);
            mSaveNoiseFiles.setEnabled(false);
            mFullSpectrumSampleRate.setEnabled(false);

            mMainLayout.setAlpha(0.3f);
        } else {
            mRecordingFormat.setEnabled(true);
            mMinimumTriggerFrequency.setEnabled(true);
            mMaximumRecordingLength.setEnabled(true);
            mTriggerWindow.setEnabled(true);
            mSetLeftChannelGain.setEnabled(true);
            mSetRightChannelGain.setEnabled(true);
            mSaveNoiseFiles.setEnabled(true);
            mFullSpectrumSampleRate.setEnabled(true);

            mMainLayout.setAlpha(1f);
        }

        return root;
    }

    /**
     * Limits the spinner's dropdown popup height by reading Spinner's private mPopup field through
     * reflection.
     */
    public void setDropdownHeight(Spinner dropdown){
        try {
            // If the field is missing, inaccessible or not a ListPopupWindow, the matching
            // exception is swallowed and the popup keeps its default height.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(dropdown);
            final float scale = getContext().getResources().getDisplayMetrics().density;
            // 200dp in pixels, e.g. 400 px at density 2.0.
            popupWindow.setHeight((int) (200 * scale));
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
        }
    }

    /**
     * Rebuilds selectionList in index order 0 to 6 from the program, then pushes each entry to its
     * label.
     */
    public void refreshData(){
        Log.d(TAG, " Full program "+activity.program);
        // Cleared first, so each add(i, ...) lands at its own index; adding out of order would
        // throw or misplace entries.
        selectionList.clear();
        selectionList.add(0, activity.program.getBatRecordingFormat());
        String[] sampler = getResources().getStringArray(R.array.sample_rate_bat_mode);
        // getBatSampleRateKhz must match exactly one entry of sample_rate_bat_mode. With no match the
        // list holds one item and add(2, ...) throws IndexOutOfBoundsException. With two matches
        // every later index shifts.
        for (int i = 0; i < sampler.length; i++) {
            if(sampler[i].equals(String.valueOf(activity.program.getBatSampleRateKhz()))){
                // Stores the matching array position, not the kHz value, which is what
                // showDropdown type 1 expects.
                selectionList.add(1, i);
            }
        }
        ScheduleUtility.logError(TAG, " spinnerSelection "+selectionList+" full spectrum length "+activity.program.getMinTriggerFrequency());

        // The trigger frequency getter is cast to int to fit the Integer list.
        selectionList.add(2, (int) activity.program.getMinTriggerFrequency());
        selectionList.add(3, activity.program.getBatMaxDuration());
        selectionList.add(4, activity.program.getWindowSize());
        selectionList.add(5, activity.program.getBatLeftGain());
        selectionList.add(6, activity.program.getBatRightGain());

        Log.d(TAG, " spinner selection list "+selectionList);

        // An out-of-range index stops the loop, so later rows keep their previous labels; for
        // example, format 0 fails at i = 0 and updates none.
        try
        {
            for(int i = 0; i<selectionList.size() ; i++)
            {
                String dropdownValue = "";
                if(i==0) {
                    // Converts the 1-based format to an array index, so format 2 reads entry 1.
                    dropdownValue = getResources().getStringArray(R.array.recording_format)[activity.program.getBatRecordingFormat()-1];
                } else if(i==1){
                    dropdownValue = getResources().getStringArray(R.array.sample_rate_bat_mode)[selectionList.get(i)];
                } else if(i==5){
                    // The stored left-gain position indexes left_gain_bat for its label.
                    dropdownValue = getResources().getStringArray(R.array.left_gain_bat)[selectionList.get(i)];
                } else
                    dropdownValue = String.valueOf(selectionList.get(i));
                setDropdownValue(dropdownValue, i);
            }

        }catch (ArrayIndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Gives press feedback by changing the touched view's alpha.
     */
    public class BackButtonTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    view.setAlpha(1f);
                    break;

                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.5f);
                    break;
            }
            // Returning false leaves the event unconsumed, so the click listener still runs.
            return false;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Stored before super so it is set when later callbacks use it.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Defaults to false when the argument is missing, which selects the recorder-style
            // branch in onCreateView.
            fromProgramsScreen = getArguments().getBoolean("FROM_PROGRAMS_SCREEN");
            String mRecorderType = getArguments().getString("SCREEN_NAME");
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that was never
        // registered throws, so both must stay in step.
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AccessoryManager.ACTION_DID_RESET_RECORDER);
        filter.addAction(AccessoryManager.ACTION_UPDATE_CONFIGURATION_SCHEDULE);

        // Registered only while resumed, so broadcasts sent while paused do not refresh this
        // screen.
        context.registerReceiver(receiver, filter);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            ScheduleUtility.logVerbose(TAG, "[TM] Refresh bat data after reset ");

            String action = intent.getAction();
            // A broadcast without an action is ignored.
            if(action==null)
                return;

            if (action.equals(AccessoryManager.ACTION_DID_RESET_RECORDER) || action.equals(AccessoryManager.ACTION_UPDATE_CONFIGURATION_SCHEDULE)) {

                ScheduleUtility.logVerbose(TAG, "[TM] Refresh Bat data");
                refreshData();
                // Re-syncs the switch after the refresh, since refreshData does not touch it.
                mSaveNoiseFiles.setChecked(activity.program.isContinuous());

            }
        }
    };
}
