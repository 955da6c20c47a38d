/*
 * Glide listener for a ThumbnailLoader request into an image view. Success reports only
 * onComplete; failure flags the item and, on the loader's handler, reruns loadFile with the same
 * view, so extension routing decides what the view finally shows.
 */
package app.constants;

import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class DrawableLoadListener implements RequestListener
{
    public final ThumbnailLoader parent;
    public final Uri uri;
    public final String path;
    public final ImageView view;
    public final ThumbnailLoader.LoadCallback callback;

    public DrawableLoadListener(ThumbnailLoader parent, Uri uri, String path, ImageView view, ThumbnailLoader.LoadCallback callback)
    {
        this.parent = parent;
        this.uri = uri;
        this.path = path;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource)
    {
        parent.handler.post(new Runnable() {
            @Override
            public void run()
            {
                // Marking first makes every later load call for this item skip Glide and go
                // straight to loadFile.
                ThumbnailLoader.markLoaded(parent.activity, uri, path);
                parent.loadFile(view, uri, path, callback);
            }
        });
        // Returning false leaves Glide to handle the failure on its target as usual.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource)
    {
        callback.onComplete();
        return false;
    }
}
