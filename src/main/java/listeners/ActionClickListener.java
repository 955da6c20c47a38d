/*
 * Serves as a dialog button listener for one of two targets, picked by the constructor used: for
 * an EditImageActivity it closes the editor, and for a CopyTask it dismisses the dialog and
 * cancels the task. The which argument is not read.
 */
package listeners;

import android.content.DialogInterface;
import android.os.AsyncTask;

import app.export.CopyDialog;

import grant.github.io.image.editor.EditImageActivity;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                EditImageActivity activity = (EditImageActivity) this.target;
                activity.closeEditor();
                return;
            }
            default: {
                AsyncTask task = (CopyDialog.CopyTask) this.target;
                dialog.dismiss();
                // Passing true lets a running task thread be interrupted.
                task.cancel(true);
                return;
            }
        }
    }

    public ActionClickListener(EditImageActivity target) {
        this.kind = 0;
        this.target = target;
    }

    public ActionClickListener(CopyDialog.CopyTask target) {
        this.kind = 1;
        this.target = target;
    }
}
