package app.constants;

import com.bumptech.glide.Glide;

/**
 * Shows the placeholder drawable and reports failure. Callbacks fire in the order onLoadFailed,
 * onLoadComplete, onFailure.
 */
public class LoadFailedRunnable implements Runnable {

    public final ThumbnailLoader2.ThumbnailDecodeTask owner;

    public LoadFailedRunnable(ThumbnailLoader2.ThumbnailDecodeTask task) {
        owner = task;
    }

    @Override
    public void run() {
        if (owner.loader.imageView != null) {
            Glide.with(owner.loader.activity.getApplicationContext())
                    .load(R.drawable.ic_thumbnail_none)
                    .into(owner.loader.imageView);
        }
        if (owner.loader.stateCallback != null) {
            owner.loader.stateCallback.onLoadFailed();
        }
        if (owner.loader.stateCallback != null) {
            owner.loader.stateCallback.onLoadComplete();
        }
        if (owner.loader.bitmapCallback != null) {
            owner.loader.bitmapCallback.onFailure();
        }
    }
}
