package app.constants;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

/**
 * Shows a freshly decoded thumbnail on the UI thread. Here onComplete is reported before
 * onBitmapReady, the reverse of FileBitmapRunnable.
 */
public class BitmapReadyRunnable implements Runnable {
    public final Bitmap bitmap;
    public final EmbeddedThumbnailLoader.ThumbnailDecodeTask owner;

    public BitmapReadyRunnable(EmbeddedThumbnailLoader.ThumbnailDecodeTask task, Bitmap bitmap) {
        this.bitmap = bitmap;
        owner = task;
    }

    @Override
    public void run() {
        if (owner.loader.imageView != null) {
            Glide.with(owner.loader.activity.getApplicationContext())
                    .load(bitmap)
                    .into(owner.loader.imageView);
        }
        if (owner.loader.stateCallback != null) {
            owner.loader.stateCallback.onComplete();

        }
        if (owner.loader.bitmapCallback != null) {
            owner.loader.bitmapCallback.onBitmapReady(bitmap);
        }
    }
}
