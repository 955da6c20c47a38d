/*
 * Wires the copy dialog's buttons once it is shown: Cancel dismisses it and Copy runs
 * ConfirmCopyClickListener. It also carries the URI list to those listeners.
 */
package app.export;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

public class CopyDialogShowListener implements DialogInterface.OnShowListener {

    public final CopyDialog copyDialog;
    /**
     * Raw list of the source URI strings; ConfirmCopyClickListener reads its size and hands it to
     * CopyTask.
     */
    public final ArrayList uris;

    public CopyDialogShowListener(CopyDialog copyDialog, ArrayList uris) {
        this.copyDialog = copyDialog;
        this.uris = uris;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Cancel button
        Button cancelBtn = this.copyDialog.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelBtn.setOnClickListener(new DismissClickListener(this));

        // Copy (Positive) button
        Button confirmBtn = this.copyDialog.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmBtn.setOnClickListener(new ConfirmCopyClickListener(this));
    }
}
