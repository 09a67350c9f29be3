/*
 * Builds a small centred popup from one layout and reuses its two upper rows for three purposes
 * chosen by the mode field: sorting recorders, sorting configurations, or a utilities menu. The
 * caller sets mode, listener and, for utilities, config and optional arguments before the fragment
 * creates its dialog, because onCreateDialog reads them once to label, hide, dim or disable rows.
 * Row clicks are mapped by mode to calls on the MenuActions listener, and the dialog then closes.
 * Closing it in any way ends with onMenuDismissed on the same listener. updateUtilitiesUi enables
 * or dims the firmware and SD card rows from the recorder's device status.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallenix.SongMeterMiniConfigurator.Activity.RecordersActivity;
import com.jallenix.SongMeterMiniConfigurator.R;

import app.recorder.model.ScheduleState;
import app.program.model.ProgramModel;
import app.schedule.util.ScheduleUtility;
import app.settings.SortOrder;
import app.text.TextHelper;

public class RecorderMenuPopup extends DialogFragment {
    /**
     * Receives every menu action. It is dereferenced on click and on dismiss without a null check,
     * so it must be set before the dialog appears.
     */
    public MenuActions listener;
    public RelativeLayout loadFirmwareLayout;
    public RelativeLayout sortByNameLayout;
    /**
     * Selects the layout variant handled by the branches in onCreateDialog. A value other than 0,
     * 1 or 2 leaves the layout as inflated, and both upper rows then act as they do in mode 0.
     */
    public int mode;
    public TextView loadFirmwareText;
    public TextView sortByNameText;
    /**
     * Read only in utilities mode. Its core recorder supplies the device status and the firmware
     * number that decide which rows stay usable.
     */
    public ProgramModel config;
    public AlertDialog dialog;
    public ImageView sortByTimeImage;
    public ImageView sortByNameImage;

    /**
     * Fully qualified class name, used as the log tag in updateUtilitiesUi.
     */
    public String tag = this.getClass().getName();

    /**
     * Gives pressed feedback by halving a view's opacity on touch down and restoring it on release
     * or cancel. Moves and other actions leave the opacity as it is.
     */
    public class DimOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            float senstivity = 1.0f;
            boolean shouldUpdate = true;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    senstivity = 0.5f;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    senstivity = 1.0f;
                    break;
                default:
                    shouldUpdate = false;
            }

            if (shouldUpdate)
                v.setAlpha(senstivity);

            // Not consuming the event lets the view still handle it, so the click listeners set
            // later keep working.
            return false;
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        View dialogLayout = mInflater.inflate(R.layout.layout_popup, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        dialog = builder.create();
        dialog.setView(dialogLayout);
        dialog.setCanceledOnTouchOutside(true);
        TextView title = dialogLayout.findViewById(R.id.title);
        RelativeLayout sortByTimeLayout = dialogLayout.findViewById(R.id.sort_by_time_layout);
        sortByNameLayout = dialogLayout.findViewById(R.id.sort_by_name_layout);
        TextView sortByTimeText = dialogLayout.findViewById(R.id.sort_by_time);
        sortByNameText = dialogLayout.findViewById(R.id.sort_by_name);
        TextView utilitiesText = dialogLayout.findViewById(R.id.utilities_text);
        TextView restoreDefaultsText = dialogLayout.findViewById(R.id.restore_defaults);
        loadFirmwareText = dialogLayout.findViewById(R.id.load_firmware_and_config_file);
        loadFirmwareLayout = dialogLayout.findViewById(R.id.load_firmware_and_config_layout);
        RelativeLayout restoreDefaultsLayout = dialogLayout.findViewById(R.id.restore_defaults_layout);
        sortByTimeImage = dialogLayout.findViewById(R.id.sort_by_time_image);
        sortByNameImage = dialogLayout.findViewById(R.id.sort_by_name_image);

        // Only these three views get the dim effect. The restore-defaults and firmware rows keep
        // full opacity when pressed.
        sortByNameLayout.setOnTouchListener(new DimOnTouchListener());
        sortByTimeLayout.setOnTouchListener(new DimOnTouchListener());
        utilitiesText.setOnTouchListener(new DimOnTouchListener());


        TextHelper.setWindowBackgroundColor(0, dialog.getWindow());
        dialog.getWindow().setGravity(Gravity.CENTER);

        // mode 0: recorder sorting, 2: utilities, 1: configuration sorting
        if (mode == 0) {
            utilitiesText.setVisibility(View.GONE);
            restoreDefaultsLayout.setVisibility(View.GONE);
            loadFirmwareText.setVisibility(View.GONE);

            // Each arrow mirrors a static sort order held by RecordersActivity. No order hides the
            // arrow but keeps its space (INVISIBLE rather than GONE), ascending shows the up icon
            // and descending the down icon.
            if (RecordersActivity.nameSortOrder == SortOrder.none) {
                sortByNameImage.setVisibility(View.INVISIBLE);

            } else if (RecordersActivity.nameSortOrder == SortOrder.sortbynameasc) {
                sortByNameImage.setVisibility(View.VISIBLE);
                sortByNameImage.setImageResource(R.drawable.up_icon);
            } else if (RecordersActivity.nameSortOrder == SortOrder.sortbynamedsc) {
                sortByNameImage.setVisibility(View.VISIBLE);
                sortByNameImage.setImageResource(R.drawable.down_icon);
            }

            if (RecordersActivity.timeSortOrder == SortOrder.none) {
                sortByTimeImage.setVisibility(View.INVISIBLE);
            } else if (RecordersActivity.timeSortOrder == SortOrder.sortbytimeasc) {
                sortByTimeImage.setVisibility(View.VISIBLE);
                sortByTimeImage.setImageResource(R.drawable.up_icon);
            } else if (RecordersActivity.timeSortOrder == SortOrder.sortbytimedsc) {
                sortByTimeImage.setVisibility(View.VISIBLE);
                sortByTimeImage.setImageResource(R.drawable.down_icon);
            }
        } else if (mode == 2) {
            // The SD card size comes only from the fragment arguments. A size of zero or less
            // greys out and disables the microphone test label. Without arguments the label keeps
            // its inflated state.
            if (getArguments() != null) {
                if (getArguments().getDouble("sd_card_size") <= 0) {
                    sortByTimeText.setTextColor(getResources().getColor(R.color.kprogresshud_grey_color));
                    sortByTimeText.setEnabled(false);
                } else {
                    sortByTimeText.setTextColor(getResources().getColor(R.color.enabled_text_color));
                    sortByTimeText.setEnabled(true);
                }
            }
            sortByTimeImage.setVisibility(View.INVISIBLE);
            sortByNameImage.setVisibility(View.INVISIBLE);
            title.setText(getString(R.string.utilities));
            sortByNameText.setText(getString(R.string.formate_sd));
            // Fresh layout params with match-parent width and wrap-content height carry no
            // RelativeLayout rules, so the format label spans the whole row.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            sortByNameText.setLayoutParams(param);
            sortByTimeText.setText(getString(R.string.test_microphone));
            restoreDefaultsLayout.setVisibility(View.VISIBLE);
            utilitiesText.setVisibility(View.VISIBLE);
            loadFirmwareText.setVisibility(View.VISIBLE);
            sortByNameText.setBackgroundResource(R.drawable.divider_popup);
            restoreDefaultsText.setBackgroundResource(R.drawable.divider_popup);

            if (config != null) {
                updateUtilitiesUi(config.core);
                // The stored firmware number packs a version as tens and units. For 12, major is
                // 12/10+1 = 2 and minor is 2, giving 2.2, which keeps the firmware row. For 5 the
                // result is 1.5, which hides it. If the built string fails to parse, the value
                // stays -1 and the row is hidden as well.
                float firmwareVersion = -1;
                int v = config.core.config.firmwareVersion;
                int major = (v / 10) + 1;
                int minor = v % 10;
                String version = major + "." + minor;
                try {
                    firmwareVersion = Float.parseFloat(version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (firmwareVersion < 2.0f) {
                    loadFirmwareLayout.setVisibility(View.GONE);
                }

            }
        } else if (mode == 1) {
            title.setText("Sort configurations");
            sortByTimeText.setText("By name");
            sortByNameText.setText("By adding time");

            utilitiesText.setVisibility(View.GONE);
            restoreDefaultsLayout.setVisibility(View.GONE);
            loadFirmwareLayout.setVisibility(View.GONE);
        }

        // Dispatch by mode: in utilities mode this row runs the microphone test, in mode 1 it
        // calls sortByTime, and in any other mode it calls sortByName. The dialog closes after
        // each of these.
        sortByTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 2) {
                    listener.testMicrophone();
                } else {
                    if (mode == 1) {
                        listener.sortByTime();
                    } else {
                        listener.sortByName();
                    }
                }
                dialog.dismiss();
            }
        });

        // Counterpart of the row above: it formats the SD card in utilities mode, calls sortByName
        // in mode 1 and sortByTime otherwise, then closes the dialog.
        sortByNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 2) {
                    listener.formatSdCard();
                } else {
                    if (mode == 1) {
                        listener.sortByName();
                    } else {
                        listener.sortByTime();
                    }
                }
                dialog.dismiss();
            }
        });

        // These three rows are handled by separate listener classes, each given this fragment.
        restoreDefaultsText.setOnClickListener(new PrimaryActionListener(this));
        utilitiesText.setOnClickListener(new SecondaryActionListener(this));
        loadFirmwareLayout.setOnClickListener(new FirmwareLoadListener(this));

        return dialog;
    }

    /**
     * Reads only the recorder's deviceStatus. Both branches write the same four properties, so
     * calling it again after a status change switches the rows between dimmed-and-disabled and
     * full-and-enabled with nothing left over from the previous state.
     */
    public void updateUtilitiesUi(ScheduleState recorder) {
        Log.d(tag, "updateUIinUtilities updateUtilesUIbySDcard called");

        // in these states loading firmware and formatting the SD card are unavailable
        if (recorder.config.deviceStatus == 3 ||
                recorder.config.deviceStatus == 16 ||
                recorder.config.deviceStatus == 13 ||
                recorder.config.deviceStatus == 15 ||
                recorder.config.deviceStatus == 14
        ) {
            loadFirmwareText.setAlpha(0.5f);
            sortByNameText.setAlpha(0.5f);
            loadFirmwareLayout.setEnabled(false);
            sortByNameLayout.setEnabled(false);
        } else {
            loadFirmwareText.setAlpha(1f);
            sortByNameText.setAlpha(1f);
            loadFirmwareLayout.setEnabled(true);
            sortByNameLayout.setEnabled(true);
        }
    }

    /**
     * Runs the base implementation first and then notifies the listener. Because a row click, a
     * tap outside and back all dismiss the dialog, onMenuDismissed follows every close.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        ScheduleUtility.logError(" tag "," dismiss listener called ");
        super.onDismiss(dialog);
        listener.onMenuDismissed();
    }



    /**
     * Callbacks the host implements. The two upper rows call sortByName, sortByTime,
     * testMicrophone or formatSdCard directly, and onDismiss calls onMenuDismissed. The other
     * methods are not called anywhere in this class.
     */
    public interface MenuActions {
        void sortByName();

        void sortByTime();

        void restoreDefaults();
        void loadFirmware();

        void sendDiagnostics();

        void testMicrophone();

        void formatSdCard();

        void onMenuDismissed();

    }


}
