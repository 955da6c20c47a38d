// Stand-in for com.shockwave.pdfium.PdfDocument of pdfium-android (native, cannot load on the JVM):
// an open PDF file with the sizes of its pages in points, as PdfiumCore reads them from the file.
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import java.util.List;

public class PdfDocument {
    ParcelFileDescriptor parcelFileDescriptor;
    List<float[]> pageSizes;

    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
