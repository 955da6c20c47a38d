package app.listener;

import android.content.DialogInterface;

import grant.raw.image.viewer.RawImageViewerActivity;

/** OK of the viewer's cannot-open dialog: closes the dialog and the viewer. */
public class CannotOpenListener implements DialogInterface.OnClickListener {
    public final RawImageViewerActivity viewer;

    public CannotOpenListener(RawImageViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        viewer.finish();
    }
}
