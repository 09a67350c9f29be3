/*
 * Lists the registration states from none through pending to the register-in-progress steps.
 */
package app.settings;

public enum RegistrationState {
	none, pending, inProgress, doRegister, doRegisterInProgress
}
