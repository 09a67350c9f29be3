/*
 * Holds bat-mode recording settings as public fields and formats them for logging, printing
 * programID as a fixed 0. It is Serializable so an instance can pass through Java serialization.
 */
package app.program.model;

import java.io.Serializable;

public class BatSettings implements Serializable {
    public int settingsId;
    public long fullSpectrumSampleRate;
    public int maximumRecordingLength;
    public long minimumTriggerFrequency;
    public int recordingFormat;
    public int leftChannelGain;

    public int rightChannelGain;
    /**
     * This is the only field with an explicit initial value; a new instance starts with the noise
     * file turned off.
     */
    public boolean saveNoiseFile = false;
    public int triggerWindow;

    @Override
    public String toString() {
        return "BatSettingsModel{" +
                "id=" + settingsId +
                ", programID=" + 0 +
                ", fullSpectrumSampleRate=" + fullSpectrumSampleRate +
                ", maximumRecordingLength=" + maximumRecordingLength +
                ", minimumTriggerFrequency=" + minimumTriggerFrequency +
                ", recordingFormat=" + recordingFormat +
                ", leftChannelGain=" + leftChannelGain +
                ", rightChannelGain=" + rightChannelGain +
                ", saveNoiseFile=" + saveNoiseFile +
                ", triggerwindow=" + triggerWindow +
                '}';
    }
}
