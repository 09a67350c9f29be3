/*
 * Drives the schedule editing list for a recorder program: a RecyclerView adapter whose row 0 is a
 * header of program-wide settings and whose other rows each bind one ScheduleModel from
 * program.scheduleList, so adapter position p shows schedule p - 1. Spinner listeners in each row
 * write the chosen value into the ScheduleModel, call saveToRecord, then updateSchedule, which
 * stores the schedule back and redraws only while program.dataLoaded is true. The same object runs
 * two dialogs: a battery and storage life popup that starts LifeEstimator tasks and receives
 * onEstimateComplete, and a calendar dialog for the estimate date or the delayed start. Shared
 * fields such as selectedDate, selectedDateText, batteryType, sdCardSize and scheduleIndex carry
 * state between these dialogs, the header and later binds.
 */
package app.programs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ble.GattConstants;
import app.calendar.view.OnDateSelectedListener;
import app.calendar.view.OnMonthChangedListener;
import app.calendar.view.format.MonthTitleFormatter;
import app.estimate.LifeEstimator;
import gps.listener.Marker;
import app.program.model.ProgramModel;
import app.program.model.ScheduleModel;
import app.schedule.util.ScheduleUtility;
import app.settings.BatteryCellCount;
import app.settings.DeviceModel;
import app.settings.option.BatteryType;
import app.settings.option.RecordingMode;
import app.settings.option.RepeatMode;
import app.settings.option.ScheduleType;
import app.settings.option.SensorType;
import app.settings.option.Sign;
import app.settings.option.StorageSize;
import app.settings.option.SunEvent;
import app.text.TextHelper;
import app.util.AppUtils;
import androidx.appcompat.app.AlertDialog;
import com.jallenix.SongMeterMiniConfigurator.Activity.EditRecordersActivity;
import com.jallenix.SongMeterMiniConfigurator.Activity.TransectModeMapView;
import com.jallenix.SongMeterMiniConfigurator.CustomView.CalenderView.MaterialCalendarView;
import com.jallenix.SongMeterMiniConfigurator.R;
import com.jallenix.SongMeterMiniConfigurator.Utilities.DateAndTimeUtility;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;

