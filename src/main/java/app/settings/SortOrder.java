/*
 * Enum of sort choices numbered 0 to 4: none, then name and time, each ascending or descending.
 */
package app.settings;

import android.content.Context;

import app.schedule.util.ScheduleUtility;
import app.settings.option.SunEvent;
import app.text.TextHelper;
import gps.listener.NameProvider;

public enum SortOrder implements NameProvider {
	none(0), sortbynameasc(1), sortbynamedsc(2), sortbytimeasc(3), sortbytimedsc(4);

	public int value;

	SortOrder(int value) {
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
