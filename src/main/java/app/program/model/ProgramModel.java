/*
 * Presents a recording program through one API over two backings: rows in the local SQLite
 * database when usingCoreData is true, or the programData and scheduleData of a SongMeterRecorder
 * when it is false. Almost every getter and setter branches on that flag. Most setters then call
 * save, which posts a ProgramSaveTask to the worker's main handler unless autoSave is off. The
 * load methods copy recorder values into the settings objects that database mode reads. copyFrom
 * pushes another program's values through the setters with autoSave suspended and rebuilds the
 * schedule list through createSchedule. updateScheduleType turns a schedule list into a numeric
 * schedule type.
 */
package app.program.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.ble.GattConstants;
import app.ble.SMRecorderSchedule;
import app.ble.SongMeterRecorder;
import app.database.DatabaseHandler;
import gps.listener.ToggleListener;
import app.recorder.model.ScheduleState;
import app.schedule.util.ScheduleUtility;
import app.settings.DeviceModel;
import app.settings.TransectMode;
import app.settings.option.ChannelMode;
import app.settings.option.RecordingMode;
import app.text.TextHelper;
import gps.worker.LooperThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProgramModel {

    /**
     * Passed by the setters to ProgramSaveTask to pick what gets stored. Program-level setters
     * pass program. setScheduleType, setDelayStart and recorder-mode createSchedule pass schedule.
     */
    public enum SaveTarget {
        program,
        schedule,
        both;
    }

    /**
     * Chooses the backing for every getter and setter below. The one-argument constructor sets it
     * true and the recorder constructor sets it false.
     */
    public boolean usingCoreData;
    public int programId;
    public String programName;
    /**
     * Only database mode reads this field; in recorder mode getMode and setMode use
     * programData.model instead.
     */
    public int mode;//0-acoustic 1- Bat 2- mini
    public int orderNumber;
    /**
     * Holds the type only in database mode. In recorder mode the type is kept as
     * scheduleData.scheduleID, one lower, so type 5 is stored as 4.
     */
    public int scheduleType; // show schedule type
    public long createdTime;
    /**
     * Database-mode value returned by getDelayStart; in recorder mode scheduleData.delayStart is
     * used.
     */
    public long delayStartDate;
    public boolean beacon = true;

    public Context context;
    public List<ScheduleModel> scheduleList;
    public AcousticSettings acousticSettings;
    public BatSettings batSettings;
    public LocationAndTimeZoneModel locationAndTimeZone;
    public String scheduleName;
    public boolean dataLoaded = false;
    /**
     * copyFrom reads core.config.deviceType from the source program whenever that program has a
     * recorder, so such a source needs this set.
     */
    public ScheduleState core;
    public ToggleListener beaconSettings;

    public SongMeterRecorder recorder;
    /**
     * When false, save returns without posting unless force is true. copyFrom clears it for the
     * length of the copy and then puts the old value back.
     */
    public boolean autoSave = true;
    public boolean ready = false;
    /**
     * Each instance gets its own LooperThread, and save posts its tasks to that thread's
     * mainHandler.
     */
    public final LooperThread worker;

    /**
     * In recorder mode the stored scheduleID is shifted back up by one, so scheduleID 0 reads as
     * type 1 and the -1 written for type 0 reads as 0.
     */
    public int getScheduleType() {
        if (usingCoreData)
            return scheduleType;
        else
            return recorder.scheduleData.scheduleID + 1;
    }

    /**
     * Classifies the schedules of currentProgramData, which need not be this object, and sets that
     * program's type through setScheduleType, which also queues a schedule save. An empty list
     * gives 0, and more than two schedules give 1. One or two schedules give 2 to 9 only for the
     * exact field patterns tested below, and 1 otherwise. The database write at the end uses this
     * object's own schedules and program, not currentProgramData's.
     */
    public void updateScheduleType(ProgramModel currentProgramData) {

        ScheduleUtility.logError("ProgramModel", "updateScheduleType [This will update in recorder] " + currentProgramData);

        if (currentProgramData.scheduleList.size() == 0) {
            currentProgramData.setScheduleType(0);
            ScheduleUtility.logError("ProgramModel", "scheduleType updated case 9 " + currentProgramData.scheduleType + " and " + scheduleType);
        } else if (currentProgramData.scheduleList.size() == 1) {

            ScheduleModel currentSchedule = currentProgramData.scheduleList.get(0);
            // A schedule for which isComplete returns true always becomes type 1; the patterns are
            // tested only on schedules that are not complete.
            if (!currentSchedule.isComplete()) {
                // First pattern: start and end type 0 with both add flags set, equal start and end
                // times, duty type Always with no on or off time, and every date and day-duty
                // field 0. The mode then picks Ultrasonic 2, Acoustic 5, or 1 otherwise. This test
                // runs first, so an Acoustic schedule with start type 0 and both times 0 ends here
                // as 5.
                if (currentSchedule.startType == 0 && currentSchedule.startAdd && currentSchedule.startTime == currentSchedule.endTime && currentSchedule.dutyType.equalsIgnoreCase("Always") && currentSchedule.dutyOnTime == 0 && currentSchedule.dutyOffTime == 0 && currentSchedule.endType == 0 && currentSchedule.endAdd && currentSchedule.startDay == 0 && currentSchedule.startMonth == 0 && currentSchedule.endDay == 0 && currentSchedule.endMonth == 0 && currentSchedule.dutyOffDay == 0 && currentSchedule.dutyOnDay == 0) {
                    if (currentSchedule.mode == RecordingMode.indexOfMode("Ultrasonic"))
                        currentProgramData.setScheduleType(2);
                    else if (currentSchedule.mode == RecordingMode.indexOfMode("Acoustic"))
                        currentProgramData.setScheduleType(5);
                    else
                        currentProgramData.setScheduleType(1);
                    ScheduleUtility.logError("ProgramModel", "scheduleType updated case1 " + currentProgramData.scheduleType + " and " + scheduleType);
                } else if (currentSchedule.startAdd && currentSchedule.startTime == 0 && currentSchedule.dutyType.equals("Always") && currentSchedule.dutyOnTime == 0 && currentSchedule.dutyOffTime == 0 && currentSchedule.endAdd && currentSchedule.endTime == 0 && currentSchedule.startDay == 0 && currentSchedule.startMonth == 0 && currentSchedule.endDay == 0 && currentSchedule.endMonth == 0 && currentSchedule.dutyOffDay == 0 && currentSchedule.dutyOnDay == 0) {
                    if (currentSchedule.mode == RecordingMode.indexOfMode("Ultrasonic") && currentSchedule.startType == 2 && currentSchedule.endType == 1)
                        currentProgramData.setScheduleType(3);
                    else if (currentSchedule.mode == RecordingMode.indexOfMode("Acoustic") && currentSchedule.startType == 1 && currentSchedule.endType == 2)
                        currentProgramData.setScheduleType(8);
                    else
                        currentProgramData.setScheduleType(1);
                    ScheduleUtility.logError("ProgramModel", "scheduleType updated case 2 " + currentProgramData.scheduleType + " and " + scheduleType);
                } else if (currentSchedule.mode == RecordingMode.indexOfMode("Acoustic") && currentSchedule.startType == 0 && currentSchedule.startAdd && currentSchedule.startTime == 0 && currentSchedule.dutyType.equalsIgnoreCase("Cycle") && currentSchedule.endType == 0 && currentSchedule.endAdd && currentSchedule.endTime == 0 && currentSchedule.startDay == 0 && currentSchedule.startMonth == 0 && currentSchedule.endDay == 0 && currentSchedule.endMonth == 0 && currentSchedule.dutyOffDay == 0 && currentSchedule.dutyOnDay == 0) {
                    if (currentSchedule.dutyOnTime == 30 && currentSchedule.dutyOffTime == 30)
                        currentProgramData.setScheduleType(6);
                    else if (currentSchedule.dutyOnTime == 5 && currentSchedule.dutyOffTime == 55)
                        currentProgramData.setScheduleType(7);
                    else
                        currentProgramData.setScheduleType(1);
                    ScheduleUtility.logError("ProgramModel", "scheduleType updated case 3 " + currentProgramData.scheduleType + " and " + scheduleType);
                } else {
                    // Last single-schedule pattern: Ultrasonic, start type 2 with startAdd false
                    // and start time 30, end type 1 with endAdd true and end time 30, duty Always,
                    // no dates. Only this exact combination gives 4.
                    if (currentSchedule.mode == RecordingMode.indexOfMode("Ultrasonic") && currentSchedule.startType == 2 && !currentSchedule.startAdd && currentSchedule.startTime == 30 && currentSchedule.dutyType.equalsIgnoreCase("Always") && currentSchedule.dutyOnTime == 0 && currentSchedule.dutyOffTime == 0 && currentSchedule.endType == 1 && currentSchedule.endAdd && currentSchedule.endTime == 30 && currentSchedule.startDay == 0 && currentSchedule.startMonth == 0 && currentSchedule.endDay == 0 && currentSchedule.endMonth == 0 && currentSchedule.dutyOffDay == 0 && currentSchedule.dutyOnDay == 0) {
                        currentProgramData.setScheduleType(4);
                        ScheduleUtility.logError("ProgramModel", "scheduleType updated case 4 " + currentProgramData.getScheduleType() + " and " + scheduleType);
                    } else {
                        currentProgramData.setScheduleType(1);

                        ScheduleUtility.logError("ProgramModel", "scheduleType updated case 5 " + currentProgramData.getScheduleType() + " and " + scheduleType);
                    }
                }
            } else {
                currentProgramData.setScheduleType(1);
            }
        } else if (currentProgramData.scheduleList.size() == 2) {
            ScheduleModel schedule1 = currentProgramData.scheduleList.get(0);
            ScheduleModel schedule2 = currentProgramData.scheduleList.get(1);
            if (!schedule1.isComplete()) {
                // Two-schedule pattern giving 9: both schedules Acoustic with duty Always and no
                // duty times. The first uses start and end type 1 and the second uses type 2, each
                // with startAdd false, endAdd true and times of 60. The date and day-duty fields
                // are tested on the first schedule only.
                if (schedule1.mode == RecordingMode.indexOfMode("Acoustic") && schedule1.startType == 1 && !schedule1.startAdd && schedule1.startTime == 60 && schedule1.dutyType.equalsIgnoreCase("Always") && schedule1.dutyOnTime == 0 && schedule1.dutyOffTime == 0 && schedule1.endType == 1 && schedule1.endAdd && schedule1.endTime == 60 && schedule2.mode == RecordingMode.indexOfMode("Acoustic") && schedule2.startType == 2 && !schedule2.startAdd && schedule2.startTime == 60 && schedule2.dutyType.equalsIgnoreCase("Always") && schedule2.dutyOnTime == 0 && schedule2.dutyOffTime == 0 && schedule2.endType == 2 && schedule2.endAdd && schedule2.endTime == 60 && schedule1.startDay == 0 && schedule1.startMonth == 0 && schedule1.endDay == 0 && schedule1.endMonth == 0 && schedule1.dutyOffDay == 0 && schedule1.dutyOnDay == 0) {
                    currentProgramData.setScheduleType(9);
                    ScheduleUtility.logError("ProgramModel", "scheduleType updated case 6 " + currentProgramData.scheduleType + " and " + scheduleType);
                } else {
                    currentProgramData.setScheduleType(1);
                    ScheduleUtility.logError("ProgramModel", "scheduleType updated case 7 " + currentProgramData.scheduleType + " and " + scheduleType);
                }
            } else {
                currentProgramData.setScheduleType(1);
            }
        } else {
            currentProgramData.setScheduleType(1);
            ScheduleUtility.logError("ProgramModel", "scheduleType updated case 8 " + currentProgramData.scheduleType + " and " + scheduleType);
        }

        // Database mode writes every schedule row and the program row right away. In recorder mode
        // the schedule save was already queued inside setScheduleType, so only a log line is
        // written.
        if (usingCoreData) {
            updateSchedules();
            persist();
            android.util.Log.d("ProgramModel", " updateSchedule  status : update schedule called");
        } else {
            ScheduleUtility.logError("ProgramModel", "SAve schedule data berfore scheduleID " + recorder.scheduleData.scheduleID);
        }
        ScheduleUtility.logError("ProgramModel", "scheduleType updated " + currentProgramData.scheduleType + " and " + scheduleType);

    }

    /**
     * Database programs report the app's own schedule version constant; recorder programs report
     * the version read from the device.
     */
    public long getScheduleVersion() {
        return usingCoreData ? GattConstants.SCHEDULE_VERSION : recorder.scheduleData.version;
    }

    public boolean isUsingCoreData() {
        return usingCoreData;
    }

    /**
     * In recorder mode the name is the device's prefix string.
     */
    public String getProgramName() {
        if (usingCoreData)
            return programName;
        else
            return recorder.programData.prefix;
    }

    /**
     * In recorder mode this returns the same prefix as getProgramName.
     */
    public String getAlternateName() {
        if (usingCoreData)
            return scheduleName;
        else
            return recorder.programData.prefix;
    }

    /**
     * In database mode a missing channel is replaced with stereo's string form, and that value is
     * stored back into acousticSettings. In recorder mode chmask 1 maps to Left, 2 to Right, and
     * any other value, such as the 3 written by setChannel, maps to Stereo.
     */
    public String getChannel() {
        String defaultChannel = ChannelMode.stereo.toString();
        if (usingCoreData) {
            if (acousticSettings.channel == null)
                acousticSettings.channel = defaultChannel;

            return acousticSettings.channel;
        } else {
            switch (recorder.programData.chmask) {
                case 1:
                    return "Left";
                case 2:
                    return "Right";
                default:
                    return "Stereo";
            }
        }
    }

    /**
     * The database value is narrowed to int before being returned as long.
     */
    public long getAcousticSampleRate() {
        int defaultSampleRate = GattConstants.DEFAULT_SAMPLE_RATE;
        if (usingCoreData)
            return (int) acousticSettings.fullSpectrumSampleRate;
        else
            return recorder.programData.srateBird;
    }

    /**
     * Returns the left-channel gain, gains[0] on the recorder. getRightGain returns the right one.
     */
    public int getLeftGain() {
        byte defaultGain = GattConstants.DEFAULT_GAIN;
        if (usingCoreData)
            return acousticSettings.leftChannelGain;
        else
            return (int) recorder.programData.gains[0];
    }

    public int getRightGain() {
        byte defaultGain = GattConstants.DEFAULT_GAIN;
        if (usingCoreData)
            return acousticSettings.rightChannelGain;
        else
            return (int) recorder.programData.gains[1];
    }

    public int getMode() {
        if (usingCoreData)
            return mode;
        else
            return recorder.programData.model;
    }

    /**
     * Only the database branch logs the value before returning it.
     */
    public long getDelayStart() {
        if (usingCoreData) {
            ScheduleUtility.logError("ProgramModel", "VH: ProgramModel: Get DelayStart: " + delayStartDate);

            return delayStartDate;

        } else
            return recorder.scheduleData.delayStart;
    }

    /**
     * Recorder mode counts the beacon as on only when the flag byte equals DEVICE_FLAG exactly;
     * setBeaconEnabled writes DEVICE_FLAG or 0.
     */
    public boolean isBeaconEnabled() {

        if ( usingCoreData)
            return beacon;
        else
            return recorder.programData.beaconEnable == GattConstants.DEVICE_FLAG;
    }

    public boolean usesPhoneTimeZone() {
        if (usingCoreData)
            return locationAndTimeZone.usePhoneTimeZone;
        else
            return recorder.scheduleData.usePhoneTimeZone;
    }

    /**
     * Database mode returns the stored time zone difference. A recorder that is connected
     * returns the offset in minutes, tzhh * 60 + tzmm, and any other recorder returns
     * recorder.timeOffset.
     */
    public double getTimeOffset() {
        if (usingCoreData)
            return locationAndTimeZone.timeZoneDifference;
        else if (recorder.isConnected)
            return recorder.programData.tzhh * 60 + recorder.programData.tzmm;
        else
            return recorder.timeOffset;
    }

    /**
     * Recorder mode returns the batmode byte widened to int.
     */
    public int getBatRecordingFormat() {
        if (usingCoreData)
            return batSettings.recordingFormat;
        else
            return (int) recorder.programData.batmode;
    }

    /**
     * Both backings store the length in tenths of the unit setBatMaxDuration takes, so the stored
     * value is divided by 10. For example, 150 reads as 15, and 155 also reads as 15 because
     * integer division drops the remainder.
     */
    public int getBatMaxDuration() {
        short defaultMaxDuration = GattConstants.DEFAULT_MAX_DURATION;
        if (usingCoreData)
            return (int) batSettings.maximumRecordingLength / 10;
        else
            return (int) recorder.programData.trgmaxdur / 10;
    }

    public long getMinTriggerFrequency() {
        byte defaultTriggerFrequency = GattConstants.DEFAULT_MIN_FREQUENCY;
        if (usingCoreData)
            return batSettings.minimumTriggerFrequency;
        else
            return recorder.programData.trgfreqmin;
    }

    /**
     * The trigger window byte is masked with 0xff so it reads as 0 to 255 before dividing by 10. A
     * stored byte of -56 is 200 unsigned and reads as 20.
     */
    public int getWindowSize() {
        byte defaultTriggerWindow = GattConstants.DEFAULT_TRIGGER_WINDOW;
        if (usingCoreData)
            return batSettings.triggerWindow / 10;
        else
            return (recorder.programData.trgwindow & 0xff) / 10;
    }

    public int getBatRightGain(){
        byte defaultGain = GattConstants.DEFAULT_GAIN;
        if (usingCoreData)
            return batSettings.rightChannelGain;
        else
            return recorder.programData.gains[1];
    }

    /**
     * In recorder mode continuous means the minimum pulse setting is 0, which is what
     * setContinuous writes when the box is checked.
     */
    public boolean isContinuous() {
        if (usingCoreData)
            return batSettings.saveNoiseFile;
        else
            return recorder.programData.trgpulsemin == 0;
    }

    /**
     * Both backings hold the rate in Hz, so 256000 reads as 256 kHz.
     */
    public long getBatSampleRateKhz() {
        if (usingCoreData)
            return batSettings.fullSpectrumSampleRate / 1000;
        else
            return recorder.programData.srateBat / 1000;
    }

    /**
     * Stored in seconds and returned in whole minutes: 3600 reads as 60, and 90 reads as 1.
     */
    public int getDurationMinutes() {
        int defaultMaxDuration = GattConstants.ONE_HOUR_SECONDS;
        if (usingCoreData)
            return acousticSettings.maximumRecordingLength / 60;
        else
            return recorder.programData.maxdur / 60;
    }

    public int getBatLeftGain() {
        byte defaultBatGain = GattConstants.DEFAULT_BAT_GAIN;
        if (usingCoreData)
            return batSettings.leftChannelGain;
        else
            return (int) recorder.programData.gains[0];
    }

    public String getTimeZoneName() {
        if (usingCoreData)
            return locationAndTimeZone.timeZoneName;
        else
            return recorder.scheduleData.timeZoneName;
    }


    /**
     * Reads the recorder prefix whatever usingCoreData is set to, so it needs a recorder to be
     * present.
     */
    public String getRawName() {
        return recorder.programData.prefix;
    }

    /**
     * The recorder keeps degrees times 100000 as an int, so 4512345 reads as 45.12345; a stored 0
     * returns 0 directly.
     */
    public double getLatitude() {
        if (usingCoreData)
            return locationAndTimeZone.latitude;
        else
            return recorder.programData.latitude != 0 ? (double) recorder.programData.latitude / 100000 : 0;
    }

    public double getLongitude() {
        if (usingCoreData)
            return locationAndTimeZone.longitude;
        else
            return recorder.programData.longitude != 0 ? (double) recorder.programData.longitude / 100000 : 0;
    }

    /**
     * Database programs always report a second mic. A recorder-mode program with no recorder
     * reports none.
     */
    public boolean hasSecondMic() {
        if (usingCoreData)
            return true;
        else if (recorder != null)
            return recorder.isSecondMicConnected;
        else
            return false;
    }

    public boolean isMiniBat() {
        if (usingCoreData)
            return true;

        // Recorder mode counts as special only when its model byte is the Mini Bat's. Without a
        // recorder the result is false.
        if (recorder == null || recorder.programData.model != DeviceModel.MINI_BAT.value)
            return false;

        return true;
    }

    /**
     * Recorder programs count as ready only when isMiniBat is true; database programs are always
     * ready.
     */
    public boolean isReady() {
        if (usingCoreData)
            return true;

        return isMiniBat();
    }

    /**
     * Only a recorder-backed Mini Bat depends on hasSecondMic; every other case is editable.
     */
    public boolean isEditable() {
        if (usingCoreData)
            return true;

        if (!isMiniBat())
            return true;

        return hasSecondMic();
    }

    /**
     * Recorder mode treats a location as set only when both scaled coordinates are non-zero. A
     * point with latitude or longitude exactly 0 therefore reads as having no location.
     */
    public boolean hasLocation() {
        if (usingCoreData)
            return locationAndTimeZone.isSet;
        else
            return recorder.programData.latitude != 0 && recorder.programData.longitude != 0;
    }

    /**
     * Writes the model value without calling save; the recorder branch narrows it to a byte.
     */
    public void setMode(DeviceModel model) {

        if (usingCoreData)
            mode = model.value;
        else
            recorder.programData.model = (byte) model.value;
    }

    /**
     * Affects recorder programs only; database mode keeps no transect value here. No save is
     * queued.
     */
    public void setTransectMode(TransectMode transectMode) {
        if (!usingCoreData) {
            recorder.programData.flags = (byte) transectMode.value;
        }
    }

    /**
     * The recorder field gets DEVICE_FLAG when enabled and 0 when disabled; both backings then
     * queue a program save.
     */
    public void setBeaconEnabled(boolean beaconEnable) {
        if (usingCoreData) {
            beacon = beaconEnable;
        } else {
            byte flag;
            if (beaconEnable) {
                flag = GattConstants.DEVICE_FLAG;
            } else {
                HashMap<String, String> uuidNames = GattConstants.uuidNames;
                flag = 0;
            }
            recorder.programData.beaconEnable = flag;
        }
        save(SaveTarget.program, false);
    }

    /**
     * The recorder stores type minus one as a byte, so type 9 becomes 8 and type 0 becomes -1;
     * getScheduleType adds the one back. A schedule save is queued in both modes.
     */
    public void setScheduleType(int type) {
        if (usingCoreData) {
            scheduleType = type;
        } else {
            recorder.scheduleData.scheduleID = (byte) (type - 1);
            android.util.Log.d("ProgramModel", "scheduleType updated case " + type + " scheduleID: " + recorder.scheduleData.scheduleID);
        }

        save(SaveTarget.schedule, false);
    }

    /**
     * Text other than Left or Right, matched ignoring case, sets chmask 0x03, which getChannel
     * reads back as Stereo.
     */
    public void setChannel(String text) {
        if (usingCoreData) {
            acousticSettings.channel = text;
        } else {
            if (text.equalsIgnoreCase("Left")) {
                recorder.programData.chmask = 0x01;
            } else if (text.equalsIgnoreCase("Right")) {
                recorder.programData.chmask = 0x02;
            } else {
                recorder.programData.chmask = (byte) 0x03;
            }
        }
        save(SaveTarget.program, false);
    }

    public void setAcousticSampleRate(long newFrequency) {
        if (usingCoreData) {
            acousticSettings.fullSpectrumSampleRate = newFrequency;
        } else {
            recorder.programData.srateBird = (int) newFrequency;
        }
        save(SaveTarget.program, false);
    }

    /**
     * In recorder mode the gain is narrowed to a byte, so only its low 8 bits are stored.
     */
    public void setLeftGain(int value) {
        if (usingCoreData) {
            acousticSettings.leftChannelGain = value;
        } else {
            recorder.programData.gains[0] = (byte) value;
        }
        save(SaveTarget.program, false);
    }

    public void setRightGain(int value) {
        if (usingCoreData) {
            acousticSettings.rightChannelGain = value;
        } else {
            recorder.programData.gains[1] = (byte) value;
        }
        save(SaveTarget.program, false);
    }

    /**
     * Unlike most setters, this one queues no save.
     */
    public void setTimeOffset(double difference) {
        if (usingCoreData) {
            locationAndTimeZone.timeZoneDifference = difference;
        } else {


            // Splits minutes into a floored hour and a non-negative minute. For example, -270
            // gives hour -5 and min 30, which getTimeOffset recombines as -300 + 30 = -270.
            // Any fraction of a minute is dropped.
            int hour = (int) Math.floor(difference / 60);
            int min = (int) (difference - (hour * 60));

            recorder.programData.tzhh = (short) hour;
            recorder.programData.tzmm = (short) min;
        }
    }

    /**
     * The recorder field is set with a byte cast that keeps only the low 8 bits, so 300 becomes
     * 44.
     */
    public void setMinTriggerFrequency(long duration) {
        if (usingCoreData) {
            batSettings.minimumTriggerFrequency = duration;
        } else {
            recorder.programData.trgfreqmin = (byte) duration;
        }
        save(SaveTarget.program, false);
    }

    /**
     * The argument is in kHz and stored in Hz, for example 256 becomes 256000. The recorder branch
     * narrows the argument to int before multiplying.
     */
    public void setBatSampleRateKhz(long interval) {
        if (usingCoreData) {
            batSettings.fullSpectrumSampleRate = interval * 1000;
        } else {
            recorder.programData.srateBat = (int) interval * 1000;
        }
        save(SaveTarget.program, false);
    }

    public void setBatLeftGain(int mode) {
        if (usingCoreData) {
            batSettings.leftChannelGain = mode;
        } else {
            recorder.programData.gains[0] = (byte) mode;
        }
        save(SaveTarget.program, false);
    }

    public void setBatRightGain(int rate) {
        if (usingCoreData) {
            batSettings.rightChannelGain = rate;
        } else {
            recorder.programData.gains[1] = (byte) rate;
        }
        save(SaveTarget.program, false);
    }

    /**
     * Converts minutes to the seconds both backings store: 60 becomes 3600, which
     * getDurationMinutes turns back into 60.
     */
    public void setMaxDuration(int minutes) {

        int seconds = minutes * 60;

        if (usingCoreData) {
            acousticSettings.maximumRecordingLength = seconds;
        } else {
            recorder.programData.maxdur = seconds;
        }
        save(SaveTarget.program, false);
    }

    /**
     * The recorder flag lives on the recorder object, not in programData. copyFrom reads it to
     * decide whether to copy coordinates. No save is queued.
     */
    public void setLocationOverride(boolean flag) {
        if (usingCoreData) {
            locationAndTimeZone.overrideLocationOnRecorder = flag;
        } else {
            recorder.locationOverride = flag;
        }
    }

    /**
     * The recorder keeps degrees times 100000 truncated to int, so 45.123456 is stored as 4512345
     * and reads back as 45.12345. No save is queued.
     */
    public void setLatitude(double latitude) {
        if (usingCoreData) {
            locationAndTimeZone.latitude = latitude;
        } else {
            recorder.programData.latitude = (int) (latitude * 100000);
        }
    }

    /**
     * Stores ten times the window; in recorder mode it is a byte. A window of 20 becomes 200, held
     * as byte -56, which getWindowSize masks back to 200 and returns as 20.
     */
    public void setWindow(int window) {
        if (usingCoreData) {
            batSettings.triggerWindow = window * 10;
        } else
            recorder.programData.trgwindow = (byte) (window * 10);
        save(SaveTarget.program, false);

    }

    /**
     * Scales by 10 to match getBatMaxDuration; the recorder field is narrowed to a short.
     */
    public void setBatMaxDuration(int pulse) {

        if (usingCoreData) {
            batSettings.maximumRecordingLength = pulse * 10;
        } else
            recorder.programData.trgmaxdur = (short) (pulse * 10);
        save(SaveTarget.program, false);
    }

    public void setLongitude(double longitude) {
        if (usingCoreData) {
            locationAndTimeZone.longitude = longitude;
        } else {
            recorder.programData.longitude = (int) (longitude * 100000);
        }
    }

    /**
     * Has an effect only in database mode; in recorder mode hasLocation is worked out from the
     * coordinates.
     */
    public void setSyncLocation(boolean isSet) {
        if (usingCoreData) {
            locationAndTimeZone.isSet = isSet;
        }
    }

    /**
     * The override flag is written to the settings object or the recorder object. A program save
     * is queued only when the save argument is true.
     */
    public void setTimeZoneOverride(boolean overrideTimezone, boolean save) {

        if (usingCoreData)
            locationAndTimeZone.overrideTimezone = overrideTimezone;
        else
            recorder.timezoneOverride = overrideTimezone;

        if (save)
            save(SaveTarget.program, false);
    }

    /**
     * Recorder mode switches both trigger pulse fields together: 0 and 0 for continuous, or the
     * two OFF constants otherwise. isContinuous checks only trgpulsemin.
     */
    public void setContinuous(boolean isChecked) {
        if (usingCoreData) {
            batSettings.saveNoiseFile = isChecked;
        } else {
            if (isChecked) {
                recorder.programData.trgpulsemin = 0;
                recorder.programData.trgminpulses = 0;
            } else {
                recorder.programData.trgpulsemin = GattConstants.TRIGGER_PULSE_MIN_OFF;
                recorder.programData.trgminpulses = GattConstants.TRIGGER_MIN_PULSES_OFF;
            }
        }
        save(SaveTarget.program, false);
    }

    /**
     * No save is queued here.
     */
    public void setUsePhoneTimeZone(boolean isChecked) {
        if (usingCoreData) {
            locationAndTimeZone.usePhoneTimeZone = isChecked;
        } else {
            recorder.scheduleData.usePhoneTimeZone = isChecked;
        }
    }

    /**
     * Writes the same field as setUsePhoneTimeZone.
     */
    public void setAutoRepeat(boolean isChecked) {
        if (usingCoreData) {
            locationAndTimeZone.usePhoneTimeZone = isChecked;
        } else {
            recorder.scheduleData.usePhoneTimeZone = isChecked;
        }
    }

    /**
     * Recorder only, using the same times-100000 scaling as setLatitude; no save is queued.
     */
    public void setTransectLatitude(double transectLatitude) {
        if (!usingCoreData) {
            recorder.programData.transectLatitude = (int) (transectLatitude * 100000);
            ScheduleUtility.logError("ProgramModel", "Transect: set transectlatitude " + recorder.programData.transectLatitude);

        }
    }


    public void setTransectLongitude(double transectLongitude) {
        if (!usingCoreData) {
            recorder.programData.transectLongitude = (int) (transectLongitude * 100000);
            ScheduleUtility.logError("ProgramModel", "Transect: set transectlongitude " + recorder.programData.transectLongitude);

        }

    }

    /**
     * No save is queued.
     */
    public void setLocationName(String location) {
        if (usingCoreData) {
            locationAndTimeZone.locationName = location;
        } else {

            recorder.programData.locationName = location;
        }
    }

    /**
     * Queues a schedule save, not a program save.
     */
    public void setDelayStart(long delayTime) {
        if (usingCoreData)
            delayStartDate = delayTime;
        else
            recorder.scheduleData.delayStart = delayTime;
        save(SaveTarget.schedule, false);
    }

    public void setBatRecordingFormat(int value) {
        if (usingCoreData) {
            batSettings.recordingFormat = value;
        } else
            recorder.programData.batmode = (byte) value;

        save(SaveTarget.program, false);
    }

    /**
     * A null name returns early, so the stored name stays as it was instead of being cleared.
     */
    public void setTimeZoneName(String scheduleName) {

        if (scheduleName == null)
            return;

        if (usingCoreData)
            locationAndTimeZone.timeZoneName = scheduleName;
        else
            recorder.scheduleData.timeZoneName = scheduleName;
    }

    /**
     * Returns without doing anything when autoSave is off unless force is set. Otherwise the
     * ProgramSaveTask is posted to the worker's main handler and runs there later, not inside this
     * call.
     */
    public void save(SaveTarget target, boolean force) {

        ScheduleUtility.logError("ProgramModel", "SAVE: " + target.toString() + " usingCoreData: " + usingCoreData + "  autoSave " + autoSave);
        if (!autoSave && !force)
            return;

        worker.mainHandler.post(new ProgramSaveTask(this, target));
    }

    /**
     * Database-mode constructor; the settings objects and locationAndTimeZone stay null here, so
     * the getters that read them need those fields set first.
     */
    public ProgramModel(Context context) {
        this.context = context;
        usingCoreData = true;
        worker = new LooperThread("MainThread");
        scheduleList = new ArrayList<>();

    }

    /**
     * Recorder-mode constructor. device must be non-null because its bluetoothDevice is logged
     * first. The settings objects stay null until the load methods fill them.
     */
    public ProgramModel(Context context, SongMeterRecorder device) {
        ScheduleUtility.logDebug("ProgramModel", "ProgramModel created  " + device.bluetoothDevice);
        this.context = context;
        usingCoreData = false;
        this.recorder = device;
        worker = new LooperThread("MainThread");
        scheduleList = new ArrayList<>();

    }

    /**
     * Builds one ScheduleModel per recorder schedule block, then applies each extended block to
     * the model at the same index. There must be at least as many blocks as extended blocks, or
     * get(i) throws IndexOutOfBoundsException.
     */
    public final void loadSchedules() {
        scheduleList = new ArrayList<>();

        int i = 0;

        for (SMRecorderSchedule.ScheduleBlock scheduleBlock : recorder.scheduleData.blocks) {
            ScheduleModel scheduleModel = new ScheduleModel(false);
            scheduleModel.loadScheduleRecord(scheduleBlock);
            scheduleList.add(scheduleModel);

        }

        for (; i < recorder.scheduleData.extendedBlocks.size(); i++) {
            SMRecorderSchedule.ExtendedBlock block = recorder.scheduleData.extendedBlocks.get(i);
            scheduleList.get(i).loadExtendedBlock(block);
        }
    }

    /**
     * Copies recorder location data into a new LocationAndTimeZoneModel, undoing the times-100000
     * coordinate scaling. The time zone is combined into minutes, so tzhh -5 and tzmm 30 give
     * -270. The flags are set to fixed values rather than read from the recorder.
     */
    public final void loadLocationSettings() {
        locationAndTimeZone = new LocationAndTimeZoneModel();
        locationAndTimeZone.useDefault = false;
        locationAndTimeZone.locationName = recorder.programData.locationName;
        locationAndTimeZone.longitude = recorder.programData.longitude != 0 ? (double) recorder.programData.longitude / 100000 : 0;
        locationAndTimeZone.latitude = recorder.programData.latitude != 0 ? (double) recorder.programData.latitude / 100000 : 0;
        locationAndTimeZone.overrideLocationOnRecorder = false;
        locationAndTimeZone.usePhoneTimeZone = true;
        locationAndTimeZone.timeZoneDifference = recorder.programData.tzhh * 60 + recorder.programData.tzmm;
        locationAndTimeZone.overrideTimezone = false;
        locationAndTimeZone.isSet = true;
        locationAndTimeZone.timeZoneName = null;
    }

    /**
     * A non-positive maxdur is replaced with one hour in seconds. chmask maps the same way as in
     * getChannel.
     */
    public final void loadAcousticSettings() {
        acousticSettings = new AcousticSettings();
        acousticSettings.fullSpectrumSampleRate = recorder.programData.srateBird;
        acousticSettings.maximumRecordingLength = recorder.programData.maxdur > 0 ? recorder.programData.maxdur : GattConstants.ONE_HOUR_SECONDS;
        acousticSettings.leftChannelGain = recorder.programData.gains[0];
        acousticSettings.rightChannelGain = recorder.programData.gains[1];
        acousticSettings.channel = recorder.programData.chmask == 1 ? "Left" : recorder.programData.chmask == 2 ? "Right" : "Stereo";
    }

    /**
     * Fills BatSettings from the recorder, using the defaults wherever the maximum duration or
     * minimum trigger frequency is not positive.
     */
    public final void loadBatSettings() {
        batSettings = new BatSettings();

        batSettings.fullSpectrumSampleRate = recorder.programData.srateBat;
        batSettings.maximumRecordingLength =
                (int) (recorder.programData.trgmaxdur > 0 ? recorder.programData.trgmaxdur : GattConstants.DEFAULT_MAX_DURATION);
        batSettings.minimumTriggerFrequency =
                recorder.programData.trgfreqmin > 0 ? recorder.programData.trgfreqmin : GattConstants.DEFAULT_MIN_FREQUENCY;
        batSettings.recordingFormat = recorder.programData.batmode;
        // Make sure that we're getting the correct bounds, avoid invalid values
        batSettings.leftChannelGain = recorder.programData.gains[0] > 2 ? 0 : recorder.programData.gains[0];
        batSettings.rightChannelGain = recorder.programData.gains[1] > 2 ? 0 : recorder.programData.gains[1];
        batSettings.saveNoiseFile = (recorder.programData.trgpulsemin == 0);
        // Masked with 0xff so a byte stored as -56 loads as 200.
        batSettings.triggerWindow = recorder.programData.trgwindow & 0xff;
    }

    /**
     * Copies program into this one with autoSave off, so none of the setter calls below posts a
     * save. The mode is taken from this recorder's own model byte when keepInternalMode is set and
     * a recorder exists. Otherwise a source without a recorder or with deviceTypeId other than 2
     * becomes MINI if its mode is 2 and MINI_BAT if not, and the remaining case becomes MICRO.
     */
    public void copyFrom(ProgramModel program, boolean keepInternalMode) {

        Log.e("ProgramModel", "Program copy started " + program);

        boolean previousAutoSave = autoSave;
        autoSave = false;

        // Program
        if (recorder != null && keepInternalMode) {
            switch (recorder.programData.model) {
                case 2:
                    setMode(DeviceModel.MINI);
                    break;
                case 1:
                    setMode(DeviceModel.MINI_BAT);
                    break;
                default:
                    setMode(DeviceModel.MICRO);
            }
        } else if (program.recorder == null || program.recorder.deviceTypeId != 2) {
            if (program.getMode() == 2) {
                setMode(DeviceModel.MINI);
            } else {
                setMode(DeviceModel.MINI_BAT);
            }
        } else {
            setMode(DeviceModel.MICRO);
        }

        setDelayStart(program.getDelayStart());
        setBeaconEnabled(program.isBeaconEnabled());

        orderNumber = program.orderNumber;
        setScheduleType(program.getScheduleType());

        // Coordinates, location name and sync flag are copied only when the source has its
        // location override set, read from whichever backing the source uses.
        if (program.usingCoreData ? program.locationAndTimeZone.overrideLocationOnRecorder : program.recorder.locationOverride) {
            setLatitude(program.getLatitude());
            setLongitude(program.getLongitude());
            setLocationName(program.usingCoreData ? program.locationAndTimeZone.locationName : program.recorder.programData.locationName);
            setSyncLocation(program.hasLocation());
        }

        // Bat
        setBatRecordingFormat(program.getBatRecordingFormat());
        setBatSampleRateKhz(program.getBatSampleRateKhz());
        setBatMaxDuration(program.getBatMaxDuration());
        setMinTriggerFrequency(program.getMinTriggerFrequency());
        setWindow(program.getWindowSize());
        setContinuous(program.isContinuous());

        // Acoustic
        setAcousticSampleRate(program.getAcousticSampleRate());
        setMaxDuration(program.getDurationMinutes());

        // Runs on the source's recorder before its mode is read below, and dereferences
        // program.core, so a recorder-backed source needs core loaded.
        if (program.recorder != null)
            program.recorder.mapDeviceType(program.core.config.deviceType);

        // The source's mode decides which gain and channel setters run. Modes 0, 2 and 4 copy the
        // acoustic gains and channel. Mode 1 copies both bat gains plus the acoustic right gain.
        // Any other mode copies the bat left gain and the acoustic right gain.
        switch (program.getMode()) {
            case 0:
                setLeftGain(program.getLeftGain());
                setLeftGain(program.getLeftGain());
                setRightGain(program.getRightGain());
                setChannel(program.getChannel());
                break;
            case 1:
                setBatLeftGain(program.getBatLeftGain());
                setBatRightGain(program.getBatRightGain());
                setRightGain(program.getRightGain());
                break;
            case 2:
                setLeftGain(program.getLeftGain());
                setRightGain(program.getRightGain());
                setChannel(program.getChannel());
                break;
            case 4:
                setLeftGain(program.getLeftGain());
                setLeftGain(program.getLeftGain());
                setRightGain(program.getRightGain());
                setChannel(program.getChannel());
                break;
            default:
                setBatLeftGain(program.getBatLeftGain());
                setRightGain(program.getRightGain());
                break;
        }

        // Time zone values are copied only when the source has its time zone override set.
        if (program.usingCoreData ? program.locationAndTimeZone.overrideTimezone : program.recorder.timezoneOverride) {
            setUsePhoneTimeZone(program.usesPhoneTimeZone());
            setTimeZoneName(program.getTimeZoneName());
            setTimeOffset(program.getTimeOffset());
        }

        // Removes this program's current schedules, including their database rows, before
        // rebuilding them from the source.
        clearSchedules();

        Log.d("ProgramModel", "Current program schedules " + program.scheduleList.toString());

        for (ScheduleModel current : program.scheduleList) {
            // Source mode 0 creates a bat-mode schedule and any other mode an acoustic one. All
            // listed fields are then copied over and written back with saveToRecord.
            ScheduleModel scheduleModel = createSchedule(current.mode == 0 ? RecordingMode.bat : RecordingMode.acoustic);
            scheduleModel.mode = current.mode;
            scheduleModel.startType = current.startType;
            scheduleModel.startAdd = current.startAdd;
            scheduleModel.startTime = current.startTime;
            scheduleModel.dutyType = current.dutyType;
            scheduleModel.dutyOnTime = current.dutyOnTime;
            scheduleModel.dutyOffTime = current.dutyOffTime;
            scheduleModel.endType = current.endType;
            scheduleModel.endAdd = current.endAdd;
            scheduleModel.endTime = current.endTime;
            scheduleModel.endDay = current.endDay;
            scheduleModel.endMonth = current.endMonth;
            scheduleModel.startMonth = current.startMonth;
            scheduleModel.startDay = current.startDay;
            scheduleModel.dayDutyType = current.dayDutyType;
            scheduleModel.dutyOnDay = current.dutyOnDay;
            scheduleModel.dutyOffDay = current.dutyOffDay;

            scheduleModel.saveToRecord();
        }
        // Set again after the rebuild; the earlier call queued no save because autoSave was off.
        setScheduleType(program.getScheduleType());

        Log.d("ProgramModel", "Final program schedules " + this.toString());
        // Only the flag is restored; copyFrom issues no save of its own.
        autoSave = previousAutoSave;
    }

    /**
     * Deletes a database row for each schedule id in both modes. Recorder mode also empties both
     * block lists so the device data matches the now-empty list.
     */
    public final void clearSchedules() {
        for (ScheduleModel scheduleModel : scheduleList) {
            TextHelper.logIntMessage(TextHelper.newBuilderWith("Schedlue will be deleted "), scheduleModel.scheduleId, "ProgramModel");
            DatabaseHandler.getInstance(context).deleteSchedule(scheduleModel.scheduleId);
        }

        if (!usingCoreData) {
            recorder.scheduleData.blocks.clear();
            recorder.scheduleData.extendedBlocks.clear();
        }

        scheduleList.clear();
    }

    /**
     * Database mode inserts a default row: Always duty, start and end type 0, both add flags set.
     * The new row id becomes scheduleId. Recorder mode appends a block and an extended block, sets
     * the block's duty mode from the label and loads the model from both. The new model is added
     * to scheduleList in both modes.
     */
    public ScheduleModel createSchedule(RecordingMode mode) {
        ScheduleModel scheduleModel = new ScheduleModel(true);

        ScheduleUtility.logVerbose("ProgramModel", "CreateNewSchedule with mode " + mode);

        if (usingCoreData) {

            // Create default schedule in program
            DatabaseHandler databaseHandler = DatabaseHandler.getInstance(context);
            SQLiteDatabase db = databaseHandler.getWritableDatabase();

            ContentValues newSchedule = new ContentValues();
            scheduleModel = new ScheduleModel(true);

            scheduleModel.dutyType = "Always";
            scheduleModel.startType = 0;
            scheduleModel.endType = 0;
            scheduleModel.startAdd = true;
            scheduleModel.endAdd = true;
            // A label of Ultrasonic, matched ignoring case, gives mode 0 and any other label gives
            // 1, matching the recorder branch's dutyMode values.
            scheduleModel.mode = mode.label.equalsIgnoreCase("Ultrasonic") ? 0 : 1;
            scheduleModel.dayDutyType = "Always";

            newSchedule.put("duty_type", scheduleModel.dutyType);
            newSchedule.put("duty_onTime", Long.valueOf(scheduleModel.dutyOnTime));
            newSchedule.put("duty_offTime", Long.valueOf(scheduleModel.dutyOffTime));
            newSchedule.put("end_type", Integer.valueOf(scheduleModel.endType));
            newSchedule.put("end_time", Long.valueOf(scheduleModel.endTime));
            newSchedule.put("end_add", Boolean.valueOf(scheduleModel.endAdd));
            newSchedule.put("start_add", Boolean.valueOf(scheduleModel.startAdd));
            newSchedule.put("start_time", Long.valueOf(scheduleModel.startTime));
            newSchedule.put("start_type", Integer.valueOf(scheduleModel.startType));
            newSchedule.put("Schedule_mode", Integer.valueOf(scheduleModel.mode));
            newSchedule.put("day_duty_type", scheduleModel.dayDutyType);
            newSchedule.put("program_id", Integer.valueOf(programId));

            // SQLiteDatabase.insert returns -1 on failure, and that value would then be stored as
            // the schedule id.
            long newScheduleId = db.insert("Schedule", null, newSchedule);
            ScheduleUtility.logError(databaseHandler.tag, " New schedule added  ID" + newScheduleId);

            scheduleModel.scheduleId = (int) newScheduleId;
        } else {
            SMRecorderSchedule.ScheduleBlock block = recorder.scheduleData.new ScheduleBlock();
            recorder.scheduleData.blocks.add(block);
            recorder.scheduleData.noOfBlocks = (short) recorder.scheduleData.blocks.size();

            SMRecorderSchedule.ExtendedBlock extendedBlock = recorder.scheduleData.new ExtendedBlock();
            recorder.scheduleData.extendedBlocks.add(extendedBlock);
            recorder.scheduleData.noOfBlocks = (short) recorder.scheduleData.extendedBlocks.size();

            // Labels other than Ultrasonic and Acoustic, matched case-sensitively here, leave
            // dutyMode at the block's default.
            if (mode.label.equals("Ultrasonic"))
                block.dutyMode = 0;
            else if (mode.label.equals("Acoustic"))
                block.dutyMode = 1;

            scheduleModel.loadScheduleRecord(block);
            scheduleModel.loadExtendedBlock(extendedBlock);
        }

        TextHelper.logAppended(TextHelper.newBuilderWith(" SIZE ").append(scheduleList.size()).append(" Program name "), programName, "PROGRAM MODEL before ");
        scheduleList.add(scheduleModel);

        // Only recorder mode queues a save here; in database mode the row was already written by
        // the insert above.
        if (!usingCoreData)
            save(SaveTarget.schedule, false);

        TextHelper.logAppended(TextHelper.newBuilderWith(" SIZE ").append(scheduleList.size()).append(" Program name "), programName, "PROGRAM MODEL");

        return scheduleModel;
    }

    /**
     * Writes the program row through DatabaseHandler.updateProgram, synchronously and without
     * checking autoSave.
     */
    public void persist() {
        DatabaseHandler.getInstance(context).updateProgram(this);
    }

    /**
     * Rewrites each schedule's row matched by its _id, including the date and day-duty columns
     * that the insert in createSchedule leaves out. update returns the number of rows changed, so
     * a scheduleId with no row logs a status of 0.
     */
    public void updateSchedules() {
        DatabaseHandler databaseHandler = DatabaseHandler.getInstance(context);
        SQLiteDatabase database = databaseHandler.getWritableDatabase();

        for (int i = 0; i < scheduleList.size(); i++) {

            ScheduleModel model = scheduleList.get(i);

            ContentValues newSchedule = new ContentValues();

            newSchedule.put("duty_type", model.dutyType);
            newSchedule.put("duty_onTime", Long.valueOf(model.dutyOnTime));
            newSchedule.put("duty_offTime", Long.valueOf(model.dutyOffTime));
            newSchedule.put("end_type", Integer.valueOf(model.endType));
            newSchedule.put("end_time", Long.valueOf(model.endTime));
            newSchedule.put("end_add", Boolean.valueOf(model.endAdd));
            newSchedule.put("start_add", Boolean.valueOf(model.startAdd));
            newSchedule.put("start_time", Long.valueOf(model.startTime));
            newSchedule.put("start_type", Integer.valueOf(model.startType));
            newSchedule.put("Schedule_mode", Integer.valueOf(model.mode));
            newSchedule.put("day_duty_type", model.dayDutyType);
            newSchedule.put("start_date", Integer.valueOf(model.startDay));
            newSchedule.put("start_month", Integer.valueOf(model.startMonth));
            newSchedule.put("end_date", Integer.valueOf(model.endDay));
            newSchedule.put("end_month", Integer.valueOf(model.endMonth));
            newSchedule.put("day_duty_type", model.dayDutyType);
            newSchedule.put("duty_day_on", Integer.valueOf(model.dutyOnDay));
            newSchedule.put("duty_day_off", Integer.valueOf(model.dutyOffDay));

            long status = database.update("Schedule", newSchedule,
                    "_id = " + model.scheduleId, null);

            ScheduleUtility.logError(databaseHandler.tag, TextHelper.newBuilderWithLong(" updateSchedule  status ", status, " data ").
                    append(model.toString()).toString());
        }
    }

    /**
     * Sends the enter or exit calibration command to the recorder and returns whether the write
     * succeeded. Database-backed programs have no device, so they always return false.
     */
    public boolean startMicrophoneTest(boolean isMicrophoneCalibrating) {
        if (!usingCoreData) {
            boolean writeStatus = recorder.writeCommand(
                    isMicrophoneCalibrating ?  GattConstants.CMD_ENTER_CAL_MODE :GattConstants.CMD_EXIT_CAL_MODE);

            if (!writeStatus)
                ScheduleUtility.logError("SMRecorder", "startMicroPhoneTest: writeCommand failed. ");

            return writeStatus;
        } else {
            return false;
        }
    }

    /**
     * Lists the database-mode fields only; in recorder mode the values held in programData and
     * scheduleData do not appear.
     */
    @Override
    public String toString() {
        return TextHelper.newBuilderWith("ProgramModel{usingCoreData=").append(usingCoreData).append(", programId=").
                append(programId).append(", programName='").append(programName).append('\'').append(", orderNumber=").
                append(orderNumber).append(", scheduleType=").append(scheduleType).
                append(", createdTime=").append(createdTime).append(", delayStartDate=").
                append(delayStartDate).append(", scheduleList=").append(scheduleList).
                append(", acousticSettings=").append(acousticSettings).append(", batSettings=").append(batSettings).
                append(", locationAndTimeZone=").append(locationAndTimeZone).
                append(", beacon=").append(beacon).append('}').toString();
    }
}
