/*
 * Pair of int rise and set values, with a toString for logging and a clone that copies both
 * numbers.
 */
package app.estimate;

public class RiseAndSetTime {
    public int rise, set;

    @Override
    public String toString() {
        return new StringBuilder().append("RiseAndSetTime{")
                .append("rise=").append(rise)
                .append(", set=").append(set)
                .append('}').toString();
    }

    @Override
    public Object clone() {
        // Builds the copy through the constructor instead of super.clone, so no
        // CloneNotSupportedException can arise even though Cloneable is not implemented.
        return new RiseAndSetTime(rise, set);
    }

    public RiseAndSetTime(int rise, int set) {
        this.rise = rise;
        this.set = set;
    }
}
