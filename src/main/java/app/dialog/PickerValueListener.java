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

    /**
     * The picked day becomes the popup's selected date and its recordings are shown.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        popup.selectedDate = popup.displayDates[newVal];
        popup.setSelectedDate(popup.selectedDate);
    }
}
