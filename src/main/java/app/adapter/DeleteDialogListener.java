/*
 * Handles the yes button of the delete prompt. The file behind the uri is deleted through
 * DocumentFile, a message reports the outcome, and on success the grid is updated and scrolled.
 */
package app.adapter;

import android.content.DialogInterface;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import app.export.DialogHelper;

import grant.raw.image.viewer.R;

public class DeleteDialogListener implements DialogInterface.OnClickListener {
    public final ImageGridHost owner;
    public final int position;
    public final Uri uri;

    public DeleteDialogListener(ImageGridHost owner, int position, Uri uri) {
        this.owner = owner;
        this.position = position;
        this.uri = uri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The prompt closes before any file work is done, whatever the outcome.
        dialog.dismiss();
        DocumentFile documentFile = DocumentFile.fromSingleUri(owner.activity, uri);
        // Deletion is tried only when the file is both readable and writable. When either check
        // fails, or when delete returns false, the same not-deleted message is shown.
        if (documentFile.canRead() && documentFile.canWrite()) {
            if (documentFile.delete()) {
                DialogHelper.showMessage(owner.activity, owner.activity.getString(R.string.info),
                        owner.activity.getString(R.string.prompt_image_deleted));
                // On success the uri is dropped from the grid and from the saved list.
                owner.removeUri(uri);
                // The scroll is posted to the RecyclerView's queue, so it runs after this click
                // handler returns. The position passed is the deleted item's index.
                owner.recyclerView.post(new ScrollToPositionTask(owner, position));
            } else {
                DialogHelper.showMessage(owner.activity, owner.activity.getString(R.string.info),
                        owner.activity.getString(R.string.prompt_image_not_deleted));
            }
        } else {
            DialogHelper.showMessage(owner.activity, owner.activity.getString(R.string.info),
                    owner.activity.getString(R.string.prompt_image_not_deleted));
        }
    }
}
