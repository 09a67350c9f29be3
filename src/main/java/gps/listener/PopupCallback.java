package gps.listener;

/**
 * Marks the screen that receives a recorder row's taps. The row listeners cast it to
 * RecordersActivity to reach its handlers.
 */
public interface PopupCallback {
}
