/*
 * Click handler for a ScheduleDialog header row: it hides the keyboard for the clicked view, calls
 * onCalendarClick, then disables that header's show-on-calendar layout.
 */
package app.programs;

import android.view.View;

public final class ResetClickListener implements View.OnClickListener {
    public final ScheduleDialog scheduleDialog;
    /**
     * Captured at construction, so the listener always acts on this header, whatever view was
     * clicked.
     */
    public final ScheduleDialog.HeaderViewHolder buttonHolder;

    public ResetClickListener(ScheduleDialog scheduleDialog, ScheduleDialog.HeaderViewHolder buttonHolder) {
        this.scheduleDialog = scheduleDialog;
        this.buttonHolder = buttonHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ScheduleDialog scheduleDialog = this.scheduleDialog;
        ScheduleDialog.HeaderViewHolder buttonHolder = this.buttonHolder;
        scheduleDialog.hideKeyboard(view);
        // The calendar is requested before the show-on-calendar layout is disabled. This listener never
        // re-enables it.
        scheduleDialog.onCalendarClick();
        buttonHolder.showOnCalendarLayout.setEnabled(false);
    }
}
