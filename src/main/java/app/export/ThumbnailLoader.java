package app.export;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.adapter.PositionedActionCallback;

import grant.raw.image.viewer.R;

import java.util.Objects;

/**
 * Loads the bitmap with Glide into owner.owner.target, using neither the disk nor the memory
 * cache, so every run decodes the bitmap again.
 */
public class ThumbnailLoader implements Runnable {
    public final PdfThumbnailLoader.RenderTask owner;
    public final Bitmap bitmap;

    public ThumbnailLoader(@NonNull PdfThumbnailLoader.RenderTask owner, @NonNull Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The application context ties the request to the application's lifecycle rather than to
        // the activity's.
        Glide.with(owner.owner.activity.getApplicationContext()).load(bitmap).listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                // Throws if owner.owner.callback is null. Returning false lets Glide handle the
                // failure as usual.
                Objects.requireNonNull(owner.owner.callback);
                return false;
            }

            @Override
            public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                // The cast assumes owner.owner.callback is a PositionedActionCallback. The image
                // is dimmed to alpha 200 of 255 and shrunk to a quarter of itemSize (400 gives 100
                // px), then shows the pdf drawable.
                PositionedActionCallback callback = (PositionedActionCallback) owner.owner.callback;
                callback.holder.image.setImageAlpha(200);
                callback.holder.image.getLayoutParams().height = callback.owner.itemSize / 4;
                callback.holder.image.getLayoutParams().width = callback.owner.itemSize / 4;
                // Glide takes no new load into a view from inside its own callback, so the badge
                // follows once this one is done.
                callback.holder.image.post(() -> Glide.with(callback.owner.activity).load(Integer.valueOf(R.drawable.pdf)).into(callback.holder.image));
                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).into(owner.owner.target);
    }
}
