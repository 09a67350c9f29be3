/*
 * Models an integer range whose ordering and emptiness rules use only its two public bounds.
 */
package app.recorder.model;

public class Interval implements Comparable {

    /**
     * Orders by start alone, so intervals 5–9 and 5–20 compare equal.
     */
    @Override public int compareTo(final Object obj) {

        final Interval another = (Interval) obj;

        if (start < another.start) {
            return -1;
        } else if (start > another.start) {
            return 1;
        } else {
            return 0;
        }
    }

    public Interval(final int start, final int end) {

        this.start = start;
        this.end = end;
    }

    public boolean isEmpty() {

        return start == 0 && end == 0;
    }

    public int start;
    public int end;
}
