/*
 * Holds the static bitmap operations the tools use for previews: rotation, cropping, colour-matrix
 * effects and smoothing. Colour effects build a ColorMatrix and go through applyMatrix, which
 * draws the source through that filter into a new ARGB_8888 bitmap of the same size.
 */
package grant.github.io.image.editor.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The pixel work of the editor's tools; each returns a new bitmap.
 */
public final class ImageOps {
    public static final int FILTER_NONE = 0, FILTER_GRAY = 1, FILTER_SEPIA = 2, FILTER_INVERT = 3;

    private ImageOps() {
    }

    public static Bitmap rotate(Bitmap src, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The output is sized to the turned image, so 90 or 270 degrees swap width and height. The
        // true argument filters the resampled pixels.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public static Bitmap crop(Bitmap src, Rect rect) {
        // rect must lie inside src, or createBitmap throws IllegalArgumentException.
        return Bitmap.createBitmap(src, rect.left, rect.top, rect.width(), rect.height());
    }

    public static Bitmap applyMatrix(Bitmap src, ColorMatrix matrix) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(src, 0, 0, paint);
        return result;
    }

    /** amount from -100 (black) to 100 (white). */
    public static Bitmap brightness(Bitmap src, int amount) {
        // Turns a percentage into a channel offset. For example, 50 adds 127.5 to red, green and
        // blue, leaving alpha alone. Sums are clamped to 0..255.
        float shift = amount * 255 / 100f;
        return applyMatrix(src, new ColorMatrix(new float[]{
                1, 0, 0, 0, shift,
                0, 1, 0, 0, shift,
                0, 0, 1, 0, shift,
                0, 0, 0, 1, 0}));
    }

    /** saturation 0 is gray, 1 unchanged, 2 doubled. */
    public static Bitmap saturation(Bitmap src, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return applyMatrix(src, matrix);
    }

    public static Bitmap filter(Bitmap src, int filter) {
        ColorMatrix matrix = new ColorMatrix();
        switch (filter) {
            case FILTER_GRAY:
                matrix.setSaturation(0);
                break;
            case FILTER_SEPIA:
                matrix.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                // The gray from saturation 0 is then scaled per channel, so a gray of 200 becomes
                // (200, 180, 140).
                tint.setScale(1f, 0.9f, 0.7f, 1f);
                matrix.postConcat(tint);
                break;
            case FILTER_INVERT:
                // Each colour channel becomes 255 minus itself, so 30 turns into 225. Alpha is
                // kept.
                matrix.set(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                break;
            default:
                // FILTER_NONE and any unknown code return src itself, not a copy.
                return src;
        }
        return applyMatrix(src, matrix);
    }

    /** Smooths the image: a blurred copy (downscaled by level + 1 and scaled back) laid over it. */
    public static Bitmap smooth(Bitmap src, int level) {
        if (level <= 0) {
            return src;
        }
        int w = src.getWidth(), h = src.getHeight();
        // Downscaling by level + 1 averages away detail: at level 2, a 900x600 image becomes
        // 300x200. The max(1, ...) calls keep at least one pixel for tiny images.
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, w / (level + 1)), Math.max(1, h / (level + 1)), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, w, h, true);
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Alpha 200 of 255 lays the blur over the copy at about 78 percent, leaving some original
        // detail showing.
        paint.setAlpha(200);
        new Canvas(result).drawBitmap(blurred, 0, 0, paint);
        return result;
    }
}
