/*
 * Enum of storage capacities as integers, with 0 for pickasize and 1000 and 2000 for the TB
 * entries.
 */
package app.settings.option;

import android.content.Context;

import app.text.TextHelper;
import gps.listener.NameProvider;

public enum StorageSize implements NameProvider{
	pickasize(0), eight(8), sixteen(16), thirtyTwo(32), sixtyFour(64), oneTwentyEight(128), twoFiftySix(256), fiveHundredAndTwelve(512), oneTB(1000), twoTB(2000);

	public int value;

	StorageSize(int value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		// Gives the value as decimal text, so sixtyFour prints "64".
		return TextHelper.newBuilderWith("").append(this.value).toString();
	}
	
	@Override
	public String getLabel(Context context) {
		// Builds the same decimal text as toString and returns the first constant name equal to it
		// ignoring case, or null when none matches.
		String s = TextHelper.newBuilderWith("").append(this.value).toString();
		for (StorageSize val : StorageSize.values()) {
			if (s.equalsIgnoreCase(val.name()))
				return val.name();
		}
		return null;
	}
}
