package app.constants;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

import app.export.BitmapUtils;
import app.constants.RawDecodeTask;

/**
 * Uses the same extension routing as ThumbnailLoader, but hands a Bitmap to a BitmapCallback
 * instead of filling a view.
 */
public class DocumentReader
{
    public Handler handler;
    public Activity activity;
    public RawPreviewLoader jpegCache;
    public ThumbnailLoader2 rawCache;

    public DocumentReader(Activity activity)
    {
        handler = new Handler();
        this.activity = activity;
        this.jpegCache = new RawPreviewLoader(activity);
        this.rawCache = new ThumbnailLoader2(activity);
    }

    /**
     * Blocks on submit().get(), which Glide refuses on the main thread. On a Glide failure the
     * listener posts a retry and get() throws as well. The callback can then get onError here and
     * later a result from the retried loadFile.
     */
    public void load3(Uri itemUri, String filename, BitmapCallback callback)
    {
        try {
            if (ThumbnailLoader.isLoaded(activity, itemUri, filename)) {
                loadFile(itemUri, filename, callback);
            } else {
                try {
                    Glide.with(activity.getApplicationContext()).asBitmap().load(itemUri)
                            .listener(new BitmapLoadListener(this, itemUri, filename, callback))
                            .submit().get();
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    public final void loadFile(final Uri itemUri, String filename, BitmapCallback callback)
    {
        // A null filename throws here, outside the try, so the exception reaches the caller. load3
        // catches it and calls onError.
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
                String thumbPath = ThumbnailLoader2.getThumbnailPath(activity, itemUri);
                if (new File(thumbPath).exists()) {
                    // The decode runs on the calling thread.
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmap(activity, Uri.fromFile(new File(thumbPath)));
                    callback.onSuccess(bitmap);
                } else {
                    RawDecodeTask rawTask = new RawDecodeTask();
                    rawTask.uri = itemUri;
                    rawTask.filename = filename;
                    // The task carries no view and no state callback, so results reach the caller
                    // only through bitmapCallback.
                    rawTask.imageView = null;
                    rawTask.stateCallback = null;
                    rawTask.bitmapCallback = callback;
                    rawCache.queue.add(rawTask);
                    rawCache.advanceQueue();
                }
            } else if (filename.endsWith(".tif") || filename.endsWith(".crw") || filename.endsWith(".cap")
                    || filename.endsWith(".dcr") || filename.endsWith(".dng") || filename.endsWith(".mef")
                    || filename.endsWith(".mos") || filename.endsWith(".mrw") || filename.endsWith(".raw")
                    || filename.endsWith(".kdc") || filename.endsWith(".3fr")) {
                String thumbPath = RawPreviewLoader.getThumbnailPath(activity, itemUri);
                if (new File(thumbPath).exists()) {
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmap(activity, Uri.fromFile(new File(thumbPath)));
                    callback.onSuccess(bitmap);
                } else {
                    RawDecodeTask rawTask = new RawDecodeTask();
                    rawTask.uri = itemUri;
                    rawTask.filename = filename;
                    rawTask.imageView = null;
                    rawTask.stateCallback = null;
                    rawTask.bitmapCallback = callback;
                    jpegCache.queue.add(rawTask);
                    jpegCache.advanceQueue();
                }
            } else {
                // Names outside both extension lists get onError, with no Glide fallback.
                callback.onError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    public interface BitmapCallback
    {
        void onError();
        void onSuccess(Bitmap bitmap);
    }
}
