/*
 * Enum of device models, each paired with an integer code (MINI 2, MINI_BAT 1, MICRO 4) that is
 * read through the public field or getValue.
 */
package app.settings;

import android.content.Context;

import app.schedule.util.ScheduleUtility;
import app.settings.option.SunEvent;
import app.text.TextHelper;
import gps.listener.NameProvider;

public enum DeviceModel implements NameProvider {
	MINI(2), MINI_BAT(1), MICRO(4);

	public int value;

	public int getValue() {
		return value;
	}

	DeviceModel(int value) {
		this.value = value;
	}

	@Override
	public String getLabel(Context context) {
		// Turns the code into decimal text, logs it through ScheduleUtility.logError, then returns
		// the first SunEvent constant name equal to that text ignoring case, logging the match, or
		// null when no name matches.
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
