/*
 * Lists the discovery phases from none through pending and in progress to discovered.
 */
package app.settings;

public enum DiscoveryState {
	none, discoveryPending, discoveryInProgress, discovered
}
