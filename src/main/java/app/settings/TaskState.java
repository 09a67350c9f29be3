/*
 * Lists the task states none, pending and inProgress, with no attached data.
 */
package app.settings;

public enum TaskState {
	none, pending, inProgress
}
