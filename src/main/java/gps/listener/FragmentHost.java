package gps.listener;

/**
 * Host of the editor's settings fragments and dropdown popups (EditRecordersActivity).
 */
public interface FragmentHost {
    /**
     * Converts a "UTC+hh:mm" style offset to minutes, or -1.0 when there is none.
     */
    double calculateTimeZoneDifference(String timeZoneSelected);
}
