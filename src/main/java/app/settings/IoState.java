/*
 * Lists the I/O states idle, reading and writing, with no attached data.
 */
package app.settings;

public enum IoState {
	idle, reading, writing
}
