/*
 * Callback that receives a new boolean enabled state when it changes.
 */
package gps.listener;

public interface BooleanCallback {

    void onEnabledChanged(boolean enabled);
}
