/*
 * Passes the bitmap from the viewer's decoder to the AndroidX PrintHelper, using the file name as
 * the print job name. When decoding fails, it shows an info dialog naming the app instead.
 */
package app.listener;

import android.graphics.Bitmap;

import androidx.print.PrintHelper;

import app.constants.DocumentReader;
import app.export.DialogHelper;
import grant.raw.image.viewer.R;
import grant.raw.image.viewer.RawImageViewerActivity;

/**
 * The viewer's Print: hands the decoded image to the system print dialog, fitted to the page.
 */
public class ImageSavedListener implements DocumentReader.PageCallback {
    public final RawImageViewerActivity viewer;

    public ImageSavedListener(RawImageViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        PrintHelper printHelper = new PrintHelper(viewer);
        // Fit mode scales the whole image onto the page without cropping.
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        printHelper.printBitmap(viewer.fileName, bitmap);
    }

    @Override
    public void onFailure() {
        DialogHelper.showMessage(viewer, viewer.getString(R.string.info),
                viewer.getString(R.string.app_name) + " " + viewer.getString(R.string.prompt_cannot_print_1));
    }
}
