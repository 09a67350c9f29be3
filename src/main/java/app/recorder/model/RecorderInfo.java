package app.recorder.model;

/**
 * One entry of the release notes: its tag (recorderInfo) and text; every field starts null.
 */
public class RecorderInfo {
    public String recorderInfo;
    public String introduction;
    public String conclusion;
    public String versionNumber;
}
