/*
 * Groups three interval lists in public fields; the constructor stores the given list references
 * directly, so later changes to those lists show through.
 */
package app.recorder.model;

import java.util.List;

public class IntervalTriple {

    public IntervalTriple(final List<Interval> firstList, final List<Interval> secondList, final List<Interval> thirdList) {

        this.firstList = firstList;
        this.secondList = secondList;
        this.thirdList = thirdList;
    }

    public List<Interval> firstList;
    public List<Interval> secondList;
    public List<Interval> thirdList;
}
