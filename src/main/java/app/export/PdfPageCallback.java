/*
 * Draws one bitmap as a PDF page sized to the largest page found earlier, plus a 150-unit margin
 * on every side. The image is centered on the page. It uses the maxPageWidth and maxPageHeight
 * that SizeMeasureCallback gathered on the owner.
 */
package app.export;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import app.constants.DocumentReader;

public class PdfPageCallback implements DocumentReader.PageCallback {

    public final PdfDocument document;
    public final PrintJobController owner;
    public final int pageNumber;

    public PdfPageCallback(PrintJobController owner, int pageNumber, PdfDocument document) {
        this.owner = owner;
        this.pageNumber = pageNumber;
        this.document = document;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        final int marginX = 150;
        final int marginY = 150;

        // Centering offset: for a max width of 1000 and a bitmap width of 600, centerPointX is
        // 200. Adding the margin, the bitmap is drawn at x = 350 on a page 1300 wide.
        double centerPointX = (double) owner.maxPageWidth / 2;
        centerPointX -= (double) bitmap.getWidth() / 2;
        double centerPointY = (double) owner.maxPageHeight / 2;
        centerPointY -= (double) bitmap.getHeight() / 2;

        PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(
                owner.maxPageWidth + marginX * 2,
                owner.maxPageHeight + marginY * 2,
                pageNumber
        ).create();
        // Each startPage is matched by finishPage below; another page can start only after this
        // one finishes.
        PdfDocument.Page page = document.startPage(newPage);
        page.getCanvas().drawBitmap(bitmap, (float) (centerPointX + (double) (marginX)), (float) (centerPointY + (double) (marginY)), new Paint());

        document.finishPage(page);
    }

    /**
     * On a failed image, no page is added to the document.
     */
    @Override
    public void onFailure() {
    }

}
