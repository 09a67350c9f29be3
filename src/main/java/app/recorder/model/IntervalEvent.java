/*
 * Pairs a device type with an interval so events can be sorted by the time their interval starts.
 */
package app.recorder.model;

import app.settings.option.DeviceType;
import app.text.TextHelper;

public class IntervalEvent implements Comparable {

    public IntervalEvent(DeviceType onIntervalType, Interval onInterval) {
        this.type = onIntervalType;
        this.interval = onInterval;
    }

    public DeviceType type;
    public Interval interval;

    /**
     * Returns the difference of the starts, e.g. starts 10 and 30 give -20, which places this
     * event first.
     */
    @Override public int compareTo(final Object obj) {

        final IntervalEvent o = (IntervalEvent) obj;

        return interval.start - o.interval.start;
    }

    /**
     * The interval part prints through the default Object text, since Interval does not override
     * toString.
     */
    @Override public String toString() {
        final StringBuilder sb = TextHelper.newBuilderWith("OnIntervalWithType{onIntervalType=");
        sb.append(type);
        sb.append(", onInterval=").append(interval);
        sb.append('}');
        return sb.toString();
    }
}
