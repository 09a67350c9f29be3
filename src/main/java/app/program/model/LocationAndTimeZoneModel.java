/*
 * Holds the location and time-zone choices for a recorder as Serializable public fields, with a
 * toString for logging that prints programID as a fixed 0.
 */
package app.program.model;

import java.io.Serializable;

public class LocationAndTimeZoneModel implements Serializable {

    public int settingsId;
    public long date;
    public boolean overrideTimezone;
    public String timeZoneName;
    /**
     * This flag starts true, while every other boolean in the class starts false, so a new model
     * defaults to the phone's time zone.
     */
    public boolean usePhoneTimeZone = true;
    public double latitude;
    public double longitude;
    public String locationName;
    public boolean overrideLocationOnRecorder;
    public boolean isSet;
    public double timeZoneDifference;
    public boolean useDefault;
    public int reserved;

    @Override
    public String toString() {
        return "LocationAndTimeZoneModel{" +
                "id=" + settingsId +
                ", programID=" + 0 +
                ", date=" + date +
                ", overrideTimezone=" + overrideTimezone +
                ", timeZoneName='" + timeZoneName + '\'' +
                ", usePhoneTimeZone=" + usePhoneTimeZone +
                ", lattitude=" + latitude +
                ", longitude=" + longitude +
                ", locationName='" + locationName + '\'' +
                ", overrideLocationOnRecorder=" + overrideLocationOnRecorder +
                ", isSET=" + isSet +
                ", timeZoneDifference=" + timeZoneDifference +
                '}';
    }

    /**
     * This field is declared after toString and is not in its output; useDefault and reserved are
     * left out of it too.
     */
    public boolean updated;
}
