/*
 * Receives the answer from DeleteDialogs. Only when it is true, it shows a yes/no prompt whose
 * buttons lead to DeleteDialogListener or DismissListener with the same owner, position and uri.
 */
package app.adapter;

import android.app.AlertDialog;
import android.net.Uri;

import app.picker.DeleteDialogs;

import grant.raw.image.viewer.R;

public final class DeleteConfirmCallback implements DeleteDialogs.ConfirmCallback {
    public final ImageGridHost owner;
    public final int position;
    public final Uri uri;

    public DeleteConfirmCallback(ImageGridHost imageGridHost, int position, Uri uri) {
        this.owner = imageGridHost;
        this.position = position;
        this.uri = uri;
    }

    @Override
    public final void onGrantResult(boolean confirmed) {
        if (confirmed) {
            // The prompt is not cancelable, so it closes only through one of its two buttons.
            new AlertDialog.Builder(owner.activity).setCancelable(false).setTitle(R.string.info)
                    .setMessage(R.string.prompt_delete)
                    .setNegativeButton(R.string.no, new DismissListener(owner))
                    .setPositiveButton(R.string.yes, new DeleteDialogListener(owner, position, uri))
                    .create().show();
        }
    }
}
