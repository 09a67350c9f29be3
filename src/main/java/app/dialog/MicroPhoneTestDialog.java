/*
 * Builds alert popups for the recorder configuration screens from one shared layout. The integer
 * in mode picks the title, message, buttons and background. Callers set mode and the public fields
 * the chosen mode reads, such as stereo, configFileName, recorderModelName, or model and
 * fromConfiguration through setMicroIssue, and may attach an arguments Bundle before the fragment
 * builds its dialog. onCreateDialog inflates the layout, fills it through one switch on mode, then
 * hands both buttons and the dismiss event to shared listener classes that receive this fragment.
 * Mode 27 shows measured microphone levels instead of buttons, and onDismiss reports that mode to
 * the MicroTestCallback in listener.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.schedule.util.ScheduleUtility;
import app.settings.option.SensorType;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jallenix.SongMeterMiniConfigurator.R;

/**
 * The content depends entirely on mode. A mode with no matching case leaves every text and
 * visibility as layout_alert inflates it.
 */
public class MicroPhoneTestDialog extends DialogFragment {

    /**
     * Read once by the switch in onCreateDialog and again by onDismiss. It must be set before the
     * fragment builds its dialog, because changing it later does not rebuild the content.
     */
    public int mode;
    /**
     * Assigned only in mode 27, where the two level views are looked up. In every other mode both
     * stay null.
     */
    public TextView rightValueView, leftValueView;
    /**
     * Signed byte read from the "error_code" argument in modes 17, 21 and 28. Without arguments it
     * keeps its previous value, which is 0 on a fresh instance, and the message code treats 0 as
     * no code to show.
     */
    public byte errorCode;
    /**
     * Uses getClass() rather than a literal, so a subclass logs under its own class name.
     */
    public String logTag = getClass().getName();
    /**
     * The AlertDialog built in onCreateDialog and returned from it, so after creation this field
     * and the fragment's dialog are the same object.
     */
    public AlertDialog dialog;
    /**
     * Read only in mode 27. True shows both the left and right level rows; false shows only the
     * left row.
     */
    public boolean stereo;
    /**
     * Rebuilt on every onCreateDialog and applied to the allow button in most modes.
     */
    public ColorStateList buttonTextColors;
    /**
     * Must be non-null before a mode 27 popup is dismissed, because onDismiss calls it without
     * checking.
     */
    public MicroTestCallback listener;
    /**
     * Compared with SensorType.micro in modes 27, 29 and 30. Any other value, null included, takes
     * the Mini wording and keeps the left microphone title visible.
     */
    public SensorType model;
    /**
     * In modes 29 and 30 this picks the configuration wording over the recorder wording. Only the
     * recorder wording also colours the allow button green.
     */
    public boolean fromConfiguration;
    /**
     * Read by mode 4 through String.format and by mode 38 through concatenation. In both, a null
     * field appears as the text null.
     */
    public String configFileName;
    /**
     * Read only by the mode 38 message.
     */
    public String recorderModelName;

    /**
     * Matches the case that sets the Format SD Card title. Every other mode is a plain integer
     * literal in the switch.
     */
    public static final int MODE_FORMAT_SD = 0;

    /**
     * Adds the fragment under tag and commits the transaction. FragmentTransaction.commit runs
     * asynchronously, so the dialog is created and shown only after the manager executes it.
     * Commit throws IllegalStateException if the host's state has already been saved.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    /**
     * SetTextI18n is suppressed because several modes set literal or concatenated text instead of
     * string resources.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the root element's layout parameters from
        // layout_alert are not applied. The dialog supplies its own container through setView.
        View dialogView = inflater.inflate(R.layout.layout_alert, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // setView is called after create(). It still takes effect because AlertDialog installs its
        // content when the dialog is first shown.
        dialog = builder.create();
        dialog.setView(dialogView);
        // No mode can be closed by a tap outside, except mode 27, which turns this back on.
        dialog.setCanceledOnTouchOutside(false);

        // Container whose background the title-less modes replace with popup_background_alert, and
        // mode 27 with popup_background.
        RelativeLayout layoutContent = (RelativeLayout) dialogView.findViewById(R.id.layout_content);

        /**
         * Title of the popup
         */
        final TextView title = (TextView) dialogView.findViewById(R.id.title);

