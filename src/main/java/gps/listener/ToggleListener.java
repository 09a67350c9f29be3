/*
 * Callback for two separate boolean states: tracking and updating.
 */
package gps.listener;

public interface ToggleListener {

    void onTrackingChanged(boolean trackingEnabled);
    void onUpdatingChanged(boolean updatingEnabled);


}
