package app.pdf;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

public class PdfDocumentLoader {

    public Uri uri;

    public PdfDocumentLoader(final Uri uri) {
        this.uri = uri;
    }

    /**
     * Opens the uri read-only and hands the descriptor and the password to pdfium. The
     * ParcelFileDescriptor is kept on the returned document.
     */
    public PdfDocument openDocument(final Context context,
            final PdfiumCore core,
            final String password) throws IOException {
        ParcelFileDescriptor descriptor;

        descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        try {
            return core.newDocument(descriptor, password);
        } catch (IOException | RuntimeException e) {
            // A document that fails to open is never handed back, so its descriptor is closed here.
            descriptor.close();
            throw e;
        }
    }
}
