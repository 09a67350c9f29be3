/*
 * Enum of battery options, each carrying an integer value, with 0 for pickasize and large positive
 * values for the others.
 */
package app.settings.option;

import android.content.Context;

import app.text.TextHelper;
import gps.listener.NameProvider;

public enum BatteryType implements NameProvider {
	pickasize(0), alkaline(54000000), lithium2cells(90000000), lithium4cells(180000000), lithium6cells(270000000), alkaline3cells(40500000);

	public int value;

	BatteryType(int value) {
		this.value = value;
	}

	@Override
	public String getLabel(Context context) {
		// Renders the value as decimal text and hands it to findByName.
		String s = TextHelper.newBuilderWith("").append(this.value).toString();
		return findByName(s);
	}

	/**
	 * Linear scan that returns the first constant name equal to s ignoring case, or null when none
	 * matches; a null s throws NullPointerException.
	 */
	public String findByName(String s) {
		BatteryType[] arr = BatteryType.values();
		for (BatteryType val : arr) {
			if (s.equalsIgnoreCase(val.name()))
				return val.name();
		}
		return null;
	}
}
