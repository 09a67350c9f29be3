/*
 * Enumerates program-load outcomes: success, general validation failure, and specific model, mode
 * or channel mismatches.
 */
package app.settings;

public enum ProgramLoadResult {
    PROGRAM_LOAD_VALIDATION_SUCCESS,
    PROGRAM_LOAD_VALIDATION_FAILED,
    PROGRAM_LOAD_VALIDATION_MODEL_MISMATCH,
    PROGRAM_LOAD_ACOUSTIC_MODE_ERROR,
    PROGRAM_LOAD_ULTRASONIC_MODE_ERROR,
    PROGRAM_LOAD_VALIDATION_MICRO_MODEL_MISMATCH,
    PROGRAM_LOAD_MINI_CHANNEL_MISMATCH
}
