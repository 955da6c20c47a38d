/*
 * Posted to the UI thread by ThumbnailDecodeTask when no thumbnail file exists after decoding. It
 * reads the loader's view and callbacks when it runs, so it applies to whichever item those fields
 * hold at that moment.
 */
package app.constants;

import com.bumptech.glide.Glide;
import grant.raw.image.viewer.R;

/**
 * Shows the placeholder drawable and reports failure. Callbacks fire in the order onError,
 * onComplete, onFailure.
 */
public class LoadFailedRunnable implements Runnable {

    public final EmbeddedThumbnailLoader.ThumbnailDecodeTask owner;

    public LoadFailedRunnable(EmbeddedThumbnailLoader.ThumbnailDecodeTask task) {
        owner = task;
    }

    @Override
    public void run() {
        if (owner.loader.imageView != null) {
            // The application context ties the Glide request to the application rather than to the
            // activity.
            Glide.with(owner.loader.activity.getApplicationContext())
                    .load(R.drawable.ic_thumbnail_none)
                    .into(owner.loader.imageView);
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
