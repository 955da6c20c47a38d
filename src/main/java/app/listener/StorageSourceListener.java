/*
 * After access is granted, sets the storage picker's file callback to a new FileSelectionHandler
 * and shows a dialog of file sources sized to the device's storage volumes. Choosing an item goes
 * to FolderOptionListener with the all-types filter, and the cancel button goes to
 * DismissListener. It also schedules a gallery refresh when the grid fragment exists and is not
 * already loading.
 */
package app.listener;

import android.content.Context;
import android.os.storage.StorageManager;

import androidx.appcompat.app.AlertDialog;

import app.gallery.MyPicturesFragment;
import grant.raw.image.viewer.MainActivity;
import grant.raw.image.viewer.R;
import app.picker.DeleteDialogs;
import app.picker.DismissListener;
import app.picker.FolderOptionListener;
import app.picker.StoragePicker;

import java.util.ArrayList;

/**
 * Shows the file source picker once access is granted.
 */
public class StorageSourceListener implements DeleteDialogs.ConfirmCallback {
    public final MainActivity activity;

    public StorageSourceListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGrantResult(boolean granted) {
        if (granted) {
            final MainActivity activity = this.activity;
            final StoragePicker picker = activity.storagePicker;
            // The callback is set before the dialog shows, so files picked through it reach
            // FileSelectionHandler.
            picker.filesCallback = new FileSelectionHandler(activity);
            final StorageManager sm = (StorageManager) picker.activity.getSystemService(Context.STORAGE_SERVICE);
            final int driveCount = sm.getStorageVolumes().size();
            final String[] labels = picker.activity.getResources().getStringArray(R.array.storage_options);
            // The first label is always listed, and one more is added per storage volume up to
            // three. For example, two volumes give labels 0, 1 and 2.
            ArrayList labelList = new ArrayList();
            labelList.add(labels[0]);
            if (driveCount > 0) labelList.add(labels[1]);
            if (driveCount > 1) labelList.add(labels[2]);
            if (driveCount > 2) labelList.add(labels[3]);
            final String[] options = (String[]) labelList.toArray(new String[labelList.size()]);
            final AlertDialog.Builder builder = new AlertDialog.Builder(picker.activity);
            builder.setTitle(R.string.select_file_source);
            builder.setItems(options, new FolderOptionListener(picker, 1, "*/*")).setPositiveButton(R.string.cancel, new DismissListener(picker));
            final AlertDialog alertDialog = builder.create();
            // The dialog is shown only while the activity is not destroyed.
            if (!picker.activity.isDestroyed()) {
                alertDialog.show();
            }
            MyPicturesFragment galleryFragment = activity.gridFragment;
            if (galleryFragment != null && !galleryFragment.loading) {
                activity.scheduleRefresh();
            }
        }
    }
}
