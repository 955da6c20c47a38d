/*
 * Collects the largest width and largest height across the bitmaps it sees into the owner's
 * maxPageWidth and maxPageHeight. PdfPageCallback later uses these as the common page size.
 */
package app.export;

import android.graphics.Bitmap;

import app.constants.DocumentReader;

public class SizeMeasureCallback implements DocumentReader.PageCallback {

    public final PrintJobController owner;

    public SizeMeasureCallback(PrintJobController owner) {
        this.owner = owner;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // A null bitmap leaves both maxima unchanged.
        if (bitmap == null) return;

        // Width and height are tracked separately, so pages of 800x600 and 600x900 give 800x900.
        if (bitmap.getWidth() > owner.maxPageWidth) {
            owner.maxPageWidth = bitmap.getWidth();
        }

        if (bitmap.getHeight() > owner.maxPageHeight) {
            owner.maxPageHeight = bitmap.getHeight();
        }
    }

    @Override
    public void onFailure() {
    }

}
