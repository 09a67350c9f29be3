/*
 * Tracks picks in the map screen's time zone spinner. Each real entry is written straight into the
 * activity's timeZoneOffset, and the adapter's selected row and text are kept in step with the
 * spinner.
 */
package app.configurator.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import app.programs.StringListAdapter;

import com.jallenix.SongMeterMiniConfigurator.Activity.MapsActivity;
import com.jallenix.SongMeterMiniConfigurator.R;

public class TimezoneSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final MapsActivity activity;
    public final StringListAdapter adapter;
    public final Spinner spinner;

    public TimezoneSpinnerListener(MapsActivity activity, StringListAdapter adapter, Spinner spinner) {
        this.activity = activity;
        this.adapter = adapter;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 counts as a hint row: it is drawn in the hint color and timeZoneOffset is
        // left unchanged.
        if (position == 0) {
            TextView selectedText = view.findViewById(R.id.text);
            selectedText.setTextColor(activity.getResources().getColor(R.color.white_spinner_hint));
        } else {
            // The value takes effect before any dialog button is pressed; TimezoneConfirmListener
            // later overwrites it with the recorder's zone name.
            activity.timeZoneOffset = spinner.getItemAtPosition(position).toString();
        }

        int selectedPosition = position;
        String selectedItem = spinner.getSelectedItem().toString();
        adapter.selectedPosition = selectedPosition;
        adapter.filterText = selectedItem;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
