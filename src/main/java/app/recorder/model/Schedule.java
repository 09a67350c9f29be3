/*
 * Holds a simplified schedule built from raw values. The constructor maps mode 0 to bat and any
 * other mode to acoustic. It maps type "always", in any case, to RepeatMode.always and anything
 * else to cycle. A null type throws NullPointerException, and onTime and offTime are stored
 * unchanged.
 */
package app.recorder.model;

import app.settings.option.RecordingMode;
import app.settings.option.RepeatMode;

public class Schedule {
    public RecordingMode mode;

    public int start;
    public int end;
    public RepeatMode dutyType;
    public int onTime;
    public int offTime;

    public Schedule(int mode, int start, int end, String type, int onTime, int offTime) {
        // mode: bat=0, acoustic=1
        this.mode = (mode == 0) ? RecordingMode.bat : RecordingMode.acoustic;

        this.start = start;
        this.end = end;
        this.dutyType = (type.equalsIgnoreCase("always") ? RepeatMode.always : RepeatMode.cycle);
        this.onTime = onTime;
        this.offTime = offTime;
    }

    @Override
    public String toString() {
        return "Schedule{" + "mode=" + mode + ", " +
                "start=" + start + ", end=" + end + ", " +
                "dutyType=" + dutyType + ", onTime=" + onTime + ", " +
                "offTime=" + offTime + '}';
    }
}
