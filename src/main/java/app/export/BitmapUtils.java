/*
 * Decodes an image from a content Uri at a reduced size. A first pass reads only the image bounds
 * and picks a power-of-two sample size that fits within the GL texture limit, capped at 4096. A
 * second pass decodes the pixels with that sample size. decodeSampledBitmap returns null when
 * either pass throws.
 */
package app.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES10;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    public static Bitmap decodeSampledBitmap(
            Context context,
            Uri uri) {
        Bitmap result;

        try {
            // The bounds pass opens and closes its own stream, so the pixel decode below needs a
            // fresh stream from the resolver.
            int sampleSize = readSampleSize(context, uri);

            try (InputStream is1 = context.getContentResolver().openInputStream(uri)) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;

                result = BitmapFactory.decodeStream(is1, null, options);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }

        return result;
    }

    public static int readSampleSize(
            Context context,
            Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled here; no pixel memory is allocated.
        options.inJustDecodeBounds = true;

        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, options);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable th2) {
                }
            }
        }

        // Get max texture size
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        int ms = maxSize[0];
        // When the texture-size query yields 0, 2048 is used as the limit instead.
        if (ms == 0)
            ms = 2048;
        ms = Math.min(ms, 4096); // Don't go over 4K

        int sampleSize = 1;
        // The sample size doubles until both scaled sides fit, using integer division. For
        // example, a 6000x4000 image with a limit of 4096 gives 2, because 6000/2 = 3000 fits.
        while (options.outHeight / sampleSize > ms || options.outWidth / sampleSize > ms)
            sampleSize = sampleSize << 1;

        return sampleSize;
    }

}
