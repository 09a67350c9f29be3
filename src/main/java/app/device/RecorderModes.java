package app.device;

/**
 * Recorder model values as ProgramModel.getMode returns them (see DeviceModel).
 */
public class RecorderModes {
    /**
     * The model that idles at the lower sleep current in the battery estimate: the Micro, model
     * value 4.
     */
    public static final int LOW_SLEEP_MODE = 4;
}
