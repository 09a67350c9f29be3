package app.dialog;

import android.view.View;

/**
 * Asks the owner's listener for a retry, then closes the dialog.
 */
public final class PopupCancelListener implements View.OnClickListener {

    public final MicroPhoneTestDialog owner;

    public PopupCancelListener(MicroPhoneTestDialog holder) {
        this.owner = holder;
    }

    @Override
    public final void onClick(View view) {
        MicroPhoneTestDialog holder = this.owner;
        // There is no null check here, so the listener must be set before this button can be
        // clicked.
        holder.listener.onRetry();
        holder.dialog.dismiss();
    }
}
