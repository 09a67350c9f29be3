/*
 * Enum of cell-count options holding the integers 0, 2, 4 and 6; getLabel turns a constant's value
 * into decimal text and returns the first BatteryType constant name equal to it ignoring case,
 * else null.
 */
package app.settings;

import android.content.Context;

import app.settings.option.BatteryType;
import app.text.TextHelper;
import gps.listener.NameProvider;

public enum BatteryCellCount implements NameProvider {
	pickasize(0), lithium_two(2), lithium_four(4),lithium_six(6);

	public int value;

    BatteryCellCount(int value) {
        this.value = value;
    }
    
    @Override
	public String getLabel(Context context) {
		String s = TextHelper.newBuilderWith("").append(this.value).toString();
		for (BatteryType val : BatteryType.values()) {
			if (s.equalsIgnoreCase(val.name()))
				return val.name();
		}
		return null;
	}
   
}
