/*
 * Opens the output folder picker once storage permission is granted; a refusal does nothing.
 */
package app.export;

import app.picker.DeleteDialogs;

public class StoragePermissionListener implements DeleteDialogs.ConfirmCallback {
    public final ImageSaver owner;

    public StoragePermissionListener(ImageSaver owner) {
        this.owner = owner;
    }

    @Override
    public void onGrantResult(boolean confirmed) {
        if (confirmed) {
            owner.picker.pickOutputFolder(new FolderPickListener(owner));
        }

    }
}
