package app.model;

import android.net.Uri;
import android.widget.ImageView;

import app.export.PdfThumbnailLoader;

/** A queued PDF first-page thumbnail: the file, the view it goes into and its callback. */
public class ThumbnailRequest {
    public final Uri pdfUri;
    public final ImageView target;
    public final PdfThumbnailLoader.RenderCallback callback;

    public ThumbnailRequest(Uri pdfUri, ImageView target, PdfThumbnailLoader.RenderCallback callback) {
        this.pdfUri = pdfUri;
        this.target = target;
        this.callback = callback;
    }
}
