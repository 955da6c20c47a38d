/*
 * Button listener that dismisses the copy dialog, reached through the show listener's CopyDialog.
 */
package app.export;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final CopyDialogShowListener listener;

    public DismissClickListener(CopyDialogShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        this.listener.copyDialog.dialog.dismiss();
    }
}
