/*
 * Builds and shows the time zone dialog for the add configuration screen. It stores the dialog in
 * the activity's timeZoneDialog field, which is how the confirm and deny listeners reach it to
 * close it. The dialog shows the phone's own zone and offset, fills a spinner from the timezones
 * string array and preselects the activity's current offset. The confirm, deny and mobile time
 * zone buttons get TimeZoneConfirmClickListener, DismissDialogClickListener and
 * OverrideTimeClickListener. Spinner changes go to AddConfigSpinnerListener.
 */
package app.configurator.ui;

import android.graphics.drawable.ColorDrawable;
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
import app.util.AppUtils;
import com.jallenix.SongMeterMiniConfigurator.Activity.AddConfigurationActivity;
import com.jallenix.SongMeterMiniConfigurator.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Load timezone popup.
 */

public final class TimeZonePopupClickListener implements View.OnClickListener {
    public final AddConfigurationActivity activity;

    public TimeZonePopupClickListener(AddConfigurationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE. The view is inflated
        // with no parent and then set as the dialog's content.
        View popupView = ((LayoutInflater) activity.getSystemService("layout_inflater"))
                .inflate(R.layout.layout_dropdown_popup_timezone, null);
        (activity.timeZoneDialog = builder.create()).setView(popupView);
        // With cancelling off, the Back key and taps outside the dialog do nothing, so only the
        // buttons' listeners close it.
        activity.timeZoneDialog.setCancelable(false);
        Spinner spinner = (Spinner) popupView.findViewById(R.id.spinner);
        Button allowButton = (Button) popupView.findViewById(R.id.btn_allow);
        Button denyButton = (Button) popupView.findViewById(R.id.btn_deny);
        Button mobileTimeZoneButton = (Button) popupView.findViewById(R.id.mobile_timezone_btn);
        TextView deviceTimeZoneText = (TextView) popupView.findViewById(R.id.device_timezone_text);
        TextView timeZoneTitle = (TextView) popupView.findViewById(R.id.title_timezone);
        TextView title = (TextView) popupView.findViewById(R.id.title);
        TextView selectOtherTimeZone = (TextView) popupView.findViewById(R.id.select_other_timezone);
        RelativeLayout buttonLayout = (RelativeLayout) popupView.findViewById(R.id.button_layout);
        // Shows the time zone heading, button row, device zone text and the other-zone prompt, and
        // hides the plain title in this layout.
        timeZoneTitle.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        deviceTimeZoneText.setVisibility(View.VISIBLE);
        selectOtherTimeZone.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        // Shows the phone's zone ID, such as "Europe/Berlin", then a comma, a line break and the
        // current offset from AppUtils.
        deviceTimeZoneText.setText(TimeZone.getDefault().getID() + ", \n" + AppUtils.currentUtcOffset());
        // Limit the height of the spinner's dropdown through its private popup field
        try {
            // Reaches the Spinner's private mPopup field by reflection and caps the dropdown at
            // 200 dp converted to pixels. For example, a density of 2.0 gives 400 px. If the field
            // is absent or the popup is not a ListPopupWindow, the default height is kept.
            Field popupField = Spinner.class.getDeclaredField("mPopup");
            popupField.setAccessible(true);
            ((ListPopupWindow) popupField.get(spinner))
                    .setHeight((int) (activity.getResources().getDisplayMetrics().density * 200.0F));
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // keep the default dropdown height
        }
        // The array is copied into a list because the adapter takes a list and the offset is
        // looked up later with indexOf.
        String[] timeZones = activity.getResources().getStringArray(R.array.timezones);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < timeZones.length; i++) {
            list.add(timeZones[i]);
        }
        StringListAdapter adapter = new StringListAdapter(activity, R.layout.spinner_text_layout_popup,
                R.id.text, list);
        spinner.setAdapter(adapter);
        // Exact match on the stored offset. The loop does not stop at a match, so the last equal
        // entry is the one selected.
        for (int i = 0; i < timeZones.length; i++) {
            if (timeZones[i].equals(activity.selectedTimeZoneOffset)) {
                spinner.setSelection(i);
            }
        }
        String selectedOffset = activity.selectedTimeZoneOffset;
        // A non-empty offset is matched again with all whitespace removed, e.g. "+05 : 30" becomes
        // "+05:30". A match overrides the loop's selection. When nothing matches, index is -1 and
        // the spinner keeps its current item.
        if (selectedOffset != null && selectedOffset.length() > 0) {
            // A non-empty offset is matched again after removing all whitespace. For example, "+05
            // : 30" becomes "+05:30". A match here overrides the loop's selection, and -1 leaves
            // the spinner on its current item.
            int index = list.indexOf(activity.selectedTimeZoneOffset.trim().replaceAll("\\s", ""));
            if (index >= 0) {
                spinner.setSelection(index, false);
            }
            String selectedItem = spinner.getSelectedItem().toString();
            // selectedPosition gets the match index, which is -1 when nothing matched. filterText
            // gets the text of whatever item the spinner now shows.
            adapter.selectedPosition = index;
            adapter.filterText = selectedItem;
        } else {
            // With no offset set, the spinner starts on the entry equal to the please_select
            // string.
            spinner.setSelection(list.indexOf(activity.getString(R.string.please_select)));
        }
        spinner.setOnItemSelectedListener(new AddConfigSpinnerListener(activity, adapter, spinner));
        allowButton.setOnClickListener(new TimeZoneConfirmClickListener(activity));
        mobileTimeZoneButton.setOnClickListener(new OverrideTimeClickListener(activity));
        denyButton.setOnClickListener(new DismissDialogClickListener(activity));
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // is visible around the content.
        activity.timeZoneDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        activity.timeZoneDialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog is shown only after every button and spinner listener is attached.
        activity.timeZoneDialog.show();
    }

}
