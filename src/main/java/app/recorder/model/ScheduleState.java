/*
 * Wraps the latest recorder status and its program model, turning raw recorder values into display
 * units. update swaps in new recorder data and, while the recorder is connected, refreshes the
 * program's fields from it according to which part was saved. When no program exists yet, update
 * creates one that is linked back to this state. Time values are seconds added to a reference
 * epoch taken from a date utility.
 */
package app.recorder.model;

import android.content.Context;

import com.jallenix.SongMeterMiniConfigurator.Utilities.DateAndTimeUtility;

import app.ble.SongMeterRecorder;
import app.program.model.ProgramModel;
import app.settings.ConnectionState;

public class ScheduleState
{
    public SongMeterRecorder config;

    public String formatTime()
    {
        final long referenceEpochMillis = DateAndTimeUtility.getReferenceEpochMillis();
        // startTime is seconds past the reference, e.g. 60 gives the reference plus 60,000 ms.
        final long millis = (1000L * config.startTime) + referenceEpochMillis;
        final double seconds = program != null ? program.getTimeOffset() : 0.0;
        // Without a program, no offset is applied and the time is formatted as auto-scheduled.
        final boolean autoSchedule = program == null;
        return DateAndTimeUtility.formatTimeOfDay(millis, seconds, true, autoSchedule);
    }

    public Context context;
    public ProgramModel program;
    public Schedule currentSchedule;

    public double getTemperature(boolean celsius)
    {
        final double tempC = config.temperature;
        // Fahrenheit is Celsius times 1.8 plus 32, e.g. 20 gives about 68.
        return celsius ? tempC : tempC * 1.7999999523162842d + 32.0d;
    }

    public double getBatteryType()
    {
        final ConnectionState connectionState = config.connectionState;
        return ConnectionState.connected == connectionState ? (double) config.batteryType : (double) config.batteryType;
    }

    public double getFreeStorageGb()
    {
        // Example: 32 total and 12.5 used give 19.5 free.
        return config.totalStorageGb - config.usedStorageGb;
    }

    public double getNextRecordingLength()
    {
        return config.nextRecordingLength;
    }

    public double getScheduleId()
    {
        return config.scheduleId;
    }

    public long getNextRecordingTime()
    {
        final long referenceEpochMillis = DateAndTimeUtility.getReferenceEpochMillis();
        long elapsed = 0L;

        if (referenceEpochMillis != 0L) {
            elapsed = config.endTime;

            if (program != null) {
                program.getTimeOffset();
            }
        }

        return elapsed;
    }

    public double getBatteryVolts()
    {
        // Example: 6,100 mV gives 6.1 V.
        return config.batteryVoltage / 1000d;
    }

    public boolean isConnected()
    {
        return ConnectionState.connected == config.connectionState;
    }

    public void update(final SongMeterRecorder config, final Context context, final ProgramModel.SaveTarget action) {
        // Nothing happens when no config was held before, and that includes program creation.
        if (this.config != null) {
            this.config = config;

            if (this.program != null) {

                // Program fields are reloaded only while the recorder is connected.
                if (config.isConnected) {

                    program.usingCoreData = false;
                    program.recorder = config;

                    // A schedule save reloads only the schedules and skips the location, bat and
                    // acoustic reloads below.
                    if (action == ProgramModel.SaveTarget.schedule) {
                        program.loadSchedules();
                    } else {
                        if (action == ProgramModel.SaveTarget.program) {
                            // A program save takes the name from the new data's prefix without
                            // reloading schedules.
                            program.programName = config.programData.prefix;
                            program.beacon = program.isBeaconEnabled();

                        } else {
                            program.loadSchedules();

                            // This is the config just assigned above, so the name comes from the
                            // new data's prefix.
                            final SongMeterRecorder data = program.recorder;

                            if (data != null) {
                                program.programName = data.programData.prefix;
                                program.beacon = program.isBeaconEnabled();
                            }
                        }

                        program.loadLocationSettings();
                        program.loadBatSettings();
                        program.loadAcousticSettings();
                    }
                }
            } else {
                // Without a program, a new one is built from the incoming config and linked back
                // through core.
                program = new ProgramModel(context, config);
                program.core = this;
            }
        }
    }

    /**
     * Stores the initial config so that a later update can replace it.
     */
    public ScheduleState(final Context context, final SongMeterRecorder config) {
        this.config = config;
        this.context = context;
    }
}
