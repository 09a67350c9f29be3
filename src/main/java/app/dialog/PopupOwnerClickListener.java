/*
 * Button handler for a MicroPhoneTestDialog. It reports test completion to the dialog's listener
 * only when one is set, and it always dismisses the dialog afterwards.
 */
package app.dialog;

import android.view.View;

public final class PopupOwnerClickListener implements View.OnClickListener {

    public final MicroPhoneTestDialog owner;

    public PopupOwnerClickListener(MicroPhoneTestDialog holder) {
        this.owner = holder;
    }

    @Override
    public final void onClick(View view) {
        MicroPhoneTestDialog holder = this.owner;
        if (holder.listener != null) {
            holder.listener.onTestComplete();
        }
        holder.dialog.dismiss();
    }
}
