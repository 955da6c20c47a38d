package app.export;

import android.content.DialogInterface;

/**
 * Clears the copy dialog's reference once it closes, so a later folder choice no longer writes to
 * it.
 */
public class CopyDialogDismissListener implements DialogInterface.OnDismissListener {
    public final CopyDialog copyDialog;

    public CopyDialogDismissListener(CopyDialog copyDialog) {
        this.copyDialog = copyDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        copyDialog.dialog = null;
    }
}
