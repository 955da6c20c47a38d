package app.pdf;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

public class PdfDocumentLoader {

    public Uri uri;

    public PdfDocumentLoader(final Uri uri) {
        this.uri = uri;
    }

    /**
     * Opens the uri read-only and passes its raw descriptor number and the password to the native
     * opener. The ParcelFileDescriptor is kept on the returned object.
     */
    public com.shockwave.pdfium.a_2 openDocument(final Context context,
            final PdfiumCore core,
            final String password) throws IOException {
        ParcelFileDescriptor descriptor;

        descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        com.shockwave.pdfium.a_2 document = new com.shockwave.pdfium.a_2();
        document.b = descriptor;
        // Holding this lock means only one open through this method runs at a time.
        synchronized (PdfiumCore.c) {
            int fd = -1;
            try {
                // Read the raw file descriptor number through reflection
                if (PdfiumCore.d == null) {
                    PdfiumCore.d = PdfiumCore.b.getDeclaredField("descriptor");
                    PdfiumCore.d.setAccessible(true);
                }
                // If the field cannot be found or read, fd stays -1 and is still passed to
                // nativeOpenDocument.
                fd = PdfiumCore.d.getInt(descriptor.getFileDescriptor());
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            document.a = core.nativeOpenDocument(fd, password);
        }
        return document;
    }
}
