/*
 * Checks that a cached image file decodes and reports the outcome on the UI thread. The decode
 * runs on whatever thread executes the task; only the delivery is posted through runOnUiThread. On
 * success the view gets the file through Glide and the bitmap callback gets the decoded bitmap; on
 * failure the view gets a placeholder and both callbacks hear of the error, and onComplete follows
 * in either case.
 */
package app.constants;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import grant.raw.image.viewer.R;

import java.io.File;

import app.export.BitmapUtils;

public class FileBitmapLoadTask implements Runnable
{
    public final RawPreviewLoader.DecodeWorker owner;
    public final String path;

    public FileBitmapLoadTask(RawPreviewLoader.DecodeWorker owner, String path)
    {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run()
    {
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(owner.loader.activity, Uri.fromFile(new File(path)));

        owner.loader.activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (bitmap != null) {
                    if (owner.loader.imageView != null) {
                        // Glide loads the path itself, so the decoded bitmap feeds only the bitmap
                        // callback.
                        Glide.with(owner.loader.activity.getApplicationContext()).load(path).into(owner.loader.imageView);
                    }
                    if (owner.loader.bitmapCallback != null) {
                        owner.loader.bitmapCallback.onBitmapReady(bitmap);
                    }
                } else {
                    if (owner.loader.imageView != null) {
                        Glide.with(owner.loader.activity.getApplicationContext()).load(R.drawable.ic_action_image).into(owner.loader.imageView);
                    }
                    if (owner.loader.stateCallback != null) {
                        owner.loader.stateCallback.onError();
                    }
                    if (owner.loader.bitmapCallback != null) {
                        owner.loader.bitmapCallback.onFailure();
                    }
                }
                if (owner.loader.stateCallback != null) {
                    owner.loader.stateCallback.onComplete();
                }
            }
        });
    }
}
