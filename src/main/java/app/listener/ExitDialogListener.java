/*
 * Dialog button listener that dismisses the dialog and then finishes the viewer activity, which
 * closes it.
 */
package app.listener;

import android.content.DialogInterface;

import grant.raw.image.viewer.ImageViewerActivity;

public class ExitDialogListener implements DialogInterface.OnClickListener {
    public final ImageViewerActivity activity;

    public ExitDialogListener(ImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
