/*
 * Maps four model constants to three-letter code strings held in label.
 */
package app.settings;

public enum ModelCode {
	bat("SMB"), acoustic("SMA"), univarsal("SMU"), micro("SMM");

	public String label;

	ModelCode(String label) {
		this.label = label;
	}
}
