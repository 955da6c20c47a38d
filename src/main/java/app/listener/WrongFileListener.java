package app.listener;

import android.app.Activity;
import android.content.DialogInterface;

import grant.raw.image.viewer.RawImageViewerActivity;

/** OK of the viewer's wrong-file dialog: closes the dialog and the screen. */
public class WrongFileListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public WrongFileListener(RawImageViewerActivity viewer, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
