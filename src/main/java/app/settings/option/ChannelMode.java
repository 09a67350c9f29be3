/*
 * Lists the channel choices left, right and stereo.
 */
package app.settings.option;

public enum ChannelMode {
	left, right, stereo
}
