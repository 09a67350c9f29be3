package gps.kml;

import app.text.TextHelper;

/**
 * Plain record for one saved recording. getFileName logs before returning fileName, which may be
 * null.
 */
public class RecordingInfo {
    public String filePath;
    public String fileName;
    public String directory;
    public String sessionId;
    public String title;
    public String notes;
    public String format;
    public long timestamp;

    public String getFileName() {
        TextHelper.logAppendedInfo(TextHelper.newBuilderWith("File name issue: getFileName "), fileName, "test");
        return fileName;
    }
}
