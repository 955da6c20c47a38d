package grant.github.io.image.editor.view.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import callbacks.ResultConsumer;

/**
 * The editor's main image, fitted to the view, with the mapping from view to bitmap pixels the
 * tools draw and crop with.
 */
public class ImageViewTouch extends AppCompatImageView {

    public final LoadingState loadingState = new LoadingState();

    public ImageViewTouch(Context context) {
        super(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Maps view coordinates to the pixels of the shown bitmap. */
    public Matrix viewToBitmap() {
        Matrix matrix = new Matrix();
        getImageMatrix().invert(matrix);
        matrix.preTranslate(-getPaddingLeft(), -getPaddingTop());
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable && drawable.getIntrinsicWidth() > 0) {
            float scale = (float) ((BitmapDrawable) drawable).getBitmap().getWidth() / drawable.getIntrinsicWidth();
            matrix.postScale(scale, scale);
        }
        return matrix;
    }

    /** Maps a point in view coordinates to bitmap pixels. */
    public float[] toBitmap(float x, float y) {
        float[] point = {x, y};
        viewToBitmap().mapPoints(point);
        return point;
    }

    /** Marks the editor's loading callbacks; the view calls nothing through it. */
    public interface TouchCallback {
    }

    /** Whether the image has come in; the observer is told of each change. */
    public static final class LoadingState {
        public Boolean loaded = Boolean.FALSE;
        public ResultConsumer observer;

        public void update(Boolean value) {
            loaded = value;
            if (observer != null) {
                observer.accept(value);
            }
        }
    }
}
