/*
 * Holds a primary and a secondary list of schedules in public fields that store the given list
 * references directly.
 */
package app.recorder.model;

import java.util.List;

public class IntervalPair {

    public IntervalPair(final List<Schedule> primaryIntervals, final List<Schedule> secondaryIntervals) {

        this.primaryIntervals = primaryIntervals;
        this.secondaryIntervals = secondaryIntervals;
    }

    public List<Schedule> primaryIntervals;
    public List<Schedule> secondaryIntervals;
}