        /**
         * Sub title, content of the popup
         */
        final TextView content = (TextView) dialogView.findViewById(R.id.content);


        // Left as the layout sets it, except in mode 3, which makes it visible.
        LinearLayout firmwareLayoutInfo = (LinearLayout) dialogView.findViewById(R.id.firmware_update_info);

        /**
         * divider line
         */
        View divider = dialogView.findViewById(R.id.divider_line);

        /**
         * For setting ok button
         */
        final Button btnAllow = (Button) dialogView.findViewById(R.id.btn_allow);

        /**
         * For setting cancel button
         */
        final Button btnDeny = (Button) dialogView.findViewById(R.id.btn_deny);

        // The microphone test views below are changed only by mode 27. Every other mode leaves
        // them as inflated.
        LinearLayout microPhoneLayout = (LinearLayout) dialogView.findViewById(R.id.micro_phone_test_layout);
        // Row holding both buttons. Mode 27 hides it, so the level readout is the popup's only
        // content.
        LinearLayout buttonLayout = (LinearLayout) dialogView.findViewById(R.id.layout_button);

        // In mode 27 this row is shown in both stereo and mono, while the row below is shown only
        // in stereo.
        RelativeLayout closeButtonlayout = (RelativeLayout) dialogView.findViewById(R.id.micro_phone_left);

