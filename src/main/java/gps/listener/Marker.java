package gps.listener;

/**
 * Receives the results of the battery and card life estimates and the calendar request.
 */
public interface Marker {

    void onEstimateComplete(String result);

    void showCalendarDialog(boolean showDeparture, String startDayString);
}
