/*
 * Bound to the dialog's deny button. It discards the spinner's choice by reloading
 * selectedTimeZone from the program's stored zone name, which may be null, and then closes the
 * dialog.
 */
package app.ui;

import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Fragment.MapScreenOverrideLocation;

//---------------------------------------------
public final class TimeZoneConfirmListener implements View.OnClickListener {
public final MapScreenOverrideLocation fragment;
//------------------------------------------------------------------------------
public TimeZoneConfirmListener(MapScreenOverrideLocation fragment) {
    this.fragment = fragment;
}
//------------------------------------------------------------------------------
@Override public void onClick(View v) {
    fragment.selectedTimeZone = fragment.selectedProgram.getTimeZoneName();
    fragment.helper.dismiss();
}
//------------------------------------------------------------------------------
}
