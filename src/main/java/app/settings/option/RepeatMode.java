/*
 * Two repeat modes whose display strings, "Always" and "Cycle", are returned by both getLabel and
 * toString.
 */
package app.settings.option;

import android.content.Context;

import gps.listener.NameProvider;

public enum RepeatMode implements NameProvider{
	always("Always"), cycle("Cycle");

	public String label;

    RepeatMode(String label) {
    	this.label = label;
    }

	@Override
	public String getLabel(Context context) {
		return this.label;
	}

	@Override
	public String toString() {
		return this.label;
	}
    
}