        RelativeLayout closeButtonRightLayout = (RelativeLayout) dialogView.findViewById(R.id.micro_phone_right);
        RelativeLayout dividerLine = (RelativeLayout) dialogView.findViewById(R.id.title_divider_line);
        TextView microPhoneLeftTitle = (TextView) dialogView.findViewById(R.id.micro_phone_lef_title);
        // ColorStateList uses the first state set that matches, so the pressed entry must come
        // before the empty set, which matches every state. The pressed colour is #AARRGGBB with
        // alpha 0x80 over the same red, green and blue as the default #A1D600. A pressed button
        // therefore shows the same green at about half opacity.
        buttonTextColors = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{},
                },
                new int[]{
                        Color.parseColor("#80A1D600"),
                        Color.parseColor("#A1D600")
                }
        );

        // Declared before the switch so that modes 25 and 35 can both assign it.
        Resources resource;

        // onCreateDialog runs before the fragment stores the dialog built here, so getDialog() can
        // return null at this point. The NullPointerException is caught and printed, and the
        // transparent background is applied again to dialog after the switch.
        try {

            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {

            e.printStackTrace();
        }

        // The mode chosen by the caller selects which message and buttons are shown
        switch (mode) {

            // Mode 6 keeps the title and labels the buttons OK and Cancel, leaving both visible as
            // inflated.
            case 6:
                title.setText(getString(R.string.clear_recorder));
                content.setText(getString(R.string.clear_recorder_list));
                btnAllow.setText(getString(R.string.ok));
                btnDeny.setText(getString(R.string.cancel));
                btnAllow.setTextColor(buttonTextColors);
                break;

            // Mode 5 sets the shape most title-less alerts share: title gone,
            // popup_background_alert as the background, the message given fresh WRAP_CONTENT
            // parameters with a 35 pixel top margin, and only an OK button, with the deny button
            // and divider hidden. setMargins takes pixels, not density-independent units, so the
            // gap shrinks on denser screens. Many later cases repeat this block with different
            // text.
            case 5:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params4.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.disconnect_alert));
                // The new parameters carry no RelativeLayout rules, so any positioning the XML
                // gave the message is dropped and only the top margin remains.
                content.setLayoutParams(params4);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            // Mode 8 uses a literal title instead of a string resource and shows only OK.
            case 8:
                title.setText("Location!");
                content.setText(getString(R.string.set_location_on_map));
                btnAllow.setText(getString(R.string.ok));
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            // Modes 1, 7, 9 and 14 share this titled, single-button shape and differ only in text.
            // Unlike the title-less alerts, they leave the OK button its default colour.
            case 1:

                title.setText(getString(R.string.selection));
                content.setText(getString(R.string.delete_configration_alert));
                btnAllow.setText(getString(R.string.ok));
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            case 7:
                title.setText(getString(R.string.selection));
                content.setText(getString(R.string.share_configration));
                btnAllow.setText(getString(R.string.ok));
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            case 9:
                title.setText(getString(R.string.bluetooth));
                content.setText(getString(R.string.ble_alert));
                btnAllow.setText(getString(R.string.ok));
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            // Mode 10 sets the deny button and divider to VISIBLE explicitly, so it shows both
            // buttons whatever the layout's defaults are.
            case 10:
                title.setText(getString(R.string.schedule_low));
                content.setText(getString(R.string.delete_schudle));
                btnAllow.setText(getString(R.string.ok));
                btnDeny.setText(getString(R.string.cancel));
                btnDeny.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                break;

            /**
             * Bluetooth mode alreay paired
             */
            case 11:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.already_paired));
                content.setLayoutParams(params);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            /**
             * Bluetooth mode can't paired
             */
            case 12:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params5.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.could_not_pair));
                content.setLayoutParams(params5);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            // Same as mode 12, including the could_not_pair message.
            case 13:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.could_not_pair));
                content.setLayoutParams(params1);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            case 25:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 35, 0, 0);
                // Modes 25 and 35 fetch their text through the context's Resources, which yields
                // the same string getString would. They also leave the OK button's colour unset.
                resource = getContext().getResources();
                content.setText(resource.getString(R.string.onPermissionDenied));
                content.setLayoutParams(params2);
                btnAllow.setText(getString(R.string.ok));
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            case 35:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams paramsLocation = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsLocation.setMargins(0, 35, 0, 0);
                resource = getContext().getResources();
                content.setText(resource.getString(R.string.location_permission));
                content.setLayoutParams(paramsLocation);
                btnAllow.setText(getString(R.string.ok));
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            case 24:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params6.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.save_diagnostic_to_sd));
                content.setLayoutParams(params6);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            // Mode 4 fills the load_configration_alert template with the configFileName field.
            case 4:
                title.setText(getString(R.string.load_configration));
                // message is declared inside this case, but a local declared in one case stays in
                // scope for the rest of the switch block. Cases 17, 21, 29, 45 and 46 reuse it,
                // and compile only because each assigns it before reading it.
                String message = String.format(getString(R.string.load_configration_alert), configFileName);
                content.setText(message);
                btnAllow.setTextColor(buttonTextColors);
                break;

            // Mode 0 sets only a literal title and the green allow button. The message and button
            // labels stay as inflated.
            case MODE_FORMAT_SD:
                title.setText("Format SD Card");
                btnAllow.setTextColor(buttonTextColors);
                break;
            case 26:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params8.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.read_settings_failed));
                content.setLayoutParams(params8);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
            case 15:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params9.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.restore_default));
                content.setLayoutParams(params9);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            case 16:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams paramsRestoreFailed = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsRestoreFailed.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.restore_failed));
                content.setLayoutParams(paramsRestoreFailed);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            case 22:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams paramsFirmwareSuccess = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsFirmwareSuccess.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.firmware_update_success));
                content.setLayoutParams(paramsFirmwareSuccess);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            case 23:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams paramsFirmwareFailed = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsFirmwareFailed.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.firmware_update_failed));
                content.setLayoutParams(paramsFirmwareFailed);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            case 48:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params20 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params20.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.load_config_cancelled));
                content.setLayoutParams(params20);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            case 18:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params19 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params19.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.dianostic_trans_failed));
                content.setLayoutParams(params19);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
            case 19:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params21 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params21.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.cont_load_configration_to_mini));
                content.setLayoutParams(params21);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
            // Mode 14 is titled with success text and offers a single OK button.
            case 14:
                title.setText(getString(R.string.success));
                content.setText(getString(R.string.configration_load_recorder));
                btnAllow.setText(getString(R.string.ok));
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
            // Mode 20 keeps the title and offers OK and Cancel, like mode 6.
            case 20:
                title.setText(getString(R.string.restore_default_title));
                content.setText(getString(R.string.restore_content));
                btnAllow.setText(getString(R.string.ok));
                btnDeny.setText(getString(R.string.cancel));
                btnAllow.setTextColor(buttonTextColors);
                break;

            case 21:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params7.setMargins(0, 35, 0, 0);

                // errorCode is overwritten only when arguments exist. Without them the field keeps
                // its previous value, which is 0 on a fresh fragment.
                if (getArguments() != null) {
                    errorCode = getArguments().getByte("error_code");
                }
                // A non-zero code is appended directly after the text as a signed decimal. Code 5
                // gives the restore_failed text followed by 5, and the byte 0xF0 gives a trailing
                // -16.
                message = (errorCode != 0) ? getString(R.string.restore_failed) + errorCode
                        : getString(R.string.restore_failed);
                content.setText(message);
                content.setLayoutParams(params7);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            // Mode 29 asks whether to adopt a time zone. Both zone strings stay null when no
            // arguments are supplied, and are passed to the template as null.
            case 29:
                title.setText(getString(R.string.timezone_mismatch));
                String recordertimeZone = null;
                String deviceTimeZone = null;
                Bundle extra = getArguments();
                if (extra != null) {
                    recordertimeZone = extra.getString("RECORDER_TIME_ZONE");
                    deviceTimeZone = extra.getString("DEVICE_TIME_ZONE");

                }
                // Any model other than SensorType.micro, null included, is named Mini in the
                // recorder wording.
                String modelname = "Mini";
                if (model == SensorType.micro) {
                    modelname = "Micro";
                }
                // The configuration template takes only the two zones. The recorder template takes
                // the model name first, then the recorder zone, then the device zone, so the
                // argument order must match each template's placeholders.
                if (fromConfiguration) {
                    message = String.format(getString(R.string.settimezone_in_configration), recordertimeZone, deviceTimeZone);
                    content.setText(message);
                } else {
                    message = String.format(getString(R.string.settimezone_in_recorder), modelname, recordertimeZone, deviceTimeZone);
                    content.setText(message);
                    btnAllow.setTextColor(buttonTextColors);
                }
                // Both branches relabel the buttons Yes and No, so the allow button is the
                // confirming choice.
                btnAllow.setText(getString(R.string.yes));
                btnDeny.setText(getString(R.string.no));
                break;

            // Mode 30 reuses modelname declared in case 29. It is in scope across the switch but
            // not assigned on a direct jump here, so it must be set before use.
            case 30:
                title.setText(getString(R.string.location_update));
                modelname = "Mini";
                if (model == SensorType.micro) {
                    modelname = "Micro";
                }
                if (fromConfiguration)
                    content.setText(getString(R.string.location_mismatch));
                else {
                    content.setText(String.format(getString(R.string.recorder_location_mismatch), modelname));
                    btnAllow.setTextColor(buttonTextColors);
                }
                btnAllow.setText(getString(R.string.yes));
                btnDeny.setText(getString(R.string.no));
                break;

            // Mode 45's local configFileName hides the field for the rest of the switch block. It
            // reads the name from the "CONFIG_FILE_NAME" argument.
            case 45:
                title.setText(getString(R.string.location_update));
                Bundle extra1 = getArguments();
                String configFileName = null;
                if (extra1 != null) {
                    configFileName = extra1.getString("CONFIG_FILE_NAME");
                    // Wraps the name in double quotes, so report appears as "report" in the
                    // message. Without arguments the value stays null and is passed unquoted.
                    configFileName = "\"" + configFileName + "\"";
                }
                message = String.format(getString(R.string.location_in_configration), configFileName);
                content.setText(message);
                btnAllow.setText(getString(R.string.yes));
                btnDeny.setText(getString(R.string.no));
                break;

            // Mode 46 repeats the configuration branch of mode 29 without any model name.
            case 46:
                title.setText(getString(R.string.timezone_mismatch));
                // These locals, declared in case 29, are in scope but not definitely assigned when
                // control jumps straight to this case, so they are set again here.
                recordertimeZone = null;
                deviceTimeZone = null;
                Bundle extraTime = getArguments();
                if (extraTime != null) {
                    recordertimeZone = extraTime.getString("RECORDER_TIME_ZONE");
                    deviceTimeZone = extraTime.getString("DEVICE_TIME_ZONE");

                }
                message = String.format(getString(R.string.settimezone_in_configration), recordertimeZone, deviceTimeZone);
                content.setText(message);
                btnAllow.setText(getString(R.string.yes));
                btnDeny.setText(getString(R.string.no));
                break;

            case 31:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params10.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.update_timezone_failed));
                content.setLayoutParams(params10);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
            case 37:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params11.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.schudle_mode_alert));
                content.setLayoutParams(params11);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
            case 32:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params12.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.location_update_failed));
                content.setLayoutParams(params12);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
            case 33:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params13.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.rite_micro_disconnect));
                content.setLayoutParams(params13);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
            // Mode 34 keeps the title, labels the buttons Delete and Cancel, and leaves the allow
            // button its default colour.
            case 34:
                title.setText(getString(R.string.delete_configration_alert_title));
                content.setText(getString(R.string.delete_configration_laert));
                btnAllow.setText(getString(R.string.delete));
                btnDeny.setText(getString(R.string.cancel));
                break;
            case 36:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params14 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params14.setMargins(0, 35, 0, 0);
                // Mode 36 shows a literal sentence instead of a string resource.
                content.setText("A schedule block has been set to Acoustic mode, which is not available on this recorder. Please change the mode.");
                content.setLayoutParams(params14);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
            case 38:

                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params15 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params15.setMargins(0, 35, 0, 0);
                // The field must be named through this. Otherwise the name would resolve to case
                // 45's local configFileName, which is in scope here but unassigned on the path
                // into this case, and would not compile. A field of alpha with a recorderModelName
                // of Micro gives "alpha config file can only be loaded to Micro model".
                content.setText(this.configFileName + " config file can only be loaded to " + recorderModelName + " model");
                content.setLayoutParams(params15);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            case 39:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params16 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params16.setMargins(0, 35, 0, 0);
                // Mode 39 also uses a literal message.
                content.setText("Can't load the program");
                content.setLayoutParams(params16);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
            case 41:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params17 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params17.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.disconnect_load_fm));
                content.setLayoutParams(params17);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            case 43:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params18 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params18.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.sd_card_not_found));
                content.setLayoutParams(params18);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            case 17:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params22 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params22.setMargins(0, 35, 0, 0);

                // Same error code handling as mode 21, but with the cant_formate_sd text. Code 3
                // gives that text followed by 3.
                if (getArguments() != null) {
                    errorCode = getArguments().getByte("error_code");
                }
                message = (errorCode != 0) ? getString(R.string.cant_formate_sd) + errorCode
                        : getString(R.string.cant_formate_sd);
                content.setText(message);
                content.setLayoutParams(params22);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            case 28:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params23 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params23.setMargins(0, 35, 0, 0);

                if (getArguments() != null) {
                    errorCode = getArguments().getByte("error_code");
                }
                content.setText(getString(R.string.sd_formate_success));
                content.setLayoutParams(params23);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            case 44:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params25 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params25.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.extended_firmware_alert));
                content.setLayoutParams(params25);
                btnAllow.setText(getString(R.string.ok));
                btnAllow.setTextColor(buttonTextColors);
                btnDeny.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;

            // Mode 47 hides the title but keeps both buttons, labelled OK and Cancel, with the
            // divider as inflated.
            case 47:
                title.setVisibility(View.GONE);
                layoutContent.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams params24 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params24.setMargins(0, 35, 0, 0);
                content.setText(getString(R.string.mini_channel_mismatch_load));
                btnAllow.setText(getString(R.string.ok));
                btnDeny.setText(getString(R.string.cancel));
                break;

            // Mode 3 reveals the firmware info block and labels the allow button with the literal
            // UPDATE.
            case 3:
                firmwareLayoutInfo.setVisibility(View.VISIBLE);
                title.setText("Firmware update available!");
                content.setText(getResources().getString(R.string.firmware_update_info));

                btnAllow.setText("UPDATE");
                btnDeny.setText(getString(R.string.cancel));

                break;

            // Mode 27 replaces the buttons with the measured levels. Unlike every other mode, it
            // lets a tap outside close the popup.
            case 27:

                buttonLayout.setVisibility(View.GONE);
                microPhoneLayout.setVisibility(View.VISIBLE);
                layoutContent.setBackgroundResource(R.drawable.popup_background);
                dialog.setCanceledOnTouchOutside(true);
                // -1 is kept only when there are no arguments. If arguments exist but a key is
                // missing, Bundle.getDouble returns 0.0 instead.
                double micro_phone_value_left = -1, micro_phone_value_right = -1;

                if (getArguments() != null) {
                    micro_phone_value_left = getArguments().getDouble("left_micro_value");
                    micro_phone_value_right = getArguments().getDouble("right_micro_value");
                }

                // The level views are looked up only in this mode.
                leftValueView = (TextView) dialogView.findViewById(R.id.micro_phone_left_value);
                rightValueView = (TextView) dialogView.findViewById(R.id.micro_phone_right_value);

                content.setVisibility(View.GONE);
                title.setText(getString(R.string.test_microphone));
                ScheduleUtility.logVerbose(logTag, " final micro phone test values left:" + micro_phone_value_left + " right_audio_level " + micro_phone_value_right);
                dividerLine.setVisibility(View.VISIBLE);

                dialog.setOnCancelListener(this);
                dialog.setOnDismissListener(this);
                title.setGravity(Gravity.CENTER);

                // For the micro model only the left title row is hidden; the value rows follow the
                // stereo flag below.
                if (model == SensorType.micro) {
                    microPhoneLeftTitle.setVisibility(View.GONE);
                }
                // Doubles are concatenated in Java's default format. -12.5 shows as "-12.5 dB
                // relative to full scale", and a missing Bundle shows -1.0. Stereo fills both
                // rows; mono shows and fills only the left row.
                if (stereo) {
                    closeButtonlayout.setVisibility(View.VISIBLE);
                    closeButtonRightLayout.setVisibility(View.VISIBLE);
                    rightValueView.setText(micro_phone_value_right + " dB relative to full scale");
                    // The leading empty string makes the expression string concatenation from its
                    // first operand.
                    leftValueView.setText("" + micro_phone_value_left + " dB relative to full scale");
                } else {
                    closeButtonlayout.setVisibility(View.VISIBLE);
                    closeButtonRightLayout.setVisibility(View.GONE);

                    leftValueView.setText("" + micro_phone_value_left + " dB relative to full scale");
                }

                break;

            // Mode 2 labels the buttons Save and a literal DISCARD.
            case 2:
                title.setText("Save changes");
                content.setText(getResources().getString(R.string.save_program_changes));
                btnAllow.setText(getString(R.string.save));
                btnDeny.setText("DISCARD");
                break;
        }

        // Applied to the dialog built above for every mode, since the earlier call through
        // getDialog() may have failed. The transparent window lets the layout's own background
        // drawable form the popup shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        // Both listeners receive this fragment, so they can read mode and the other public fields
        // when a button is pressed. The allow button gets PopupCancelListener and the deny button
        // gets PopupOwnerClickListener.
        btnAllow.setOnClickListener(new PopupCancelListener(this));
        btnDeny.setOnClickListener(new PopupOwnerClickListener(this));

        // A Dialog holds one cancel listener, so this empty one is what remains after
        // onCreateDialog in every mode, mode 27 included. Cancelling runs no extra code here.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // A Dialog also holds a single dismiss listener, so the shared PopupDismissListener
        // instance is the one left in place for every mode.
        dialog.setOnDismissListener(PopupDismissListener.INSTANCE);


        return dialog;
    }

    /**
     * Sets fromConfiguration, read by modes 29 and 30, and model, read by modes 27, 29 and 30.
     * Call it before the dialog is created, because onCreateDialog reads both only once.
     */
    public void setMicroIssue(boolean fromConfirgration, SensorType model) {
        this.fromConfiguration = fromConfirgration;
        this.model = model;
        ScheduleUtility.logVerbose(logTag, " update micro isssue " + model);
    }


    /**
     * Lets DialogFragment perform its own dismissal first. Then, only in mode 27, it notifies
     * listener that the test is complete.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ScheduleUtility.logVerbose(logTag, "Micro phone Test: onDismiss called ");

        // 27 is the microphone test mode
        if (mode == 27) {
            listener.onTestComplete();
        }
    }

    /**
     * Callback for the microphone test popup. onTestComplete is called from onDismiss when mode is
     * 27.
     */
    public interface MicroTestCallback {

        void onTestComplete();
        void onRetry();

    }

}
