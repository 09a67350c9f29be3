/*
 * Holds acoustic-mode recording settings as public fields and formats them for logging. It is
 * Serializable so an instance can pass through Java serialization, and toString prints programID
 * as a fixed 0 rather than any stored value.
 */
package app.program.model;

import java.io.Serializable;

public class AcousticSettings implements Serializable {
    public int settingsId;
    public long fullSpectrumSampleRate;
    public int maximumRecordingLength;
    public int leftChannelGain;
    public int rightChannelGain;
    public String channel;

    @Override
    public String toString() {
        return "AcousticSettingsModel{" +
                "id=" + settingsId +
                ", programID=" + 0 +
                ", fullSpectrumSampleRate=" + fullSpectrumSampleRate +
                ", maximumRecordingLength=" + maximumRecordingLength +
                ", leftChannelGain=" + leftChannelGain +
                ", rightChannelGain=" + rightChannelGain +
                ", channel='" + channel + '\'' +
                '}';
    }

}
