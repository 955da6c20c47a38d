/*
 * Reports a failed decode to the targets the worker's loader has set: a placeholder drawable in
 * the image view, onError then onComplete on the state callback, and onFailure on the bitmap
 * callback.
 */
package app.constants;

import com.bumptech.glide.Glide;
import grant.raw.image.viewer.R;

public class ErrorDeliverTask implements Runnable
{
    public final RawPreviewLoader.DecodeWorker owner;

    public ErrorDeliverTask(RawPreviewLoader.DecodeWorker owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.loader.imageView != null) {
            // As in BitmapDeliverTask, this Glide call needs the main thread.
            Glide.with(owner.loader.activity.getApplicationContext()).load(R.drawable.ic_action_image).into(owner.loader.imageView);
        }
        if (owner.loader.stateCallback != null) {
            owner.loader.stateCallback.onError();
        }
        if (owner.loader.stateCallback != null) {
            owner.loader.stateCallback.onComplete();
        }
        if (owner.loader.bitmapCallback != null) {
            owner.loader.bitmapCallback.onFailure();
        }
    }
}
