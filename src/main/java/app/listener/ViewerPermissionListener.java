package app.listener;

import android.graphics.Bitmap;

import app.constants.DocumentReader;
import app.export.DialogHelper;
import app.picker.DeleteDialogs;
import app.util.FileExtensions;
import grant.raw.image.viewer.R;
import grant.raw.image.viewer.RawImageViewerActivity;

import java.util.ArrayList;

/**
 * The viewer's Save: once access is granted, decodes the shown image and opens the save dialog
 * with it, proposing the file's name without its extension.
 */
public class ViewerPermissionListener implements DeleteDialogs.ConfirmCallback, DocumentReader.PageCallback {
    public final RawImageViewerActivity viewer;

    public ViewerPermissionListener(RawImageViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onGrantResult(boolean granted) {
        if (granted) viewer.documentHelper.load(viewer.imageUri, viewer.fileName, this);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        ArrayList<Bitmap> images = new ArrayList<>();
        images.add(bitmap);
        viewer.imageSaver.showSaveDialog(images, FileExtensions.getBaseName(viewer.fileName));
    }

    @Override
    public void onFailure() {
        DialogHelper.showMessage(viewer, viewer.getString(R.string.info), viewer.getString(R.string.prompt_image_not_saved));
    }
}
