/*
 * Shows thumbnails in ImageViews, trying Glide on the item's URI first. When Glide fails the item
 * is flagged in SharedPreferences and handed to loadFile, which routes by lower-cased extension to
 * one of two queued thumbnail loaders or back to Glide; flagged items go to loadFile directly on
 * later calls. DocumentReader uses the same static isLoaded and markLoaded pair, so a flag set
 * through either class applies to both.
 */
package app.constants;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

import app.model.QueueItem;

public class ThumbnailLoader
{
    public Handler handler;
    public Activity activity;
    public RawPreviewLoader jpegCache;
    public EmbeddedThumbnailLoader rawCache;

    public ThumbnailLoader(Activity activity)
    {
        // The no-argument Handler binds to the Looper of the thread creating this loader;
        // DrawableLoadListener posts its fallback here.
        handler = new Handler();
        this.activity = activity;
        // Each ThumbnailLoader owns its own pair of queues, not shared with DocumentReader's.
        this.jpegCache = new RawPreviewLoader(activity);
        this.rawCache = new EmbeddedThumbnailLoader(activity);
    }

    public static boolean isLoaded(Context context, Uri uri, String filename)
    {
        // The key joins the URI's last path segment and the filename with no separator: last
        // segment 42 and filename IMG.NEF give 42IMG.NEF. The filename arrives as the caller
        // passed it, before loadFile lower-cases it, and the listeners mark with that same name,
        // so keys match.
        String key = "" + uri.getLastPathSegment() + filename;
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        // An unflagged item reads false, so it goes through Glide first.
        return prefs.getBoolean(key, false);
    }

    public static void markLoaded(Context context, Uri uri, String filename)
    {
        String key = "" + uri.getLastPathSegment() + filename;
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(key, true);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an isLoaded call right after already sees the flag.
        ed.apply();
    }

    public void load(ImageView dst, Uri itemUri, String filename, LoadCallback callback)
    {
        // A flagged item skips Glide, since Glide has failed on it before.
        if (isLoaded(activity, itemUri, filename)) {
            loadFile(dst, itemUri, filename, callback);
        } else {
            // Glide loads the URI straight into dst; DrawableLoadListener reports success or
            // starts the extension fallback on failure.
            Glide.with(activity.getApplicationContext()).load(itemUri)
                    .listener(new DrawableLoadListener(this, itemUri, filename, dst, callback))
                    .into(dst);
        }
    }

    public final void loadFile(ImageView dst, final Uri itemUri, String filename, LoadCallback callback)
    {
        // A null filename returns without calling any callback method.
        if (filename == null) {
            return;
        }
        // Lower-casing lets names such as PHOTO.NEF match the lower-case extension lists; .tiff
        // does not end with .tif, so scan.tiff falls to the last branch.
        filename = filename.toLowerCase(Locale.ROOT);

        try {
            // This group uses the EmbeddedThumbnailLoader cache and queue; the next group uses
            // RawPreviewLoader. A cached thumbnail file is shown at once. Otherwise a task is
            // queued carrying the view and callback, and callback reporting is left to it.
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
                    Glide.with(activity.getApplicationContext()).load(thumbPath).into(dst);
                    callback.onComplete();
                } else {
                    QueueItem rawTask = new QueueItem();
                    rawTask.uri = itemUri;
                    rawTask.name = filename;
                    rawTask.view = dst;
                    rawTask.stateCallback = callback;
                    rawCache.queue.add(rawTask);
                    rawCache.advanceQueue();
                }
            } else if (filename.endsWith(".tif") || filename.endsWith(".crw") || filename.endsWith(".cap")
                    || filename.endsWith(".dcr") || filename.endsWith(".dng") || filename.endsWith(".mef")
                    || filename.endsWith(".mos") || filename.endsWith(".mrw") || filename.endsWith(".raw")
                    || filename.endsWith(".kdc") || filename.endsWith(".3fr")) {
                String thumbPath = RawPreviewLoader.getThumbnailPath(activity, itemUri);
                if (new File(thumbPath).exists()) {
                    Glide.with(activity.getApplicationContext()).load(thumbPath).into(dst);
                    callback.onComplete();
                } else {
                    QueueItem rawTask = new QueueItem();
                    rawTask.uri = itemUri;
                    rawTask.name = filename;
                    rawTask.view = dst;
                    rawTask.stateCallback = callback;
                    jpegCache.queue.add(rawTask);
                    jpegCache.advanceQueue();
                }
            } else {
                // Any other extension goes back to Glide, and onComplete is called as soon as the
                // request is started, not when the image appears.
                Glide.with(activity.getApplicationContext()).load(itemUri).into(dst);
                callback.onComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions from the thumbnail path lookups, the file checks or the Glide calls end
            // up here.
            callback.onError();
        }
    }

    /**
     * loadFile itself calls onComplete, or onError when routing throws. onSuccess and the other
     * onError calls come from the queued tasks' delivery.
     */
    public interface LoadCallback
    {
        void onError();
        void onSuccess();
        void onComplete();
        /**
         * onTaskDone has an empty default body, so implementations need not override it.
         */
        default void onTaskDone() {
        }
    }
}
