/*
 * Shows and edits the acoustic recording settings of the program held by the parent
 * EditRecordersActivity: sample rate, maximum recording length, channel, and left and right gain.
 * Each setting row opens a modal spinner dialog keyed by a type number from 0 to 4. Confirming
 * writes the choice into the program through applySelection, and loadSpinnerSelections then
 * re-reads the program to refresh every row label. The spinnerSelections list and the
 * mSelectedDropdownValue labels share that same 0 to 4 indexing. A broadcast receiver, registered
 * only between onResume and onPause, reloads the labels when the recorder is reset or its schedule
 * configuration is updated.
 */
package com.jallenix.SongMeterMiniConfigurator.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.jallenix.SongMeterMiniConfigurator.Activity.EditRecordersActivity;
import com.jallenix.SongMeterMiniConfigurator.R;

import app.schedule.util.ScheduleUtility;
import app.programs.DropDownAdapter;
import app.ble.AccessoryManager;
import app.dialog.MicroPhoneTestDialog;
import gps.listener.FragmentHost;
import gps.listener.Hook;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the activity's fragmentListener when its view is created, and acts as the
 * microphone test dialog callback through onRetry.
 */
public class BirdModefragment extends Fragment implements Hook, MicroPhoneTestDialog.MicroTestCallback {

    /**
     * Holds only the most recent dropdown dialog, replaced on every showDropdown call; it stays
     * null until the first dialog is opened, which is why dismissDropdown checks it.
     */
    public AlertDialog dropdownDialog;
    /**
     * Indexed by dropdown type: 0 sample rate, 1 recording length, 2 channel, 3 left gain, 4 right
     * gain; setDropdownValue writes into it with the same index.
     */
    @BindViews({R.id.set_sample_rate, R.id.set_recording_length,
            R.id.selected_channel, R.id.set_left_channel_gain, R.id.set_right_channel_gain})
    public TextView[] mSelectedDropdownValue;
    @BindView(R.id.main_layout_bird_settings)
    public LinearLayout mMainLayout;
    @BindView(R.id.sample_rate)
    public RelativeLayout mFullSpectrumSampleRate;
    @BindView(R.id.backButton)
    public ImageView mBackButton;
    @BindView(R.id.screenName)
    public TextView mScreenName;
    @BindView(R.id.channel)
    public RelativeLayout mSetChannel;
    @BindView(R.id.view_animation)
    public RelativeLayout mtoolbarHeading;
    @BindView(R.id.right_channel_gain)
    public RelativeLayout mRightChannelGain;
    @BindView(R.id.left_channel_gain)
    public RelativeLayout mLeftChannelGain;
    @BindView(R.id.maximum_recording_length)
    public RelativeLayout mMaximumRecordingLength;
    @BindView(R.id.maximum_recording_unit)
    public TextView mMaximumRecordingLengthUnitText;
    @BindView(R.id.sort_by_btn_layout)
    public LinearLayout sortButton;
    @BindView(R.id.clear_all_btn_layout)
    public LinearLayout clearAllButton;
    @BindView(R.id.channed_next_arrow)
    public ImageView mChannelNextArrowImage;
    @BindView(R.id.text)
    public TextView subText;
    /**
     * Must be assigned before onCreateView runs, because onCreateView and every setter path read
     * its program at once.
     */
    public EditRecordersActivity editRecordersActivity;
    /**
     * applySelection casts this to EditRecordersActivity whenever the activity came from the
     * programs screen, so in that case it must be one.
     */
    public FragmentHost callback;
    public String tag = this.getClass().getName();
    /**
     * Reset to zero each time a dialog opens and incremented on every spinner selection callback.
     */
    public int selectionCount;
    /**
     * Rebuilt by loadSpinnerSelections. Slot 0 is an index into the sample rate array, slot 1 the
     * raw duration in minutes, slot 2 an index into the channel arrays, and slots 3 and 4 the raw
     * gain values, which double as array positions.
     */
    public List<Integer> spinnerSelections = new ArrayList<>();
    public int selectedIndex = 0;
    public int lastSelectedIndex = 0;
    /**
     * Set to the opened type in showDropdown and put back to -1 on confirm, cancel and onStop.
     */
    public int pendingType = -1; // -1 means no change in progress
    /**
     * Read from the FROM_PROGRAMS_SCREEN argument in onCreate; it chooses the title colour and
     * whether the title reads the mode field or getMode().
     */
    public boolean fromProgramsScreen;
    /**
     * Captured in onAttach and used to register and unregister refreshReceiver.
     */
    public Context context;
    public boolean showLeftGain;
    public boolean showRightGain;
    /**
     * Both handled actions trigger the same reload, because either one can change the program
     * values the labels are built from.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ScheduleUtility.logVerbose(tag, "[TM] Refresh bird data after reset ");
            String action = intent.getAction();
            // An intent without an action cannot match either filter action, so it is ignored
            // rather than compared.
            if (action == null) return;
            if (action.equals(AccessoryManager.ACTION_DID_RESET_RECORDER)
                    || action.equals(AccessoryManager.ACTION_UPDATE_CONFIGURATION_SCHEDULE)) {
                ScheduleUtility.logVerbose(tag, "[TM] Refresh bird data");
                loadSpinnerSelections();
            }

        }
    };

    /**
     * Builds a fresh dialog each call. It picks the title, unit and option list by type,
     * preselects the current value, and tracks the user's choice in selectedValue. Nothing reaches
     * the program until the allow button applies that value.
     */
    public void showDropdown(int type) {
        pendingType = type; // Save which field was clicked
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.layout_dropdown_popup, null);
        dropdownDialog = dialogBuilder.create();
        dropdownDialog.setView(dialogView);
        // Not cancelable, so back presses and outside taps are ignored; only the two buttons close
        // the dialog, and each of them resets pendingType and reloads the labels.
        dropdownDialog.setCancelable(false);
        selectionCount = 0;
        TextView title = dialogView.findViewById(R.id.title);
        Spinner spinner = dialogView.findViewById(R.id.spinner);
        Button btnAllow = dialogView.findViewById(R.id.btn_allow);
        Button btnDeny = dialogView.findViewById(R.id.btn_deny);
        // A one-element array, so the anonymous selection listener can store the value and the
        // allow button can read it, since captured locals must be effectively final.
        final String[] selectedValue = new String[1];
        TextView unitSpinner = dialogView.findViewById(R.id.unit_spinner);
        ArrayList<String> arrayList = new ArrayList<>();

