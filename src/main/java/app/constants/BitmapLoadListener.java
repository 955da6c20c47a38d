/*
 * Glide listener for a DocumentReader bitmap request. On success it hands the bitmap to the page
 * callback; on failure it flags the item so later loads skip Glide, then retries through the
 * reader's extension routing.
 */
package app.constants;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class BitmapLoadListener implements RequestListener
{
    public final DocumentReader owner;
    public final Uri uri;
    public final String path;
    public final DocumentReader.PageCallback callback;

    public BitmapLoadListener(DocumentReader owner, Uri uri, String path, DocumentReader.PageCallback callback)
    {
        this.owner = owner;
        this.uri = uri;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource)
    {
        // The retry is posted to the reader's handler, so it runs on that handler's thread after
        // this callback has returned.
        owner.handler.post(new Runnable() {
            @Override
            public void run()
            {
                ThumbnailLoader.markLoaded(owner.activity, uri, path);
                owner.loadFile(uri, path, callback);
            }
        });
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource)
    {
        // The cast holds because DocumentReader makes this request with asBitmap().
        Bitmap dr = (Bitmap)resource;
        callback.onBitmapReady(dr);
        return false;
    }
}
