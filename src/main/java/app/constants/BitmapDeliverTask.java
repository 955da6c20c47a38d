/*
 * Passes a decoded bitmap from a decode worker to the targets its loader has set: the image view
 * through Glide, then the state callback's onComplete, then the bitmap callback, skipping any
 * target that is null.
 */
package app.constants;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

public class BitmapDeliverTask implements Runnable
{
    public final RawPreviewLoader.DecodeWorker owner;
    public final Bitmap bitmap;

    public BitmapDeliverTask(RawPreviewLoader.DecodeWorker owner, Bitmap res)
    {
        this.owner = owner;
        this.bitmap = res;
    }

    @Override
    public void run()
    {
        if (owner.loader.imageView != null) {
            // Glide's into() must be called on the main thread, so the task has to run there
            // whenever a view is set.
            Glide.with(owner.loader.activity.getApplicationContext()).load(bitmap).into(owner.loader.imageView);
        }
        if (owner.loader.stateCallback != null) {
            owner.loader.stateCallback.onComplete();
        }
        if (owner.loader.bitmapCallback != null) {
            owner.loader.bitmapCallback.onBitmapReady(bitmap);
        }
    }
}
