/*
 * Plain holder for one recording's fields, all strings except a long timestamp; getFileName logs
 * the name through TextHelper before returning it.
 */
package gps.kml;

import app.text.TextHelper;

public class RecordingInfo {
    public String displayTime;
    public String fileName;
    public String latitude;
    public String kmlFilePath;
    public String color;
    public String longitude;
    public String altitude;
    public long timestamp;

    public String getFileName() {
        TextHelper.logAppendedError(TextHelper.newBuilderWith("File name issue: getFileName "), fileName, "test");
        return fileName;
    }
}
