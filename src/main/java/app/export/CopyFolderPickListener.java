/*
 * Reacts to the permission result by asking the dialog's callback for a tree URI. A writable
 * folder becomes the dialog's selection, its name is shown in the dialog if it is still open, and
 * it is saved under CACHE_SELECTED_STORAGE_URI.
 */
package app.export;

import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import app.picker.DeleteDialogs;
import grant.raw.image.viewer.R;

/**
 * Folder button of the copy dialog: once access is granted, opens the folder picker and takes a
 * writable folder as the destination, remembered for the next dialog.
 */
public class CopyFolderPickListener implements DeleteDialogs.ConfirmCallback {
    public final CopyDialog copyDialog;

    public CopyFolderPickListener(CopyDialog copyDialog) {
        this.copyDialog = copyDialog;
    }

    @Override
    public void onGrantResult(boolean granted) {
        if (!granted) return;
        // The lambda runs later, when the picker returns, so the dialog may have closed by then.
        // This is why the dialog field is null-checked below.
        copyDialog.callback.pickOutputFolder(uri -> {
            DocumentFile doc = DocumentFile.fromTreeUri(copyDialog.activity, uri);
            if (doc != null && doc.canWrite()) {
                copyDialog.selectedUri = uri.toString();
                if (copyDialog.dialog != null)
                    ((TextView) copyDialog.dialog.findViewById(R.id.selected_picture_path))
                            .setText(".../" + doc.getName() + "/");
                PrefsUtil.putStringPref(copyDialog.activity, "CACHE_SELECTED_STORAGE_URI", copyDialog.selectedUri);
            } else {
                // A read-only or unresolvable folder leaves the earlier selection and the stored
                // preference unchanged.
                DialogHelper.showMessage(copyDialog.activity, copyDialog.activity.getString(R.string.info),
                        copyDialog.activity.getString(R.string.app_name) + " " +
                                copyDialog.activity.getString(R.string.prompt_cannot_save_to_folder));
            }
        });
    }
}