public class ScheduleDialog extends RecyclerView.Adapter<RecyclerView.ViewHolder> 
        implements Marker {
    /**
     * Set true by startBatteryEstimate and back to false in onEstimateComplete.
     */
    public boolean estimating;
    /**
     * Set true by startSdCardEstimate; onEstimateComplete checks it after writing a battery result
     * and, when it is still true, shows the progress indicator again so the card estimate keeps
     * its spinner.
     */
    public boolean sdCardEstimating;
    /**
     * Views of the battery life popup; showBatteryLifePopup assigns them each time it builds a new
     * dialog, so they refer to the most recently built popup.
     */
    public AlertDialog batteryDialog;
    public TextView dateToEstimateView;
    /**
     * onEstimateComplete writes its result here, or blanks it and sets a hint, so this must be
     * assigned before any estimate finishes.
     */
    public TextView batteryEstimateView;
    public TextView cardEstimateView;
    public LinearLayout selectDateLayout;
    /**
     * Assigned in showCalendarDialog; setCalendarDate writes to it, so setCalendarDate only works
     * after a calendar dialog has been built.
     */
    public MaterialCalendarView calendarView;
    /**
     * Position of the schedule type spinner, which the code also treats as a ScheduleType value.
     * It is refreshed from program.getScheduleType in the header bind and in updateSchedule, set
     * by updateData and by the spinner listener, and gates onBatteryClick and onCalendarClick,
     * which accept only certain values.
     */
    public int scheduleIndex;
    /**
     * Free card space handed to the card estimate; -1 means no choice, which onBatteryClick sets
     * before opening the popup and a missing SD_CARD_SIZE preference also gives.
     */
    public double sdCardSize;
    /**
     * Despite its name this holds a capacity value: either a BatteryType value, or a remaining
     * capacity worked out from voltage. -1 means no choice, as with sdCardSize.
     */
    public double batteryType;
    /**
     * Date the estimates run from; the popup sets it to now, and the calendar's date taps and
     * estimate switch replace it.
     */
    public Date selectedDate;
    /**
     * A new dialog is built on every showCalendarDialog call and kept here.
     */
    public AlertDialog calendarDialog;
    /**
     * Today's day, zero-based month and year, filled at the start of showCalendarDialog.
     */
    public int selectedDay;
    public int selectedMonth;
    public int selectedYear;
    /**
     * Text of the estimate date. The popup's spinner listeners start estimates only while it is
     * non-null, and the close button sets it to null.
     */
    public String selectedDateText;
    /**
     * Delayed start date as MMM dd, yyyy text, refreshed by the header bind and the delay
     * calendar.
     */
    public String delayDateText;
    /**
     * Option arrays for the row spinners, taken fresh from values() on each bind and reordered so
     * the current choice sits at index 0; the row listeners reorder them again after a change.
     */
    public RecordingMode[] batteryModes;
    public RepeatMode[] startCycleOptions;
    public RepeatMode[] endCycleOptions;
    /**
     * True only between a user's schedule type change and the end of the next bind, so the header
     * keeps the chosen index instead of reloading the program's stored type.
     */
    public boolean typeReset = false;
    /**
     * SunEvent values last reported by any row's start and end type spinners, -1 until one fires;
     * onBatteryClick and onCalendarClick test them against 0.
     */
    public int startSpinnerPosition = -1;
    public int endSpinnerPosition = -1;
    /**
     * Callback counters that let the card size, battery type and mode listeners ignore the first
     * callback after they are attached; each is reset to 0 just before its listener is set.
     */
    public int sdCardSelectCount = 0;
    public int batterySelectCount = 0;
    public int modeSelectCount = 0;
    /**
     * Cast to ScheduleCallbacks in the constructor and to EditRecordersActivity throughout, so the
     * host must be both.
     */
    public Context context;
    /**
     * Program being edited; its dataLoaded flag gates updateSchedule, and its scheduleList is the
     * list this adapter shows.
     */
    public ProgramModel program;
    /**
     * Refers to program.scheduleList itself, not a copy, so the host's add and remove calls are
     * seen here on the next bind.
     */
    public List<ScheduleModel> schedules;
    /**
     * Chooses between the stored-preference path and the live-device path in the estimate popup,
     * and changes which header rows are shown.
     */
    public boolean paired;
    public ScheduleCallbacks listener;
    /**
     * Both use Locale.US, so month names are English whatever the device locale; dateFormat gives
     * text such as the estimate date, monthYearFormat the calendar titles.
     */
    public DateFormat dateFormat;
    public DateFormat monthYearFormat;

    /**
     * Returns remaining lithium capacity by scaling a pack's full capacity by the charge percent.
     * cellCount 4 picks lithium4cells, 6 picks lithium6cells, and any other count, 2 or 0
     * included, keeps lithium2cells. The percent comes from getBatteryPercent on the given
     * instance, where batteryType picks the table: 0 the first, anything else the second. Example:
     * 6 cells, a nonzero type and 7.5 volts give 53 percent, so the result is lithium6cells.value
     * * 0.53.
     */
    public static double estimateBatteryLife(ScheduleDialog scheduleDialog, double batteryType, float volts, int cellCount) {
        int lithiumCapacity = BatteryType.lithium2cells.value;
        if (cellCount == 4) {
            lithiumCapacity = BatteryType.lithium4cells.value;
        } else if (cellCount == 6) {
            lithiumCapacity = BatteryType.lithium6cells.value;
        }

        // Dividing by 100.0 keeps the arithmetic in double; an integer 100 would truncate every
        // percent below 100 to zero and give a zero capacity.
        return lithiumCapacity * (scheduleDialog.getBatteryPercent(batteryType, volts) / 100.0);
    }

    /**
     * Commits an edited schedule back into program.scheduleList and redraws, but only while
     * program.dataLoaded is true. Every listener in onBindViewHolder sets dataLoaded just before
     * calling here and this method clears it, so one user change leads to one commit and one
     * rebind. position is the holder's adapter position, one more than the list index because row
     * 0 is the header. Every caller in this class passes program itself as model.
     */
    public void updateSchedule(ProgramModel model, int position, ScheduleModel currentSchedule) {
        ScheduleUtility.logVerbose("EditProgramsAdapter", " position called "+position);

        if (program.dataLoaded){
            // Row 0 is the header, so adapter position 3 stores into list index 2.
            program.scheduleList.set(position - 1, currentSchedule);
            ((EditRecordersActivity)context).isChangeScheduleFromApp = true;
            ScheduleUtility.logError("EditProgramsAdapter", "[Schedule type] Schedule type issue : "+program+" program "+model);
            // The program recomputes its schedule type from the edited list, and scheduleIndex is
            // refreshed from it so the header spinner shows the new type in the rebind that
            // follows.
            model.updateScheduleType(model);
            scheduleIndex = program.getScheduleType();
            // Cleared before the rebind, so any further call does nothing until a listener sets
            // the flag again after a real change.
            program.dataLoaded = false;
            // A full rebind is used because an edit in one row can change the header's schedule
            // type as well as the row itself.
            notifyDataSetChanged();
        }  else {
            ScheduleUtility.logError("EditProgramsAdapter", "Do not updateScheduleType ");
        }

    }

    /**
     * Builds and shows the non-cancelable battery and storage life popup, then starts the first
     * estimates. The steps run in a fixed order: choose the estimate date, fill the card size and
     * battery type spinners, restore earlier choices from preferences, attach listeners, show the
     * dialog, and start estimates for whatever is already known. Paired mode works from stored
     * preferences; unpaired mode works from the live device's free storage, battery voltage and
     * battery type.
     */
    public void showBatteryLifePopup(String arrivedDate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the dialog supplies the window the view ends up in.
        View  view = inflater.inflate(R.layout.estimate_battery_life_popup,null);
        // Kept in a field so the close button and the dismiss listener can reach it; a new dialog
        // is built on every call.
        batteryDialog = builder.create();
        batteryDialog.setView(view);
        batteryDialog.setCancelable(false);
        // getWindow can return null, hence the check; the soft keyboard is requested hidden while
        // the popup is up.
        if (batteryDialog.getWindow() != null) {
            batteryDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        TextView note = view.findViewById(R.id.micro_battery_notes);

        // Micro models show only a note instead of the battery controls; the note text depends on
        // whether the program runs on core data.
        if (program.getMode() == GattConstants.MODEL_MICRO) {
            note.setText(program.usingCoreData ? context.getString(R.string.batttery_micro_notes) : context.getString(R.string.batttery_micro_notes_paired));
            view.findViewById(R.id.battery_layout_main).setVisibility(View.GONE);
            note.setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.battery_layout_main).setVisibility(View.VISIBLE);
            note.setVisibility(View.GONE);
        }

        // Looked up in the freshly inflated popup; the two estimate views are kept in fields so
        // onEstimateComplete can write into them later.
        selectDateLayout = view.findViewById(R.id.select_date);
        dateToEstimateView = view.findViewById(R.id.date_to_estimate);
        Spinner selectCardSize = view.findViewById(R.id.select_sdcard_size);
        Spinner selectBatteryType = view.findViewById(R.id.select_battery_type);
        Spinner selectBatteryCount = view.findViewById(R.id.select_battery_count);
        LinearLayout batteryCountLayout = view.findViewById(R.id.battery_count_layout);
        RelativeLayout closeButton = view.findViewById(R.id.close_button);
        batteryEstimateView = view.findViewById(R.id.idBatteryEstimation);
        cardEstimateView = view.findViewById(R.id.idCardEstimation);

        // Ends as the text of the date to estimate from, or null. In paired mode every branch
        // below leaves it non-null, so the block after show() always parses it and starts
        // estimates from stored choices; in unpaired mode it is null and that block takes the
        // live-device path instead.
        String arrivedDateDate;
        if (paired) {
            // Restores the previous paired estimate date from preference SELECTED_DATE, which
            // holds dateFormat text.
            arrivedDateDate = AppUtils.getPreference("SELECTED_DATE", context);
            // With a delayed start set, the estimate is anchored to now and that text is saved as
            // the new SELECTED_DATE, replacing any older one.
            if (program.getDelayStart() != 0) {
                selectedDate = Calendar.getInstance().getTime();
                selectedDateText = dateFormat.format(selectedDate);
                dateToEstimateView.setText(selectedDateText);
                dateToEstimateView.setTextColor(Color.parseColor("#FFFFFF"));
                arrivedDateDate = selectedDateText;
                AppUtils.savePreference("SELECTED_DATE", arrivedDateDate, context);

            } else if (arrivedDateDate != null) {
                // Without a delayed start the stored text is shown and reused as it is;
                // selectedDate is not set in this branch.
                dateToEstimateView.setText(arrivedDateDate);
                dateToEstimateView.setTextColor(Color.parseColor("#FFFFFF"));
                selectedDateText = arrivedDateDate;
            } else {
                // No stored date yet: fall back to now without saving it.
                selectedDate = Calendar.getInstance().getTime();
                selectedDateText = dateFormat.format(Calendar.getInstance().getTime());
                dateToEstimateView.setText(selectedDateText);
                dateToEstimateView.setTextColor(Color.parseColor("#FFFFFF"));
                arrivedDateDate = selectedDateText;
            }
        } else {
            // Unpaired estimates start from the current moment, with or without a delayed start.
            Calendar calendar = Calendar.getInstance();
            if (program.getDelayStart() != 0) {
                selectedDate = calendar.getTime();
                selectedDateText = dateFormat.format(selectedDate);
            } else {
                selectedDate = calendar.getTime();
                selectedDateText = dateFormat.format(calendar.getTime());
            }
            dateToEstimateView.setText(selectedDateText);
            dateToEstimateView.setTextColor(Color.parseColor("#FFFFFF"));
            TextHelper.logAppendedError(new StringBuilder().append("SD_BATTERY :in paired state selectedDate "),selectedDateText, "EditProgramsAdapter");
            arrivedDateDate = null;
        }

        // The date row's click is handled by ConfirmClickListener, which is given this adapter.
        selectDateLayout.setOnClickListener(new ConfirmClickListener(this));

        // Card sizes come from StorageSize.values(), so spinner positions follow the enum order;
        // the restore mapping below treats position 1 as size 8, position 2 as 16 and so on up to
        // 2000 at position 9.
        OptionAdapter cardSizeAdapter = new OptionAdapter(context, R.layout.battery_life_popup_spinner, StorageSize.values(), 1);
        cardSizeAdapter.setDropDownViewResource(R.layout.battery_life_popup_spinner);
        selectCardSize.setAdapter(cardSizeAdapter);
        // Caps the dropdown at 200 dp through setDropdownHeight.
        setDropdownHeight(selectCardSize);

        // BatteryType.values() order must match the restore mapping below: value 0 at position 0,
        // then alkaline, lithium2cells, lithium4cells and lithium6cells at positions 1 to 4.
        OptionAdapter batteryTypeAdapter = new OptionAdapter(context, R.layout.battery_life_popup_spinner, BatteryType.values(), 4);
        batteryTypeAdapter.setDropDownViewResource(R.layout.battery_life_popup_spinner);
        selectBatteryType.setAdapter(batteryTypeAdapter);
        batteryTypeAdapter.programModel = program.getMode();
        // For micro models the touch listener returns true for every event, consuming it, so the
        // battery type spinner cannot be opened; the type is forced to alkaline3cells at the end
        // of this method instead.
        if (program.getMode() == GattConstants.MODEL_MICRO) {
            selectBatteryType.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }

        cardSizeAdapter.hidden = paired;
        batteryTypeAdapter.hidden = paired;

        // Unpaired popups start both spinners on their first entry and hand the adapters the
        // device status from program.recorder and the battery type from program.core.
        if (!paired) {
            cardSizeAdapter.highlightPosition = 0;
            batteryTypeAdapter.highlightPosition = 0;
            selectCardSize.setSelection(0);
            selectBatteryType.setSelection(0);
            cardSizeAdapter.cardState = program.recorder.deviceStatus;
            batteryTypeAdapter.batteryType = program.core.getBatteryType();
        }

        // Earlier choices come back as text written with "" + double or
        // StringBuilder.append(double), for example "32.0", which parseDouble accepts; a missing
        // key gives -1, meaning no choice.
        String cardSize = AppUtils.getPreference("SD_CARD_SIZE", context);
        String batteryTypee = AppUtils.getPreference("BATTERY_TYPE", context);

        sdCardSize = cardSize != null ? Double.parseDouble(cardSize) : -1;
        batteryType = batteryTypee != null ? Double.parseDouble(batteryTypee) : -1;

        // Maps a stored size to its spinner position; any value outside the list, -1 included,
        // gives -1. Example: a stored 64.0 equals 64 and selects position 4.
        selectCardSize.setSelection(sdCardSize == 0 ? 0 :
                sdCardSize == 8 ? 1 :
                        sdCardSize == 16 ? 2 :
                                sdCardSize == 32 ? 3 :
                                        sdCardSize == 64 ? 4 :
                                                sdCardSize == 128 ? 5 :
                                                        sdCardSize == 256 ? 6 :
                                                                sdCardSize == 512 ? 7 :
                                                                        sdCardSize == 1000 ? 8 :
                                                                                sdCardSize == 2000 ? 9 : -1);

        // Same idea for battery types: 0 maps to position 0 and each listed BatteryType value to
        // its place; -1 or any unlisted value gives -1. The checks run in order, so if two types
        // shared a value the earlier position would win.
        selectBatteryType.setSelection(batteryType == 0 ? 0 :
                batteryType == BatteryType.alkaline.value ? 1 :
                        batteryType == BatteryType.lithium2cells.value ? 2 :
                                batteryType == BatteryType.lithium4cells.value ? 3 :
                                        batteryType == BatteryType.lithium6cells.value ? 4 : -1);

        // Reset on every popup because each popup attaches a fresh listener whose count must start
        // at zero.
        sdCardSelectCount = 0;
        selectCardSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ScheduleUtility.logError("EditProgramsAdapter", TextHelper.newBuilderWith("[BatteryLife] sdcard type got value ").append(sdCardSize).append( "selectedDate ").append(selectedDate).toString());
                // the first callback comes from attaching the listener, not from the user
                if (++sdCardSelectCount > 1) {
                    // The chosen StorageSize value becomes the free space handed to the estimate.
                    StorageSize cardSizeValue = (StorageSize) parent.getItemAtPosition(position);

                    sdCardSize = cardSizeValue.value;

                    // A null selectedDateText means the popup has been closed, since the close
                    // button clears it; then no estimate starts.
                    if (selectedDateText != null) {
                        ScheduleUtility.logError("EditProgramsAdapter", TextHelper.newBuilderWith("[BatteryLife] sdcard type got 2 ").append(sdCardSize).append( "selectedDate ").append(selectedDate).toString());

                        ((EditRecordersActivity) context).showProgress("");

                        // Three cases. Paired with a positive size: the size is both free and
                        // total space and is saved as SD_CARD_SIZE. Unpaired with a positive size:
                        // the size is the free space and the device's configured total, rounded,
                        // is the total. Zero or less: the device's own free space is used, and no
                        // estimate starts while the device status is 3 or 5. Example:
                        // totalStorageGb 31.6 rounds to 32.
                        if (sdCardSize > 0 && paired) {
                            ScheduleUtility.logError("EditProgramsAdapter", "SD_BATTERY :selectSDcardSizeSpinner" + selectedDate + " " + sdCardSize);
                            startSdCardEstimate(sdCardSize, selectedDate, (int) sdCardSize);
                            AppUtils.savePreference("SD_CARD_SIZE", "" + sdCardSize, context);
                        } else if (sdCardSize > 0) {
                            startSdCardEstimate(sdCardSize, selectedDate, (int) Math.round(program.core.config.totalStorageGb));
                        } else {
                            sdCardSize = program.core.getFreeStorageGb();
                            if (program.recorder.deviceStatus != 3 && program.recorder.deviceStatus != 5) {
                                startSdCardEstimate(sdCardSize, selectedDate, (int) Math.round(program.core.config.totalStorageGb));
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Reset for the same reason as sdCardSelectCount.
        batterySelectCount = 0;
        selectBatteryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("EditProgramsAdapter", " [BatteryLife] onItemSelected called");
                // Skips the callback caused by attaching the listener, as with the card spinner.
                if (++batterySelectCount > 1) {
                    BatteryType batteryType1 = (BatteryType) parent.getItemAtPosition(position);

                    // batteryType now holds the chosen BatteryType value, which
                    // startBatteryEstimate receives as its capacity.
                    batteryType = batteryType1.value;
                    TextHelper.logAppendedError(TextHelper.newBuilderWith("[BatteryLife] battery type got value ").append(batteryType).append(" "),selectedDateText, "EditProgramsAdapter");
                    batteryTypeAdapter.highlightPosition = parent.getSelectedItemPosition();
                    if (selectedDateText != null) {

                        ((EditRecordersActivity) context).showProgress("");
                        // Paired with a positive value: estimate from it and save it as
                        // BATTERY_TYPE. Unpaired with a positive value: hide the cell count row
                        // and estimate without saving. Unpaired with 0: work out the remaining
                        // capacity from the live voltage, as below.
                        if (batteryType > 0 && paired) {
                            startBatteryEstimate(batteryType, selectedDate, program.acousticSettings.fullSpectrumSampleRate, program.batSettings.fullSpectrumSampleRate);
                            AppUtils.savePreference("BATTERY_TYPE", TextHelper.newBuilderWith("").append(batteryType).toString(), context);
                        } else if (batteryType > 0) {
                            batteryCountLayout.setVisibility(View.GONE);
                            startBatteryEstimate(batteryType, selectedDate, program.acousticSettings.fullSpectrumSampleRate, program.batSettings.fullSpectrumSampleRate);
                        } else if (!paired) {
                            // The voltage is rounded to one decimal through text, so 6.27 becomes
                            // "6.3". Locale.US keeps the dot that parseFloat needs, and
                            // parseFloat("6.3") equals the literal 6.3f, so the >= steps in
                            // getBatteryPercent match exactly at each tenth.
                            float batteryVoltage = Float.parseFloat(String.format(Locale.US, "%02.1f", program.core.getBatteryVolts()));
                            if (program.core.getBatteryType() == 0) {
                                batteryCountLayout.setVisibility(View.GONE);
                                // Device type 0 uses the alkaline capacity scaled by the first
                                // percent table. Example: 5.4 volts gives 60, so batteryType
                                // becomes alkaline.value * 0.6.
                                batteryType = BatteryType.alkaline.value * (getBatteryPercent(program.core.getBatteryType(), batteryVoltage) / 100.0);
                            } else {
                                // Other device types need a cell count, read from the count
                                // spinner, which is made visible; a count of 0 means none chosen,
                                // so progress is dismissed and onEstimateComplete(null) blanks the
                                // result instead of estimating.
                                int cellCount = ((BatteryCellCount) selectBatteryCount.getSelectedItem()).value;
                                batteryCountLayout.setVisibility(View.VISIBLE);
                                if (cellCount == 0) {
                                    ((EditRecordersActivity) context).dismissProgress();
                                    onEstimateComplete(null);
                                    return;
                                }
                                // Remaining lithium capacity for the chosen cell count, worked out
                                // by estimateBatteryLife.
                                batteryType = ScheduleDialog.estimateBatteryLife(ScheduleDialog.this, program.core.getBatteryType(), batteryVoltage, cellCount);
                            }
                            startBatteryEstimate(batteryType, selectedDate, program.acousticSettings.fullSpectrumSampleRate, program.batSettings.fullSpectrumSampleRate);
                        }
                    }
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Closing re-enables the header's estimate button, which disabled itself on tap, and
        // clears selectedDateText so spinner callbacks that arrive after the close start no
        // estimate.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                batteryDialog.dismiss();
                listener.enableEstimateButtons();
                selectedDateText = null;
            }
        });

        batteryDialog.setOnDismissListener(new DismissListener(this));
        TextHelper.setWindowBackgroundColor(0, batteryDialog.getWindow());
        batteryDialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog is shown before the first estimates start, so their progress appears over a
        // visible popup.
        batteryDialog.show();

        // Paired path: parse the stored date text and start estimates for the stored choices.
        // SimpleDateFormat accepts both long and short month names when parsing, so text written
        // with dateFormat's MMM pattern parses with this MMMM pattern. On a parse failure the
        // stack trace is printed and the estimators receive a null date.
        if (arrivedDateDate != null) {
            Date arraiveDate1;
            Calendar cal1 = Calendar.getInstance();

            SimpleDateFormat format1 = new SimpleDateFormat("MMMM dd, yyyy",Locale.US);
            try {
                arraiveDate1 = format1.parse(arrivedDateDate);
            } catch (ParseException e) {
                e.printStackTrace();
                arraiveDate1 = null;
            }
            try {
                cal1.setTime(format1.parse(arrivedDateDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // -1 means no stored choice; in paired mode the stored card size serves as both free
            // and total space.
            if (sdCardSize != -1)
                startSdCardEstimate(sdCardSize, arraiveDate1, (int) sdCardSize);
            if (batteryType != -1)
                startBatteryEstimate(batteryType, arraiveDate1, program.acousticSettings.fullSpectrumSampleRate, program.batSettings.fullSpectrumSampleRate);
            // Progress is shown after the tasks start, and only when a positive size or value was
            // stored.
            if (sdCardSize > 0 || batteryType > 0)
                ((EditRecordersActivity) context).showProgress("");
        } else if (selectedDate != null && !paired) {
            // Unpaired path with a date: use the device's own free storage, and estimate the card
            // only while the device status is 0.
            sdCardSize = program.core.getFreeStorageGb();

            Log.d("EditProgramsAdapter", " SD_BATTERY : remains types SDcardCapacityValue " + sdCardSize);
            float batteryVoltage = Float.parseFloat(String.format(Locale.US, "%02.1f", program.core.getBatteryVolts()));
            if (program.recorder.deviceStatus == 0) {

                startSdCardEstimate(sdCardSize, selectedDate, (int) Math.round(program.core.config.totalStorageGb));
            }
            // Battery type 0 is estimated at once from voltage; other types first need a cell
            // count, so the count spinner gets its adapter and the estimate waits for its
            // listener.
            if (program.core.getBatteryType() == 0) {
                batteryType = BatteryType.alkaline.value * (getBatteryPercent(program.core.getBatteryType(), batteryVoltage) / 100.0);
                startBatteryEstimate(batteryType, selectedDate, program.acousticSettings.fullSpectrumSampleRate, program.batSettings.fullSpectrumSampleRate);
            } else {
                batteryCountLayout.setVisibility(View.VISIBLE);
                final OptionAdapter batteryCellCountAdapter = new OptionAdapter(context, R.layout.battery_life_popup_spinner, BatteryCellCount.values(), 8);
                batteryCellCountAdapter.setDropDownViewResource(R.layout.battery_life_popup_spinner);
                selectBatteryCount.setAdapter(batteryCellCountAdapter);
                // The spinner is placed on its first entry before the listener is attached.
                selectBatteryCount.setSelected(false);
                selectBatteryCount.setSelection(0, true);
                selectBatteryCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // A count of 0 is ignored, so no lithium estimate runs until a real count
                        // is chosen; the voltage is read afresh at that moment.
                        int cellCount = ((BatteryCellCount) parent.getItemAtPosition(position)).value;
                        if (cellCount != 0) {
                            batteryCellCountAdapter.highlightPosition = parent.getSelectedItemPosition();
                            float batteryVoltage = Float.parseFloat(String.format(Locale.US, "%02.1f", program.core.getBatteryVolts()));
                            batteryType = ScheduleDialog.estimateBatteryLife(ScheduleDialog.this, program.core.getBatteryType(), batteryVoltage, cellCount);
                            startBatteryEstimate(batteryType, selectedDate, program.acousticSettings.fullSpectrumSampleRate, program.batSettings.fullSpectrumSampleRate);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }
        }
        // Runs last and, for micro models, overrides any earlier battery choice: the fixed
        // alkaline3cells value is estimated and saved as BATTERY_TYPE, so it is also what a later
        // paired popup restores.
        if (program.getMode() == GattConstants.MODEL_MICRO) {
            batteryType = BatteryType.alkaline3cells.value;
            startBatteryEstimate(batteryType, selectedDate, program.acousticSettings.fullSpectrumSampleRate, program.batSettings.fullSpectrumSampleRate);
            AppUtils.savePreference("BATTERY_TYPE", TextHelper.newBuilderWith("").append(batteryType).toString(), context);
        }
    }

    /**
     * Marks a battery estimate as running and starts a LifeEstimator.BatteryLifeTask with the
     * program, the capacity, the date, the program's time offset and both full-spectrum sample
     * rates, plus this adapter. A null date, which the paired path passes when its text fails to
     * parse, goes to the task unchanged.
     */
    public final void startBatteryEstimate(double batteryCapacity, Date date, long acousticSampleRate, long batSampleRate) {
        ScheduleUtility.logVerbose("EditProgramsAdapter", "SD_BATTERY :[ESTIMATE] battery life " + batteryCapacity + "batSpectrumSampleRate " + batSampleRate);
        estimating = true;
        ProgramModel model = program;
        double zoneOffset = model.getTimeOffset();
        new LifeEstimator.BatteryLifeTask(model, batteryCapacity, date, zoneOffset, acousticSampleRate, batSampleRate, this).execute(new String[0]);
        LifeEstimator.refreshLanguage();
    }

    /**
     * Marks a card estimate as running and starts a LifeEstimator.CardLifeTask; cardSize is the
     * space to fill and totalSize the card's whole capacity as an int, rounded at the call site
     * from the configured total.
     */
    public final void startSdCardEstimate(double cardSize, Date date, int totalSize) {
        ScheduleUtility.logError("EditProgramsAdapter",
                "SD_BATTERY :[ESTIMATE] SD card life " + cardSize + "selected date " + date + " totalSize " + totalSize);
        sdCardEstimating = true;
        ProgramModel model = program;
        double zoneOffset = model.getTimeOffset();
        LifeEstimator.refreshLanguage();
        new LifeEstimator.CardLifeTask(model, cardSize, date, zoneOffset, this, totalSize).execute(new String[0]);
    }

    /**
     * Keeps the context, the program and a reference to its schedule list, so edits through
     * schedules land in program.scheduleList. The context is cast to ScheduleCallbacks here, which
     * throws ClassCastException if it does not implement it. Both date formats use Locale.US so
     * month text stays English regardless of the device locale.
     */
    public ScheduleDialog(Context mContext,  boolean paired, boolean showFirst,
                          ProgramModel programModel) {
        context = mContext;
        program = programModel;
        schedules = programModel.scheduleList;
        this.paired = paired;
        listener = (ScheduleCallbacks) mContext;
        dateFormat = new SimpleDateFormat("MMM dd, yyyy",Locale.US);
        monthYearFormat = new SimpleDateFormat("MMM yyyy",Locale.US);
    }

    /**
     * Decides whether the estimate popup may open, resetting both stored choices to -1 when it
     * does. With location and time zone set it always opens. Otherwise core-data programs open it
     * only when mode is 2 and at least one of the last start or end SunEvent values is 0; live
     * programs need a second mic with schedule index 2, or else an editable program with schedule
     * index 1, 2 or 3. Every refusal calls showPopupType(8) instead.
     */
    public void onBatteryClick() {
        ProgramModel model = program;
        if (!model.locationAndTimeZone.isSet) {
            boolean usingCoreData = model.usingCoreData;
            if (usingCoreData) {
                batteryType = -1.0;
                sdCardSize = -1.0;
                // && binds tighter than ||, so this reads mode != 2 || (both positions nonzero).
                // Example: mode 2 with startSpinnerPosition still -1 and endSpinnerPosition 0
                // passes, because end is 0.
                if (model.mode != 2 || endSpinnerPosition != 0 && startSpinnerPosition != 0) {
                    ((EditRecordersActivity) context).showPopupType(8);
                    return;
                }
            } else {
                // usingCoreData is false here, so the test reduces to: no second mic, or schedule
                // index other than 2. Example: a second mic with index 2 skips both checks and
                // opens the popup; index 4 on an editable program is refused.
                if (usingCoreData || !model.hasSecondMic() || scheduleIndex != 2) {
                    // model and program are the same object, so program.usingCoreData is false
                    // here too and only isEditable decides.
                    if (program.usingCoreData || !program.isEditable()) {
                        ((EditRecordersActivity) context).showPopupType(8);
                        return;
                    }
                    if (scheduleIndex != 1 && scheduleIndex != 2 && scheduleIndex != 3) {
                        ((EditRecordersActivity) context).showPopupType(8);
                        return;
                    }
                }
                batteryType = -1.0;
                sdCardSize = -1.0;
            }
        } else {
            batteryType = -1.0;
            sdCardSize = -1.0;
        }
        showBatteryLifePopup(null);
    }

    /**
     * Decides whether listener.showRecordingPopup may run. With location and time zone set it
     * always runs. Without them, core-data programs with schedule index 2, 5, 6 or 7 get the same
     * mode and SunEvent test as onBatteryClick; a core-data program with any other index falls
     * into the block below and is refused. Live programs pass the same checks as in
     * onBatteryClick.
     */
    public void onCalendarClick() {
        if (!program.locationAndTimeZone.isSet) {
            ScheduleUtility.logError("EditProgramsAdapter", " location not set ");
            ProgramModel model = program;
            boolean usingCoreData = model.usingCoreData;
            if (usingCoreData) {
                int type = scheduleIndex;
                if (type == 2 || type == 5 || type == 6 || type == 7) {
                    if (model.mode != 2 || endSpinnerPosition != 0 && startSpinnerPosition != 0) {
                        ((EditRecordersActivity) context).showPopupType(8);
                        return;
                    }
                    listener.showRecordingPopup();
                    return;
                }
            }
            // For core data this test is always true and the next one always refuses; for live
            // programs it matches onBatteryClick.
            if (usingCoreData || !model.hasSecondMic() || scheduleIndex != 2) {
                if (program.usingCoreData || !program.isEditable()) {
                    ((EditRecordersActivity) context).showPopupType(8);
                    return;
                }
                if (scheduleIndex != 1 && scheduleIndex != 2 && scheduleIndex != 3) {
                    ((EditRecordersActivity) context).showPopupType(8);
                    return;
                }
            }
        }
        listener.showRecordingPopup();
    }

    /**
     * Keeps the header visible even with an empty schedule list, when the count is 1.
     */
    @Override
    public int getItemCount() {
        // Add 1 for the header view
        return schedules.size() + 1;
    }

    /**
     * onCreateViewHolder and onBindViewHolder both branch on this value, so a new row kind needs a
     * case in all three methods.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1; // the first row is the header
    }

    /**
     * Maps a voltage to a charge percent with descending thresholds; the first threshold the
     * voltage reaches wins. A programMode of 0.0 selects the first table, from 6.4 volts at 100
     * down to 3.6 at 0; any other value selects the second, from 8.4 at 99 down to 6.5 at 2.
     * Callers pass a battery type code as programMode. Example: 5.45 volts in the first table
     * fails 5.5 but reaches 5.4, giving 60; 7.55 in the second gives 53.
     */
    public int getBatteryPercent(double programMode, float volts) {
        if (programMode == 0.0) {
            if (volts >= 6.4f) {
                return 100;
            }
            else if (volts >= 6.3f) {
                return 99;
            }
            else if (volts >= 6.2f) {
                return 98;
            }
            else if (volts >= 6.1f) {
                return 97;
            }
            else if (volts >= 6.0f) {
                return 95;
            }
            else if (volts >= 5.9f) {
                return 93;
            }
            else if (volts >= 5.8f) {
                return 88;
            }
            else if (volts >= 5.7f) {
                return 82;
            }
            else if (volts >= 5.6f) {
                return 76;
            }
            else if (volts >= 5.5f) {
                return 69;
            }
            else if (volts >= 5.4f) {
                return 60;
            }
            else if (volts >= 5.3f) {
                return 50;
            }
            else if (volts >= 5.2f) {
                return 39;
            }
            else if (volts >= 5.1f) {
                return 31;
            }
            else if (volts >= 5.0f) {
                return 26;
            }
            else if (volts >= 4.9f) {
                return 21;
            }
            else if (volts >= 4.8f) {
                return 17;
            }
            else if (volts >= 4.7f) {
                return 14;
            }
            else if (volts >= 4.6f) {
                return 11;
            }
            else if (volts >= 4.5f) {
                return 9;
            }
            else if (volts >= 4.4f) {
                return 8;
            }
            else if (volts >= 4.3f) {
                return 7;
            }
            else if (volts >= 4.2f) {
                return 6;
            }
            else if (volts >= 4.1f) {
                return 5;
            }
            else if (volts >= 4.0f) {
                return 4;
            }
            else if (volts >= 3.9f) {
                return 3;
            }
            else if (volts >= 3.8f) {
                return 2;
            }
            else if (volts >= 3.7f) {
                return 1;
            }
            else if (volts >= 3.6f) {
                return 0;
            }
        }
        else {
            // Second table; voltages from 6.2 to 6.4 inclusive still give 1, and anything else
            // below 6.5 gives 0.
            if (volts >= 8.4f) {
                return 99;
            }
            else if (volts >= 8.3f) {
                return 97;
            }
            else if (volts >= 8.2f) {
                return 94;
            }
            else if (volts >= 8.1f) {
                return 89;
            }
            else if (volts >= 8.0f) {
                return 83;
            }
            else if (volts >= 7.9f) {
                return 78;
            }
            else if (volts >= 7.8f) {
                return 72;
            }
            else if (volts >= 7.7f) {
                return 64;
            }
            else if (volts >= 7.6f) {
                return 57;
            }
            else if (volts >= 7.5f) {
                return 53;
            }
            else if (volts >= 7.4f) {
                return 49;
            }
            else if (volts >= 7.3f) {
                return 42;
            }
            else if (volts >= 7.2f) {
                return 33;
            }
            else if (volts >= 7.1f) {
                return 25;
            }
            else if (volts >= 7.0f) {
                return 20;
            }
            else if (volts >= 6.9f) {
                return 15;
            }
            else if (volts >= 6.8f) {
                return 12;
            }
            else if (volts >= 6.7f) {
                return 7;
            }
            else if (volts >= 6.6f) {
                return 3;
            }
            else if (volts >= 6.5f) {
                return 2;
            }
            else if (volts >= 6.2f && volts <= 6.4f) {
                return 1;
            }
            else {
                return 0;
            }
        }
        // Reached only from the first table, when the voltage is below 3.6 or NaN, since NaN fails
        // every comparison.
        return 0;
    }

    /**
     * Hides the soft keyboard for the window that holds the given view; the view must be attached
     * for its window token to be set.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Callback for a finished estimate, also called directly with null when no cell count is
     * chosen. It clears estimating, dismisses the progress, and writes the result into the battery
     * estimate view, or blanks it and sets the hint. If a card estimate is still flagged as
     * running, progress is shown again.
     */
    @Override
    public void onEstimateComplete(String result) {
        ScheduleUtility.logDebug("EditProgramsAdapter", "SD_BATTERY : onTaskComplete called :onTaskCompleteestimateBatteryLife  date " + result);
        estimating = false;
        ((EditRecordersActivity) context).dismissProgress();
        if (result != null) {
            batteryEstimateView.setText(result);
        } else {
            batteryEstimateView.setText("");
            batteryEstimateView.setHint("MM DD, YYYY");
        }
        if (sdCardEstimating) {
            ((EditRecordersActivity) context).showProgress("");
        }
    }

    /**
     * Limits a spinner's dropdown to 200 dp by reaching Spinner's private mPopup field through
     * reflection. The pixel height is density times 200, so a density of 2.5 gives 500. If the
     * field is missing or inaccessible, or holds something other than a ListPopupWindow, the
     * exception is printed and the spinner keeps its default height.
     */
    public void setDropdownHeight(Spinner spinner) {
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

// Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner);

            popupWindow.setHeight((int) (context.getResources().getDisplayMetrics().density * 200.0f));
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows a calendar dialog in one of two modes. With showDeparture true it picks the
     * date to estimate from, writing selectedDate and selectedDateText; in unpaired mode the
     * switch cardEstimateCheck pins the date to today or to the delayed start and dims the
     * calendar while on. With showDeparture false it edits the delayed start through the
     * startDelay switch and delayDateText. The views are inflated fresh each time and the switch
     * listeners are attached only after their initial states are set.
     */
    @Override
    public void showCalendarDialog(boolean showDeparture, String startDayString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.calendar_view, null);
        calendarDialog = builder.create();
        calendarDialog.setView(view);
        TextHelper.setWindowBackgroundColor(0, calendarDialog.getWindow());
        calendarDialog.getWindow().setGravity(Gravity.CENTER);
        calendarView = view.findViewById(R.id.calendar_view);
        final Button doneButton = view.findViewById(R.id.date_done_btn);

        calendarView.setShowOtherDates(calendarView.getShowOtherDates());
        final TextView monthTitle = calendarView.findViewById(R.id.month_name);
        ImageView previousYears = calendarView.findViewById(R.id.previous_years);
        ImageView nextYears = calendarView.findViewById(R.id.next_years);
        RelativeLayout estimateSelectionLayout = view.findViewById(R.id.estimate_selection_layout);
        final TextView heading = view.findViewById(R.id.heading);
        final TextView headiing1 = view.findViewById(R.id.heading_1);
        final Switch startDelay = view.findViewById(R.id.set_delay_start);
        final Switch cardEstimateCheck = view.findViewById(R.id.estimate_cal_default_selection);
        Calendar calendar = Calendar.getInstance();

        // First set to month and year only; several branches below replace it with a full date,
        // and where none does it keeps this text.
        selectedDateText = monthYearFormat.format(calendar.getTime());
        // Today's day, zero-based month and year; writing them back leaves calendar on today.
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedYear = calendar.get(Calendar.YEAR);

        calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
        calendar.set(Calendar.MONTH, selectedMonth);
        calendar.set(Calendar.YEAR, selectedYear);

        calendarDialog.setCancelable(true);
        // Hidden by default; the estimate mode shows it again below.
        estimateSelectionLayout.setVisibility(View.GONE);

        if (showDeparture) {
            previousYears.setVisibility(View.GONE);
            nextYears.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            estimateSelectionLayout.setVisibility(View.VISIBLE);
            heading.setText(context.getString(R.string.set_dept_date));
            startDelay.setVisibility(View.GONE);
            // Unpaired estimate mode reopens on the date chosen before, or on today when there is
            // none.
            if (!paired) {
                if (this.selectedDate != null) {
                    Calendar currentDayCalendar = Calendar.getInstance();
                    Calendar selectedDateCalendar = Calendar.getInstance();
                    selectedDateCalendar.setTime(this.selectedDate);

                    boolean sameDate = false;
                    // The switch starts on when the chosen date is today, or when it is the
                    // delayed start date, in which case the second heading changes to the delay
                    // text. Each comparison checks day of year, month and year.
                    boolean sameDay = currentDayCalendar.get(Calendar.DAY_OF_YEAR) == selectedDateCalendar.get(Calendar.DAY_OF_YEAR) &&
                            currentDayCalendar.get(Calendar.MONTH) == selectedDateCalendar.get(Calendar.MONTH) &&
                            currentDayCalendar.get(Calendar.YEAR) == selectedDateCalendar.get(Calendar.YEAR);
                    if (sameDay) {
                        sameDate = true;
                    } else if (program.getDelayStart() != 0) {
                        Calendar delayStartCalendar = Calendar.getInstance();
                        // The delayed start is turned into a Date through DateAndTimeUtility with
                        // a dd-MMM-yyyy pattern before the day-by-day comparison.
                        Date delayStartDate = DateAndTimeUtility.parseDate(program.getDelayStart(), "dd-MMM-yyyy");
                        delayStartCalendar.setTime(delayStartDate);

                        boolean sameDelayStartDate = selectedDateCalendar.get(Calendar.DAY_OF_YEAR) == delayStartCalendar.get(Calendar.DAY_OF_YEAR) &&
                                selectedDateCalendar.get(Calendar.MONTH) == delayStartCalendar.get(Calendar.MONTH) &&
                                selectedDateCalendar.get(Calendar.YEAR) == delayStartCalendar.get(Calendar.YEAR);

                        if (sameDelayStartDate) {
                            headiing1.setText(R.string.use_delay_date);
                            sameDate = true;
                        } else {
                            cardEstimateCheck.setChecked(false);
                        }
                    }
                    // With the switch on, the calendar is dimmed to half alpha and put in
                    // selection mode 4, the same state the switch listener sets when turned on.
                    if (sameDate) {
                        cardEstimateCheck.setChecked(true);
                        calendarView.setAlpha(0.5f);
                        monthTitle.setAlpha(0.5f);
                        calendarView.setSelected(false);
                        calendarView.setSelectionMode(4);
                    }
                    // currentDayCalendar is reused to hold the chosen date so the calendar page
                    // and title show it.
                    currentDayCalendar.setTime(this.selectedDate);
                    selectedDateText = dateFormat.format(this.selectedDate);
                    setCalendarDate(currentDayCalendar);
                    String mTitleFormat = monthYearFormat.format(currentDayCalendar.getTime());
                    monthTitle.setText(mTitleFormat.toUpperCase());
                } else {
                    // No earlier date: default to today with the switch on.
                    headiing1.setText(R.string.use_current_date);
                    cardEstimateCheck.setChecked(true);
                    setCalendarDate(calendar);
                    calendarView.setAlpha(0.5f);
                    monthTitle.setAlpha(0.5f);
                    calendarView.setSelected(false);
                    calendarView.setSelectionMode(4);
                    selectedDateText = dateFormat.format(calendar.getTime());
                }
            } else {
                // Paired estimate mode has no switch; the calendar is fully active in selection
                // mode 1 and opens on startDayString if given, else on the delayed start, else on
                // today.
                estimateSelectionLayout.setVisibility(View.GONE);
                calendarView.setAlpha(1.0f);
                monthTitle.setAlpha(1.0f);
                calendarView.setSelectionMode(1);
                if (startDayString == null) {
                    if (program.getDelayStart() != 0) {
                        Date startDate = DateAndTimeUtility.parseDate(program.getDelayStart(), "dd-MMM-yyyy");
                        Calendar startCalendar = Calendar.getInstance();
                        startCalendar.setTime(startDate);
                        setCalendarDate(startCalendar);
                        selectedDateText = dateFormat.format(startDate);
                        String mTitleFormat = monthYearFormat.format(startCalendar.getTime());
                        monthTitle.setText(mTitleFormat.toUpperCase());
                    } else {
                        setCalendarDate(calendar);
                        String mTitleFormat = monthYearFormat.format(calendar.getTime());
                        monthTitle.setText(mTitleFormat.toUpperCase());
                    }
                } else {
                    Calendar startCalendar = Calendar.getInstance();
                    // startDayString is expected in MMMM dd, yyyy form; if parsing fails,
                    // startCalendar stays on now.
                    final SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy",Locale.US);
                    try {
                        startCalendar.setTime(formatter.parse(startDayString));
                    } catch (final ParseException e) {
                        e.printStackTrace();
                        e.printStackTrace();
                    }
                    setCalendarDate(startCalendar);
                    String mTitleFormat = monthYearFormat.format(startCalendar.getTime());
                    monthTitle.setText(mTitleFormat.toUpperCase());
                }
            }
        } else {
            // Delay start mode: year arrows hidden, and tapping outside does not dismiss the
            // dialog.
            heading.setText(context.getString(R.string.set_delay_start));
            doneButton.setVisibility(View.VISIBLE);
            previousYears.setVisibility(View.GONE);
            nextYears.setVisibility(View.GONE);

            calendarDialog.setCanceledOnTouchOutside(false);
            calendarView.setSelectionMode(1);
            ScheduleUtility.logVerbose("EditProgramsAdapter", "Start Delay:  selected date is milliseconds "+ program.getDelayStart());
            // No delayed start: switch off, calendar dimmed and put in selection mode 0.
            if (program.getDelayStart() == 0) {
                startDelay.setChecked(false);
                calendarView.setAlpha(0.5f);
                monthTitle.setAlpha(0.5f);
                calendarView.setSelected(false);
                calendarView.setSelectionMode(0);

            } else {
                // A delayed start exists: switch on, the month title formatter set, and the stored
                // time formatted as MMM dd, yyyy through formatDateInGmt.
                startDelay.setChecked(true);
                calendarView.setTitleFormatter(MonthTitleFormatter.INSTANCE);
                delayDateText = DateAndTimeUtility.formatDateInGmt(program.getDelayStart(), "MMM dd, yyyy");

                // If formatting gave null, today is shown and its own text becomes delayDateText;
                // otherwise the text is parsed back with dateFormat, which has the same pattern,
                // to put the calendar on that day.
                if (delayDateText == null){
                    setCalendarDate(calendar);
                    monthTitle.setText(monthYearFormat.format(Calendar.getInstance().getTime()).toUpperCase());
                    delayDateText = DateAndTimeUtility.formatDateInGmt(Calendar.getInstance().getTimeInMillis(), "MMM dd, yyyy");
                } else {
                    Calendar delayCalendar = Calendar.getInstance();
                    Date delayStartDate;
                    try {
                        delayStartDate = dateFormat.parse(delayDateText);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        delayStartDate = null;
                    }
                    delayCalendar.setTime(delayStartDate);
                    setCalendarDate(delayCalendar);
                    String mTitleFormat = monthYearFormat.format(delayCalendar.getTime());
                    monthTitle.setText(mTitleFormat.toUpperCase());
                }
            }
        }

        // Listeners are attached only now, after every setChecked above, so the initial switch
        // states do not trigger them. The done button gets the mode and the calendar built for
        // today.
        doneButton.setOnClickListener(new DateSelectListener(this,showDeparture,calendar));
        startDelay.setOnCheckedChangeListener(new StartDelayCheckListener(this,monthTitle));
        // Turning the estimate switch on moves the calendar to the delayed start date when there
        // is one, else to today, stores that as selectedDate and selectedDateText, and locks the
        // calendar in selection mode 4 at half alpha; turning it off restores full alpha and
        // selection mode 1 so dates can be tapped.
        cardEstimateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    final Calendar calendar = Calendar.getInstance();
                    if (program.getDelayStart() != 0) {
                        Date startDate = DateAndTimeUtility.parseDate(program.getDelayStart(), "dd-MMM-yyyy");
                        calendar.setTime(startDate);
                        setCalendarDate(calendar);
                        TextHelper.logAppended(new StringBuilder().append("Start Delay: enabled delay start "), delayDateText, "EditProgramsAdapter");
                        selectedDateText = dateFormat.format(startDate);
                        selectedDate = calendar.getTime();
                    } else {
                        setCalendarDate(calendar);
                        selectedDateText = dateFormat.format(calendar.getTime());
                        selectedDate = calendar.getTime();
                        TextHelper.logAppended(TextHelper.newBuilderWith("Start Delay: enabled delay start "), delayDateText, "EditProgramsAdapter");
                    }
                    monthTitle.setText(monthYearFormat.format(calendar.getTime()).toUpperCase());
                    calendarView.setAlpha(0.5f);
                    monthTitle.setAlpha(0.5f);
                    calendarView.setSelectionMode(4);
                } else {
                    calendarView.setAlpha(1.0f);
                    monthTitle.setAlpha(1.0f);
                    calendarView.setSelected(true);
                    calendarView.setSelectionMode(1);
                }
            }
        });
        // Keeps the custom month title in step with paging: the shown month's date is parsed from
        // its text and formatted with monthYearFormat in upper case, so a March page reads MAR
        // followed by its year.
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, LocalDate date) {
                // the date prints in ISO form (yyyy-MM-dd)
                try {
                    Date month = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.toString());
                    monthTitle.setText(monthYearFormat.format(month).toUpperCase());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        // Turning the switch off here runs its listener, which restores full alpha and selection
        // mode 1. selectedDate is set in both modes, while only the text field for the current
        // mode changes.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, LocalDate date, boolean selected) {
                // A tap on a date turns the switch off, so the tapped date stands instead of the
                // fixed one. The delay calendar reads delayDateText, the estimate selectedDateText.
                try {
                    selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.toString());
                    if (showDeparture) {
                        selectedDateText = dateFormat.format(selectedDate);
                    } else {
                        delayDateText = dateFormat.format(selectedDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // findViewById gives null when the layout lacks the id, hence the check.
                if (cardEstimateCheck != null)
                cardEstimateCheck.setChecked(false);
            }
        });

        // The dismiss listener receives this adapter, the mode and the delay switch.
        calendarDialog.setOnDismissListener(new DelayDismissListener(this,showDeparture,startDelay));
        calendarView.invalidate();
        calendarDialog.show();
    }

    /**
     * Moves the calendar page to the given day and selects it. Calendar months are zero-based and
     * LocalDate months one-based, hence the + 1: Calendar.MONTH 0 becomes month 1. calendarView
     * must already be assigned by showCalendarDialog.
     */
    public final void setCalendarDate(final Calendar calendar) {
        LocalDate e2 = LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)  + 1 , calendar.get(Calendar.DAY_OF_MONTH));
        calendarView.setCurrentDate(e2);
        calendarView.setSelectedDate(e2);
    }

    /**
     * Replaces the program, its schedule list, the paired flag and the schedule index without
     * redrawing; the caller must notify the adapter for the list to show the new data.
     */
    public void updateData(boolean paired, boolean showFirst, int scheduleType, ProgramModel program) {
        this.schedules = program.scheduleList;
        this.paired = paired;
        scheduleIndex = scheduleType;
        this.program = program;
        Log.d("EditProgramsAdapter", "[update items] updateData called "+schedules.size());
    }

    /**
     * Fills the micro header texts: duration in minutes, the gain label at index getLeftGain of
     * R.array.micro_gain, and the acoustic sample rate. The gain index must lie inside that array,
     * or the lookup throws ArrayIndexOutOfBoundsException.
     */
    public final void updateHeaderTexts(HeaderViewHolder headerViewHolder) {
        headerViewHolder.recordingLengthText.setText(""+program.getDurationMinutes());

        int currentGainSelectedIndx = program.getLeftGain();
        String selectedGain = context.getResources().getStringArray(R.array.micro_gain)[currentGainSelectedIndx];
        headerViewHolder.gainText.setText(""+selectedGain);

        headerViewHolder.sampleRateText.setText(String.valueOf(program.getAcousticSampleRate()));

    }

    /**
     * Binds row 0 as the header and every other row as one schedule. Most tests set visibility,
     * enabled state and alpha in both outcomes, because RecyclerView reuses holders and a reused
     * view keeps whatever the last bind left. Row listeners write straight into the bound
     * ScheduleModel, save it and call updateSchedule with the holder's current adapter position.
     * typeReset is cleared at the very end of every call.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d("EditProgramsAdapter", "[update items] update add button onBindViewHolder position "+position+" ItemViewType "+holder.getItemViewType()+" selectedProgram ");

        if (holder.getItemViewType() == 0) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // A program that is not a mini bat hides the bat settings; without a second mic they
            // are also dimmed, and that alpha stays if a later branch shows them.
            if (!program.isMiniBat()) {
                headerViewHolder.batSettingsLayout.setVisibility(View.GONE);
            }
            if (!program.hasSecondMic()) {
                headerViewHolder.batSettingsLayout.setAlpha(0.33f);
            }
            // Live programs choose layouts by device type: bird and bat devices get the mini
            // recorder layout, with bat settings only when a second mic exists; any other type
            // gets the micro layouts and their texts.
            if (!program.usingCoreData){
                if (program.recorder.deviceType == SensorType.bird || program.recorder.deviceType == SensorType.bat) {
                    headerViewHolder.miniRecorderLayout.setVisibility(View.VISIBLE);
                    headerViewHolder.microLayouts.setVisibility(View.GONE);
                    if (!program.hasSecondMic()){
                        headerViewHolder.batSettingsLayout.setVisibility(View.GONE);
                    } else {
                        headerViewHolder.batSettingsLayout.setVisibility(View.VISIBLE);
                        headerViewHolder.acousticSettingsLayout.setVisibility(View.VISIBLE);
                        // Acoustic settings follow editability and bat settings follow the second
                        // mic.
                        headerViewHolder.acousticSettingsLayout.setEnabled(program.isEditable());
                        headerViewHolder.batSettingsLayout.setEnabled(program.hasSecondMic());
                    }
                }
                else
                {
                    ScheduleUtility.logVerbose("EditProgramsAdapter", "MICRO:Connected state UI update in edit program screen");
                    headerViewHolder.miniRecorderLayout.setVisibility(View.GONE);
                    headerViewHolder.microLayouts.setVisibility(View.VISIBLE);
                    updateHeaderTexts(headerViewHolder);
                }
            }
            else if (program.getMode() == DeviceModel.MINI.getValue()) {
                // Core-data programs choose by model: MINI shows acoustic settings only, MICRO the
                // micro layouts, and any other model both settings with the mini layout.
                headerViewHolder.miniRecorderLayout.setVisibility(View.VISIBLE);
                headerViewHolder.microLayouts.setVisibility(View.GONE);
                headerViewHolder.batSettingsLayout.setVisibility(View.GONE);
                headerViewHolder.acousticSettingsLayout.setVisibility(View.VISIBLE);
                headerViewHolder.acousticSettingsLayout.setEnabled(program.isEditable());
                headerViewHolder.batSettingsLayout.setEnabled(false);
            } else if (program.getMode() == DeviceModel.MICRO.getValue()) {
                ScheduleUtility.logVerbose("EditProgramsAdapter", "MICRO: UI update in edit program screen");
                headerViewHolder.miniRecorderLayout.setVisibility(View.GONE);
                headerViewHolder.microLayouts.setVisibility(View.VISIBLE);
                updateHeaderTexts(headerViewHolder);
            } else {
                headerViewHolder.batSettingsLayout.setVisibility(View.VISIBLE);
                headerViewHolder.acousticSettingsLayout.setVisibility(View.VISIBLE);
                headerViewHolder.acousticSettingsLayout.setEnabled(program.isEditable());
                headerViewHolder.batSettingsLayout.setEnabled(program.hasSecondMic());
                headerViewHolder.miniRecorderLayout.setVisibility(View.VISIBLE);
                headerViewHolder.microLayouts.setVisibility(View.GONE);
            }

            // The header's add button shows only when there are no schedules; otherwise the last
            // schedule row carries the add control.
            if (schedules.size() == 0) {
                headerViewHolder.actionImageView.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.actionImageView.setVisibility(View.GONE);
            }

            // While typeReset is false, scheduleIndex follows the program on every header bind.
            // After the user picks a new type, typeReset is true for the rebind that follows, so
            // the chosen index is kept.
            if (!typeReset){
                scheduleIndex = program.getScheduleType();
            }


            // Index 0 is a hidden placeholder in the dropdown, so 0 falls back to the program's
            // stored type.
            if (scheduleIndex == 0){
                scheduleIndex = program.getScheduleType();
            }
            this.setDropdownHeight(headerViewHolder.scheduleSpinner);

            // The option list depends on the device: live programs use the bird list unless they
            // are mini bats, where a second mic selects the full list and its absence the bat
            // list; core-data programs use the full list only for MINI_BAT.
            int timingsArrayId;
            if (!program.usingCoreData) {
                if (!program.isMiniBat() ) {
                    timingsArrayId = R.array.spinner_record_time_for_bird_unit;
                } else {
                    if (!program.hasSecondMic()) {
                        timingsArrayId = R.array.spinner_record_time_for_bat_unit;
                    } else {
                        timingsArrayId = R.array.spinner_record_time_new;
                    }
                }
            } else {
                if (!(program.getMode() == DeviceModel.MINI_BAT.getValue())) {
                    timingsArrayId = R.array.spinner_record_time_for_bird_unit;
                } else {
                    timingsArrayId = R.array.spinner_record_time_new;
                }
            }
            final String[] timingsOptionsArray = context.getResources().getStringArray(timingsArrayId);
            ArrayAdapter<String> titleAdapter;
            // Positions 0 and 1, and any blank entry, are drawn as zero-height hidden TextViews so
            // they cannot be picked from the dropdown, while the remaining positions keep their
            // indices and so still match ScheduleType values. super gets a null convertView so a
            // recycled row never carries an old highlight; the row at scheduleIndex gets a
            // translucent background.
            titleAdapter = new ArrayAdapter<String>(context, R.layout.spinner_text_layout, R.id.text, timingsOptionsArray) {
                @Override
                public View getDropDownView(int position, View convertView,ViewGroup parent) {
                    View view;
                    if (position == 0 || position == 1) {
                        TextView tv = new TextView(getContext());
                        tv.setHeight(0);
                        tv.setVisibility(View.GONE);
                        view = tv;
                    } else {
                        view = super.getDropDownView(position, null, parent);
                        if (position == scheduleIndex) {
                            view.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
                        }
                        if (timingsOptionsArray[position].trim().length() == 0) {
                            TextView tv = new TextView(getContext());
                            tv.setHeight(0);
                            tv.setVisibility(View.GONE);
                            view = tv;
                        }
                    }
                    parent.setVerticalScrollBarEnabled(false);
                    return view;
                }
            };
            // Dropdown rows use schedule_dropdown_list while the closed spinner uses
            // spinner_text_layout.
            titleAdapter.setDropDownViewResource(R.layout.schedule_dropdown_list);
            headerViewHolder.scheduleSpinner.setAdapter(titleAdapter);

            // The listener is removed before setSelection so the programmatic choice is not
            // handled as a user change. A callback that still arrives later for the same position
            // changes nothing, since the listener acts only when the position differs from
            // scheduleIndex.
            headerViewHolder.scheduleSpinner.setOnItemSelectedListener(null);
            headerViewHolder.scheduleSpinner.setSelection(scheduleIndex);
            headerViewHolder.scheduleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ScheduleUtility.logError("EditProgramsAdapter", "Selected  new schedule " + scheduleIndex + " value " + position);
                    // Position 0 is the placeholder and is ignored. The position is taken as the
                    // ScheduleType value; dataLoaded and typeReset are set so the following rebind
                    // keeps the new index, and the host is told the new type.
                    if (position > 0 && (position != scheduleIndex)) {
                        program.dataLoaded = true;
                        ScheduleType type = ScheduleType.fromValue(position);
                        listener.setScheduleType(type);
                        typeReset = true;
                        scheduleIndex = position;
                        notifyDataSetChanged();
                    }
                    String schedule = null;
                    // Looks up the type's name only for the log line; it stays null when no value
                    // matches.
                    for (ScheduleType currentType: ScheduleType.values()) {
                        if (position == currentType.value) {
                            schedule = currentType.name();
                            break;
                        }
                    }

                    TextHelper.logAppendedError(TextHelper.newBuilderWith("Selected  new schedule "),schedule,"EditProgramsAdapter");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Both layouts dim while pressed, through PressAlphaTouchListener.
            headerViewHolder.estimateCalendarLayout.setOnTouchListener(new PressAlphaTouchListener());
            headerViewHolder.showOnCalendarLayout.setOnTouchListener(new PressAlphaTouchListener());
            // Paired view hides the Bluetooth row and the settings header; unpaired view shows
            // them with the estimate button and sets the background scan switch from the program.
            // Both show the delay start row.
            if (this.paired) {
                headerViewHolder.bluetoothLayout.setVisibility(View.GONE);
                headerViewHolder.delayStartLayout.setVisibility(View.VISIBLE);
                headerViewHolder.headermodeRelativeLayout.setVisibility(View.GONE);

            } else {
                headerViewHolder.estimateCalendarLayout.setVisibility(View.VISIBLE);
                headerViewHolder.headermodeRelativeLayout.setVisibility(View.VISIBLE);
                headerViewHolder.bluetoothLayout.setVisibility(View.VISIBLE);
                headerViewHolder.bgScanSwitch.setChecked(program.isBeaconEnabled());
                headerViewHolder.delayStartLayout.setVisibility(View.VISIBLE);
            }

            headerViewHolder.bgScanSwitch.setOnCheckedChangeListener(new SwitchListener(this));

            headerViewHolder.actionImageView.setOnClickListener(new AddScheduleClickListener(this, headerViewHolder));
            // The estimate button disables itself at once to block repeated taps; the popup's
            // close button calls listener.enableEstimateButtons.
            headerViewHolder.estimateCalendarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    headerViewHolder.estimateCalendarLayout.setEnabled(false);
                    onBatteryClick();
                }
            });
            headerViewHolder.batSettingsLayout.setOnClickListener(new ActionClickListener(this));
            headerViewHolder.acousticSettingsLayout.setOnClickListener(new ApplyClickListener(this));
            headerViewHolder.delayStartLayout.setOnClickListener(new CancelClickListener(this));
            headerViewHolder.locationLayout.setOnClickListener(new RefreshClickListener(this));
            ScheduleUtility.logError("EditProgramsAdapter", "selected schedule value: " + scheduleIndex);
            headerViewHolder.showOnCalendarLayout.setOnClickListener(new ResetClickListener(this,headerViewHolder));
            // The delay start row shows the stored time formatted as MMM dd, yyyy, or the off text
            // when the stored value is 0; delayDateText is refreshed on the way.
            long delayStartMillis = program.getDelayStart();
            if (delayStartMillis != 0){
                delayDateText = DateAndTimeUtility.formatDateInGmt(delayStartMillis, "MMM dd, yyyy");
                headerViewHolder.selectedDateText.setText(delayDateText);
            } else {
                headerViewHolder.selectedDateText.setText(context.getString(R.string.off_low));
            }

            // Each micro row asks the host for showDropdownPopup with its own index: 0 for the
            // sample rate row, 1 for record length and 3 for gain.
            headerViewHolder.sampleRateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScheduleUtility.logVerbose("EditProgramsAdapter", " MICRO: Show Micro Sample Rate");
                    ((EditRecordersActivity)context).showDropdownPopup(0);
                }
            });
            headerViewHolder.recordLengthLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScheduleUtility.logVerbose("EditProgramsAdapter", " MICRO: Show Micro RecordLength");
                    ((EditRecordersActivity)context).showDropdownPopup(1);
                }
            });
            headerViewHolder.microGainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScheduleUtility.logVerbose("EditProgramsAdapter", " MICRO: Show Micro GAIN");
                    ((EditRecordersActivity)context).showDropdownPopup(3);
                }
            });

            // Opens TransectModeMapView for this recorder, passing its device address as the
            // RECORDER_ID extra.
            headerViewHolder.transectModeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScheduleUtility.logVerbose("EditProgramsAdapter", "TRAN: transect mode will appear");
                    context.startActivity(new Intent(context, TransectModeMapView.class).putExtra("RECORDER_ID", program.recorder.deviceAddress));
                }
            });

            // Transect mode is offered only for live bat devices.
            if (!program.isUsingCoreData() && program.recorder.deviceType == SensorType.bat){
                headerViewHolder.transectModeLayout.setVisibility(View.VISIBLE);
            }else{
                headerViewHolder.transectModeLayout.setVisibility(View.GONE);
            }

            // On live programs, programData.flags == 1 disables and dims the schedule type
            // spinner, the delay start and the Bluetooth rows. Any other value re-enables every
            // header control, because a reused header may still carry the disabled state, and dims
            // acoustic settings again when the program is not editable.
            if (!program.isUsingCoreData()){
                if (program.recorder.programData.flags == 1){
                    headerViewHolder.scheduleSpinner.setEnabled(false);
                    headerViewHolder.delayStartLayout.setEnabled(false);
                    headerViewHolder.scheduleSpinner.setAlpha(0.3f);
                    headerViewHolder.delayStartLayout.setAlpha(0.3f);
                    headerViewHolder.bluetoothLayout.setEnabled(false);
                    headerViewHolder.bluetoothLayout.setAlpha(0.3f);
                }
                else {
                    headerViewHolder.scheduleSpinner.setAlpha(1.0f);
                    headerViewHolder.delayStartLayout.setAlpha(1.0f);
                    headerViewHolder.bluetoothLayout.setAlpha(1.0f);
                    headerViewHolder.locationLayout.setEnabled(true);
                    headerViewHolder.batSettingsLayout.setEnabled(true);
                    headerViewHolder.acousticSettingsLayout.setEnabled(true);
                    headerViewHolder.delayStartLayout.setEnabled(true);
                    headerViewHolder.bluetoothLayout.setEnabled(true);
                    headerViewHolder.scheduleSpinner.setEnabled(true);
                    if (!program.isEditable()){
                        headerViewHolder.acousticSettingsLayout.setAlpha(0.33f);
                        headerViewHolder.acousticSettingsLayout.setEnabled(false);
                    } else {
                        headerViewHolder.acousticSettingsLayout.setAlpha(1.0f);
                    }
                }
                headerViewHolder.transectModeLayout.setEnabled(true);
            }
        }
        else if (holder.getItemViewType() > 0){
            final ScheduleViewHolder scheduleViewHolder = (ScheduleViewHolder) holder;
            // Adapter position p shows list index p - 1, since row 0 is the header.
            final ScheduleModel currentSchedule = schedules.get(position - 1);
            // The nine spinners whose dropdowns get the 200 dp cap in the loop below; the loop
            // bound must match this array's length.
            Spinner spinnerDate[] = {scheduleViewHolder.startHoursSpinner,scheduleViewHolder.startMinutesSpinner,
                    scheduleViewHolder.spinnerDutyOnHours,scheduleViewHolder.spinnerDutyOnMinutes,
                    scheduleViewHolder.spinnerDutyOffHours,scheduleViewHolder.spinnerDutyOffMinutes,
                    scheduleViewHolder.endHoursSpinner, scheduleViewHolder.endMinutesSpinner,scheduleViewHolder.spinnerStartMonth};
            // A lone schedule cannot be deleted, so its delete control is hidden.
            if (schedules.size() == 1) {
                scheduleViewHolder.deleteScheduleLayout.setVisibility(View.GONE);
            }
            scheduleViewHolder.spinner_end_lineview.setVisibility(View.GONE);

            Log.d("EditProgramsAdapter", "[update items]  update add button onBindViewHolder "+schedules.size()+" position "+
            position+
                    " AdapterPosition "+holder.getAdapterPosition()+" scheduleID " +schedules.get(position - 1).scheduleId);
            // Every row except the last shows delete, and the last row shows add. From 10
            // schedules on, the add control on the last row stays visible but dimmed and disabled,
            // which together with the check in its click handler caps the list at 10.
            if (schedules.size() >= 10) {
                if (position != schedules.size()) {
                    scheduleViewHolder.itemView.findViewById(R.id.add_schedule_layout).setVisibility(View.GONE);
                    scheduleViewHolder.itemView.findViewById(R.id.delete_schedule_layout).setVisibility(View.VISIBLE);
                } else {
                    scheduleViewHolder.itemView.findViewById(R.id.add_schedule_layout).setAlpha(0.3f);
                    scheduleViewHolder.itemView.findViewById(R.id.add_schedule_layout).setEnabled(false);
                    scheduleViewHolder.addScheduleLayout.setVisibility(View.VISIBLE);
                }
            } else {
                scheduleViewHolder.itemView.findViewById(R.id.add_schedule_layout).setEnabled(true);
                scheduleViewHolder.itemView.findViewById(R.id.add_schedule_layout).setAlpha(1.0f);
                if (position != schedules.size()) {
                    scheduleViewHolder.itemView.findViewById(R.id.add_schedule_layout).setVisibility(View.GONE);
                    scheduleViewHolder.itemView.findViewById(R.id.delete_schedule_layout).setVisibility(View.VISIBLE);
                } else {
                    scheduleViewHolder.addScheduleLayout.setVisibility(View.VISIBLE);
                }
            }
            for (int index = 0; index < 9; index++) {
                this.setDropdownHeight(spinnerDate[index]);
            }

            String[] startDay;
            String[] start_and_end_time;
            // Hour and minute options come from resources; each spinner gets its own
            // DropDownAdapter because the listeners store selectedIndex and selectedText per
            // adapter.
            start_and_end_time = context.getResources().getStringArray(R.array.spinner_hours);
            startDay =  context.getResources().getStringArray(R.array.spinner_minutes);

            DropDownAdapter startHours = new DropDownAdapter(context, R.layout.spinner_text_layout, R.id.text, start_and_end_time);
            DropDownAdapter startMinutes = new DropDownAdapter(context, R.layout.spinner_text_layout, R.id.text, startDay);

            DropDownAdapter endHours = new DropDownAdapter(context, R.layout.spinner_text_layout, R.id.text, start_and_end_time);
            DropDownAdapter endMinutes = new DropDownAdapter(context, R.layout.spinner_text_layout, R.id.text, startDay);

            DropDownAdapter dutyOnHours = new DropDownAdapter(context, R.layout.spinner_text_layout, R.id.text, start_and_end_time);
            DropDownAdapter dutyOnMinutes = new DropDownAdapter(context, R.layout.spinner_text_layout, R.id.text, startDay);

            DropDownAdapter dutyOffHours = new DropDownAdapter(context, R.layout.spinner_text_layout, R.id.text, start_and_end_time);
            DropDownAdapter dutyOffMinutes = new DropDownAdapter(context, R.layout.spinner_text_layout, R.id.text, startDay);

            // Enum values() returns a new array on each call, so reordering batteryModes never
            // changes the enum itself. For models other than MINI and MICRO the schedule's current
            // mode goes first: mode 1 puts acoustic first, any other mode bat.
            batteryModes = RecordingMode.values();
            if (program.getMode() == DeviceModel.MINI.getValue() || program.getMode() == DeviceModel.MICRO.getValue()){
                scheduleViewHolder.selectMode.setVisibility(View.GONE);
            } else {
                scheduleViewHolder.selectMode.setVisibility(View.VISIBLE);
                if (currentSchedule.mode == 1) {
                    batteryModes[0] =  RecordingMode.acoustic;
                    batteryModes[1] =  RecordingMode.bat;
                } else {
                    batteryModes[0] =  RecordingMode.bat;
                    batteryModes[1] =  RecordingMode.acoustic;
                }
            }
            OptionAdapter mode = new OptionAdapter(context, R.layout.spinner_text_layout, batteryModes, 6);
            // Both cycle option arrays are fresh copies; for a Cycle duty type, cycle moves to
            // index 0, which matters because spinnerDuty is later set to index 0.
            startCycleOptions = RepeatMode.values();
            endCycleOptions = RepeatMode.values();
            if (currentSchedule.dutyType.equalsIgnoreCase("Cycle")){
                startCycleOptions[0] =  RepeatMode.cycle;
                startCycleOptions[1] =  RepeatMode.always;
            }
            OptionAdapter startDay1 = new OptionAdapter(context, R.layout.spinner_text_layout, startCycleOptions,7);
            OptionAdapter startDay2 = new OptionAdapter(context, R.layout.spinner_text_layout, Sign.values(), 0);
            OptionAdapter startTime = new OptionAdapter(context, R.layout.spinner_text_layout, SunEvent.values(), 5);
            OptionAdapter endTime = new OptionAdapter(context, R.layout.spinner_text_layout, SunEvent.values(), 5);
            OptionAdapter endDay2 = new OptionAdapter(context, R.layout.spinner_text_layout, Sign.values(), 0);

            scheduleViewHolder.startHoursSpinner.setAdapter(startHours);
            scheduleViewHolder.startMinutesSpinner.setAdapter(startMinutes);
            scheduleViewHolder.spinnerDutyOnHours.setAdapter(dutyOnHours);
            scheduleViewHolder.spinnerDutyOnMinutes.setAdapter(dutyOnMinutes);
            scheduleViewHolder.spinnerDutyOffHours.setAdapter(dutyOffHours);
            scheduleViewHolder.spinnerDutyOffMinutes.setAdapter(dutyOffMinutes);
            scheduleViewHolder.endHoursSpinner.setAdapter(endHours);
            scheduleViewHolder.endMinutesSpinner.setAdapter(endMinutes);
            scheduleViewHolder.spinnerMode.setAdapter(mode);
            scheduleViewHolder.spinnerDuty.setAdapter(startDay1);
            scheduleViewHolder.spinnerStart1.setAdapter(startTime);
            scheduleViewHolder.spinnerEnd1.setAdapter(endTime);
            scheduleViewHolder.spinnerEnd2.setAdapter(endDay2);
            scheduleViewHolder.spinnerStart2.setAdapter(startDay2);

            // Times are stored as total minutes and split into hour and minute values. Example:
            // 390 gives 6 hours and 30 minutes.
            int endTimeIntValue = (int) currentSchedule.endTime;
            final int endHours1 = endTimeIntValue / 60;
            int dutyOnIntValue = (int)currentSchedule.dutyOnTime;
            final int dutyOnHours1 = dutyOnIntValue / 60;
            int dutyOffIntValue = (int) currentSchedule.dutyOffTime;
            final int dutyOffHours1 = dutyOffIntValue / 60;
            int startTimeIntValue = (int) currentSchedule.startTime;
            final int startHours1 = startTimeIntValue / 60;
            final int endMinutes1 = endTimeIntValue % 60;
            final int dutyOnMinutes1 = dutyOnIntValue % 60;
            final int dutyOffMinutes1 = dutyOffIntValue % 60;
            final int startMinutes1 = startTimeIntValue % 60;
            // Each duration's hour adapter is told whether its minutes are 0, and each minute
            // adapter whether its hours are 0. Example: dutyOnTime 60 gives 1 hour and 0 minutes,
            // so dutyOnHours gets true and dutyOnMinutes false.
            dutyOnHours.setHideFirst(dutyOnMinutes1 == 0);
            dutyOffHours.setHideFirst(dutyOffMinutes1 == 0);
            dutyOnMinutes.setHideFirst(dutyOnHours1 == 0);
            dutyOffMinutes.setHideFirst(dutyOffHours1 == 0);

            String[] arrayDays = context.getResources().getStringArray(R.array.spinner_days);
            String[] arrayMonths = context.getResources().getStringArray(R.array.spinner_duty_months);
            String[] arraydutyCycleDays = context.getResources().getStringArray(R.array.spinner_duty_on_off);
            List<String> arrayStartDays = new ArrayList<>();
            List<String> arrayStartMonths = new ArrayList<>();
            List<String> arrayDutyCycleDays = new ArrayList<>();
            List<String> arrayDutyOffDays = new ArrayList<>();
            List<String> dayDuty = new ArrayList<>();
            // isComplete decides whether the schedule has a date range; only then are the start
            // day and month lists filled, otherwise they stay empty.
            boolean isDateRangeIsEnabled = currentSchedule.isComplete();
            int numberOfDaysInMonth;

            // The start month's length picks the day list: 31, 28 or 29 switch lists, and any
            // other length keeps spinner_days. The year comes from
            // ScheduleUtility.getExtendedStartYear, so February follows that year. Example: start
            // month 2 in a year where February has 29 days selects spinner_days_leap.
            if (isDateRangeIsEnabled){
                int startMonth = currentSchedule.getStartMonth();
                int year = ScheduleUtility.getExtendedStartYear(currentSchedule.getStartDay(), startMonth, currentSchedule.getEndDay(), currentSchedule.getEndMonth());
                numberOfDaysInMonth = AppUtils.daysInMonth(startMonth, year);
                Log.d("EditProgramsAdapter", "[TM] DAY DUTY: start date pick: StartDay: "+currentSchedule.getStartDay()+" StartMonth: "+ currentSchedule.getStartMonth()+" startYear "+year+
                        " numberOfDaysInMonth "+numberOfDaysInMonth);

                if (numberOfDaysInMonth == 31) {
                    arrayDays = context.getResources().getStringArray(R.array.spinner_days_thirdy_one);
                } else if (numberOfDaysInMonth == 28) {
                    arrayDays = context.getResources().getStringArray(R.array.spinner_days_feb);
                } else if (numberOfDaysInMonth == 29) {
                    arrayDays = context.getResources().getStringArray(R.array.spinner_days_leap);
                }

                Collections.addAll(arrayStartDays, arrayDays);
                Collections.addAll(arrayStartMonths, arrayMonths);
                Collections.addAll(arrayDutyCycleDays, arraydutyCycleDays);
                Collections.addAll(arrayDutyOffDays, arraydutyCycleDays);

                int currentDutyCycleDay = DateAndTimeUtility.getCalendarField(Calendar.YEAR);
                for (int index = 0; index <= 5; index++) {
                    dayDuty.add(""+currentDutyCycleDay);
                    currentDutyCycleDay++;
                }
            }
            ScheduleUtility.logVerbose("EditProgramsAdapter", "[TM] DAY DUTY: Crash check ===>1 ");
            // Taken fresh again and ordered for the day-level duty type, with cycle first when it
            // is Cycle.
            endCycleOptions = RepeatMode.values();

            if (currentSchedule.dayDutyType.equalsIgnoreCase("Cycle")){
                endCycleOptions[0] =  RepeatMode.cycle;
                endCycleOptions[1] =  RepeatMode.always;
            }

            OptionAdapter spinnerDuty = new OptionAdapter(context, R.layout.spinner_text_layout, endCycleOptions, 7);
            DropDownAdapter spinnerStartMonthAdapter = new DropDownAdapter(context, R.layout.spinner_text_layout, R.id.text, arrayStartMonths);
            DropDownAdapter spinnerStartDayAdapter = new DropDownAdapter(context, R.layout.spinner_text_layout, R.id.text, arrayStartDays);
            new DropDownAdapter(context, R.layout.spinner_text_layout, R.id.text, dayDuty);
            DropDownAdapter spinnerOnDayAdapter = new DropDownAdapter(context, R.layout.spinner_text_layout, R.id.text, arrayDutyCycleDays);
            DropDownAdapter spinnerOffDayAdapter = new DropDownAdapter(context, R.layout.spinner_text_layout, R.id.text, arrayDutyOffDays);

            scheduleViewHolder.spinnerDayDuty.setAdapter(spinnerDuty);
            scheduleViewHolder.spinnerStartMonth.setAdapter(spinnerStartMonthAdapter);
            scheduleViewHolder.spinnerStartDay.setAdapter(spinnerStartDayAdapter);
            ScheduleUtility.logVerbose("EditProgramsAdapter", "[TM] DAY DUTY: Crash check ===>2 ");

            List<String> arrayEndDays = new ArrayList<>();
            List<String> arrayEndMonths = new ArrayList<>();
            List<String> arrayEndCycleDays = new ArrayList<>();
            // Default end adapters use the full month list and whichever day list arrayDays holds
            // now; they are replaced below when a range exists.
            DropDownAdapter spinnerEndMonthAdapter = new DropDownAdapter(context, R.layout.spinner_text_layout, R.id.text, arrayMonths);
            DropDownAdapter spinnerEndDayAdapter = new DropDownAdapter(context, R.layout.spinner_text_layout, R.id.text, arrayDays);
            new DropDownAdapter(context, R.layout.spinner_text_layout, R.id.text, dayDuty);

            // For a date range the end month gets its own day list. The 30-day case resets
            // arrayDays explicitly because the start month may have left a 31, 28 or 29 day list
            // in it. Example: start in February and end in April: arrayDays first holds the
            // February list, then spinner_days for April.
            if (currentSchedule.isComplete()) {
                int endMonth = currentSchedule.getEndMonth();
                int endDayVal = currentSchedule.getEndDay();
                int year = ScheduleUtility.getEndYear(currentSchedule.getEndDay(), currentSchedule.getEndMonth());
                numberOfDaysInMonth = AppUtils.daysInMonth(endMonth, year);
                ScheduleUtility.logVerbose("EditProgramsAdapter", "[EXTENDED] crash fix endMonth "+endMonth+"endYear "+year+" endDay: "+endDayVal+
                        " numberOfDaysInMonth "+numberOfDaysInMonth);
                if (numberOfDaysInMonth == 31) {
                    arrayDays = context.getResources().getStringArray(R.array.spinner_days_thirdy_one);
                } else if (numberOfDaysInMonth == 28) {
                    arrayDays = context.getResources().getStringArray(R.array.spinner_days_feb);
                } else if (numberOfDaysInMonth == 29) {
                    arrayDays = context.getResources().getStringArray(R.array.spinner_days_leap);
                } else if (numberOfDaysInMonth == 30) {
                    arrayDays = context.getResources().getStringArray(R.array.spinner_days);
                }
                arrayEndMonths.clear();
                arrayEndDays.clear();
                arrayEndCycleDays.clear();
                Collections.addAll(arrayEndDays, arrayDays);
                Collections.addAll(arrayEndMonths, arrayMonths);
                ScheduleUtility.logVerbose("EditProgramsAdapter", "[EXTENDED] called numberOfDaysInMonth end "+numberOfDaysInMonth+" endMonth "+endMonth+" endYear "+year);
                int currentDutyCycleDay = DateAndTimeUtility.getCalendarField(Calendar.YEAR);
                for (int index = 0; index <= 5; index++) {
                    arrayEndCycleDays.add(""+currentDutyCycleDay);
                    currentDutyCycleDay++;
                }

                // These rebuilt adapters, backed by the end lists, replace the defaults made
                // above.
                spinnerEndMonthAdapter = new DropDownAdapter(context, R.layout.spinner_text_layout, R.id.text, arrayEndMonths);
                spinnerEndDayAdapter = new DropDownAdapter(context, R.layout.spinner_text_layout, R.id.text, arrayEndDays);
                new DropDownAdapter(context, R.layout.spinner_text_layout, R.id.text, arrayEndCycleDays);
                ScheduleUtility.logVerbose("EditProgramsAdapter", "[EXTENDED] DAY DUTY: adapter end list "+arrayEndCycleDays+" arrayEndDays: "+arrayEndDays+" arrayEndMonths "
                +arrayEndMonths);
            }
            ScheduleUtility.logVerbose("EditProgramsAdapter", "[TM] DAY DUTY: Crash check ===>3 ");
            scheduleViewHolder.spinnerEndMonth.setAdapter(spinnerEndMonthAdapter);
            scheduleViewHolder.spinnerEndDay.setAdapter(spinnerEndDayAdapter);
            ScheduleUtility.logVerbose("EditProgramsAdapter", "[TM] DAY DUTY: Crash check ===>10 ");
            scheduleViewHolder.spinnerOnDay.setAdapter(spinnerOnDayAdapter);
            scheduleViewHolder.spinnerOffDay.setAdapter(spinnerOffDayAdapter);
            // Every listener is removed before any programmatic setSelection below. A reused
            // holder still has listeners bound to the schedule it showed before, and restoring
            // positions could otherwise write this schedule's values into that old one.
            scheduleViewHolder.spinnerMode.setOnItemSelectedListener(null);
            scheduleViewHolder.spinnerStart1.setOnItemSelectedListener(null);
            scheduleViewHolder.spinnerStart2.setOnItemSelectedListener(null);
            scheduleViewHolder.startHoursSpinner.setOnItemSelectedListener(null);
            scheduleViewHolder.startMinutesSpinner.setOnItemSelectedListener(null);
            scheduleViewHolder.spinnerEnd1.setOnItemSelectedListener(null);
            scheduleViewHolder.spinnerEnd2.setOnItemSelectedListener(null);
            scheduleViewHolder.endHoursSpinner.setOnItemSelectedListener(null);
            scheduleViewHolder.endMinutesSpinner.setOnItemSelectedListener(null);
            scheduleViewHolder.spinnerDuty.setOnItemSelectedListener(null);
            scheduleViewHolder.spinnerDutyOnHours.setOnItemSelectedListener(null);
            scheduleViewHolder.spinnerDutyOnMinutes.setOnItemSelectedListener(null);
            scheduleViewHolder.spinnerDutyOffHours.setOnItemSelectedListener(null);
            scheduleViewHolder.spinnerDutyOffMinutes.setOnItemSelectedListener(null);
            scheduleViewHolder.spinnerStartMonth.setOnItemSelectedListener(null);
            scheduleViewHolder.spinnerStartDay.setOnItemSelectedListener(null);
            scheduleViewHolder.spinnerEndMonth.setOnItemSelectedListener(null);
            scheduleViewHolder.spinnerEndDay.setOnItemSelectedListener(null);
            scheduleViewHolder.spinnerDayDuty.setOnItemSelectedListener(null);
            scheduleViewHolder.spinnerOnDay.setOnItemSelectedListener(null);
            scheduleViewHolder.spinnerOffDay.setOnItemSelectedListener(null);
           // before update schedule show select mode dropdown
            if (!program.isUsingCoreData()){
                // This pass sets the final mode row state, over the model-based one above: live
                // bat devices show it, enabled only with a second mic and an editable program;
                // other live devices hide it; core-data MINI_BAT shows it enabled and other
                // core-data models hide it.
                if (program.recorder.deviceType == SensorType.bat) {
                    scheduleViewHolder.selectMode.setVisibility(View.VISIBLE);
                    if (!program.hasSecondMic() || !program.isEditable()){
                        scheduleViewHolder.spinnerMode.setEnabled(false);
                        scheduleViewHolder.spinnerMode.setAlpha(0.3f);
                    } else {
                        scheduleViewHolder.spinnerMode.setEnabled(true);
                        scheduleViewHolder.spinnerMode.setAlpha(1.0f);
                    }
                } else {
                    scheduleViewHolder.selectMode.setVisibility(View.GONE);
                }
            } else {
                if (program.getMode() == DeviceModel.MINI_BAT.getValue()) {
                    scheduleViewHolder.selectMode.setVisibility(View.VISIBLE);
                    scheduleViewHolder.spinnerMode.setEnabled(true);
                    scheduleViewHolder.spinnerMode.setAlpha(1.0f);
                } else {
                    scheduleViewHolder.selectMode.setVisibility(View.GONE);
                }
            }

            // update schedule 1 view
            if (currentSchedule.startType != 1 && currentSchedule.startType != 2) {
                // When the start type is neither 1 nor 2, the sign spinner is dimmed and both
                // spinners show position 0. Otherwise startType is used directly as the SunEvent
                // spinner position, and startAdd false selects sign position 1 and true position
                // 0, matching the listener that treats + as startAdd true.
                scheduleViewHolder.spinnerStart2.setEnabled(false);
                scheduleViewHolder.spinnerStart2.setAlpha(0.3f);
                scheduleViewHolder.spinnerStart2.setSelection(0);
                scheduleViewHolder.spinnerStart1.setSelection(0);
            } else {
                scheduleViewHolder.spinnerStart2.setEnabled(true);
                scheduleViewHolder.spinnerStart2.setAlpha(1.0f);
                scheduleViewHolder.spinnerStart1.setSelection(currentSchedule.startType);
                if (!currentSchedule.startAdd){
                    scheduleViewHolder.spinnerStart2.setSelection(1);
                } else {
                    scheduleViewHolder.spinnerStart2.setSelection(0);
                }
            }

            // Positions equal the hour and minute values, so both lists must begin at 0 and step
            // by 1. Example: startTime 1325 selects hour 22 and minute 5.
            int startTimeIntValueForCursor = (int) currentSchedule.startTime;
            int hours = startTimeIntValueForCursor / 60;
            final int startMinutesForCursor =startTimeIntValueForCursor % 60;
            scheduleViewHolder.startHoursSpinner.setSelection(hours);
            scheduleViewHolder.startMinutesSpinner.setSelection(startMinutesForCursor);

            int endTimeIntValueForCursor = (int) currentSchedule.endTime;
            int endHoursForCursor =endTimeIntValueForCursor / 60;
            final int endMinutesForCursor =endTimeIntValueForCursor % 60;

            scheduleViewHolder.endHoursSpinner.setSelection(endHoursForCursor);
            scheduleViewHolder.endMinutesSpinner.setSelection(endMinutesForCursor);

            // updating end view
            if (currentSchedule.endType != 1 && currentSchedule.endType != 2) {
                // The end row follows the start row's rules: types 1 and 2 enable the sign
                // spinner, endType is the SunEvent position, and endAdd false selects sign
                // position 1.
                scheduleViewHolder.spinnerEnd2.setEnabled(false);
                scheduleViewHolder.spinnerEnd2.setAlpha(0.3f);
                scheduleViewHolder.spinnerEnd2.setSelection(0);
                scheduleViewHolder.spinnerEnd1.setSelection(0);

            } else {
                scheduleViewHolder.spinnerEnd2.setEnabled(true);
                scheduleViewHolder.spinnerEnd2.setAlpha(1.0f);
                scheduleViewHolder.spinnerEnd1.setSelection(currentSchedule.endType);
                if (!currentSchedule.endAdd) {
                    scheduleViewHolder.spinnerEnd2.setSelection(1);
                } else {
                    scheduleViewHolder.spinnerEnd2.setSelection(0);
                }
            }

            // updating duty view
            if (currentSchedule.dutyType.equalsIgnoreCase("cycle")) {
                // Cycle durations are restored without animation as hour and minute positions; for
                // example dutyOffTime 90 selects 1 and 30.
                int dutyOnTimeIntValueForCursor = (int) currentSchedule.dutyOnTime;
                int DutyOn =dutyOnTimeIntValueForCursor / 60;
                int DutyOnMinutes =dutyOnTimeIntValueForCursor % 60;

                scheduleViewHolder.spinnerDutyOnHours.setSelection(DutyOn , false);
                scheduleViewHolder.spinnerDutyOnMinutes.setSelection( DutyOnMinutes, false);

                int dutyOffIntValueForCursor = (int) currentSchedule.dutyOffTime;
                int DutyOff =dutyOffIntValueForCursor / 60;
                int DutyOffMinutes =dutyOffIntValueForCursor % 60;
                scheduleViewHolder.spinnerDutyOffHours.setSelection(DutyOff , false);
                scheduleViewHolder.spinnerDutyOffMinutes.setSelection( DutyOffMinutes , false);
            }

            // Cycle duty enables all four duration spinners; any other duty type resets them to
            // position 0 and dims them.
            if (currentSchedule.dutyType.equalsIgnoreCase("cycle")) {
                scheduleViewHolder.spinnerDutyOnHours.setEnabled(true);
                scheduleViewHolder.spinnerDutyOnHours.setAlpha(1.0f);
                scheduleViewHolder.spinnerDutyOnMinutes.setEnabled(true);
                scheduleViewHolder.spinnerDutyOnMinutes.setAlpha(1.0f);
                scheduleViewHolder.spinnerDutyOffHours.setEnabled(true);
                scheduleViewHolder.spinnerDutyOffHours.setAlpha(1.0f);
                scheduleViewHolder.spinnerDutyOffMinutes.setEnabled(true);
                scheduleViewHolder.spinnerDutyOffMinutes.setAlpha(1.0f);
            } else {
                scheduleViewHolder.spinnerDutyOnHours.setSelection(0);
                scheduleViewHolder.spinnerDutyOnMinutes.setSelection(0);
                scheduleViewHolder.spinnerDutyOffHours.setSelection(0);
                scheduleViewHolder.spinnerDutyOffMinutes.setSelection(0);
                scheduleViewHolder.spinnerDutyOnHours.setEnabled(false);
                scheduleViewHolder.spinnerDutyOnHours.setAlpha(0.3f);
                scheduleViewHolder.spinnerDutyOnMinutes.setEnabled(false);
                scheduleViewHolder.spinnerDutyOnMinutes.setAlpha(0.3f);
                scheduleViewHolder.spinnerDutyOffHours.setEnabled(false);
                scheduleViewHolder.spinnerDutyOffHours.setAlpha(0.3f);
                scheduleViewHolder.spinnerDutyOffMinutes.setEnabled(false);
                scheduleViewHolder.spinnerDutyOffMinutes.setAlpha(0.3f);

            }
            ScheduleUtility.logVerbose("EditProgramsAdapter", "[EXTENDED] update UI "+currentSchedule.startDay+" startMonth: "+currentSchedule.startMonth+" isDateRangeIsEnabled: "+currentSchedule.isComplete());
            ScheduleUtility.logVerbose("EditProgramsAdapter", "[EXTENDED] update UI "+currentSchedule.endDay+" endMonth: "+currentSchedule.endMonth);
            // A date range switches the toggle to its remove label and icon and shows the start,
            // end and day-cycle sections; without one the toggle offers to add a range and the
            // sections are hidden.
            if (currentSchedule.isComplete()){
                scheduleViewHolder.mScheduleRangeTextView.setText(context.getString(R.string.remove_date_range));
                scheduleViewHolder.mScheduleRangeImageView.setImageResource(R.drawable.remove_date_range);
                scheduleViewHolder.mDateRangeDutyCycle.setVisibility(View.VISIBLE);
                scheduleViewHolder.mDateRangeStart.setVisibility(View.VISIBLE);
                scheduleViewHolder.mDateRangeEnd.setVisibility(View.VISIBLE);
                scheduleViewHolder.mDateRangeDutyCycleRow.setVisibility(View.VISIBLE);


                int startMonth = currentSchedule.getStartMonth();
                int startDayValue = currentSchedule.getStartDay();

                ScheduleUtility.logVerbose("EditProgramsAdapter", "[TM] DAY DUTY: Crash check ===>11 startMonth "+startMonth+" startDay "+startDayValue+
                        " startYear  arrayStartDays "+arrayStartDays+" index:"+
                        arrayStartMonths.indexOf(String.format(Locale.US, ("%02d"), startMonth))
                +" arraytartMonths "+arrayStartMonths);


                // Months and days are looked up by two-digit text, so month 3 finds "03"; a value
                // missing from the list gives index -1.
                scheduleViewHolder.spinnerStartMonth.setSelection(
                        arrayStartMonths.indexOf(String.format(Locale.US, ("%02d"), startMonth)), false
                );

                scheduleViewHolder.spinnerStartDay.setSelection(
                        arrayStartDays.indexOf(String.format(Locale.US, ("%02d"), startDayValue)), false
                );
                int endMonth = currentSchedule.getEndMonth();
                int endDay = currentSchedule.getEndDay();

                scheduleViewHolder.spinnerEndMonth.setSelection(
                        arrayEndMonths.indexOf(String.format(Locale.US, ("%02d"), endMonth)), false);

                scheduleViewHolder.spinnerEndDay.setSelection(
                        arrayEndDays.indexOf(String.format(Locale.US, ("%02d"), endDay)), false);
                ScheduleUtility.logVerbose("EditProgramsAdapter", "[TM] DAY DUTY: Crash check ===>12 ");

                // update day cycle value
                if (currentSchedule.dayDutyType.equalsIgnoreCase("cycle")) {
                    // Day-level Cycle enables the on and off day spinners; any other type dims
                    // them and resets the off spinner to 0.
                    scheduleViewHolder.spinnerOnDay.setEnabled(true);
                    scheduleViewHolder.spinnerOnDay.setAlpha(1.0f);
                    scheduleViewHolder.spinnerOffDay.setEnabled(true);
                    scheduleViewHolder.spinnerOffDay.setAlpha(1.0f);
                } else {
                    scheduleViewHolder.spinnerOnDay.setEnabled(false);
                    scheduleViewHolder.spinnerOnDay.setAlpha(0.3f);
                    scheduleViewHolder.spinnerOffDay.setEnabled(false);
                    scheduleViewHolder.spinnerOffDay.setAlpha(0.3f);
                    scheduleViewHolder.spinnerOffDay.setSelection(0);
                    scheduleViewHolder.spinnerOffDay.setSelection(0);

                }
            } else {
                scheduleViewHolder.mScheduleRangeTextView.setText(context.getString(R.string.add_date_range));
                scheduleViewHolder.mScheduleRangeImageView.setImageResource(R.drawable.add_date_range);
                scheduleViewHolder.mDateRangeDutyCycle.setVisibility(View.GONE);
                scheduleViewHolder.mDateRangeStart.setVisibility(View.GONE);
                scheduleViewHolder.mDateRangeEnd.setVisibility(View.GONE);
                scheduleViewHolder.mDateRangeDutyCycleRow.setVisibility(View.GONE);

            }

            ScheduleUtility.logVerbose("EditProgramsAdapter", "[TM] DAY DUTY: Crash check ===>13 ");

            // spinnerEndMonthAdapter and spinnerEndDayAdapter are reassigned above, so they are
            // not effectively final; these final copies let the anonymous listeners below capture
            // them.
            final DropDownAdapter endMonthAdapter = spinnerEndMonthAdapter;
            final DropDownAdapter endDayAdapter = spinnerEndDayAdapter;

            // Starts at zero for each bind, as the check inside the listener requires.
            modeSelectCount = 0;
                scheduleViewHolder.spinnerMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        RecordingMode bat = RecordingMode.bat;
                        RecordingMode acoustic = RecordingMode.acoustic;
                        // the first callback comes from attaching the listener, not from the user
                        if (++modeSelectCount > 1){
                            RecordingMode value = (RecordingMode) parent.getItemAtPosition(position);
                            // Mode 0 is shown as bat and any other mode as acoustic; the choice is
                            // applied only when its label differs, with bat stored as 0 and
                            // acoustic as 1, after which batteryModes is reordered to put the
                            // choice first.
                            String rangeName = ((currentSchedule.mode == 0) ? bat : acoustic).label;
                            if (!(rangeName.equalsIgnoreCase(value.label))){
                                program.dataLoaded = true;
                                if (value == bat) {
                                    currentSchedule.mode = 0;
                                } else {
                                    currentSchedule.mode = 1;
                                }
                                ScheduleUtility.logError("EditProgramsAdapter", "Refresh UI 7");

                                currentSchedule.saveToRecord();
                                updateSchedule(program, holder.getAdapterPosition(), currentSchedule);
                                if (value == bat) {
                                    batteryModes[0] = bat;
                                    batteryModes[1] = acoustic;
                                } else {
                                    batteryModes[0] = acoustic;
                                    batteryModes[1] = bat;
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                // Tapping add hides the control at once and, below 10 schedules, flags the
                // activity and asks the host for a new schedule.
                scheduleViewHolder.addScheduleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        scheduleViewHolder.itemView.findViewById(R.id.add_schedule_layout).setVisibility(View.GONE);
                        if (schedules.size() >= 10) {
                            scheduleViewHolder.itemView.findViewById(R.id.add_schedule_layout).setVisibility(View.GONE);
                        } else {
                            ((EditRecordersActivity)context).isConfigLoadedFromRecorder = true;
                            listener.addNewSchedule(false);
                        }
                    }
                });

                scheduleViewHolder.deleteScheduleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((EditRecordersActivity)context).isDeleteSchedulePressed = true;
                        // The list index is taken before the delay, since the holder's adapter
                        // position can change once scrolling starts.
                        final int selectedItem = holder.getAdapterPosition() - 1;
                        ((EditRecordersActivity)context).recyclerView.smoothScrollToPosition(holder.getAdapterPosition());

                        Log.d("EditProgramsAdapter", " update add button "+schedules.size()+" position "+
                                position+
                                " AdapterPosition "+holder.getAdapterPosition());
                        // After 200 ms the host removes the schedule, the add control follows the
                        // new size, and the removal is announced at adapter position index + 1.
                        // When the deleted schedule was the last, the new last schedule, at
                        // adapter position index, is rebound so it shows the add control. Example:
                        // with 3 schedules, deleting adapter row 3 gives index 2; the size becomes
                        // 2, so row 2 is rebound.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.removeSchedule(selectedItem);
                                if (schedules.size() >= 10) {
                                    scheduleViewHolder.itemView.findViewById(R.id.add_schedule_layout).setVisibility(View.GONE);
                                } else {
                                    scheduleViewHolder.itemView.findViewById(R.id.add_schedule_layout).setVisibility(View.VISIBLE);
                                }
                                notifyItemRemoved(selectedItem + 1);
                                if (program.scheduleList.size() == selectedItem){
                                    notifyItemChanged(selectedItem);
                                }
                            }
                        }, 200);
                    }
                });

            // startSpinnerPosition is written on every callback, the first one after binding
            // included, and is shared by all rows, so onBatteryClick and onCalendarClick see the
            // value from whichever row fired last. The schedule changes only on a new type, and
            // only types 1 and 2 enable the sign spinner.
            scheduleViewHolder.spinnerStart1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SunEvent value = (SunEvent) parent.getItemAtPosition(position);
                        ScheduleUtility.logError("EditProgramsAdapter", "startTime type " + value + " value " + value.value + " index " + position);
                        startSpinnerPosition = value.value;
                        if (currentSchedule.startType != value.value) {
                            program.dataLoaded = true;
                            currentSchedule.startType = value.value;
                            if (value.value != 1 && value.value != 2) {
                                scheduleViewHolder.spinnerStart2.setEnabled(false);
                                scheduleViewHolder.spinnerStart2.setAlpha(0.3f);
                            } else {
                                scheduleViewHolder.spinnerStart2.setEnabled(true);
                                scheduleViewHolder.spinnerStart2.setAlpha(1.0f);
                            }
                            ScheduleUtility.logError("EditProgramsAdapter", "Refresh UI 8");

                            currentSchedule.saveToRecord();
                            updateSchedule(program, holder.getAdapterPosition(), currentSchedule);
                            startTime.highlightPosition = position;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // A + sign means startAdd true and any other sign false; nothing is saved unless
                // this differs from the schedule.
                scheduleViewHolder.spinnerStart2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Sign value = (Sign) parent.getItemAtPosition(position);
                        boolean sign = value.symbol.equalsIgnoreCase("+");
                        if (currentSchedule.startAdd != sign) {
                            program.dataLoaded = true;
                            currentSchedule.startAdd = sign;
                            ScheduleUtility.logError("EditProgramsAdapter", "startDelay type " + value + "currentSchedule.startAdd " + currentSchedule.startAdd + value);
                            ScheduleUtility.logError("EditProgramsAdapter", "Refresh UI 9");

                            currentSchedule.saveToRecord();
                            updateSchedule(program, holder.getAdapterPosition(), currentSchedule);
                            startDay2.highlightPosition = position;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            // Both start spinners are read to build total minutes, so 6 hours and 30 minutes make
            // 390. Nothing happens when that equals startTime, so a callback for the value already
            // stored is harmless.
            scheduleViewHolder.startHoursSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        int minutes = TextHelper.parseSpinnerInt(scheduleViewHolder.startMinutesSpinner);
                        int hours = TextHelper.parseSpinnerInt(scheduleViewHolder.startHoursSpinner);
                        if (currentSchedule.startTime != minutes + hours * 60) {
                            program.dataLoaded = true;
                            ScheduleUtility.logError("EditProgramsAdapter", " selected hour value " + scheduleViewHolder.startHoursSpinner.getSelectedItem().toString() + " " + position);
                            startHours.selectedIndex = position;
                            startHours.selectedText = scheduleViewHolder.startHoursSpinner.getSelectedItem().toString();
                            currentSchedule.startTime = minutes + (hours * 60);
                            ScheduleUtility.logError("EditProgramsAdapter", "startHours " + position + " minutes " + minutes + " hours " + hours);


                            ScheduleUtility.logError("EditProgramsAdapter", "Refresh UI 10");
                            currentSchedule.saveToRecord();
                            updateSchedule(program, holder.getAdapterPosition(), currentSchedule);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                // Same computation as the hour listener, reached when the minutes change.
                scheduleViewHolder.startMinutesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        int minutes = TextHelper.parseSpinnerInt(scheduleViewHolder.startMinutesSpinner);
                        int hours = TextHelper.parseSpinnerInt(scheduleViewHolder.startHoursSpinner);

                        if (currentSchedule.startTime != minutes + hours * 60) {
                            program.dataLoaded = true;
                            ScheduleUtility.logError("EditProgramsAdapter", " selected hour value " + scheduleViewHolder.startMinutesSpinner.getSelectedItem().toString() + " " + position);
                            startMinutes.selectedIndex = position;
                            startMinutes.selectedText = scheduleViewHolder.startMinutesSpinner.getSelectedItem().toString();
                            currentSchedule.startTime = minutes + (hours * 60);
                            ScheduleUtility.logError("EditProgramsAdapter", "[Schedule type] startMinutes " + position + " minutes " + minutes + " hours " + hours + " startTime " + currentSchedule.startTime);


                            ScheduleUtility.logError("EditProgramsAdapter", "Refresh UI 11");

                            currentSchedule.saveToRecord();
                            ScheduleUtility.logError("EditProgramsAdapter", "[Schedule type]updateScheduleType [This will update in recorder] " + program);
                            updateSchedule(program, holder.getAdapterPosition(), currentSchedule);
                            ScheduleUtility.logError("EditProgramsAdapter", "startMinutes " + position + " minutes " + minutes + " hours " + hours + " startTime " + currentSchedule.startTime);
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Mirror of the start type listener: endSpinnerPosition is recorded on every
                // callback, the schedule changes only on a new type, and types 1 and 2 enable the
                // end sign spinner.
                scheduleViewHolder.spinnerEnd1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SunEvent value = (SunEvent) parent.getItemAtPosition(position);
                        ScheduleUtility.logError("EditProgramsAdapter", "endTime type " + value + " value " + value.value);
                        endSpinnerPosition = value.value;
                        if (currentSchedule.endType != value.value) {
                            program.dataLoaded = true;
                            currentSchedule.endType = value.value;
                            if (value.value != 1 && value.value != 2) {
                                scheduleViewHolder.spinnerEnd2.setEnabled(false);
                                scheduleViewHolder.spinnerEnd2.setAlpha(0.3f);
                            } else {
                                scheduleViewHolder.spinnerEnd2.setEnabled(true);
                                scheduleViewHolder.spinnerEnd2.setAlpha(1.0f);
                            }
                            ScheduleUtility.logError("EditProgramsAdapter", "Refresh UI 12");

                            currentSchedule.saveToRecord();
                            updateSchedule(program, holder.getAdapterPosition(), currentSchedule);
                            endTime.highlightPosition = position;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            // A + sign means endAdd true; saved only when it changes.
            scheduleViewHolder.spinnerEnd2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Sign value = (Sign) parent.getItemAtPosition(position);
                        ScheduleUtility.logError("EditProgramsAdapter", "endDelay type " + value);
                        boolean sign = value.symbol.equalsIgnoreCase("+");
                        if (currentSchedule.endAdd != sign) {
                            program.dataLoaded = true;
                            currentSchedule.endAdd = sign;
                            ScheduleUtility.logError("EditProgramsAdapter", "Refresh UI 13");

                            currentSchedule.saveToRecord();
                            updateSchedule(program, holder.getAdapterPosition(), currentSchedule);
                            endDay2.highlightPosition = position;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // End time in total minutes from both spinners, saved only when it differs from
                // endTime.
                scheduleViewHolder.endHoursSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        int minutes = TextHelper.parseSpinnerInt(scheduleViewHolder.endMinutesSpinner);
                        int hours = TextHelper.parseSpinnerInt(scheduleViewHolder.endHoursSpinner);
                        if (currentSchedule.endTime != minutes + hours * 60) {
                            program.dataLoaded = true;
                            endHours.selectedIndex = position;
                            endHours.selectedText = scheduleViewHolder.endHoursSpinner.getSelectedItem().toString();
                            currentSchedule.endTime = minutes + (hours * 60);
                            ScheduleUtility.logError("EditProgramsAdapter", "endHours " + position + " minutes " + minutes + " hours " + hours);
                            ScheduleUtility.logError("EditProgramsAdapter", "Refresh UI 14");

                            currentSchedule.saveToRecord();
                            updateSchedule(program, holder.getAdapterPosition(), currentSchedule);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Same computation as the end hour listener, reached when the minutes change.
                scheduleViewHolder.endMinutesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        int minutes = TextHelper.parseSpinnerInt(scheduleViewHolder.endMinutesSpinner);
                        int hours = TextHelper.parseSpinnerInt(scheduleViewHolder.endHoursSpinner);
                        if (currentSchedule.endTime != minutes + hours * 60) {
                            program.dataLoaded = true;
                            currentSchedule.endTime = minutes + (hours * 60);
                            endMinutes.selectedIndex = position;
                            endMinutes.selectedText = scheduleViewHolder.endMinutesSpinner.getSelectedItem().toString();
                            ScheduleUtility.logError("EditProgramsAdapter", "endMinutes " + position + " minutes " + minutes + " hours " + hours);
                            ScheduleUtility.logError("EditProgramsAdapter", "Refresh UI 15");
                            currentSchedule.saveToRecord();
                            updateSchedule(program, holder.getAdapterPosition(), currentSchedule);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            // Index 0 is set without animation before the listener is attached; for a Cycle
            // schedule that index holds cycle, so the label check below finds no change.
            scheduleViewHolder.spinnerDuty.setSelection(0, false);
            scheduleViewHolder.spinnerDuty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        RepeatMode always = RepeatMode.always;
                        RepeatMode cycle = RepeatMode.cycle;
                        RepeatMode value = (RepeatMode) parent.getItemAtPosition(position);
                        // Acts only when the chosen label differs from dutyType. Switching to
                        // Cycle enables the four duration spinners, moves a zero duration's
                        // minutes spinner to index 1, and sets both on and off times to the on
                        // spinners' total, at least 1 minute: dutyType is already Cycle when
                        // tested, so 0 hours 0 minutes becomes 1. Example: on spinners at 0 hours
                        // and 15 minutes give on and off times of 15.
                        if (!currentSchedule.dutyType.equalsIgnoreCase(value.label)) {
                            if (value.label.equalsIgnoreCase("Cycle")) {
                                if (!currentSchedule.dutyType.equalsIgnoreCase("Cycle")) {
                                    program.dataLoaded = true;
                                }
                                currentSchedule.dutyType = "Cycle";
                                scheduleViewHolder.spinnerDutyOnHours.setEnabled(true);
                                scheduleViewHolder.spinnerDutyOnHours.setAlpha(1.0f);
                                scheduleViewHolder.spinnerDutyOnMinutes.setEnabled(true);
                                scheduleViewHolder.spinnerDutyOnMinutes.setAlpha(1.0f);
                                scheduleViewHolder.spinnerDutyOffHours.setEnabled(true);
                                scheduleViewHolder.spinnerDutyOffHours.setAlpha(1.0f);
                                scheduleViewHolder.spinnerDutyOffMinutes.setEnabled(true);
                                scheduleViewHolder.spinnerDutyOffMinutes.setAlpha(1.0f);
                                if (currentSchedule.dutyOnTime == 0) {
                                    scheduleViewHolder.spinnerDutyOnMinutes.setSelection(1);
                                }
                                if (currentSchedule.dutyOffTime == 0) {
                                    scheduleViewHolder.spinnerDutyOffMinutes.setSelection(1);
                                }
                                int DutyOnMinutes = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerDutyOnMinutes);
                                int DutyOn = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerDutyOnHours);
                                if (DutyOn == 0 && DutyOnMinutes == 0) {
                                    DutyOnMinutes = currentSchedule.dutyType.equalsIgnoreCase("Always") ? 0 : 1;
                                    scheduleViewHolder.spinnerDutyOnMinutes.setSelection(1);
                                }
                                currentSchedule.dutyOffTime = currentSchedule.dutyOnTime = DutyOnMinutes + (DutyOn * 60);
                            } else {
                                // Switching to Always zeroes both durations, dims the spinners and
                                // resets them to position 0.
                                if (!currentSchedule.dutyType.equalsIgnoreCase("Always")) {
                                    program.dataLoaded = true;
                                }

                                currentSchedule.dutyType = "Always";
                                currentSchedule.dutyOffTime = 0;
                                currentSchedule.dutyOnTime = 0;
                                scheduleViewHolder.spinnerDutyOnHours.setEnabled(false);
                                scheduleViewHolder.spinnerDutyOnHours.setAlpha(0.3f);
                                scheduleViewHolder.spinnerDutyOnMinutes.setEnabled(false);
                                scheduleViewHolder.spinnerDutyOnMinutes.setAlpha(0.3f);
                                scheduleViewHolder.spinnerDutyOffHours.setEnabled(false);
                                scheduleViewHolder.spinnerDutyOffHours.setAlpha(0.3f);
                                scheduleViewHolder.spinnerDutyOffMinutes.setEnabled(false);
                                scheduleViewHolder.spinnerDutyOffMinutes.setAlpha(0.3f);
                                scheduleViewHolder.spinnerDutyOnHours.setSelection(0);
                                scheduleViewHolder.spinnerDutyOnMinutes.setSelection(0);
                                scheduleViewHolder.spinnerDutyOffHours.setSelection(0);
                                scheduleViewHolder.spinnerDutyOffMinutes.setSelection(0);
                            }

                            // After saving, startCycleOptions is reordered so the chosen mode
                            // comes first.
                            currentSchedule.saveToRecord();
                            updateSchedule(program, holder.getAdapterPosition(), currentSchedule);
                            startDay1.highlightPosition = position;
                            if (value.label.equalsIgnoreCase("Always")) {
                                startCycleOptions[0] = always;
                                startCycleOptions[1] = cycle;
                            } else {
                                startCycleOptions[0] = cycle;
                                startCycleOptions[1] = always;
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Duty on hours: a total of 0 becomes 1 minute for Cycle and stays 0 for Always,
                // and the minutes spinner moves to index 1 in either case.
                scheduleViewHolder.spinnerDutyOnHours.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        int minutes = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerDutyOnMinutes);
                        int hours = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerDutyOnHours);
                        if (currentSchedule.dutyOnTime != minutes
                                + (hours * 60)){
                            program.dataLoaded = true;
                            dutyOnHours.selectedIndex = position;
                            dutyOnHours.selectedText = scheduleViewHolder.spinnerDutyOnHours.getSelectedItem().toString();

                            if (hours == 0 && minutes == 0 ){
                                minutes = currentSchedule.dutyType.equalsIgnoreCase("Always") ? 0 : 1;
                                scheduleViewHolder.spinnerDutyOnMinutes.setSelection(1);
                            }

                            currentSchedule.dutyOnTime = minutes
                                    + (hours * 60);
                            ScheduleUtility.logError("EditProgramsAdapter", "dutyOnHours " + position + " minutes " + minutes + " hours " + hours);
                            ScheduleUtility.logError("EditProgramsAdapter", "Refresh UI 2");
                            currentSchedule.saveToRecord();
                            updateSchedule(program, holder.getAdapterPosition(), currentSchedule);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // For Cycle, 0 hours and 0 minutes is raised to 1 minute before comparing, so this
                // spinner never stores a Cycle on time of 0.
                scheduleViewHolder.spinnerDutyOnMinutes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        int minutes = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerDutyOnMinutes);
                        int hours = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerDutyOnHours);
                        ScheduleUtility.logError("EditProgramsAdapter", " get selected item " + position + hours);

                        if (currentSchedule.dutyType.equals("Cycle") && hours == 0 && minutes == 0) {
                            minutes = 1;
                            scheduleViewHolder.spinnerDutyOnMinutes.setSelection(minutes);
                        }

                        if (currentSchedule.dutyOnTime != minutes
                                + (hours * 60)) {
                            program.dataLoaded = true;
                            currentSchedule.dutyOnTime = minutes
                                    + (hours * 60);
                            dutyOnMinutes.selectedIndex = position;
                            dutyOnMinutes.selectedText = scheduleViewHolder.spinnerDutyOnMinutes.getSelectedItem().toString();
                            ScheduleUtility.logError("EditProgramsAdapter", "dutyOnMinutes " + position + " minutes " + minutes + " hours " + hours);
                            ScheduleUtility.logError("EditProgramsAdapter", "Refresh UI 3");

                            currentSchedule.saveToRecord();
                            updateSchedule(program, holder.getAdapterPosition(), currentSchedule);
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Duty off hours: a zero total becomes 1 minute whatever the duty type, and the
                // minutes spinner moves to index 1.
                scheduleViewHolder.spinnerDutyOffHours.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        int minutes = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerDutyOffMinutes);

                        int hours = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerDutyOffHours);

                        if (currentSchedule.dutyOffTime != minutes
                                + (hours * 60)){
                            program.dataLoaded = true;
                            dutyOffHours.selectedIndex = position;
                            dutyOffHours.selectedText = scheduleViewHolder.spinnerDutyOffHours.getSelectedItem().toString();
                            if (hours == 0 && minutes == 0 ){
                                minutes = 1;
                                scheduleViewHolder.spinnerDutyOffMinutes.setSelection(minutes);
                            }
                            currentSchedule.dutyOffTime = minutes
                                    + (hours * 60);
                            ScheduleUtility.logError("EditProgramsAdapter", "dutyOffHours " + position + " minutes " + minutes + " hours " + hours + " currentSchedule " + currentSchedule);
                            ScheduleUtility.logError("EditProgramsAdapter", "Refresh UI 4");

                            currentSchedule.saveToRecord();
                            updateSchedule(program, holder.getAdapterPosition(), currentSchedule);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                // Duty off minutes: only a Cycle duty raises a zero total to 1 minute.
                scheduleViewHolder.spinnerDutyOffMinutes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        int minutes = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerDutyOffMinutes);
                        int hours = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerDutyOffHours);
                        if (currentSchedule.dutyType.equals("Cycle") && hours == 0 && minutes == 0) {
                            minutes = 1;
                            scheduleViewHolder.spinnerDutyOffMinutes.setSelection(minutes);
                        }

                        if (currentSchedule.dutyOffTime != minutes
                                + (hours * 60)){
                            program.dataLoaded = true;
                            currentSchedule.dutyOffTime = minutes
                                    + (hours * 60);
                            dutyOffMinutes.selectedIndex = position;
                            dutyOffMinutes.selectedText = scheduleViewHolder.spinnerDutyOffMinutes.getSelectedItem().toString();
                            ScheduleUtility.logError("EditProgramsAdapter", "Refresh UI 5");

                            currentSchedule.saveToRecord();

                            ScheduleUtility.logError("EditProgramsAdapter", "dutyOffMinutes " + position + " minutes " + minutes + " hours " + hours);
                            updateSchedule(program, holder.getAdapterPosition(), currentSchedule);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                // date ranges are only offered when the recorder supports them
                if (program.getScheduleVersion() == GattConstants.DATE_RANGE_LEVEL) {
                    // Shows the range toggle; the range sections themselves follow isComplete as
                    // set above.
                    scheduleViewHolder.mScheduleRangeLayout.setVisibility(View.VISIBLE);
                } else {
                    // Other versions hide the toggle and every range section, even when the
                    // schedule has a range.
                    scheduleViewHolder.mScheduleRangeLayout.setVisibility(View.GONE);
                    scheduleViewHolder.mDateRangeDutyCycle.setVisibility(View.GONE);
                    scheduleViewHolder.mDateRangeStart.setVisibility(View.GONE);
                    scheduleViewHolder.mDateRangeEnd.setVisibility(View.GONE);
                    scheduleViewHolder.mDateRangeDutyCycleRow.setVisibility(View.GONE);
                }

                // Toggles the date range. Removing it zeroes the start, the end and the on and off
                // day counts. Adding it takes the start from DateAndTimeUtility's month and day
                // fields for today and derives the end from that start.
                scheduleViewHolder.mScheduleRangeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ScheduleUtility.logVerbose("EditProgramsAdapter", "[EXTENDED] mDateRangeLayout called "+currentSchedule.isComplete());
                        if (currentSchedule.isComplete()){
                            currentSchedule.startDay = 0;
                            currentSchedule.startMonth = 0;
                            currentSchedule.endDay = 0;
                            currentSchedule.endMonth = 0;
                            currentSchedule.dutyOffDay = 0;
                            currentSchedule.dutyOnDay = 0;

                        } else {
                            int mCurrentStartMonth = DateAndTimeUtility.getCalendarField(Calendar.MONTH);
                            int mCurrentStartDay = DateAndTimeUtility.getCalendarField(Calendar.DAY_OF_MONTH);
                            int year = DateAndTimeUtility.getCalendarField(Calendar.YEAR);
                            currentSchedule.startDay = mCurrentStartDay;
                            currentSchedule.startMonth = mCurrentStartMonth;
                            Calendar end = Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            Date date;
                            try {
                                // The text is built without zero padding; SimpleDateFormat parses
                                // unpadded numbers, so a month 3 and day 7 still match yyyy-MM-dd.
                                date = sdf.parse(year+"-"+ (currentSchedule.startMonth)+"-"+currentSchedule.startDay);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                date = null;
                            }
                            // the default end is one day before the start, one year back
                            Calendar previous = Calendar.getInstance();
                            previous.setTime(date);
                            previous.add(Calendar.DATE, -1);
                            previous.add(Calendar.YEAR, -1);
                            Date previousDay = previous.getTime();
                            ScheduleUtility.logVerbose("test", " BeforeOneDayToMilliseconds called "+previousDay.toString());
                            end.setTimeInMillis(previousDay.getTime());
                            // Calendar.MONTH is zero-based, so + 1 stores the end month one-based.
                            // Example: a start on day 1 of month 3 ends on the last day of month
                            // 2, a year earlier.
                            currentSchedule.endMonth = end.get(Calendar.MONTH) + 1;
                            currentSchedule.endDay = end.get(Calendar.DATE);


                        }
                        // Saved and committed like every other edit; the rebind then shows or
                        // hides the range sections.
                        currentSchedule.saveToRecord();
                        program.dataLoaded = true;
                        ScheduleUtility.logVerbose("EditProgramsAdapter", " update schedule ");

                        updateSchedule(program, holder.getAdapterPosition(), currentSchedule);

                    }
                });

                // Range listeners are attached only when a range exists. Each spinner is first set
                // without animation to the stored value's index, then given its listener.
                if (currentSchedule.isComplete()){
                    ScheduleUtility.logVerbose("EditProgramsAdapter", "[EXTENDED] Extended schedule enabled for schedule "+position);
                    int index = 0;
                    // The index stays 0 when the start month is 0.
                    if (currentSchedule.isComplete() && currentSchedule.getStartMonth() != 0) {
                        index = arrayStartMonths.indexOf(String.format(Locale.US, ("%02d"), currentSchedule.getStartMonth()));
                    }

                    ScheduleUtility.logVerbose("EditProgramsAdapter", "[EXTENDED] index " + index);

                    scheduleViewHolder.spinnerStartMonth.setSelection(index, false);
                    scheduleViewHolder.spinnerStartMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            ScheduleUtility.logVerbose("EditProgramsAdapter", "[TM] DAY DUTY: start month picker ");
                            int month = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerStartMonth);
                            int day = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerStartDay);
                            TextHelper.logIntMessage(TextHelper.newBuilderFive("[EXTENDED]  mSpinnerStartDateMonth month ", month, " day ", day, " StartMonth: "), currentSchedule.startMonth, "EditProgramsAdapter");
                            // A new start month clamps the day: 31 becomes 30 when the month is in
                            // AppUtils.scheduleModes, and February limits the day to its length in
                            // the year from getExtendedStartYear. Example: start day 30 moved to
                            // month 2 in a year where February has 28 days gives day 28.
                            if (currentSchedule.startMonth != month) {
                                if (currentSchedule.startDay == 31) {
                                    if (AppUtils.scheduleModes.contains(month)) {
                                        day = 30;
                                    }
                                }
                                if (month == 2) {
                                    int dayy = AppUtils.daysInMonth(month, ScheduleUtility.getExtendedStartYear(currentSchedule.startDay, month, currentSchedule.getEndDay(), currentSchedule.getEndMonth()));
                                    if (currentSchedule.startDay > dayy) {
                                        day = dayy;
                                    }
                                }
                                currentSchedule.startDay = day;
                                currentSchedule.startMonth = month;
                                spinnerStartMonthAdapter.selectedIndex = position;
                                spinnerStartMonthAdapter.selectedText = scheduleViewHolder.spinnerStartMonth.getSelectedItem().toString();
                                currentSchedule.saveToRecord();
                                program.dataLoaded = true;
                                updateSchedule(program, holder.getAdapterPosition(), currentSchedule);

                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    if (currentSchedule.isComplete() && currentSchedule.getStartDay() != 0) {
                        index = arrayStartDays.indexOf(String.format(Locale.US, ("%02d"), currentSchedule.getStartDay()));
                    }
                    ScheduleUtility.logVerbose("EditProgramsAdapter", " index set selection "+index+ " StartDay "+currentSchedule.getStartDay());

                    scheduleViewHolder.spinnerStartDay.setSelection(index, false);

                    // A start day change stores both the day and the month currently shown, then
                    // commits.
                    scheduleViewHolder.spinnerStartDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            ScheduleUtility.logVerbose("EditProgramsAdapter", "[TM] DAY DUTY: start day picker ");
                            int month = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerStartMonth);
                            int day = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerStartDay);
                            TextHelper.logIntMessage(TextHelper.newBuilderFive("[EXTENDED]  mSpinnerStartDateDay month ", month, " day ", day, " startDay: "), currentSchedule.startDay, "EditProgramsAdapter");

                            if (currentSchedule.startDay != day) {
                                currentSchedule.startDay = day;
                                currentSchedule.startMonth = month;

                                spinnerStartDayAdapter.selectedIndex = position;
                                spinnerStartDayAdapter.selectedText = scheduleViewHolder.spinnerStartDay.getSelectedItem().toString();
                                currentSchedule.saveToRecord();
                                program.dataLoaded = true;
                                updateSchedule(program, holder.getAdapterPosition(), currentSchedule);

                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // endIndex stays 0 when the end month is 0.
                    int endIndex;
                    if (currentSchedule.isComplete() && currentSchedule.getEndMonth() != 0) {
                        endIndex = arrayEndMonths.indexOf(String.format(Locale.US, ("%02d"), currentSchedule.getEndMonth()));
                    } else {
                        endIndex = 0;
                    }
                   ScheduleUtility.logVerbose("EditProgramsAdapter", "[EXTENDED]  endvalie mSpinnerEndDateMonth "+endIndex);

                    scheduleViewHolder.spinnerEndMonth.setSelection(endIndex, false);

                    scheduleViewHolder.spinnerEndMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            int month = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerEndMonth);
                            int day = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerEndDay);
                            TextHelper.logIntMessage(TextHelper.newBuilderFive("[EXTENDED] End Month called ", day, " month ", month, " endMonth "), currentSchedule.endMonth, "EditProgramsAdapter");
                            // An end month change applies the same clamping as the start month,
                            // with February's length taken from the year getEndYear gives for the
                            // stored end day and the new month.
                            if (currentSchedule.endMonth != month) {
                                int dayy;

                                ScheduleUtility.logVerbose("EditProgramsAdapter", "[EXTENDED] DAY DUTY: Update end date year "+day+" month "+month);

                                if (currentSchedule.endDay == 31) {
                                    if (AppUtils.scheduleModes.contains(month)) {
                                        day = 30;
                                    }
                                }
                                if (month == 2) {
                                     dayy = AppUtils.daysInMonth(month, ScheduleUtility.getEndYear(currentSchedule.endDay, month));
                                    if (currentSchedule.endDay > dayy) {
                                        day = dayy;
                                    }
                                }

                                currentSchedule.endDay = day;
                                currentSchedule.endMonth = month;
                                endMonthAdapter.selectedIndex = position;
                                endMonthAdapter.selectedText = scheduleViewHolder.spinnerEndMonth.getSelectedItem().toString();
                                currentSchedule.saveToRecord();
                                program.dataLoaded = true;
                                updateSchedule(program, holder.getAdapterPosition(), currentSchedule);
                                ScheduleUtility.logVerbose("EditProgramsAdapter", "[TM] DAY DUTY: Crash check ===>4 ");


                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    ScheduleUtility.logVerbose("EditProgramsAdapter", " set adatapter endvalie 3");

                    if (currentSchedule.isComplete() && currentSchedule.getEndDay() != 0) {
                        endIndex = arrayEndDays.indexOf(String.format(Locale.US, ("%02d"), currentSchedule.getEndDay()));
                    }
                    ScheduleUtility.logVerbose("EditProgramsAdapter", "[EXTENDED]  endvalie mSpinnerEndDateDay "+endIndex);
                    scheduleViewHolder.spinnerEndDay.setSelection(endIndex, false);

                    // An end day change stores both spinners' values and commits.
                    scheduleViewHolder.spinnerEndDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            int month = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerEndMonth);
                            int day = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerEndDay);
                            TextHelper.logIntMessage(TextHelper.newBuilderFive("[TM] DAY DUTY: Update end date year ", day, " month ", month, " endDay: "), currentSchedule.endDay, "EditProgramsAdapter");
                            if (currentSchedule.endDay != day) {
                                currentSchedule.endDay = day;
                                currentSchedule.endMonth = month;
                                endDayAdapter.selectedIndex = position;
                                endDayAdapter.selectedText = scheduleViewHolder.spinnerEndDay.getSelectedItem().toString();
                                currentSchedule.saveToRecord();
                                program.dataLoaded = true;
                                updateSchedule(program, holder.getAdapterPosition(), currentSchedule);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // Day-level duty: index 0 is set before the listener is attached, as with the
                    // time-level duty spinner.
                    scheduleViewHolder.spinnerDayDuty.setSelection(0, false);
                    scheduleViewHolder.spinnerDayDuty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            RepeatMode always = RepeatMode.always;
                            RepeatMode cycle = RepeatMode.cycle;
                            RepeatMode value = (RepeatMode) parent.getItemAtPosition(position);
                            TextHelper.logAppended(TextHelper.newBuilderWithIntSuffix("[EXTENDED] DAY CYCLE:  listener position ", position, " selectedDuty "), value.label, "EditProgramsAdapter");

                            // On a new label, Cycle sets both day counts to 1: dayDutyType is
                            // already Cycle when tested, so the spinner values read just before
                            // are replaced. Always zeroes both counts and dims the spinners.
                            // endCycleOptions is then reordered to put the choice first.
                            if (!currentSchedule.dayDutyType.equalsIgnoreCase(value.label)) {
                                if (value.label.equalsIgnoreCase("Cycle")) {
                                    if (!currentSchedule.dayDutyType.equalsIgnoreCase("Cycle")) {
                                        program.dataLoaded = true;
                                    }
                                    currentSchedule.dayDutyType = "Cycle";
                                    scheduleViewHolder.spinnerOnDay.setEnabled(true);
                                    scheduleViewHolder.spinnerOnDay.setAlpha(1.0f);
                                    scheduleViewHolder.spinnerOffDay.setEnabled(true);
                                    scheduleViewHolder.spinnerOffDay.setAlpha(1.0f);
                                    int dutyDayOn = Integer.parseInt(scheduleViewHolder.spinnerOffDay.getSelectedItem().toString());
                                    int dutyDayOff = Integer.parseInt(scheduleViewHolder.spinnerOnDay.getSelectedItem().toString());
                                    if (currentSchedule.dayDutyType.equalsIgnoreCase("Always")) {
                                        dutyDayOn = 0;
                                        dutyDayOff = 0;
                                    } else {
                                        dutyDayOn = 1;
                                        dutyDayOff = 1;
                                    }
                                    currentSchedule.dutyOnDay = dutyDayOn;
                                    currentSchedule.dutyOffDay = dutyDayOff;
                                } else {
                                    if (!currentSchedule.dayDutyType.equalsIgnoreCase("Always")) {
                                        program.dataLoaded = true;
                                    }
                                    currentSchedule.dayDutyType = "Always";
                                    currentSchedule.dutyOnDay = 0;
                                    currentSchedule.dutyOffDay = 0;
                                    scheduleViewHolder.spinnerOnDay.setEnabled(false);
                                    scheduleViewHolder.spinnerOnDay.setAlpha(0.3f);
                                    scheduleViewHolder.spinnerOffDay.setEnabled(false);
                                    scheduleViewHolder.spinnerOffDay.setAlpha(0.3f);
                                }

                                currentSchedule.saveToRecord();
                                updateSchedule(program, holder.getAdapterPosition(), currentSchedule);
                                spinnerDuty.highlightPosition = position;
                                if (value.label.equalsIgnoreCase("Always")) {
                                    endCycleOptions[0] = always;
                                    endCycleOptions[1] = cycle;
                                } else {
                                    endCycleOptions[0] = cycle;
                                    endCycleOptions[1] = always;
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // The on-day position is found by two-digit text, so dutyOnDay 3 looks up
                    // "03".
                    String formatted = String.format(Locale.US, ("%02d"), currentSchedule.dutyOnDay);
                    scheduleViewHolder.spinnerOnDay.setSelection(arrayDutyCycleDays.indexOf(formatted), false);
                    TextHelper.logAppended(new StringBuilder().append("[EXTENDED] UI issue: mSpinnerDutyCycleDateOn index ")
                            .append(arrayDutyCycleDays.indexOf(formatted)).append(" dutyOnDay ")
                            .append(currentSchedule.dutyOnDay).append("  arrayOnDays ").append(arrayDutyCycleDays).append("formatted "), formatted, "EditProgramsAdapter");
                    scheduleViewHolder.spinnerOnDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            int duty = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerOnDay);
                            TextHelper.logIntMessage(TextHelper.newBuilderFive("[EXTENDED]UI issue: mSpinnerDutyCycleDateOn called ", position, " onDays ", duty, " currentSchedule "), currentSchedule.dutyOnDay, "EditProgramsAdapter");
                            // A new on-day count for a Cycle schedule whose counts are both 0
                            // first sets both to 1, then the on count takes the chosen value, so
                            // the off count ends at 1. Example: choosing 3 from 0 and 0 leaves on
                            // 3 and off 1.
                            if (currentSchedule.dutyOnDay != duty) {

                                if (currentSchedule.dayDutyType.equals("Cycle")) {
                                    if (currentSchedule.dutyOnDay == 0 && currentSchedule.dutyOffDay == 0) {
                                        currentSchedule.dutyOnDay = 1;
                                        currentSchedule.dutyOffDay = 1;
                                    }
                                }
                                program.dataLoaded = true;
                                currentSchedule.dutyOnDay = duty;
                                spinnerOnDayAdapter.selectedIndex = position;
                                spinnerOnDayAdapter.selectedText = scheduleViewHolder.spinnerOnDay.getSelectedItem().toString();
                                currentSchedule.saveToRecord();
                                updateSchedule(program, holder.getAdapterPosition(), currentSchedule);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // The off-day position is found the same way from dutyOffDay.
                    scheduleViewHolder.spinnerOffDay.setSelection(arrayDutyOffDays.indexOf(String.format(Locale.US, ("%02d"), currentSchedule.dutyOffDay)), false);

                    scheduleViewHolder.spinnerOffDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            int duty = TextHelper.parseSpinnerInt(scheduleViewHolder.spinnerOffDay);
                            TextHelper.logIntMessage(TextHelper.newBuilderFive("[EXTENDED] mSpinnerDutyCycleDateOff called ", position, " onDays ", duty, " dutyOffDay "), currentSchedule.dutyOffDay, "EditProgramsAdapter");
                            // Mirror of the on-day listener: with both counts 0 on a Cycle
                            // schedule the on count becomes 1 and the off count takes the chosen
                            // value.
                            if (currentSchedule.dutyOffDay != duty) {
                                if (currentSchedule.dayDutyType.equals("Cycle")) {
                                    if (currentSchedule.dutyOnDay == 0 && currentSchedule.dutyOffDay == 0) {
                                        currentSchedule.dutyOnDay = 1;
                                        currentSchedule.dutyOffDay = 1;
                                    }
                                }
                                currentSchedule.dutyOffDay = duty;
                                program.dataLoaded = true;
                                spinnerOffDayAdapter.selectedIndex = position;
                                spinnerOffDayAdapter.selectedText = scheduleViewHolder.spinnerOffDay.getSelectedItem().toString();
                                currentSchedule.saveToRecord();
                                updateSchedule(program, holder.getAdapterPosition(), currentSchedule);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else {
                    ScheduleUtility.logVerbose("EditProgramsAdapter", " Extented schedule disabled for schedule "+position);

                }

                // On live programs with programData.flags == 1, the whole row is dimmed and its
                // time, mode, duty and sign spinners disabled.
                if (!program.isUsingCoreData() && program.recorder.programData.flags == 1){
                    scheduleViewHolder.rootLayout.setAlpha(0.3f);
                    scheduleViewHolder.startHoursSpinner.setEnabled(false);
                    scheduleViewHolder.startMinutesSpinner.setEnabled(false);
                    scheduleViewHolder.spinnerDutyOnHours.setEnabled(false);
                    scheduleViewHolder.spinnerDutyOnMinutes.setEnabled(false);
                    scheduleViewHolder.spinnerDutyOffHours.setEnabled(false);
                    scheduleViewHolder.spinnerDutyOffMinutes.setEnabled(false);
                    scheduleViewHolder.endHoursSpinner.setEnabled(false);
                    scheduleViewHolder.endMinutesSpinner.setEnabled(false);
                    scheduleViewHolder.spinnerMode.setEnabled(false);
                    scheduleViewHolder.spinnerDuty.setEnabled(false);
                    scheduleViewHolder.spinnerStart1.setEnabled(false);
                    scheduleViewHolder.spinnerEnd1.setEnabled(false);
                    scheduleViewHolder.spinnerEnd2.setEnabled(false);
                    scheduleViewHolder.spinnerStart2.setEnabled(false);
                }

        }
        ScheduleUtility.logVerbose("EditProgramsAdapter", " set adatapter endvalie 4");
        // Cleared at the end of every bind, header or schedule row.
        typeReset = false;
    }

    /**
     * View type 0 inflates the header layout and any other type the schedule row; inflating
     * against the parent without attaching gives the parent's layout parameters while RecyclerView
     * attaches the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View headerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.edit_recorders_header, parent, false);
            return new HeaderViewHolder(headerView);
        } else {
            View scheduleView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_schedule, parent, false);
            return new ScheduleViewHolder(scheduleView);
        }
    }

    /**
     * Gives press feedback by dropping alpha to 0.2 on ACTION_DOWN and restoring 1.0 on ACTION_UP
     * or ACTION_CANCEL. Returning false leaves the event unconsumed, so the view's click listener
     * still runs.
     */
    public class PressAlphaTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.2f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.setAlpha(1.0f);
                    break;
            }
            return false;
        }
    }

    /**
     * Host callbacks; the constructor casts the context to this interface. This class calls
     * enableEstimateButtons, removeSchedule, addNewSchedule, setScheduleType and
     * showRecordingPopup.
     */
    public interface ScheduleCallbacks {
        void enableEstimateButtons();

        void showBatModeSettings();

        void removeSchedule(int position);

        void setDelayStartDate(String message);

        void showAcousticSettings();

        void addNewSchedule(boolean state);

        void setScheduleType(ScheduleType scheduleType);

        void openLocationSettings();

        void showRecordingPopup();

    }

    /**
     * Looks up every control of a schedule row once, when the holder is created, so each bind
     * reuses the references.
     */
    public class ScheduleViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public Spinner spinnerStart1, spinnerStart2;
        public Spinner startHoursSpinner, startMinutesSpinner;
        public Spinner spinnerDuty, spinnerDutyOnHours, spinnerDutyOnMinutes, spinnerDutyOffHours, spinnerDutyOffMinutes;
        public Spinner spinnerMode;
        public Spinner spinnerEnd1, spinnerEnd2;
        public Spinner endHoursSpinner, endMinutesSpinner;
        public LinearLayout addScheduleLayout, deleteScheduleLayout;
        public LinearLayout selectMode;
        public Spinner spinnerDayDuty, spinnerStartMonth, spinnerEndMonth, spinnerEndDay, spinnerStartDay,spinnerOnDay,spinnerOffDay;
        public LinearLayout mScheduleRangeLayout;
        public ImageView mScheduleRangeImageView;
        public TextView mScheduleRangeTextView;
        public LinearLayout mDateRangeStart,mDateRangeEnd,mDateRangeDutyCycle,mDateRangeDutyCycleRow;
        public View spinner_end_lineview;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root_layout);
            spinnerStart1 = itemView.findViewById(R.id.spinner_start_1);
            spinnerStart2 = itemView.findViewById(R.id.spinner_start_2);
            startHoursSpinner = itemView.findViewById(R.id.spinner_start_hours);
            startMinutesSpinner = itemView.findViewById(R.id.spinner_start_minutes);
            spinnerDuty = itemView.findViewById(R.id.spinner_duty);
            spinnerDutyOnHours = itemView.findViewById(R.id.spinner_duty_on_hours);
            spinnerDutyOnMinutes = itemView.findViewById(R.id.spinner_duty_on_minutes);
            spinnerDutyOffHours = itemView.findViewById(R.id.spinner_duty_off_hours);
            spinnerDutyOffMinutes = itemView.findViewById(R.id.spinner_duty_off_minutes);
            spinnerMode = itemView.findViewById(R.id.spinner_mode);
            spinnerEnd1 = itemView.findViewById(R.id.spinner_end_1);
            spinnerEnd2 = itemView.findViewById(R.id.spinner_end_2);
            endHoursSpinner = itemView.findViewById(R.id.spinner_end_hours);
            endMinutesSpinner = itemView.findViewById(R.id.spinner_end_minutes);
            addScheduleLayout = itemView.findViewById(R.id.add_schedule_layout);
            deleteScheduleLayout = itemView.findViewById(R.id.delete_schedule_layout);
            selectMode = itemView.findViewById(R.id.select_mode);
            LinearLayout selectDutyOffHours =  itemView.findViewById(R.id.select_duty_off_hours);
            spinnerDayDuty = (Spinner) itemView.findViewById(R.id.spinner_duty_day);
            spinnerStartMonth = (Spinner) itemView.findViewById(R.id.spinner_start_day_range_month);
            spinnerStartDay = (Spinner) itemView.findViewById(R.id.spinner_start_day_range_day);
            spinnerEndMonth = (Spinner) itemView.findViewById(R.id.spinner_end_day_range_month);
            spinnerEndDay = (Spinner) itemView.findViewById(R.id.spinner_end_day_range_day);
            spinnerOnDay = (Spinner)itemView.findViewById(R.id.spinner_duty_on_day);
            spinnerOffDay = (Spinner)itemView.findViewById(R.id.spinner_duty_off_day);

            mScheduleRangeLayout = (LinearLayout)itemView.findViewById(R.id.date_range_layout);
            mScheduleRangeImageView = (ImageView)itemView.findViewById(R.id.date_range_icon);
            mScheduleRangeTextView = (TextView)itemView.findViewById(R.id.date_range_text);
            mDateRangeStart = (LinearLayout)itemView.findViewById(R.id.start_date_range_layout);
            mDateRangeEnd = (LinearLayout)itemView.findViewById(R.id.end_date_range_layout);
            mDateRangeDutyCycle = (LinearLayout)itemView.findViewById(R.id.duty_day_cycle_layout);
            mDateRangeDutyCycleRow = (LinearLayout)itemView.findViewById(R.id.day_duty_layout);
            spinner_end_lineview = itemView.findViewById(R.id.divider_line);

        }
    }

    /**
     * Looks up the header controls once per holder; the mini and micro layout groups are both held
     * so a bind can switch between them.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout batSettingsLayout,acousticSettingsLayout,delayStartLayout, locationLayout;
        public RelativeLayout sampleRateLayout, recordLengthLayout, microGainLayout;
        public TextView selectedDateText, sampleRateText, recordingLengthText, gainText;
        public LinearLayout estimateCalendarLayout, showOnCalendarLayout;
        public LinearLayout miniRecorderLayout, microLayouts;
        public RelativeLayout transectModeLayout;
        public Spinner scheduleSpinner;
        public ImageView actionImageView;
        public Switch bgScanSwitch;
        public RelativeLayout bluetoothLayout, headermodeRelativeLayout;



        public HeaderViewHolder(View itemView) {
            super(itemView);

            batSettingsLayout = itemView.findViewById(R.id.bat_settings);
            acousticSettingsLayout = itemView.findViewById(R.id.acoustic_settings);
            delayStartLayout = itemView.findViewById(R.id.delay_start);
            selectedDateText = itemView.findViewById(R.id.selected_date);
            locationLayout = itemView.findViewById(R.id.location);
            bluetoothLayout = itemView.findViewById(R.id.bluetooth);
            estimateCalendarLayout = itemView.findViewById(R.id.estimate_cal_layout);
            showOnCalendarLayout = itemView.findViewById(R.id.show_on_calender_layout);
            scheduleSpinner = itemView.findViewById(R.id.spinner_recording_time);
            actionImageView = itemView.findViewById(R.id.add_schedule);
            headermodeRelativeLayout = itemView.findViewById(R.id.settings_header);
            bgScanSwitch = itemView.findViewById(R.id.bg_scan);

            miniRecorderLayout = itemView.findViewById(R.id.mini_recorder_settings);
            microLayouts = itemView.findViewById(R.id.acoustic_settings_micro_layouts);

            sampleRateLayout = itemView.findViewById(R.id.acoustic_sr_micro);
            recordLengthLayout = itemView.findViewById(R.id.acoustic_micro_record_length);
            microGainLayout = itemView.findViewById(R.id.acoustic_micro_gain);
            sampleRateText = itemView.findViewById(R.id.set_sample_rate);
            recordingLengthText = itemView.findViewById(R.id.set_recording_length);
            gainText = itemView.findViewById(R.id.set_left_channel_gain);
            RelativeLayout mainLayout = itemView.findViewById(R.id.settings_main_layout);
            transectModeLayout = itemView.findViewById(R.id.transect_mode_main_lyt);

        }
    }

}
