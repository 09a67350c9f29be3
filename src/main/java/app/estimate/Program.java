/*
 * Plain data holder for one recorder program: its name and flags, a location, time-zone settings,
 * a list of schedule entries, and bat and acoustic recording settings. Each schedule entry is a
 * mode with start, duty and end parts. All fields are public and mutable with no validation, so
 * whatever fills them decides their ranges. The nested types only hold values and print
 * themselves. Each toString nests its children's toString, so printing a Program prints the whole
 * tree, and a null child appears as the word null.
 */
package app.estimate;

import java.util.List;

public class Program {
    public String name;
    public boolean beacon;
    public int scheduleType;
    public long delayStartDate;
    public int recorderMode;
    public Location location;
    public DateAndTime dateAndTime;
    /**
     * Printed through List.toString, which renders each ScheduleEntry inside brackets; a null list
     * prints as null.
     */
    public List<ScheduleEntry> schedule;
    public BatSettings batSettings;
    public AcousticSettings acousticSettings;

    @Override
    public String toString() {
        // The label reads ProgramForImportExport rather than the class name. createdDate and
        // recorderName have no fields here, so both always print as 'null': the cast selects the
        // append(String) overload, which writes the text null for a null argument.
        return new StringBuilder().append("ProgramForImportExport{")
                .append("name='").append(name).append('\'')
                .append(", beacon=").append(beacon)
                .append(", scheduleType=").append(scheduleType)
                .append(", createdDate='").append((String) null).append('\'')
                .append(", delayStartDate='").append(delayStartDate).append('\'')
                .append(", recorderName='").append((String) null).append('\'')
                .append(", location=").append(location)
                .append(", dateAndTime=").append(dateAndTime)
                .append(", schedule=").append(schedule)
                .append(", batSettings=").append(batSettings)
                .append(", acousticSettings=").append(acousticSettings)
                .append('}').toString();
    }

    /**
     * Coordinates default to 0.0 with set false, so the set flag is the only way to tell an
     * untouched Location from one really at latitude 0, longitude 0.
     */
    public static class Location {
        public double latitude = 0.0;
        public double longitude = 0.0;
        public boolean set = false;
        public boolean overrideLocationOnRecorder = false;

        @Override
        public String toString() {
            // Spells the key lattitude, and always prints name as 'null' because Location has no
            // name field.
            return new StringBuilder().append("Location{")
                    .append("lattitude=").append(latitude)
                    .append(", longitude=").append(longitude)
                    .append(", name='").append((String) null).append('\'')
                    .append(", set=").append(set)
                    .append(", overrideLocationOnRecorder=").append(overrideLocationOnRecorder)
                    .append('}').toString();
        }
    }

    public static class DateAndTime {
        public String timeZoneName;
        public double timeZoneDifference = 0.0;
        public boolean usePhoneTimeZone = false;
        public boolean overrideTimeZoneOnRecorder = false;

        @Override
        public String toString() {
            // String concatenation turns the literal null into the text null, so date always
            // prints as 'null'.
            return "DateAndTime{" +
                    "date='" + null + '\'' +
                    ", timeZoneDifference=" + timeZoneDifference +
                    ", timeZoneName='" + timeZoneName + '\'' +
                    ", usePhoneTimeZone=" + usePhoneTimeZone +
                    ", overrideTimeZoneOnRecorder=" + overrideTimeZoneOnRecorder +
                    '}';
        }
    }

    public static class ScheduleEntry {
        public int mode;
        public Start start;
        public Duty duty;
        public End end;

        /**
         * Leaves mode at 0 and start, duty and end null; callers set the public fields afterwards.
         */
        public ScheduleEntry() {
        }

        @Override
        public String toString() {
            // Labelled ModeStartDutyEnd, matching the order in which its four parts are printed.
            return new StringBuilder().append("ModeStartDutyEnd{")
                    .append("mode=").append(mode)
                    .append(", start=").append(start)
                    .append(", duty=").append(duty)
                    .append(", end=").append(end)
                    .append('}').toString();
        }
    }

    public static class Start {
        public double time;
        public int type;
        public int startFlag;
        public int startIndex;
        public boolean add;

        public Start() {
        }

        @Override
        public String toString() {
            // Prints only add, time and type; startFlag and startIndex are left out of the text.
            return new StringBuilder().append("Start{")
                    .append("add=").append(add)
                    .append(", time=").append(time)
                    .append(", type=").append(type)
                    .append('}').toString();
        }
    }

    public static class Duty {
        public double offTime;
        public double onTime;
        public String type;
        public int dutyFlag;
        public int dutyIndex;
        public String dutyName;

        public Duty() {
        }

        @Override
        public String toString() {
            // Leaves dutyFlag, dutyIndex and dutyName out of the text.
            return new StringBuilder().append("Duty{")
                    .append("offTime=").append(offTime)
                    .append(", onTime=").append(onTime)
                    .append(", type='").append(type).append('\'')
                    .append('}').toString();
        }
    }

    public static class End {
        public double time;
        public int type;
        public int endFlag;
        public int endIndex;
        public boolean add;

        public End() {
        }

        @Override
        public String toString() {
            // Like Start, prints only add, time and type, leaving out endFlag and endIndex.
            return new StringBuilder().append("End{")
                    .append("add=").append(add)
                    .append(", time=").append(time)
                    .append(", type=").append(type)
                    .append('}').toString();
        }
    }

    public static class BatSettings {
        public long fullSpectrumSampleRate;
        public int maximumRecordingLength;
        public long minimumTriggerFrequency;
        public int recordingFormat;
        public int leftChannelGain;
        public int triggerwindow;
        public boolean saveNoiseFile = false;

        @Override
        public String toString() {
            // Numeric values are wrapped in quotes except recordingFormat. rightChannelGain has no
            // field here, so it always prints as '0'.
            return new StringBuilder().append("BatSettings{")
                    .append("fullSpectrumSampleRate='").append(fullSpectrumSampleRate).append('\'')
                    .append(", maximumRecordingLength='").append(maximumRecordingLength).append('\'')
                    .append(", minimumTriggerFrequency='").append(minimumTriggerFrequency).append('\'')
                    .append(", recordingFormat=").append(recordingFormat)
                    .append(", triggerwindow='").append(triggerwindow).append('\'')
                    .append(", leftChannelGain='").append(leftChannelGain).append('\'')
                    .append(", rightChannelGain='").append(0).append('\'')
                    .append(", saveNoiseFile=").append(saveNoiseFile)
                    .append('}').toString();
        }
    }

    /**
     * Unlike BatSettings, carries a channel string and its own rightChannelGain, and prints all
     * five of its fields.
     */
    public static class AcousticSettings {
        public String channel;
        public long fullSpectrumSampleRate;
        public int maximumRecordingLength;
        public int leftChannelGain;
        public int rightChannelGain;

        @Override
        public String toString() {
            return new StringBuilder().append("AcousticSettings{")
                    .append("channel='").append(channel).append('\'')
                    .append(", fullSpectrumSampleRate='").append(fullSpectrumSampleRate).append('\'')
                    .append(", maximumRecordingLength='").append(maximumRecordingLength).append('\'')
                    .append(", leftChannelGain='").append(leftChannelGain).append('\'')
                    .append(", rightChannelGain='").append(rightChannelGain).append('\'')
                    .append('}').toString();
        }
    }

}
