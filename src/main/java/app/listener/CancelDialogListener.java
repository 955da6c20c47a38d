/*
 * Dialog click listener that dismisses the dialog for any button; the activity passed to the
 * constructor is not kept.
 */
package app.listener;

import android.content.DialogInterface;

import grant.raw.image.viewer.MainActivity;

/**
 * Dismisses the dialog.
 */
public class CancelDialogListener implements DialogInterface.OnClickListener {
    public CancelDialogListener(MainActivity activity) {}

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
    }
}
