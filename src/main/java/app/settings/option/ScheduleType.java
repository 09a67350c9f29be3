/*
 * Enum of schedule presets numbered 0 to 9, from noschedule and custom through fixed bat and bird
 * timing patterns; getLabel returns null for every constant.
 */
package app.settings.option;

import android.content.Context;

import gps.listener.NameProvider;

public enum ScheduleType implements NameProvider {
	noschedule(0), custom(1), bat24Hours(2), batSetToRise(3), batSet30MinToRise30Min(4), bird24Hours(5), bird30MinOn30MinOff(6), bird5MinOn55MinOff(7), birdRiseToSet(8),
	birdDawnAndDusk(9);

	public int value;

    ScheduleType(int value) {
        this.value = value;
    }

	/**
	 * Linear scan for the constant whose value matches: 4 gives batSet30MinToRise30Min, and a
	 * value with no match, such as 10, gives null.
	 */
	public static ScheduleType fromValue(int value) {
		for (ScheduleType v : ScheduleType.values()) {
			if (v.value == value) {
				return v;
			}
		}
		return null;
	}

	@Override
	public String getLabel(Context context) {
		return null;
	}
}
