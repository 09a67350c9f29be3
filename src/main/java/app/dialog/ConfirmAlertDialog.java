/*
 * Shows a confirm-or-cancel alert whose title, message and buttons depend on messageType, isLocal
 * and deviceType. The caller sets these public fields and host before the fragment is shown. The
 * arguments bundle can supply a fullScreen flag, read in onCreate, and two time zone strings, read
 * in onViewCreated. onCreateView inflates layout_alert, and onViewCreated fills it in and wires
 * both buttons. The buttons only forward to host.onConfirm or host.onCancel2, so the host decides
 * when the dialog closes.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.schedule.util.ScheduleUtility;
import app.settings.option.SensorType;

import com.jallenix.SongMeterMiniConfigurator.R;

import java.util.Objects;

public class ConfirmAlertDialog extends DialogFragment {

    /**
     * Both button handlers call this without a null check, so it must be set before the user can
     * tap a button.
     */
    public ConfirmAlertListener host;
    public String logTag = "ResetPopupWarning";
    public Button confirmButton, cancelButton;
    public ColorStateList colorList;
    /**
     * Selects the branch in onViewCreated: 29 and 30 ask a yes/no question, 31 and 32 show an
     * OK-only notice, and any other value leaves the inflated layout text as it is.
     */
    public int messageType;
    /**
     * When false, the message names the connected recorder and the confirm button is tinted with
     * colorList. When true, the configuration-side text is used and the layout's button color is
     * kept.
     */
    public boolean isLocal;
    /**
     * Only SensorType.micro yields "Micro"; every other value, including null, yields "Mini".
     */
    public SensorType deviceType;

    public interface ConfirmAlertListener {
        void onConfirm();
        void onCancel2();
    }


    /**
     * The full-screen style has to be applied here, before the dialog window is created. A missing
     * arguments bundle counts as not full screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScheduleUtility.logVerbose("API123", "onCreate");

        boolean isFullScreen;
        if (getArguments() != null) {
            isFullScreen = getArguments().getBoolean("fullScreen");
        } else {
            isFullScreen = false;
        }

        if (isFullScreen) {
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed only for layout parameters; false leaves attaching the view to
        // the fragment machinery.
        return inflater.inflate(R.layout.layout_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The builder is created but never used to build a dialog; all content goes into the
        // inflated view.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        RelativeLayout mContentLayout = view.findViewById(R.id.layout_content);
        TextView mTitle = (TextView) view.findViewById(R.id.title);
        TextView mMessage = (TextView) view.findViewById(R.id.content);
        LinearLayout mFirmwareUpdate = (LinearLayout)view.findViewById(R.id.firmware_update_info);
        View mDividerView = view.findViewById(R.id.divider_line);
        confirmButton = (Button) view.findViewById(R.id.btn_allow);
        cancelButton = (Button) view.findViewById(R.id.btn_deny);
        LinearLayout mMicroPhoneTestLayout   = view.findViewById(R.id.micro_phone_test_layout);
        LinearLayout buttonLayout = view.findViewById(R.id.layout_button);
        RelativeLayout mMicroPhoneLeft = view.findViewById(R.id.micro_phone_left);
        RelativeLayout mMicroPhoneRight = view.findViewById(R.id.micro_phone_right);
        RelativeLayout mTitleDividerLine = view.findViewById(R.id.title_divider_line);

        // The pressed state is listed first because a ColorStateList picks the first matching
        // state set, and the empty set matches every state as the fallback.
        colorList = new ColorStateList(
                new int[][]{
                        new int[]{ android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[] {
                        Color.parseColor("#80A1D600"),
                        Color.parseColor("#A1D600")
                }
        );

        // Clearing the window background leaves only the layout's own drawable visible.
        // getDialog() is null when the fragment is not shown as a dialog; the resulting
        // NullPointerException is caught and logged so the view is still filled in.
        try {
            Objects.requireNonNull(getDialog()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        String connectedDevice = deviceType == SensorType.micro ? "Micro" : "Mini";

        switch (messageType) {
            // Both zone strings stay null when there are no arguments. The local format takes
            // recorder zone then device zone; the recorder format puts the device name first.
            case 29:
                mTitle.setText(getString(R.string.timezone_mismatch));
                String recorderTimeZone = null, deviceTimeZone = null;
                if (getArguments() != null) {
                    recorderTimeZone = getArguments().getString("RECORDER_TIME_ZONE");
                    deviceTimeZone = getArguments().getString("DEVICE_TIME_ZONE");
                }
                if (isLocal) {
                    String msg = String.format(getString(R.string.settimezone_in_configration), recorderTimeZone, deviceTimeZone);
                    mMessage.setText(msg);
                } else {
                    String msg = String.format(getString(R.string.settimezone_in_recorder), connectedDevice, recorderTimeZone, deviceTimeZone);
                    mMessage.setText(msg);
                    confirmButton.setTextColor(colorList);
                }
                confirmButton.setText(getString(R.string.yes));
                cancelButton.setText(getString(R.string.no));
                break;

            case 30:
                mTitle.setText(getString(R.string.location_update));
                if (isLocal) {
                    mMessage.setText(getString(R.string.location_mismatch));
                } else {
                    String msg = String.format(getString(R.string.recorder_location_mismatch), connectedDevice);
                    mMessage.setText(msg);
                    confirmButton.setTextColor(colorList);
                }
                confirmButton.setText(getString(R.string.yes));
                cancelButton.setText(getString(R.string.no));
                break;

            // Turns the alert into an OK-only notice: the title is hidden and the message gets a
            // 35-pixel top margin in its place. Cancel and the divider are hidden, so only confirm
            // can be tapped.
            case 31:
                mTitle.setVisibility(View.GONE);
                mContentLayout.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams paramsToView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); // Create layout params for setting position
                paramsToView.setMargins(0, 35, 0, 0);
                mMessage.setText(getString(R.string.update_timezone_failed));
                mMessage.setLayoutParams(paramsToView);
                confirmButton.setText(getString(R.string.ok));
                confirmButton.setTextColor(colorList);
                cancelButton.setVisibility(View.GONE);
                mDividerView.setVisibility(View.GONE);
                break;

            // Same single-button layout as case 31, with the location failure text instead.
            case 32:
                mTitle.setVisibility(View.GONE);
                mContentLayout.setBackgroundResource(R.drawable.popup_background_alert);
                RelativeLayout.LayoutParams paramsLT = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); // Create layout params for setting position
                paramsLT.setMargins(0, 35, 0, 0);
                mMessage.setText(getString(R.string.location_update_failed));
                mMessage.setLayoutParams(paramsLT);
                confirmButton.setText(getString(R.string.ok));
                confirmButton.setTextColor(colorList);
                cancelButton.setVisibility(View.GONE);
                mDividerView.setVisibility(View.GONE);
                break;

            default:
                break;


        }

        // Only logs and forwards to the host; the dialog is not dismissed here.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduleUtility.logVerbose(logTag, "[RESET ALERT] mConfirmButton pressed");
                host.onConfirm();
            }
        });

        // Also reached in cases 31 and 32, but there the cancel button is hidden and cannot be
        // tapped.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduleUtility.logVerbose(logTag, "[RESET ALERT] mCancelBtn pressed");
                host.onCancel2();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
