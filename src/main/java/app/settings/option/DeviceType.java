/*
 * Tags bat, acoustic and conflict with the integer codes 0, 1 and 2.
 */
package app.settings.option;

public enum DeviceType {
	bat(0), acoustic(1), conflict(2);

	public int value;

	DeviceType(int value) {
		this.value = value;
	}

}
