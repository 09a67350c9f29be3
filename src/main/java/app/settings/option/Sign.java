/*
 * Two sign constants whose symbol, "+" or "-", is returned by both getLabel and toString.
 */
package app.settings.option;

import android.content.Context;

import gps.listener.NameProvider;

public enum Sign implements NameProvider {
	plus("+"), minus("-");

	public String symbol;

	Sign(String symbol) {
		this.symbol = symbol;
	}

	@Override
	public String getLabel(Context context) {
		return this.symbol;
	}

	@Override
	public String toString() {
		return this.symbol;
	}
}
