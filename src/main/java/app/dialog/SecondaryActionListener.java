/*
 * Menu button handler that reads the popup's mode, listener and dialog when clicked rather than
 * when constructed. A mode change made after the handler is attached therefore still decides
 * whether diagnostics are sent.
 */
package app.dialog;

import android.view.View;


/**
 * Only mode 2 triggers sendDiagnostics. Any other mode just closes the menu.
 */
public final class SecondaryActionListener implements View.OnClickListener {

    public final RecorderMenuPopup owner;

    public SecondaryActionListener(RecorderMenuPopup holder) {
        this.owner = holder;
    }

    @Override
    public final void onClick(View view) {
        RecorderMenuPopup holder = this.owner;
        int mode = holder.mode;
        if (mode == 2) {
            holder.listener.sendDiagnostics();
        }
        // The dialog is dismissed after the callback, so sendDiagnostics runs while the menu is
        // still showing.
        holder.dialog.dismiss();
    }
}
