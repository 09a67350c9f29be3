/*
 * Bound to the dialog's apply button; it commits the zone picked in the spinner. With a
 * selectedTimeZone, it shows that name in white and passes it to applySelectedTimeZone. With none,
 * it shows "Not set" in the timezone_not_set colour. In both cases it hides mTimeZoneSelected,
 * turns the device-zone switch off and closes the dialog.
 */
package app.ui;

import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Fragment.MapScreenOverrideLocation;
import com.jallenix.SongMeterMiniConfigurator.R;

//---------------------------------------------
public final class TimeZoneResetListener implements View.OnClickListener {
public final MapScreenOverrideLocation fragment;
//------------------------------------------------------------------------------
public TimeZoneResetListener(MapScreenOverrideLocation fragment) {
    this.fragment = fragment;
}
//------------------------------------------------------------------------------
@Override public void onClick(View v) {
    fragment.mTimeZoneSelected.setVisibility(View.GONE);
    // The null test comes first, so the isEmpty call can't throw.
    if (fragment.selectedTimeZone != null && !fragment.selectedTimeZone.isEmpty() && fragment.selectedTimeZone.length() > 0) {
        fragment.mTimeZoneOffsetSelected.setText(fragment.selectedTimeZone);
        fragment.applySelectedTimeZone(fragment.selectedTimeZone);
        fragment.mTimeZoneOffsetSelected.setTextColor(fragment.getResources().getColor(R.color.colorWhite));
    }
    else {
        fragment.mTimeZoneOffsetSelected.setText("Not set");
        fragment.mTimeZoneOffsetSelected.setTextColor(fragment.getResources().getColor(R.color.timezone_not_set));
    }
    fragment.setTimeZoneUseMobileDevice.setChecked(false);
    fragment.helper.dismiss();
}
//------------------------------------------------------------------------------
}
