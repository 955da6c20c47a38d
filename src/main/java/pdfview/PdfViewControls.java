/*
 * Contract for PDF page controls bound to a PDFView, covering visibility, page number, scale and
 * page stepping.
 */
package pdfview;

import com.github.barteksc.pdfviewer.PDFView;

public interface PdfViewControls {
    void hide();

    void show();

    boolean isShowing();

    void attachPdfView(PDFView pdfView);

    void setPage(int pageNumber);

    void setScale(float scale);

    void nextPage();

    void previousPage();

}
