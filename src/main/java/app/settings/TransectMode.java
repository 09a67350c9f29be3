/*
 * Enum of the two transect settings, off as 0 and on as 1.
 */
package app.settings;

import android.content.Context;

import app.schedule.util.ScheduleUtility;
import app.settings.option.SunEvent;
import app.text.TextHelper;
import gps.listener.NameProvider;

public enum TransectMode implements NameProvider {
	transect_mode_off(0), transect_mode_on(1);

	public int value;

	TransectMode(int value) {
		this.value = value;
	}

	@Override
	public String getLabel(Context context) {
		// Renders the number as decimal text and logs it, then returns the first SunEvent constant
		// name equal to that text ignoring case, logging the match, or null when no name matches.
		String s = TextHelper.newBuilderWith("").append(this.value).toString();
		ScheduleUtility.logError(" tag ", " get value " + s);
		for (SunEvent val : SunEvent.values()) {
			if (s.equalsIgnoreCase(val.name())) {
				ScheduleUtility.logError(" tag ",
						TextHelper.newBuilderWith(" get name ").append(val.name()).toString());
				return val.name();
			}

		}
		return null;
	}
}
