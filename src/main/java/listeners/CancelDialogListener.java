/*
 * Cancels whichever dialog was clicked, for any button; it keeps no state, so the one INSTANCE can
 * be shared.
 */
package listeners;

import android.content.DialogInterface;

import grant.github.io.image.editor.EditImageActivity;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
