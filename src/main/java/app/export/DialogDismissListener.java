/*
 * Clears the owning ImageSaver's dialog reference when its dialog is dismissed, which lets
 * showSaveDialog open a new one.
 */
package app.export;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int variant;
    public final ImageSaver owner;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Each variant clears the same field.
        switch (variant) {
            case 0:
                owner.dialog = null;
                break;
            default:
                owner.dialog = null;
                break;
        }
    }

    public DialogDismissListener(ImageSaver owner, int i) {
        this.variant = i;
        this.owner = owner;
    }
}
