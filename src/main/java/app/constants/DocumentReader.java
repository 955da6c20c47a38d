/*
 * Hands a Bitmap for an image URI to a PageCallback. load tries Glide first unless the item is
 * already flagged in the preferences it shares with ThumbnailLoader; a Glide failure flags the
 * item and falls back to loadFile. In loadFile a cached thumbnail file is decoded and delivered at
 * once, and otherwise a task is queued on one of the reader's two thumbnail loaders with only the
 * page callback set.
 */
package app.constants;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

import app.export.BitmapUtils;
import app.model.QueueItem;

/**
 * Uses the same extension routing as ThumbnailLoader, but hands a Bitmap to a PageCallback
 * instead of filling a view.
 */
public class DocumentReader
{
    public Handler handler;
    public Activity activity;
    public RawPreviewLoader jpegCache;
    public EmbeddedThumbnailLoader rawCache;

    public DocumentReader(Activity activity)
    {
        // new Handler() binds to the Looper of the constructing thread, and BitmapLoadListener
        // posts its retry there, so the reader has to be built on a thread that has a Looper.
        handler = new Handler();
        this.activity = activity;
        this.jpegCache = new RawPreviewLoader(activity);
        // Each reader owns its own pair of queues, separate from those of any ThumbnailLoader.
        this.rawCache = new EmbeddedThumbnailLoader(activity);
    }

    /**
     * Blocks on submit().get() off the main thread; on the main thread get() throws and the request
     * runs on. Either way the listener delivers the result: the bitmap, or after a Glide failure the
     * retried loadFile's result, so get()'s exception is not reported as a failure.
     */
    public void load(Uri itemUri, String filename, PageCallback callback)
    {
        try {
            // A flagged item goes straight to loadFile; exceptions from this check, such as a null
            // URI, or from loadFile reach the outer catch and end in onFailure.
            if (ThumbnailLoader.isLoaded(activity, itemUri, filename)) {
                loadFile(itemUri, filename, callback);
            } else {
                try {
                    Glide.with(activity.getApplicationContext()).asBitmap().load(itemUri)
                            .listener(new BitmapLoadListener(this, itemUri, filename, callback))
                            .submit().get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure();
        }
    }

    public final void loadFile(final Uri itemUri, String filename, PageCallback callback)
    {
        // A null filename throws here, outside the try, so the exception reaches the caller. load
        // catches it and calls onFailure.
        filename = filename.toLowerCase(Locale.ROOT);

        try {
            if (filename.endsWith(".erf") || filename.endsWith(".nrw") || filename.endsWith(".orf")
                    || filename.endsWith(".x3f") || filename.endsWith(".ari") || filename.endsWith(".arw")
                    || filename.endsWith(".bay") || filename.endsWith(".braw") || filename.endsWith(".cr2")
                    || filename.endsWith(".cr3") || filename.endsWith(".data") || filename.endsWith(".dcs")
                    || filename.endsWith(".drf") || filename.endsWith(".eip") || filename.endsWith(".fff")
                    || filename.endsWith(".gpr") || filename.endsWith(".iiq") || filename.endsWith(".k25")
                    || filename.endsWith(".mdc") || filename.endsWith(".nef") || filename.endsWith(".obm")
                    || filename.endsWith(".pef") || filename.endsWith(".ptx") || filename.endsWith(".pxn")
                    || filename.endsWith(".r3d") || filename.endsWith(".raf") || filename.endsWith(".rwl")
                    || filename.endsWith(".rw2") || filename.endsWith(".rwz") || filename.endsWith(".sr2")
                    || filename.endsWith(".srf") || filename.endsWith(".srw")) {
                String thumbPath = EmbeddedThumbnailLoader.getThumbnailPath(activity, itemUri);
                if (new File(thumbPath).exists()) {
                    // The cached thumbnail is decoded synchronously on the calling thread and
                    // handed straight to the callback.
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmap(activity, Uri.fromFile(new File(thumbPath)));
                    callback.onBitmapReady(bitmap);
                } else {
                    // The task carries no view and no state callback, so the PageCallback is the
                    // only target set for delivery.
                    QueueItem rawTask = new QueueItem();
                    rawTask.uri = itemUri;
                    rawTask.name = filename;
                    rawTask.view = null;
                    rawTask.stateCallback = null;
                    rawTask.bitmapCallback = callback;
                    rawCache.queue.add(rawTask);
                    rawCache.advanceQueue();
                }
            } else if (filename.endsWith(".tif") || filename.endsWith(".crw") || filename.endsWith(".cap")
                    || filename.endsWith(".dcr") || filename.endsWith(".dng") || filename.endsWith(".mef")
                    || filename.endsWith(".mos") || filename.endsWith(".mrw") || filename.endsWith(".raw")
                    || filename.endsWith(".kdc") || filename.endsWith(".3fr")) {
                // Same steps as the branch above but with RawPreviewLoader's cache path and queue;
                // for example photo.DNG lower-cases to photo.dng and lands here.
                String thumbPath = RawPreviewLoader.getThumbnailPath(activity, itemUri);
                if (new File(thumbPath).exists()) {
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmap(activity, Uri.fromFile(new File(thumbPath)));
                    callback.onBitmapReady(bitmap);
                } else {
                    QueueItem rawTask = new QueueItem();
                    rawTask.uri = itemUri;
                    rawTask.name = filename;
                    rawTask.view = null;
                    rawTask.stateCallback = null;
                    rawTask.bitmapCallback = callback;
                    jpegCache.queue.add(rawTask);
                    jpegCache.advanceQueue();
                }
            } else {
                // Names outside both extension lists get onFailure, with no Glide fallback.
                callback.onFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown by onBitmapReady itself also lands here, so the callback then
            // receives onFailure as well.
            callback.onFailure();
        }
    }

    public interface PageCallback
    {
        /**
         * Called with the bitmap, either synchronously from loadFile or later from a queued task
         * or the Glide listener.
         */
        void onBitmapReady(Bitmap bitmap);
        /**
         * Called for names outside both extension lists and for exceptions while routing or
         * loading.
         */
        void onFailure();
    }
}