        DropDownAdapter mAdapter = null;
        if (type == 0) {
            setDropdownHeight(spinner);
            title.setText(getString(R.string.sample_rate));
            unitSpinner.setText("Hz");
            String myArray[] = getContext().getResources().getStringArray(R.array.sample_rate_bird_mode);
            mAdapter = new DropDownAdapter(getContext(), R.layout.spinner_text_layout_popup, R.id.text, myArray);

        } else if (type == 1) {
            setDropdownHeight(spinner);
            title.setText(getString(R.string.max_recording_length));
            unitSpinner.setText("min");
            // Offers whole minutes 1 to 60 as strings, so the position equals minutes minus one.
            for (int i = 1; i <= 60; i++) arrayList.add("" + i);
            mAdapter = new DropDownAdapter(getContext(), R.layout.spinner_text_layout_popup, R.id.text, arrayList);
            Log.d(tag, " record length time after" + arrayList.size());
        } else if (type == 2) {
            title.setText(getString(R.string.channel));
            unitSpinner.setVisibility(View.GONE);
            // MiniBat programs and programs with a second mic get the full channel list; other
            // programs get the shorter bird_no_right_mic_channel list.
            if (editRecordersActivity.program.isMiniBat() || editRecordersActivity.program.hasSecondMic()) {
                String[] channelOptions = getContext().getResources().getStringArray(R.array.channel);
                mAdapter = new DropDownAdapter(getContext(), R.layout.spinner_text_layout_popup, R.id.text, channelOptions);
            } else {
                // Converts 41 dp to pixels from densityDpi, for example 480 dpi gives a scale of
                // 3.0 and an offset of 123 px.
                float scaleDpi = getResources().getDisplayMetrics().densityDpi / 160f;
                int shiftEnough = (int) (41 * scaleDpi);
                spinner.setDropDownVerticalOffset(shiftEnough);
                String[] channelOptions = getContext().getResources().getStringArray(R.array.bird_no_right_mic_channel);
                mAdapter = new DropDownAdapter(getContext(), R.layout.spinner_text_layout_popup, R.id.text, channelOptions);
            }
        } else if (type == 3) {
            title.setText(getString(R.string.left_channel_gain));
            unitSpinner.setText("dB");
            String channelOptions[] = getContext().getResources().getStringArray(R.array.left_gain_bird);
            mAdapter = new DropDownAdapter(getContext(), R.layout.spinner_text_layout_popup, R.id.text, channelOptions);
            Log.d(tag, "getProgramModel  " + editRecordersActivity.program.getMode());
            // Only the two gain adapters set hideFirst.
            mAdapter.hideFirst = true;
        } else if (type == 4) {
            title.setText(getString(R.string.right_channel_gain));
            unitSpinner.setText("dB");
            String channelOptions[] = getContext().getResources().getStringArray(R.array.right_gain_bird);
            mAdapter = new DropDownAdapter(getContext(), R.layout.spinner_text_layout_popup, R.id.text, channelOptions);
            mAdapter.hideFirst = true;
        }
        // A final copy of mAdapter, which the listener needs because mAdapter is reassigned across
        // the branches.
        final DropDownAdapter adapterRef = mAdapter;
        spinner.setAdapter(mAdapter);
        ScheduleUtility.logVerbose(tag, "Update UI type " + type + " spinnerSelection " + spinnerSelections);
        // Gain, sample rate and channel are preselected from spinnerSelections.
        if (type == 3 || type == 4) {
            // The gain value stored in the program is used directly as the spinner position.
            spinner.setSelection(spinnerSelections.get(type));
        } else if (type == 1) {
            // Finds the stored duration in the 1 to 60 list; a duration of 5 gives index 4 and the
            // unit "mins", while only a duration of 1 (index 0) keeps "min".
            int index = arrayList.indexOf("" + editRecordersActivity.program.getDurationMinutes());

            spinner.setSelection(index);
            if (index == 0)
                unitSpinner.setText("min");
            else
                unitSpinner.setText("mins");

        } else if (type == 2) {
            // Clamped to the last entry, because the channel slot indexes the full channel list
            // while the adapter may hold the shorter no-right-mic list.
            spinner.setSelection(Math.min(spinnerSelections.get(2), mAdapter.getCount() - 1));
        } else
            spinner.setSelection(spinnerSelections.get(type));
        // Each selection, including the one Android delivers for the preselected item once the
        // spinner is laid out, overwrites selectedValue. Confirming without touching the spinner
        // therefore applies the current value.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (++selectionCount > 0) {
                    ScheduleUtility.logError(" tag ", " selected item " + spinner.getItemAtPosition(position) + " " + position
                            + " type " + type);
                    selectedIndex = position;
                    lastSelectedIndex = position;
                    adapterRef.selectedIndex = position;
                    adapterRef.selectedText = spinner.getSelectedItem().toString();

