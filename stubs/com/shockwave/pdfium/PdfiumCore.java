// Stand-in for com.shockwave.pdfium.PdfiumCore of pdfium-android, whose native renderer cannot load
// on the JVM. It reads the page count and the page sizes from the file (the /Type /Page objects in
// the order of the page tree, each with its own or inherited /MediaBox) and draws every page plain
// white. Files whose pages sit in compressed object streams read as having no pages.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfiumCore {
    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGES = Pattern.compile("/Type\\s*/Pages\\b");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[([-+\\d.\\s]+)\\]");
    private static final Pattern KIDS = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]");
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");

    private final int dpi;

    public PdfiumCore(Context context) {
        dpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The password is never read, while pdfium uses it to open encrypted files and throws
     * PdfPasswordException when it is wrong.
     */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(fd.getFileDescriptor());
        byte[] buffer = new byte[64 * 1024];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        PdfDocument document = new PdfDocument();
        document.parcelFileDescriptor = fd;
        document.pageSizes = readPageSizes(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
        if (document.pageSizes.isEmpty()) {
            throw new IOException("No pages found in the PDF file");
        }
        return document;
    }

    public int getPageCount(PdfDocument document) {
        return document.pageSizes.size();
    }

    /** The page size in pixels at the screen's density, as the native call gives it. */
    public Size getPageSize(PdfDocument document, int index) {
        float[] size = document.pageSizes.get(index);
        return new Size((int) (size[0] * dpi / 72f), (int) (size[1] * dpi / 72f));
    }

    public long openPage(PdfDocument document, int pageIndex) {
        if (pageIndex < 0 || pageIndex >= document.pageSizes.size()) {
            throw new IllegalArgumentException("Page does not exist: " + pageIndex);
        }
        // The page index itself serves as the handle, where pdfium returns a pointer to a native
        // page it keeps open.
        return pageIndex;
    }

    public void renderPageBitmap(PdfDocument document, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        // The page index and renderAnnot are ignored and only the target rectangle is filled,
        // whereas pdfium draws the page's content there, with its annotations when renderAnnot is
        // set.
        new Canvas(bitmap).drawRect(startX, startY, startX + drawSizeX, startY + drawSizeY, white);
    }

    /** Link annotations are not read, so no page has links. */
    public List<PdfDocument.Link> getPageLinks(PdfDocument document, int pageIndex) {
        return new ArrayList<>();
    }

    public void closeDocument(PdfDocument document) {
        try {
            document.parcelFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static List<float[]> readPageSizes(String pdf) {
        Map<Integer, String> objects = new TreeMap<>();
        Matcher m = OBJECT.matcher(pdf);
        while (m.find()) {
            String body = m.group(2);
            int stream = body.indexOf("stream");
            objects.put(Integer.parseInt(m.group(1)), stream < 0 ? body : body.substring(0, stream));
        }
        List<float[]> sizes = new ArrayList<>();
        for (String body : objects.values()) {
            if (PAGES.matcher(body).find() && !body.contains("/Parent")) {
                addPages(objects, body, null, sizes, 0);
            }
        }
        if (sizes.isEmpty()) {
            for (String body : objects.values()) {
                if (PAGE.matcher(body).find()) sizes.add(mediaBox(body, null));
            }
        }
        return sizes;
    }

    private static void addPages(Map<Integer, String> objects, String node, float[] inherited,
                                 List<float[]> sizes, int depth) {
        float[] box = mediaBox(node, inherited);
        if (PAGE.matcher(node).find()) {
            sizes.add(box);
            return;
        }
        Matcher kids = KIDS.matcher(node);
        if (!kids.find() || depth > 32) return;
        Matcher ref = REF.matcher(kids.group(1));
        while (ref.find()) {
            String kid = objects.get(Integer.parseInt(ref.group(1)));
            if (kid != null) addPages(objects, kid, box, sizes, depth + 1);
        }
    }

    /** Width and height of the node's /MediaBox, else the inherited one, else US Letter (pdfium's default). */
    private static float[] mediaBox(String node, float[] inherited) {
        Matcher m = MEDIA_BOX.matcher(node);
        if (m.find()) {
            String[] v = m.group(1).trim().split("\\s+");
            if (v.length == 4) {
                return new float[]{Math.abs(Float.parseFloat(v[2]) - Float.parseFloat(v[0])),
                        Math.abs(Float.parseFloat(v[3]) - Float.parseFloat(v[1]))};
            }
        }
        return inherited != null ? inherited : new float[]{612f, 792f};
    }
}
