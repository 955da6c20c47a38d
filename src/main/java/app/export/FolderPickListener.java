/*
 * Handles the folder chosen in the storage picker: a writable tree becomes the output folder, its
 * name is shown in the open dialog and its URI is cached in preferences for the next dialog, while
 * an unwritable one only shows a message.
 */
package app.export;

import android.net.Uri;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import app.picker.StoragePicker;

import grant.raw.image.viewer.R;

public class FolderPickListener implements StoragePicker.UriCallback {
    public final ImageSaver owner;

    public FolderPickListener(ImageSaver owner) {
        this.owner = owner;
    }

    @Override
    public void onUriSelected(Uri uri) {
        DocumentFile doc = DocumentFile.fromTreeUri(owner.activity, uri);

        if(doc.canWrite()){
            owner.selectedUri = uri.toString();


            // The label only changes while a dialog is open; a folder named Pictures shows as
            // ".../Pictures/".
            if(owner.dialog != null)
                ((TextView) owner.dialog.findViewById(R.id.selected_picture_path)).
                        setText(".../" + doc.getName() + "/");


            PrefsUtil.putStringPref(owner.activity, "CACHE_SELECTED_STORAGE_URI",
                    owner.selectedUri);
        }else{
            DialogHelper.showMessage(owner.activity, owner.activity.getString(R.string.info),
                    owner.activity.getString(R.string.app_name) + " " +
                            owner.activity.getString(R.string.prompt_cannot_save_to_folder));
        }

    }
}
