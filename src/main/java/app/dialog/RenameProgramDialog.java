/*
 * Asks for a program name and applies it to the host EditRecordersActivity. The field filters
 * blocked characters while typing, and confirm checks the name's uniqueness through
 * ProgramManager. A valid name either renames the current program or becomes a new program copied
 * from the current one; the activity's saveAsNewProgram flag decides which. The caller sets host,
 * initialName and isNew before showing. Confirm, cancel and the back key each restore the
 * activity's flags and re-enable its rename or save button.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.database.DatabaseHandler;
import app.ble.GattConstants;
import app.program.model.AcousticSettings;
import app.program.model.BatSettings;
import app.program.model.LocationAndTimeZoneModel;
import app.program.model.ProgramModel;
import app.recorder.model.ProgramManager;
import app.recorder.model.ScheduleState;
import app.schedule.util.ScheduleUtility;
import app.settings.option.ChannelMode;
import app.text.TextHelper;

import com.jallenix.SongMeterMiniConfigurator.Activity.EditRecordersActivity;
import com.jallenix.SongMeterMiniConfigurator.Application.AppDelegate;
import com.jallenix.SongMeterMiniConfigurator.R;

import java.util.TimeZone;

public class RenameProgramDialog extends DialogFragment {
    /**
     * Cast to EditRecordersActivity in onCancel and on confirm, so it has to be that activity.
     */
    public ProgramRenameHost host;
    public String initialName;
    /**
     * When false, the confirm button gets allowColor; when true it keeps the layout's color.
     */
    public boolean isNew;
    public AlertDialog dialog;
    public ColorStateList denyColor;
    public ColorStateList allowColor;
    /**
     * nameFilter drops inserted text that appears within this string. Because of the space between
     * the angle brackets, typing a space is blocked as well.
     */
    public String forbiddenChars = "\\/:*?\"< >|";

    public static final int DEFAULT_INDEX = 0;

    public interface ProgramRenameHost {
        void onEditCancelled();
    }

    /**
     * The host is set only by the caller. A dialog that the system re-creates, after a rotation,
     * has none, and the host's mode flags are gone as well, so it closes instead of being shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (host == null) {
            // setShowsDialog(false) stops the fragment from building a dialog window during this
            // restore. dismissAllowingStateLoss removes it even when state has already been saved.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    /**
     * Both the cancel button and the back key end here. This restores the host's button state.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        EditRecordersActivity activity = (EditRecordersActivity) host;
        activity.isRenamePopupShown = false;
        activity.mRenameButton.setEnabled(true);
        activity.mSaveProgram.setEnabled(true);
        // The host is told only after the activity's flags and buttons are restored, so its
        // callback sees them re-enabled.
        host.onEditCancelled();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root is fine here because the AlertDialog supplies the parent when setView
        // attaches the view.
        View view = inflater.inflate(R.layout.popup_with_edittext, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

        dialog = dialogBuilder.create();
        dialog.setView(view);
        // Outside touches can't close the dialog, so it only closes through the buttons or the
        // back key, and each of them restores the host's button state.
        dialog.setCanceledOnTouchOutside(false);

        TextView titleText = view.findViewById(R.id.title);
        RelativeLayout mContentLayout =  view.findViewById(R.id.layout_content);
        RelativeLayout mButtonLayout = view.findViewById(R.id.layout_button);
        TextView errorText = view.findViewById(R.id.error_text);
        final EditText editText = view.findViewById(R.id.enter_name);
        // The filter is set before setText, so it also screens initialName. The whole name is kept
        // unless it appears within forbiddenChars.
        editText.setFilters(new InputFilter[]{nameFilter});
        ScheduleUtility.logError("edittext ", initialName);
        // Focus, text and select-all happen in this order so the first keystroke replaces the
        // whole initial name. The soft keyboard is then forced open.
        editText.requestFocus();
        editText.setText(initialName);
        editText.selectAll();
        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        Button allowButton = view.findViewById(R.id.btn_allow);
        Button denyButton = view.findViewById(R.id.btn_deny);

        // The watcher is added after setText, so loading initialName does not fire it. By the
        // first user edit, denyColor has been assigned below.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the red tint and error text left by a failed uniqueness check.
                editText.setBackgroundTintList(denyColor);
                errorText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Both states use the same focus color, so the field's tint does not change when pressed.
        denyColor = new ColorStateList(
                new int[][]{
                        new int[]{ android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[] {
                        getResources().getColor(R.color.edittext_focus_color),
                        getResources().getColor(R.color.edittext_focus_color)
                }
        );
        allowColor = new ColorStateList(
                new int[][]{
                        new int[]{ android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[] {
                        Color.parseColor("#80A1D600"),
                        Color.parseColor("#A1D600")
                }
        );

        if (!isNew) {
            allowButton.setTextColor(allowColor);
        }
        TextHelper.setWindowBackgroundColor(0, dialog.getWindow());
        dialog.getWindow().setGravity(Gravity.CENTER);
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name only hides the keyboard; the dialog stays open and nothing changes
                // in the activity.
                if (editText.getText().toString().isEmpty()) {
                    hideKeyboard(v);
                } else {
                    int index = DEFAULT_INDEX;
                    // A false result means ProgramManager already has a program with this name,
                    // and the else branch marks the field as invalid.
                    if ( ProgramRenameDialog(editText.getText().toString())) {

                        hideKeyboard(v);
                        String newName = editText.getText().toString();
                        EditRecordersActivity activity = (EditRecordersActivity) host;
                        LinearLayout enabledButton;
                        // In rename mode the name is applied only while isRenamePopupShown is set,
                        // and needsProgramUpdate tells the activity to save it. The screen title
                        // changes only when the activity was opened from the programs screen.
                        if (!activity.saveAsNewProgram) {
                            if (activity.isRenamePopupShown) {
                                activity.needsProgramUpdate = true;
                                activity.program.programName = newName;
                                if (activity.fromProgramsScreen) {
                                    activity.mScreenName.setText(newName);
                                }
                            }
                            activity.isRenamePopupShown = false;
                            enabledButton = activity.mRenameButton;
                        } else {
                            // Save-as mode creates a program only when both the view model and its
                            // program exist. Otherwise nothing is created, but the flag is still
                            // reset and the save button re-enabled below.
                            ScheduleState viewModel = activity.program.core;
                            if (viewModel != null) {
                                ProgramModel sourceProgram = viewModel.program;
                                if (sourceProgram != null) {
                                    ProgramManager manager = ProgramManager.getInstance(viewModel.context);
                                    ProgramModel program = new ProgramModel(manager.context);
                                    BatSettings batSettings = new BatSettings();
                                    AcousticSettings acousticSettings = new AcousticSettings();
                                    LocationAndTimeZoneModel locationSettings = new LocationAndTimeZoneModel();
                                    // The new program starts from these defaults and then takes
                                    // the source's values through copyFrom(sourceProgram, false).
                                    batSettings.minimumTriggerFrequency = GattConstants.DEFAULT_MIN_FREQUENCY;
                                    batSettings.recordingFormat = 1;
                                    batSettings.maximumRecordingLength = GattConstants.DEFAULT_MAX_DURATION;
                                    batSettings.triggerWindow = GattConstants.DEFAULT_TRIGGER_WINDOW;
                                    acousticSettings.fullSpectrumSampleRate = GattConstants.DEFAULT_SAMPLE_RATE;
                                    acousticSettings.leftChannelGain = GattConstants.DEFAULT_GAIN;
                                    acousticSettings.channel = ChannelMode.stereo.toString();
                                    locationSettings.usePhoneTimeZone = true;
                                    locationSettings.locationName = "";
                                    locationSettings.latitude = 0.0;
                                    locationSettings.longitude = 0.0;
                                    locationSettings.isSet = false;
                                    locationSettings.overrideTimezone = false;
                                    locationSettings.overrideLocationOnRecorder = false;
                                    TimeZone.getDefault();
                                    locationSettings.timeZoneName = "";
                                    locationSettings.timeZoneDifference = 0.0;
                                    locationSettings.overrideTimezone = false;
                                    program.programName = newName;
                                    // The size is read before the add, so the new program gets the
                                    // next position; with three programs it becomes order number
                                    // 3.
                                    program.orderNumber = manager.programs.size();
                                    long currentTimeMillis = System.currentTimeMillis();
                                    String tag = AppDelegate.TAG;
                                    // seconds since 2001-01-01 00:00:00 UTC
                                    program.createdTime = (currentTimeMillis - 978307200000L) / 1000L;
                                    program.locationAndTimeZone = locationSettings;
                                    program.batSettings = batSettings;
                                    program.acousticSettings = acousticSettings;
                                    ScheduleUtility.logVerbose("ProgramsModel",
                                            "Program added " + program.programName + " AT order pos " + program.orderNumber
                                            + " programModel " + program.toString()
                                            + " programModel " + program.toString());
                                    // The program joins the in-memory list before copyFrom and the
                                    // database insert, so the list and the stored row refer to the
                                    // same object.
                                    manager.programs.add(program);
                                    program.copyFrom(sourceProgram, false);
                                    DatabaseHandler.getInstance(viewModel.context).insertProgram(program);
                                } else {
                                    ScheduleUtility.logError("RecorderViewModel", "Program is null");
                                }
                            }
                            activity.saveAsNewProgram = false;
                            enabledButton = activity.mSaveProgram;
                        }
                        // Whichever button the active mode disabled is enabled again. dismiss()
                        // does not trigger onCancel, so onEditCancelled is not called on success.
                        enabledButton.setEnabled(true);
                        dialog.dismiss();
                    } else {
                        // The red tint and error text stay until the next edit, when onTextChanged
                        // resets them.
                        editText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF4848")));
                        errorText.setVisibility(View.VISIBLE);
                    }

                }

            }
        });

        // Cancel goes through onCancel, as the back key does, so it clears rename mode and
        // re-enables both the rename and save buttons. isSaveAsMode is left unchanged.
        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCancel is called by hand because dismiss() alone does not run the cancel
                // callback. The keyboard is hidden first, while the view still has its window
                // token.
                hideKeyboard(v);
                onCancel(dialog);
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     *
     * @param ProgramName the name string to be compared
     *
     *
     **/
    private boolean ProgramRenameDialog(String ProgramName){
        // Returns true only when ProgramManager reports the name as unique. A null name returns
        // false without querying.
        ScheduleUtility.logVerbose("edittext ", ProgramName);

        return ProgramName!=null? ProgramManager.getInstance(getContext().getApplicationContext()).isNameUnique(ProgramName):false;

    }

    /**
     * Uses the tapped view's window token, which exists only while the dialog is attached; a
     * missing InputMethodManager is skipped.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Under the InputFilter contract, returning null keeps the inserted text as typed and
     * returning an empty string drops it. For example, typing * is dropped because it appears
     * within forbiddenChars.
     */
    public InputFilter nameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Log.d("PopupWithEdittext", " inputFilter called "+ source + " blockCharacterSet " + forbiddenChars.contains(""+source));
            if(source != null && forbiddenChars.contains(""+source)) {
                return "";
            }
            return null;
        }
    };
}
