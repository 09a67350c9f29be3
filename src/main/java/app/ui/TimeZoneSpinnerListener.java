/*
 * Tracks the time-zone spinner in the dialog. It copies the chosen item into
 * fragment.selectedTimeZone and mirrors the spinner's position and text into StringListAdapter so
 * the highlighted row matches. Nothing is sent to the recorder here; the apply button commits the
 * value.
 */
package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jallenix.SongMeterMiniConfigurator.Fragment.MapScreenOverrideLocation;
import com.jallenix.SongMeterMiniConfigurator.R;

import app.programs.StringListAdapter;
import app.text.TextHelper;

//---------------------------------------------
public class TimeZoneSpinnerListener implements AdapterView.OnItemSelectedListener {
public final MapScreenOverrideLocation fragment;
public final StringListAdapter adapter;
public final Spinner spinner;
//------------------------------------------------------------------------------
public TimeZoneSpinnerListener(MapScreenOverrideLocation fragment, StringListAdapter adapter, Spinner spinner) {
    this.fragment = fragment;
    this.adapter = adapter;
    this.spinner = spinner;
}
//------------------------------------------------------------------------------
@Override
public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    Log.d(fragment.logTag, TextHelper.newBuilderWithIntSuffix("setOnItemSelectedListener called ", position, " ").append(parent.getCount()).toString());
    // Position 0 is treated as the hint entry: its text is recoloured, and selectedTimeZone keeps
    // its previous value.
    if (position == 0) {
        ((TextView) view.findViewById(R.id.text)).setTextColor(fragment.getResources().getColor(R.color.white_spinner_hint));
    }
    else {
        fragment.selectedTimeZone = spinner.getItemAtPosition(position).toString();
    }

    String selectedItem = spinner.getSelectedItem().toString();
    // Runs for every position, including 0, so the adapter follows the spinner even when
    // selectedTimeZone does not change.
    adapter.selectedPosition = position;
    adapter.filterText = selectedItem;
}
//------------------------------------------------------------------------------
@Override
public void onNothingSelected(AdapterView<?> parentView) {

}
//------------------------------------------------------------------------------
}
