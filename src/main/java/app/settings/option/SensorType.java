/*
 * Tags sensor kinds with integer codes, using 255 for unknown.
 */
package app.settings.option;

public enum SensorType {
	bird(0), bat(1), micro(2), unknown(255);

	public int value;

	SensorType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
