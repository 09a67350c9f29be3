/*
 * Numbers the time reference points time, rise and set as 0, 1 and 2.
 */
package app.settings.option;

import android.content.Context;

import app.schedule.util.ScheduleUtility;
import app.text.TextHelper;
import gps.listener.NameProvider;

public enum SunEvent implements NameProvider {
	time(0), rise(1), set(2);

	public int value;

	SunEvent(int value) {
		this.value = value;
	}

	@Override
	public String getLabel(Context context) {
		// Logs the value, then returns the name of the first constant whose value has the same
		// decimal text, logging the match; rise gives "1", which matches rise, so it returns
		// "rise".
		String s = TextHelper.newBuilderWith("").append(this.value).toString();
		ScheduleUtility.logError(" tag ", " get value " + s);
		for (SunEvent val : SunEvent.values()) {
			if (s.equals(String.valueOf(val.value))) {
				ScheduleUtility.logError(" tag ",
						TextHelper.newBuilderWith(" get name ").append(val.name()).toString());
				return val.name();
			}

		}
		return null;
	}
}
