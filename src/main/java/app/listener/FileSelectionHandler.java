/*
 * Handles paths returned by the storage picker. It keeps only paths whose formats ImageFormats
 * accepts and opens the first of them in RawImageViewerActivity, passing the URI string and the
 * display name as intent extras. Before launching, it stores the gallery grid's first fully
 * visible position in the shared AppState so the grid can return there. When no path is supported,
 * it builds a comma-separated, upper-cased list of the supported extensions and shows it in an
 * info dialog.
 */
package app.listener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import app.constants.ImageFormats;
import app.export.DialogHelper;
import app.gallery.MyPicturesFragment;
import grant.raw.image.viewer.MainActivity;
import grant.raw.image.viewer.R;
import grant.raw.image.viewer.RawImageViewerActivity;
import app.picker.StoragePicker;
import app.state.AppState;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Opens the first supported picked file, or lists the supported formats.
 */
public class FileSelectionHandler implements StoragePicker.FilesCallback {
    public final MainActivity activity;

    public FileSelectionHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilesSelected(ArrayList<String> paths) {
        // Only the first supported path is opened; any other selected paths are ignored.
        ArrayList checkedPaths = ImageFormats.filterSupported(this.activity, paths);
        if (checkedPaths.size() > 0) {
            // remember the grid's scroll position
            MyPicturesFragment galleryFragment = activity.gridFragment;
            if (galleryFragment != null && galleryFragment.layoutManager != null) {
                AppState.getInstance().scrollPosition = galleryFragment.layoutManager.findFirstCompletelyVisibleItemPosition();
            }
            // The name is concatenated onto an empty string, so a null name becomes the text null
            // rather than a null extra.
            DocumentFile documentFile = DocumentFile.fromSingleUri(this.activity, Uri.parse((String) checkedPaths.get(0)));
            Activity activity = this.activity;
            activity.startActivity(new Intent(this.activity, RawImageViewerActivity.class).putExtra("TAG_IMAGE_URI_PATH", (String) checkedPaths.get(0)).putExtra("TAG_IMAGE_NAME", "" + documentFile.getName()));
        } else {
            MainActivity activity = this.activity;
            String formats = "";
            for (String ext : ImageFormats.EXTENSIONS) {
                // The first extension starts the list with no separator, and each later one
                // follows a comma and a space. For example, extensions a and b give A, B.
                if (formats.isEmpty()) {
                    formats = ext.toUpperCase(Locale.getDefault());
                    continue;
                }
                formats = new StringBuilder(formats).append(", ").append(ext.toUpperCase(Locale.getDefault())).toString();
            }
            String msg = new StringBuilder()
                    .append(activity.getString(R.string.prompt_wrong_file)).append("\n\n")
                    .append(activity.getString(R.string.prompt_supported_formats)).append(";\n\n").append(formats).toString();
            DialogHelper.showMessage(activity, activity.getString(R.string.info), msg);
        }
    }
}
