/*
 * Each PdfDocument's native handle is a key into a static map of page bitmaps.
 * nativeCreateDocument hands out the key and nativeStartPage appends a white page, returning a
 * canvas on it for the framework to draw into. nativeWriteTo serialises the pages through pdf(),
 * and nativeClose drops the entry. In the written PDF, objects are numbered in the order they are
 * written. object() records each one's byte offset for the xref table at the end.
 */
package grant.raw.image.viewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.DeflaterOutputStream;

/**
 * The native part of {@link PdfDocument}, which Robolectric lacks: each page is drawn on a white
 * bitmap, and writeTo writes a PDF with that bitmap as the one image of each page. Registered for
 * every test in robolectric.properties.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /**
     * Keyed by the handle from nativeCreateDocument; the concurrent map and the atomic counter
     * keep handles distinct if documents are created on several threads.
     */
    private static final Map<Long, List<Bitmap>> documents = new ConcurrentHashMap<>();
    /**
     * Handles start at 1, so 0 never names a document.
     */
    private static final AtomicLong lastId = new AtomicLong();

    @Implementation
    protected long nativeCreateDocument() {
        long id = lastId.incrementAndGet();
        documents.put(id, new ArrayList<>());
        return id;
    }

    @Implementation
    protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        documents.get(document).add(page);
        // Under native graphics the canvas handle comes from the native raster init bound to the
        // page bitmap; otherwise a plain Canvas over the bitmap supplies its wrapper. Either way,
        // drawing lands in the stored bitmap.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster",
                    ClassParameter.from(long.class, page.getNativeInstance()));
        }
        return new Canvas(page).getNativeCanvasWrapper();
    }

    /**
     * Nothing to do at page end, because the bitmap already holds what was drawn.
     */
    @Implementation
    protected void nativeFinishPage(long document) {
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        // The chunk buffer goes unused; the whole PDF is built in memory and written in one call.
        out.write(pdf(documents.get(document)));
    }

    @Implementation
    protected void nativeClose(long document) {
        // Removing the entry lets a closed document's page bitmaps be released.
        documents.remove(document);
    }

    /** Catalog, page tree, then for each page its object, its RGB image (deflated) and its content. */
    static byte[] pdf(List<Bitmap> pages) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        // Page i is object 3 + 3i, followed by its image at 4 + 3i and content at 5 + 3i; for two
        // pages Kids reads "3 0 R 6 0 R ".
        for (int i = 0; i < pages.size(); i++) kids.append(3 + 3 * i).append(" 0 R ");
        write(out, "%PDF-1.4\n");
        // The catalog becomes object 1 and the page tree object 2, because object() numbers
        // objects by how many offsets it has recorded.
        object(out, offsets, "<< /Type /Catalog /Pages 2 0 R >>", null);
        object(out, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>", null);
        for (int i = 0; i < pages.size(); i++) {
            Bitmap page = pages.get(i);
            int w = page.getWidth(), h = page.getHeight(), n = 3 + 3 * i;
            int[] pixels = new int[w * h];
            // getPixels fills ARGB ints row by row from the top, w per row.
            page.getPixels(pixels, 0, w, 0, 0, w, h);
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            try (DeflaterOutputStream rgb = new DeflaterOutputStream(image)) {
                // DeflaterOutputStream.write(int) keeps only the low 8 bits, so the three shifts
                // give red, green and blue and alpha is dropped; 0xFFFF8040 writes FF, 80, 40.
                for (int p : pixels) {
                    rgb.write(p >> 16);
                    rgb.write(p >> 8);
                    rgb.write(p);
                }
            }
            // The page names its image Im0 in its resources and points at the content stream two
            // objects later.
            object(out, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im0 "
                    + (n + 1) + " 0 R >> >> /Contents " + (n + 2) + " 0 R >>", null);
            object(out, offsets, "<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode", image.toByteArray());
            // The cm operator maps the unit image square onto w by h from the origin, filling the
            // MediaBox; the dictionary is just "<<" because object() closes it after adding
            // /Length.
            object(out, offsets, "<<", ("q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q").getBytes(StandardCharsets.US_ASCII));
        }
        // Byte offset where the xref table starts, written after startxref in the trailer.
        int xref = out.size();
        // Entry 0 is the free-list head, so the count is one more than the objects written.
        write(out, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        // Offsets are zero-padded to ten digits so every xref line has the same fixed width.
        for (int offset : offsets) write(out, String.format("%010d 00000 n \n", offset));
        write(out, "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        return out.toByteArray();
    }

    /** A stream object gets its dictionary ended with its /Length. */
    private static void object(ByteArrayOutputStream out, List<Integer> offsets, String dictionary, byte[] stream) throws IOException {
        // The offset is recorded before writing so it points at this object's header; the list
        // size after adding is also its object number, starting at 1.
        offsets.add(out.size());
        write(out, offsets.size() + " 0 obj\n" + dictionary);
        // Without a stream, the caller's dictionary string must already be closed.
        if (stream != null) {
            write(out, " /Length " + stream.length + " >>\nstream\n");
            out.write(stream);
            write(out, "\nendstream");
        }
        write(out, "\nendobj\n");
    }

    private static void write(ByteArrayOutputStream out, String text) {
        // ByteArrayOutputStream.writeBytes declares no IOException, so this helper needs no throws
        // clause.
        out.writeBytes(text.getBytes(StandardCharsets.US_ASCII));
    }
}
