/*
 * Handles the button that applies the mobile device's time zone. It turns the device-zone switch
 * on, lets the fragment load its default zone, and converts fragment.selectedTimeZone into a
 * signed minute offset in timeZoneDifference before pushing it to the recorder. The dialog held in
 * fragment.helper is dismissed on every path.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import com.jallenix.SongMeterMiniConfigurator.Fragment.MapScreenOverrideLocation;

import app.text.TextHelper;

//---------------------------------------------
public class TimeZoneApplyListener implements View.OnClickListener {
public final MapScreenOverrideLocation fragment;
//------------------------------------------------------------------------------
public TimeZoneApplyListener(MapScreenOverrideLocation fragment) {
    this.fragment = fragment;
}
//------------------------------------------------------------------------------
@Override
public void onClick(View v) {
    fragment.mTimeZoneSelected.setVisibility(View.VISIBLE);
    fragment.setTimeZoneUseMobileDevice.setChecked(true);
    fragment.setDefaultTimeZone();
    // A literal "null" string counts as no zone; in that case no offset is computed or sent.
    if (fragment.selectedTimeZone != null && !fragment.selectedTimeZone.isEmpty() && !fragment.selectedTimeZone.equalsIgnoreCase("null")) {
        // Skip the three-character prefix; the rest is a signed hh:mm offset, converted to minutes
        String timezone = fragment.selectedTimeZone.substring(3);
        String timeZoneDifference[] = fragment.selectedTimeZone.substring(3).split(":");
        // Example: "GMT+05:30" splits into "+05" and "30", giving 5*60+30 = 330. Precondition: the
        // text after the prefix must contain ':' and numeric parts, otherwise the array index or
        // the parse throws.
        fragment.timeZoneDifference = (Double.parseDouble(timeZoneDifference[0].trim().substring(1)) * 60.0) + (Integer.parseInt(timeZoneDifference[1]));
        Log.e(fragment.logTag, TextHelper.newBuilderWith("Update Data to Recorder Time mTimeZoneSelected before ").append(fragment.timeZoneDifference).append(" timeZoneDifference").append(timeZoneDifference[0]).toString());
        // The sign applies to the total: "-03:30" gives 180+30, which becomes -210.
        if (!timeZoneDifference[0].trim().contains("+")) {
            fragment.timeZoneDifference = -fragment.timeZoneDifference;
        }
        Log.e(fragment.logTag, TextHelper.newBuilderThree("Update Data to Recorder Time mTimeZoneSelected ", fragment.selectedTimeZone, " setTimeZoneDifference ").append(fragment.timeZoneDifference).append(" timeZoneDifference ").append(timeZoneDifference[0]).append(" 1:").append(timeZoneDifference[1]).append(" timezone ").append(timezone).toString());
        fragment.updateRecorderTimeZone();
    }
    fragment.helper.dismiss();
}
//------------------------------------------------------------------------------
}
