/*
 * Dismiss listener shared through one static instance; on dismissal it reads
 * MicroPhoneTestDialog.MODE_FORMAT_SD into a local and does nothing else.
 */
package app.dialog;

import android.content.DialogInterface;

public final class PopupDismissListener implements DialogInterface.OnDismissListener {

    public static final PopupDismissListener INSTANCE = new PopupDismissListener();

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int index = MicroPhoneTestDialog.MODE_FORMAT_SD;
    }
}
