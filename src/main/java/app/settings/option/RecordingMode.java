/*
 * Two recording modes whose display text, "Ultrasonic" or "Acoustic", is returned by both getLabel
 * and toString.
 */
package app.settings.option;

import android.content.Context;

import gps.listener.NameProvider;

public enum RecordingMode implements NameProvider {
	bat("Ultrasonic"), acoustic("Acoustic");

	public String label;

	RecordingMode(String label) {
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

	/**
	 * Returns 0 only when mode equals "Ultrasonic" ignoring case, so "ULTRASONIC" gives 0 and any
	 * other text gives 1; a null mode throws NullPointerException.
	 */
	public static int indexOfMode(String mode) {
		if (mode.equalsIgnoreCase("Ultrasonic")) {
			return 0;
		} else {
			return 1;
		}
	}
}
