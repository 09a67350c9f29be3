/*
 * Lists the three connection phases: idle, connecting and connected.
 */
package app.settings;

public enum ConnectionState {
	idle, connecting, connected
}
