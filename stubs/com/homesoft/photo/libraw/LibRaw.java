// Stand-in for com.homesoft.photo.libraw.LibRaw (AndroidLibRaw, a native LibRaw decoder that cannot
// load on the JVM). It really reads the file: it decodes the largest embedded JPEG preview of a
// TIFF-based RAW file or a RAF with BitmapFactory at the requested sample size.
package com.homesoft.photo.libraw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tssystems.Libraw;

public class LibRaw {

    public static LibRaw newInstance() {
        return new LibRaw();
    }

    /**
     * Like the native decoder, it reads inSampleSize and inPreferredConfig and ignores
     * inJustDecodeBounds. Null when the file holds no preview.
     */
    public Bitmap decodeBitmap(String path, BitmapFactory.Options options) {
        byte[] jpeg = Libraw.getThumbnail(path);
        if (jpeg == null) return null;
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = options.inSampleSize;
        decode.inPreferredConfig = options.inPreferredConfig;
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, decode);
    }
}