                    // For gains the stored value is the position itself. For channel the value
                    // comes from channel_option at the same position, so the label shown and the
                    // value saved can differ.
                    if (type == 3 || type == 4) {
                        int extractedValue = selectedIndex;
                        selectedValue[0] = "" + extractedValue;
                    } else if (type == 2) {
                        selectedValue[0] = getResources().getStringArray(R.array.channel_option)[position];
                    } else selectedValue[0] = spinner.getItemAtPosition(position).toString();
                }
                // For recording length this also changes the unit label on the main screen live;
                // the deny button's reload puts it back if the choice is not kept.
                if (type == 1)
                    if (position == 0) {
                        unitSpinner.setText("min");
                        mMaximumRecordingLengthUnitText.setText("min");
                    } else {
                        unitSpinner.setText("mins");
                        mMaximumRecordingLengthUnitText.setText("mins");

                    }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Shows recorder progress, writes the value into the program, then rebuilds all labels
        // from the updated program before closing.
        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editRecordersActivity.showProgressForRecorder();
                applySelection(selectedValue[0], type);
                loadSpinnerSelections();
                pendingType = -1;
                dropdownDialog.dismiss();
            }
        });
        // Reloading restores any main screen label that changed while browsing, such as the
        // minutes unit, from the unchanged program.
        btnDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingType = -1;
                loadSpinnerSelections();
                dropdownDialog.dismiss();
            }
        });
        // A transparent window background lets only the inflated layout's own drawing show,
        // centered on screen.
        dropdownDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dropdownDialog.getWindow().setGravity(Gravity.CENTER);
        dropdownDialog.show();
    }

    /**
     * Starts with both gains shown. Without core data, non-MiniBat programs always show left gain
     * and show right gain only with a second mic, while MiniBat programs hide left gain and show
     * right gain only with a second mic. With core data, right gain stays shown and left gain is
     * hidden only in mode 1.
     */
    public final void updateGainVisibility() {
        showLeftGain = showRightGain = true;
        if (!editRecordersActivity.program.usingCoreData) {
            if (!editRecordersActivity.program.isMiniBat()) {

                if (editRecordersActivity.program.hasSecondMic()) {
                    showLeftGain = true;
                    showRightGain = true;
                } else {
                    showLeftGain = true;
                    showRightGain = false;
                }
            } else {
                if (editRecordersActivity.program.hasSecondMic()) {
                    showLeftGain = false;
                    showRightGain = true;
                } else {
                    showLeftGain = false;
                    showRightGain = false;
                }
            }
        } else if (editRecordersActivity.program.getMode() != 1) {
            showLeftGain = true;
        } else {
            showLeftGain = false;
        }
        Log.d(tag, "Gain display visibility left " + showLeftGain + " right " + showRightGain);
        if (showLeftGain) mLeftChannelGain.setVisibility(View.VISIBLE);
        else mLeftChannelGain.setVisibility(View.GONE);
        if (showRightGain) mRightChannelGain.setVisibility(View.VISIBLE);
        else mRightChannelGain.setVisibility(View.GONE);
    }

    /**
     * Without core data, MiniBat hides the channel row and returns early. Other programs show the
     * row, and with core data it is hidden only in mode 1. Every path that does not return early
     * also shows the arrow and makes the row clickable.
     */
    public final void updateChannelVisibility() {
        if (!editRecordersActivity.program.usingCoreData) {

            if (editRecordersActivity.program.isMiniBat()) {
                mSetChannel.setVisibility(View.GONE);
                return;

            } else {

                if (editRecordersActivity.program.hasSecondMic()) {
                    mSetChannel.setVisibility(View.VISIBLE);
                } else {
                    // Without a second mic the label is set to the program's raw channel value.
                    // Because onCreateView calls this after loadSpinnerSelections, this text
                    // replaces the label loadSpinnerSelections built.
                    mSetChannel.setVisibility(View.VISIBLE);
                    mChannelNextArrowImage.setVisibility(View.VISIBLE);
                    mSetChannel.setClickable(true);
                    mSelectedDropdownValue[2].setText(editRecordersActivity.program.getChannel());
                    return;
                }
            }
        } else {
            if (editRecordersActivity.program.getMode() == 1) {
                mSetChannel.setVisibility(View.GONE);
            } else {
                mSetChannel.setVisibility(View.VISIBLE);
            }
        }

        mChannelNextArrowImage.setVisibility(View.VISIBLE);
        mSetChannel.setClickable(true);
    }

    /**
     * Order matters: views must be bound before the visibility and label methods touch them, and
     * loadSpinnerSelections works here because the fragment is already added.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bird_mode_layout, null);
        ButterKnife.bind(this, view);
        mBackButton.setVisibility(View.VISIBLE);
        sortButton.setVisibility(View.INVISIBLE);
        clearAllButton.setVisibility(View.INVISIBLE);
        subText.setText(getString(R.string.acoustic_settings_title));
        mBackButton.setOnTouchListener(new TouchAlphaListener());
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mtoolbarHeading.setBackgroundResource(R.drawable.set_location_heading_background);
        updateGainVisibility();
        loadSpinnerSelections();
        // Mode 2 gets the " (MINI)" suffix and any other mode " (MINI BAT)". From the programs
        // screen the mode field is read directly, otherwise getMode() is used.
        if (fromProgramsScreen) {
            if (editRecordersActivity.program.mode == 2) {
                ScheduleUtility.logVerbose(tag, " Mask UI : Found bird");
                mScreenName.setText(editRecordersActivity.program.programName + " (MINI)");
            } else {
                ScheduleUtility.logVerbose(tag, " Mask UI : Found bat");
                mScreenName.setText(editRecordersActivity.program.programName + " (MINI BAT)");
            }

            mScreenName.setTextColor(Color.parseColor("#17B6E0"));
        } else {
            if (editRecordersActivity.program.getMode() == 2) {
                ScheduleUtility.logVerbose(tag, " Mask UI : Found bird");
                mScreenName.setText(editRecordersActivity.program.programName + " (MINI)");
            } else {
                ScheduleUtility.logVerbose(tag, " Mask UI : Found bat");
                mScreenName.setText(editRecordersActivity.program.programName + " (MINI BAT)");
            }
            mScreenName.setTextColor(Color.parseColor("#A1D600"));
        }
        mFullSpectrumSampleRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropdown(0);
            }
        });
        mMaximumRecordingLength.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropdown(1);
            }
        });
        mSetChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropdown(2);
            }
        });
        mLeftChannelGain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropdown(3);
            }
        });

        mRightChannelGain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropdown(4);
            }
        });
        // Lets the activity call back into this fragment through the Hook interface.
        editRecordersActivity.fragmentListener = this;
        updateChannelVisibility();

        // Without core data and with programData.flags equal to 1, all five setting rows are
        // disabled and the layout is dimmed to 30 percent; otherwise they are re-enabled at full
        // opacity.
        if (!editRecordersActivity.program.usingCoreData && editRecordersActivity.program.recorder.programData.flags == 1) {
            mFullSpectrumSampleRate.setEnabled(false);
            mMaximumRecordingLength.setEnabled(false);
            mSetChannel.setEnabled(false);
            mLeftChannelGain.setEnabled(false);
            mRightChannelGain.setEnabled(false);
            mMainLayout.setAlpha(0.3f);
        } else {
            mFullSpectrumSampleRate.setEnabled(true);
            mMaximumRecordingLength.setEnabled(true);
            mSetChannel.setEnabled(true);
            mLeftChannelGain.setEnabled(true);
            mRightChannelGain.setEnabled(true);
            mMainLayout.setAlpha(1f);
        }

        return view;
    }

    /**
     * Safe to call when no dialog was ever opened or it is already closed, thanks to the null and
     * isShowing checks.
     */
    public final void dismissDropdown() {
        if (dropdownDialog != null && dropdownDialog.isShowing()) {
            dropdownDialog.dismiss();
        }
    }

    /**
     * Reads Spinner's private mPopup field by reflection and fixes its height at 200 dp, for
     * example 400 px at density 2.0. It is used only for sample rate and recording length; if the
     * field or cast is unavailable, the spinner keeps its default height.
     */
    public void setDropdownHeight(Spinner spinner) {
        try {
            Field popupField = Spinner.class.getDeclaredField("mPopup");
            popupField.setAccessible(true);
            ListPopupWindow window = (ListPopupWindow) popupField.get(spinner);
            int minHeight = (int) (200 * getContext().getResources().getDisplayMetrics().density);
            window.setHeight(minHeight);
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail if the reflective popup access breaks.
        }
    }


    /**
     * Rebuilds spinnerSelections from the program and then renders each slot into its label, so it
     * must run after any program change for the screen to match.
     */
    public void loadSpinnerSelections() {
        spinnerSelections.clear();
        // The list is cleared before the check, so a detached fragment is left with an empty list
        // and labels that are not updated.
        if (!isAdded()) return;
        int spinnerSelection;
        String[] myArray = getResources().getStringArray(R.array.sample_rate_bird_mode);
        // Slot 0 starts at the first entry, and a matching entry replaces it.
        spinnerSelections.add(0, 0);
        for (int i = 0; i < myArray.length; i++) {
            // Entries are compared with commas removed, so an entry written "48,000" matches a
            // frequency of 48000.
            myArray[i] = myArray[i].replace(",", "");
            if (myArray[i].equals(String.valueOf(editRecordersActivity.program.getAcousticSampleRate()))) {
                spinnerSelections.set(0, i);
            }
        }
        // Slot 1 holds the minutes themselves, not a position, and is shown as-is by the render
        // loop.
        spinnerSelections.add(1, editRecordersActivity.program.getDurationMinutes());

        // Matches the program channel case-insensitively against channel_option and records its
        // position, which then selects the display label from the channel array.
        String[] channelOptions = getResources().getStringArray(R.array.channel_option);
        for (int i = 0; i < channelOptions.length; i++) {
            Log.d(tag, "setSpinnerSelection added " + channelOptions[i]
                    + " spinnerSelection " + editRecordersActivity.program.getChannel());
            if (channelOptions[i].equalsIgnoreCase(editRecordersActivity.program.getChannel()))
                spinnerSelections.add(2, i);
        }
        Log.d(tag, "[GAIN]setSpinnerSelection added " + editRecordersActivity.program.getLeftGain() + " spinnerSelection "
                + spinnerSelections);
        // Gains are stored raw and later used as positions into the gain label arrays.
        spinnerSelections.add(3, editRecordersActivity.program.getLeftGain());
        spinnerSelections.add(4, editRecordersActivity.program.getRightGain());
        Log.d(tag, "[GAIN]setSpinnerSelection added " + editRecordersActivity.program.getLeftGain() + " spinnerSelection "
                + spinnerSelections);
        // Slots 0, 2, 3 and 4 are turned into labels by array lookup, while slot 1 falls through
        // to printing the number directly.
        for (int i = 0; i < spinnerSelections.size(); i++) {
            String[] sampleRates;
            if (i == 0) {
                sampleRates = getResources().getStringArray(R.array.sample_rate_bird_mode);
                spinnerSelection = spinnerSelections.get(0);
                setDropdownValue(sampleRates[spinnerSelection], i);
            } else {
                if (i == 2) {
                    sampleRates = getResources().getStringArray(R.array.channel);
                    spinnerSelection = spinnerSelections.get(2);
                    setDropdownValue(sampleRates[spinnerSelection], i);
                } else {
                    if (i == 3) {
                        sampleRates = getResources().getStringArray(R.array.left_gain_bird);
                        spinnerSelection = spinnerSelections.get(3);
                        setDropdownValue(sampleRates[spinnerSelection], i);
                    } else {
                        if (i == 4) {
                            sampleRates = getResources().getStringArray(R.array.right_gain_bird);
                            spinnerSelection = spinnerSelections.get(4);
                            setDropdownValue(sampleRates[spinnerSelection], i);
                        } else {
                            setDropdownValue("" + spinnerSelections.get(i), i);
                        }
                    }
                }
            }
        }
    }

    /**
     * For recording length, only the exact value "1" gets the singular unit; every other value,
     * such as "5", shows "mins".
     */
    public void setDropdownValue(String value, int type) {

        Log.d("BIRD", "[GAIN] value set " + value + " type " + type);

        mSelectedDropdownValue[type].setText(value);
        if (type == 1) {
            if (value.equalsIgnoreCase("1"))
                mMaximumRecordingLengthUnitText.setText("min");
            else
                mMaximumRecordingLengthUnitText.setText("mins");
        }
    }

    /**
     * Converts the string chosen in the dialog into each setter's type: a long for sample rate, an
     * int for duration and gains, and the raw string for channel.
     */
    public void applySelection(String value, int type) {
        if (type == 0) editRecordersActivity.program.setAcousticSampleRate(Long.parseLong(value));
        else if (type == 1)
            editRecordersActivity.program.setMaxDuration(Integer.parseInt(value));
        else if (type == 2)
            editRecordersActivity.program.setChannel(value);
        else if (type == 3)
            editRecordersActivity.program.setLeftGain(Integer.parseInt(value));
        else if (type == 4)
            editRecordersActivity.program.setRightGain(Integer.parseInt(value));
        // Only when the activity came from the programs screen does it also push the updated
        // acoustic settings through callback.
        if (editRecordersActivity.fromProgramsScreen)
            ((EditRecordersActivity) callback).updateBirdData(editRecordersActivity.program.acousticSettings);
    }

    @Override
    public void onTestComplete() {

    }

    /**
     * Goes back unless programData.flags is 1 on a non-MiniBat program, in which case the user
     * stays on this screen.
     */
    @Override
    public void onRetry() {
        if (editRecordersActivity.program.recorder.programData.flags != 1 || editRecordersActivity.program.isMiniBat()) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Stored before super.onAttach so onResume and onPause can use it for the receiver.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromProgramsScreen = getArguments().getBoolean("FROM_PROGRAMS_SCREEN");
            getArguments().getString("SCREEN_NAME");
        }
    }

    /**
     * Unregisters the receiver that onResume registered, keeping the two calls paired across each
     * resume and pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        context.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AccessoryManager.ACTION_DID_RESET_RECORDER);
        filter.addAction(AccessoryManager.ACTION_UPDATE_CONFIGURATION_SCHEDULE);
        context.registerReceiver(refreshReceiver, filter);
    }

    /**
     * Closes any open dialog so it does not outlive the visible fragment, and clears the pending
     * type along with it.
     */
    @Override
    public void onStop() {
        super.onStop();
        pendingType = -1;
        dismissDropdown();
    }

    /**
     * Dims the touched view to half opacity while pressed and restores it on release or cancel.
     */
    public class TouchAlphaListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    // Returning false leaves the touch unconsumed, so the view's click listener
                    // still fires.
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
            }
            return false;
        }
    }
}
