/*
 * Writes a single bitmap as a one-page PDF file into the export folder. The page is 100 units
 * larger than the bitmap in each dimension. The file gets a unique name in the owner's
 * relativePath. After a successful write it increments savedCount and records the URI with
 * fileNotifier.
 */
package app.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.constants.DocumentReader;
import app.picker.DocumentFileCreator;

import java.io.FileOutputStream;
import java.util.Objects;

public class PdfWriteCallback implements DocumentReader.PageCallback {

    public final String fileName;
    public final PrintJobController.PdfExportTask owner;

    public PdfWriteCallback(PrintJobController.PdfExportTask owner, String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        PrintJobController.PdfExportTask task = owner;
        String fileName = this.fileName;
        Objects.requireNonNull(task);

        try {
            PdfDocument pdfDocument = new PdfDocument();

            int pageNumber = 1;

            // The page is 100 larger in each dimension and the bitmap is drawn at 50, leaving a
            // 50-unit border. For example, 800x600 gives a 900x700 page.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth() + 100, bitmap.getHeight() + 100, pageNumber).create();
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);

            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            canvas.drawBitmap(bitmap, 50, 50, paint);
            pdfDocument.finishPage(page);

            // A new uniquely named .pdf file is created in the owner's relativePath for the
            // output.
            Uri docUri_ = DocumentFileCreator.createUniqueFile(
                    task.owner.activity,
                    fileName,
                    ".pdf",
                    task.owner.relativePath
            );

            // The finally block closes the PdfDocument whether or not writing succeeds.
            try (ParcelFileDescriptor pfd = task.owner.activity.getContentResolver().openFileDescriptor(docUri_, "w")) {
                FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());

                pdfDocument.writeTo(fileOutputStream);
            } finally {
                pdfDocument.close();
            }

            // These run only after the write succeeds; any exception skips them and is only
            // logged.
            task.owner.savedCount++;
            task.owner.fileNotifier.addSavedImage(docUri_);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a failed image, no file is written.
     */
    @Override
    public void onFailure() {
    }

}
