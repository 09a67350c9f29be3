package app.configurator.ui;

import android.content.DialogInterface;

public final class RecordersDialogCancelListener implements DialogInterface.OnCancelListener {

    /**
     * Holds no state, so one shared instance serves every dialog.
     */
    public static final RecordersDialogCancelListener INSTANCE = new RecordersDialogCancelListener();

    @Override
    public final void onCancel(DialogInterface dialog) {
        // nothing to do when the dialog is cancelled
    }

}
