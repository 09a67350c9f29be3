/*
 * Builds and shows a fresh time zone dialog on each click and stores it in activity.delegate,
 * which the dialog's three button listeners dismiss. The spinner lists the zones from
 * R.array.timezones, and the row matching the recorder's zone or the activity's timeZoneOffset is
 * preselected. The device's own zone and offset are also shown. Picks reach timeZoneOffset through
 * TimezoneSpinnerListener, and the buttons accept the pick, revert it, or switch to the device
 * zone.
 */
package app.configurator.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.programs.StringListAdapter;
import app.text.TextHelper;
import app.util.AppUtils;

import com.jallenix.SongMeterMiniConfigurator.Activity.MapsActivity;
import com.jallenix.SongMeterMiniConfigurator.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Timezone picker activation handler
 */
public final class TimezonePickerClickListener implements View.OnClickListener {
    public final MapsActivity activity;

    public TimezonePickerClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final MapsActivity activity = this.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.layout_dropdown_popup_timezone, null);

        activity.delegate = builder.create();
        activity.delegate.setView(dialogView);
        // The dialog is not cancelable, so back presses and outside touches do not close it; one
        // of the three buttons must be used.
        activity.delegate.setCancelable(false);

        final Spinner spinner = dialogView.findViewById(R.id.spinner);
        Button btnAllow = dialogView.findViewById(R.id.btn_allow);
        Button btnDeny = dialogView.findViewById(R.id.btn_deny);
        Button deviceTimezoneBtn = dialogView.findViewById(R.id.mobile_timezone_btn);
        TextView deviceTimezoneText = dialogView.findViewById(R.id.device_timezone_text);
        TextView layoutTitle = dialogView.findViewById(R.id.title_timezone);
        TextView titleConfirmText = dialogView.findViewById(R.id.title);
        TextView orSelectOtherText = dialogView.findViewById(R.id.select_other_timezone);
        RelativeLayout buttonLayout = dialogView.findViewById(R.id.button_layout);

        layoutTitle.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        deviceTimezoneText.setVisibility(View.VISIBLE);
        orSelectOtherText.setVisibility(View.VISIBLE);
        titleConfirmText.setVisibility(View.GONE);

        // Shows the device zone ID, then on the next line the current UTC offset from AppUtils,
        // e.g. "America/Chicago, " followed by the offset.
        deviceTimezoneText.setText(TimeZone.getDefault().getID() + ", " + "\n" + AppUtils.currentUtcOffset());

        try {
            // Reaches the spinner's private popup by reflection to cap the dropdown at 200 dp;
            // with a density of 2.0 that is 400 px. If the field is missing or is not a
            // ListPopupWindow, the catch ignores it and the default height stays.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner);
            final float scale = activity.getResources().getDisplayMetrics().density;
            popupWindow.setHeight((int) (scale * 200.0F));
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }

        String[] timeZones = activity.getResources().getStringArray(R.array.timezones);
        ArrayList<String> spinnerArrayList = new ArrayList<>();
        for (int i = 0; i < timeZones.length; i++) {
            spinnerArrayList.add(timeZones[i]);
        }

        StringListAdapter timeZoneListAdapter = new StringListAdapter(activity, R.layout.spinner_text_layout_popup, R.id.text, spinnerArrayList);
        spinner.setAdapter(timeZoneListAdapter);

        // There is no break, so if the offset appears more than once the last match is selected.
        for (int i = 0; i < timeZones.length; i++) {
            if (timeZones[i].equals(activity.timeZoneOffset)) {
                spinner.setSelection(i);
            }
        }

        // A non-blank recorder offset found in the list overrides the selection above; one not
        // found leaves it. All whitespace is removed before the lookup, so "UTC + 1" is looked up
        // as "UTC+1".
        if (activity.recorder.getTimeZoneName() != null && activity.recorder.getTimeZoneName().trim().length() > 0 && !activity.recorder.getTimeZoneName().isEmpty()) {
            int selectedPosition = spinnerArrayList.indexOf(activity.recorder.getTimeZoneName().trim().replaceAll("\\s", ""));
            if (selectedPosition >= 0) {
                spinner.setSelection(selectedPosition, false);
            }
            String selectedItem = spinner.getSelectedItem().toString();
            // When the name is not found in the list, selectedPosition is -1 here while filterText
            // is the spinner's current row.
            timeZoneListAdapter.selectedPosition = selectedPosition;
            timeZoneListAdapter.filterText = selectedItem;
        } else {
            // With no recorder zone name the please-select row is chosen, replacing any match
            // found by the loop above.
            spinner.setSelection(spinnerArrayList.indexOf(activity.getString(R.string.please_select)));
        }

        // Listeners are attached only after the initial selection is set. btnAllow accepts the
        // pick, btnDeny restores the recorder's zone, and the device button switches to the
        // device's time zone.
        spinner.setOnItemSelectedListener(new TimezoneSpinnerListener(activity, timeZoneListAdapter, spinner));
        btnAllow.setOnClickListener(new TimezoneDismissListener(activity));
        deviceTimezoneBtn.setOnClickListener(new TimezoneSelectClickListener(activity));
        btnDeny.setOnClickListener(new TimezoneConfirmListener(activity));
        TextHelper.setWindowBackgroundColor(0, activity.delegate.getWindow());
        activity.delegate.getWindow().setGravity(Gravity.CENTER);
        activity.delegate.show();
    }
}
