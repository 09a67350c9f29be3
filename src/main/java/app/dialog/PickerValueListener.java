package app.dialog;

import com.jallenix.SongMeterMiniConfigurator.CustomView.NumberPicker.NumberPicker;

/**
 * Keeps the RecordingTimePopup that this listener serves for picker value changes.
 */
public final class PickerValueListener implements NumberPicker.ValueChangeListener {

    public final RecordingTimePopup popup;

    public PickerValueListener(RecordingTimePopup holder) {
        this.popup = holder;
    }
}
