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
        // The listener may be absent, in which case the dialog is only closed.
        if (holder.listener != null) {
            holder.listener.onRetry();
        }
        holder.dialog.dismiss();
    }
}
