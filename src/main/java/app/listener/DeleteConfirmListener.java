package app.listener;

import android.content.DialogInterface;

import androidx.documentfile.provider.DocumentFile;

import grant.raw.image.viewer.RawImageViewerActivity;

/**
 * "Yes" of the viewer's delete question for a document file: deletes it through its provider.
 */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final RawImageViewerActivity viewer;

    public DeleteConfirmListener(RawImageViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DocumentFile file = DocumentFile.fromSingleUri(viewer, viewer.imageUri);
        if (file != null && file.delete()) {
            viewer.onImageDeleted(true);
        } else {
            viewer.showDeleteFailedMessage();
        }
    }
}
