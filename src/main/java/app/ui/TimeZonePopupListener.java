/*
 * Builds and shows the time-zone dialog for MapScreenOverrideLocation. The dialog shows the
 * device's zone ID and current UTC offset, fills a spinner from the timezones array, and
 * preselects the current zone. It attaches four listeners that share state through the fragment:
 * TimeZoneSpinnerListener writes selectedTimeZone, and the three button listeners read it and
 * close the dialog. The dialog is stored in fragment.helper so each button listener can dismiss
 * it.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jallenix.SongMeterMiniConfigurator.Fragment.MapScreenOverrideLocation;
import com.jallenix.SongMeterMiniConfigurator.R;

import app.programs.StringListAdapter;
import app.text.TextHelper;
import app.util.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

//---------------------------------------------
public final class TimeZonePopupListener implements View.OnClickListener {
public final MapScreenOverrideLocation fragment;
//------------------------------------------------------------------------------
public TimeZonePopupListener(MapScreenOverrideLocation fragment) {
    this.fragment = fragment;
}
//------------------------------------------------------------------------------
@Override public void onClick(View v) {
    // Build dialog
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment);
    LayoutInflater inflater = (LayoutInflater) fragment.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View dialogLayout = inflater.inflate(R.layout.layout_dropdown_popup_timezone, null);

    // The dialog is not cancelable, so back presses and outside taps don't close it; each of the
    // three buttons dismisses it.
    fragment.helper = dialogBuilder.create();
    fragment.helper.setView(dialogLayout);
    fragment.helper.setCancelable(false);

    Spinner spinner = dialogLayout.findViewById(R.id.spinner);
    Button mApplyButton = dialogLayout.findViewById(R.id.btn_allow);
    Button mCancelButton = dialogLayout.findViewById(R.id.btn_deny);
    Button mApplySystemTimeZoneButton = dialogLayout.findViewById(R.id.mobile_timezone_btn);
    TextView deviceTimeZone = dialogLayout.findViewById(R.id.device_timezone_text);
    TextView title = dialogLayout.findViewById(R.id.title_timezone);
    TextView foot_title = dialogLayout.findViewById(R.id.title);
    TextView select_other_timezone = dialogLayout.findViewById(R.id.select_other_timezone);
    RelativeLayout relativeLayout = dialogLayout.findViewById(R.id.button_layout);
    title.setVisibility(View.VISIBLE);
    relativeLayout.setVisibility(View.VISIBLE);
    deviceTimeZone.setVisibility(View.VISIBLE);
    select_other_timezone.setVisibility(View.VISIBLE);
    foot_title.setVisibility(View.GONE);

    String timeZone = TimeZone.getDefault().getID();
    String currentUtcOffset = AppUtils.currentUtcOffset();
    deviceTimeZone.setText(timeZone + ", " + "\n" + currentUtcOffset);

    try {
        // Reads Spinner's private mPopup field by reflection to cap the dropdown height at 200 dp,
        // for example 600 px at density 3.0. If the field is missing or isn't a ListPopupWindow,
        // the catch keeps the default height.
        Field popup = Spinner.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListPopupWindow listPopupWindow = (ListPopupWindow) popup.get(spinner);
        float tempDimen = 200 * (fragment.getResources().getDisplayMetrics().density);
        int height = (int) tempDimen;
        listPopupWindow.setHeight(height);
    }
    catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
        // silently fail...
    }
    String[] spinnerItems = fragment.getResources().getStringArray(R.array.timezones);
    ArrayList<String> timeZoneItems = new ArrayList<>(Arrays.asList(spinnerItems));

    StringListAdapter adapter = new StringListAdapter(fragment, R.layout.spinner_text_layout_popup, R.id.text, timeZoneItems);
    spinner.setAdapter(adapter);
    // The loop has no break, so if several items equal selectedTimeZone the last one stays
    // selected; with no match the spinner keeps its default position.
    for (int i = 0; i < spinnerItems.length; i++) {
        if (spinnerItems[i].equals(fragment.selectedTimeZone)) {
            spinner.setSelection(i);
        }
    }

    // A zone stored in the program and found in the list overrides that; one not found leaves
    // it. Whitespace is removed before the lookup, and the adapter is given the same position and
    // text so its highlight matches. Without a stored zone the please-select entry is chosen.
    if (fragment.selectedProgram.getTimeZoneName() != null && fragment.selectedProgram.getTimeZoneName().trim().length() > 0 && !fragment.selectedProgram.getTimeZoneName().isEmpty()) {
        int indexofTimezone = timeZoneItems.indexOf(fragment.selectedProgram.getTimeZoneName().trim().replaceAll("\\s", ""));
        if (indexofTimezone >= 0) {
            spinner.setSelection(indexofTimezone, false);
        }
        // When the stored zone isn't found, indexofTimezone is -1, so adapter.selectedPosition
        // becomes -1 while filterText takes whatever item the spinner currently shows.
        String selectedItem = spinner.getSelectedItem().toString();
        adapter.selectedPosition = indexofTimezone;
        adapter.filterText = selectedItem;
    }
    else
        spinner.setSelection(timeZoneItems.indexOf(fragment.getString(R.string.please_select)));


    // Wiring: btn_allow commits the spinner choice through TimeZoneResetListener,
    // mobile_timezone_btn applies the device zone through TimeZoneApplyListener, and btn_deny
    // reverts through TimeZoneConfirmListener.
    spinner.setOnItemSelectedListener(new TimeZoneSpinnerListener(fragment, adapter, spinner));
    mApplyButton.setOnClickListener(new TimeZoneResetListener(fragment));
    mApplySystemTimeZoneButton.setOnClickListener(new TimeZoneApplyListener(fragment));
    mCancelButton.setOnClickListener(new TimeZoneConfirmListener(fragment));

    // Transparent dialog background
    TextHelper.setWindowBackgroundColor(Color.TRANSPARENT,fragment.helper.getWindow());

    // Centres the dialog in the window.
    fragment.helper.getWindow().setGravity(Gravity.CENTER);

    // Show dialog
    fragment.helper.show();
}
//------------------------------------------------------------------------------
}
