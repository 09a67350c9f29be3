/*
 * Holds an editable copy of one recorder schedule that is split across an SMRecorderSchedule
 * ScheduleBlock and ExtendedBlock. loadScheduleRecord and loadExtendedBlock copy the block fields
 * into public fields and keep references to both blocks. saveToRecord then writes the possibly
 * edited fields back into those same block objects. Both loaders must run before saveToRecord,
 * because it dereferences both blocks and both duty-type strings. The dirty flag gates the
 * write-back: the loaders clear it, and saveToRecord writes only while it is false.
 */
package app.program.model;

import app.ble.SMRecorderSchedule;
import app.text.TextHelper;

public class ScheduleModel {
    public int scheduleId;
    public int mode;
    public int startType;
    public boolean startAdd;
    public long startTime;
    public String dutyType;
    public long dutyOnTime;
    public long dutyOffTime;
    public int endType;
    public boolean endAdd;
    public long endTime;
    public int startDay;
    public int endDay;
    public int endMonth;
    public int startMonth;
    public int dutyOnDay;
    public int dutyOffDay;
    public String dayDutyType;
    /**
     * The flag is set by the constructor and cleared by both loaders; while it is true,
     * saveToRecord leaves the blocks untouched.
     */
    public boolean dirty = false;

    /**
     * These are kept from the loaders and written back by saveToRecord, so edits land in the
     * caller's block objects.
     */
    public SMRecorderSchedule.ScheduleBlock scheduleRecord;
    public SMRecorderSchedule.ExtendedBlock extendedRecord;
    /**
     * Set to the simple class name and used as the log tag.
     */
    public String tag;

    public ScheduleModel(boolean dirty) {
        tag = ScheduleModel.class.getSimpleName();
        this.dirty = dirty;

    }

    public int getEndDay() {
        return endDay;
    }

    public int getEndMonth() {
        return endMonth;
    }



    public int getStartDay() {
        return startDay;
    }


    public int getStartMonth() {
        return startMonth;
    }



    /**
     * A value of 0 counts as not set; for example, startDay 5, startMonth 3, endDay 0 and endMonth
     * 6 give false.
     */
    public boolean isComplete() {

        return ((startDay != 0) && (startMonth != 0) && (endDay != 0) && (endMonth != 0));

    }


    /**
     * Takes everything except startDay and the day-duty values, which come from loadExtendedBlock.
     * A sign of 0 means add, so startSign 0 loads startAdd as true.
     */
    public void loadScheduleRecord(SMRecorderSchedule.ScheduleBlock scheduleBlock) {
        dirty = false;
        scheduleRecord = scheduleBlock;
        mode = scheduleRecord.dutyMode;
        startType = scheduleRecord.startType;
        startAdd = scheduleRecord.startSign == 0;
        startTime = scheduleRecord.startMins;
        // Zero on and zero off minutes mean always recording; for example, 0/0 gives "always" and
        // 30/0 gives "cycle".
        dutyType = (scheduleRecord.dutyOnMins == 0 && scheduleRecord.dutyOffMins == 0 ? "always" : "cycle");
        dutyOnTime = scheduleRecord.dutyOnMins;
        dutyOffTime = scheduleRecord.dutyOffMins;

        endType = scheduleRecord.endType;
        endAdd = scheduleRecord.endSign == 0;
        endTime = scheduleRecord.endMins;

        startMonth = scheduleRecord.startMonth;
        endMonth = scheduleRecord.endMonth;
        endDay = scheduleRecord.endDay;
    }

    public void loadExtendedBlock(SMRecorderSchedule.ExtendedBlock extendedBlock) {
        dirty = false;
        extendedRecord = extendedBlock;
        //start day
        startDay = extendedRecord.startDay;

        //duty on and off day
        dutyOnDay = extendedRecord.dutyDayOn;
        dutyOffDay = extendedRecord.dutyDayOff;
        // The same zero-pair rule as the minute duty applies, now in whole days; for example,
        // dutyOnDay 2 and dutyOffDay 0 give "cycle".
        dayDutyType = (dutyOnDay == 0 && dutyOffDay == 0 ? "always" : "cycle");
        TextHelper.logIntMessage(new StringBuilder().
                append("[EXTENDED]  setExtendedBlockData called ").append(startDay).
                append("dayDutyType ").append(dayDutyType).
                append(" dutyOnDay ").append(dutyOnDay).
                append(" dutyOffDay "), dutyOffDay, tag);
    }


    /**
     * Reverses both loaders into the stored block references. The long times are narrowed to int
     * with a cast, so values beyond the int range wrap.
     */
    public void saveToRecord() {

        if (!dirty) {
            scheduleRecord.dutyMode = mode;
            scheduleRecord.startType = startType;
            // The inverse of the load mapping: startAdd true stores sign 0 and false stores 1, and
            // endSign follows the same rule.
            scheduleRecord.startSign = !startAdd ? 1 : 0;
            scheduleRecord.startMins = (int) startTime;
            // "always", in any case, stores 0/0 whatever dutyOnTime and dutyOffTime hold, so
            // switching back to cycle needs the times re-entered.
            scheduleRecord.dutyOnMins = dutyType.equalsIgnoreCase("always") ? 0 : (int) dutyOnTime;
            scheduleRecord.dutyOffMins = dutyType.equalsIgnoreCase("always") ? 0 : (int) dutyOffTime;
            scheduleRecord.endType = endType;
            scheduleRecord.endSign = !endAdd ? 1 : 0;
            scheduleRecord.endMins = (int) endTime;
            scheduleRecord.startMonth = startMonth;
            scheduleRecord.endMonth = endMonth;
            scheduleRecord.endDay = endDay;
            extendedRecord.startDay = startDay;
            // Day duty uses the same override: "always" stores 0 for both days even if dutyOnDay
            // and dutyOffDay hold other values.
            extendedRecord.dutyDayOn = dayDutyType.equalsIgnoreCase("always") ? 0 : dutyOnDay;
            extendedRecord.dutyDayOff = dayDutyType.equalsIgnoreCase("always") ? 0 : dutyOffDay;
            TextHelper.logAppended(
                    new StringBuilder().append("[EXTENDED] start and end day from UI startDay: ").append(startDay)
                            .append(" startMonth:").append(startMonth)
                            .append(" endDay:").append(endDay).append("endMonth:")
                            .append(endMonth).append(" dutyOnDay:").append(dutyOnDay).append(" dutyOffDay: ").append(dutyOffDay).append("dayDutyType ")
                    , dayDutyType, tag);
        }
    }


    /**
     * programID is printed as a fixed 0, and scheduleRecord, extendedRecord and dirty are not
     * printed.
     */
    @Override
    public String toString() {
        return "ScheduleModel{" +
                "scheduleID=" + scheduleId +
                ", mode=" + mode +
                ", programID=" + 0 +
                ", startType=" + startType +
                ", startAdd=" + startAdd +
                ", startTime=" + startTime +
                ", dutyType='" + dutyType + '\'' +
                ", dutyonTime=" + dutyOnTime +
                ", dutyoffTime=" + dutyOffTime +
                ", endType=" + endType +
                ", endAdd=" + endAdd +
                ", endTime=" + endTime +
                ", startDay=" + startDay +
                ", startMonth=" + startMonth +
                ", endDay=" + endDay +
                ", endMonth=" + endMonth +
                ", dutyOnDay=" + dutyOnDay +
                ", dutyOffDay=" + dutyOffDay +
                '}';
    }

}
