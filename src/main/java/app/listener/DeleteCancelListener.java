package app.listener;

import android.content.DialogInterface;

import grant.raw.image.viewer.RawImageViewerActivity;

/**
 * "No" of the viewer's delete question: keeps the file.
 */
public class DeleteCancelListener implements DialogInterface.OnClickListener {

    public DeleteCancelListener(RawImageViewerActivity viewer) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
