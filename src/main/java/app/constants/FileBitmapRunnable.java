/*
 * Shows a thumbnail that is already cached on disk and reports the outcome through the loader's
 * current callbacks. ThumbnailDecodeTask posts it with runOnUiThread. Its run method decodes the
 * file with BitmapUtils.decodeSampledBitmap, then posts a second runnable that updates the view
 * and the callbacks.
 */
package app.constants;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import grant.raw.image.viewer.R;

import java.io.File;

import app.export.BitmapUtils;

public class FileBitmapRunnable implements Runnable {
    public final String filePath;
    public final EmbeddedThumbnailLoader.ThumbnailDecodeTask owner;

    public FileBitmapRunnable(EmbeddedThumbnailLoader.ThumbnailDecodeTask task, String filePath) {
        this.filePath = filePath;
        owner = task;
    }

    @Override
    public void run() {
        // The decoded bitmap serves only as the success test and as the onBitmapReady argument;
        // Glide loads the image again from filePath on its own.
        final Bitmap bitmap = BitmapUtils.decodeSampledBitmap(owner.loader.activity, Uri.fromFile(new File(filePath)));
        owner.loader.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    if (owner.loader.imageView != null) {

                        Glide.with(owner.loader.activity.getApplicationContext())
                                .load(filePath)
                                .into(owner.loader.imageView);
                    }
                    if (owner.loader.bitmapCallback != null) {
                        owner.loader.bitmapCallback.onBitmapReady(bitmap);
                    }
                } else {
                    if (owner.loader.imageView != null) {
                        Glide.with(owner.loader.activity.getApplicationContext())
                                .load(R.drawable.ic_thumbnail_none)
                                .into(owner.loader.imageView);
                    }
                    // Unlike LoadFailedRunnable, onFailure here comes before onComplete.
                    if (owner.loader.stateCallback != null) {
                        owner.loader.stateCallback.onError();
                    }
                    if (owner.loader.bitmapCallback != null) {
                        owner.loader.bitmapCallback.onFailure();
                    }
                }
                // onComplete fires in both branches, after the success or failure callbacks.
                if (owner.loader.stateCallback != null) {
                    owner.loader.stateCallback.onComplete();

                }
            }
        });
    }
}
