/*
 * Builds preview thumbnails for queued items one at a time, decoding each with a LibRaw instance
 * that the constructor creates once. advanceQueue moves the head QueueItem into the public fields
 * and starts a DecodeWorker. The worker copies the source into the "image" cache folder, decodes
 * it with rawDecoder, saves the result as a JPEG under getThumbnailPath, and posts a result task
 * built around itself to the UI thread. onPostExecute clears task and schedules the next advance
 * after 200 ms, so a worker starts only after the previous one has finished.
 */
package app.constants;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import androidx.documentfile.provider.DocumentFile;

import com.homesoft.photo.libraw.LibRaw;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import app.model.QueueItem;
import app.util.FileExtensions;

public class RawPreviewLoader {

    public Activity activity;
    /**
     * Shared by every DecodeWorker of this loader; workers do not overlap, because advanceQueue
     * waits for task to be cleared.
     */
    public LibRaw rawDecoder;
    public ImageView imageView;
    /**
     * Busy flag: set when a worker starts and cleared in onPostExecute.
     */
    public AsyncTask<String, Integer, String> task;
    public Uri sourceUri;
    public String sourceName;
    public ThumbnailLoader.LoadCallback stateCallback;
    public DocumentReader.PageCallback bitmapCallback;
    public ArrayList<QueueItem> queue = new ArrayList<>();

    public RawPreviewLoader(Activity activity) {
        this.activity = activity;

        rawDecoder = LibRaw.newInstance();
    }

    /**
     * Uses the same naming rule as EmbeddedThumbnailLoader. A document URI gets its last-modified
     * value, an underscore and its display name; any other URI gets its last path segment plus
     * .jpg. The file sits in the "thumbnail" folder.
     */
    public static String getThumbnailPath(Context context, Uri targetUri) {
        String cacheDir = getCacheDir(context, "thumbnail");
        String thumbName;
        String baseName = targetUri.getLastPathSegment()+".jpg";
        DocumentFile docFile = DocumentFile.fromSingleUri(context, targetUri);
        if (DocumentFile.isDocumentUri(context, targetUri))
            thumbName = docFile.lastModified() + "_" + docFile.getName();
        else
            thumbName = baseName;
        thumbName = cacheDir + File.separator + thumbName;
        return thumbName;
    }

    /**
     * Returns the type subfolder of the first external files directory, creating it if it is
     * absent, or null if there is no such directory.
     */
    public static String getCacheDir(Context context, String type) {
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs.length > 0) {
            File file = new File(dirs[0].getAbsolutePath() + File.separator + type);
            if (!file.exists())
                file.mkdirs();
            return file.getAbsolutePath();

        }
        return null;
    }

    /**
     * Inner class, so it reads the outer loader's current-item fields and its decoder directly.
     */
    public class DecodeWorker extends AsyncTask<String, Integer, String> {

        // Outer loader, read by the UI runnables.
        public final RawPreviewLoader loader = RawPreviewLoader.this;

        public DecodeWorker() {
        }

        /**
         * A cached thumbnail skips decoding entirely. Otherwise the thumbnail file's existence
         * after the attempt decides between BitmapDeliverTask and ErrorDeliverTask.
         */
        @Override
        public String doInBackground(String... strings) {
            Bitmap bitmap = null;
            String thumbPath = getThumbnailPath(activity, sourceUri);
            if (new File(thumbPath).exists()) {
                activity.runOnUiThread(new FileBitmapLoadTask(this, thumbPath));
            }
            else {
                try {
                    try {
                        // A failed copy returns null here; any exception from this block is caught
                        // below and leaves bitmap null.
                        String path = copyToCache(activity, sourceUri, sourceName);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inSampleSize = 4;
                        options.inJustDecodeBounds = true;
                        bitmap = rawDecoder.decodeBitmap(path, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Without a bitmap nothing is written, so the existence check below reports a
                    // failure.
                    if (bitmap != null) {
                        try {
                            File fileOut = new File(thumbPath);
                            try (FileOutputStream fos = new FileOutputStream(fileOut)) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (new File(thumbPath).exists())
                        activity.runOnUiThread(new BitmapDeliverTask(this, bitmap));
                    else
                        activity.runOnUiThread(new ErrorDeliverTask(this));
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
        }

        /**
         * Runs on the UI thread. task is cleared before the 200 ms advance is posted, so
         * advanceQueue accepts the next item.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            task = null;
            if (stateCallback != null)
                stateCallback.onTaskDone();
            new Handler().postDelayed(new PreviewQueueAdvanceTask(this), 200);
        }
    }

    public void advanceQueue() {
        if (task != null)
            return;
        if (queue.size() > 0) {
            // The worker reads these fields instead of arguments, so they must be set before it
            // starts.
            QueueItem item = queue.get(0);
            sourceUri = item.uri;
            sourceName = item.name;
            imageView = item.view;
            stateCallback = item.stateCallback;
            bitmapCallback = item.bitmapCallback;
            // Removing the head keeps the queue first-in, first-out.
            queue.remove(0);
            if (task == null) {
                task = new DecodeWorker().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        else
            task = null;
    }

    // Copies the content to the "image" cache folder; returns the cached path, or null on failure.
    public static String copyToCache(Context context, Uri targetUri, String name) {
        // Names the cached copy like getThumbnailPath but keeps the source extension. The document
        // case uses the given name; the other case uses the last path segment plus the result of
        // FileExtensions.getExtension(name).
        DocumentFile docFile = DocumentFile.fromSingleUri(context, targetUri);
        String thumbName;
        String baseName = name;
        if (DocumentFile.isDocumentUri(context, targetUri))
            thumbName = docFile.lastModified() + "_" + baseName;
        else
            thumbName = targetUri.getLastPathSegment() + "." + FileExtensions.getExtension(baseName);
        thumbName = getCacheDir(context, "image") + File.separator + thumbName;

        // An existing cache file is returned as it is, so each source name is copied at most once
        // unless a copy failed and was deleted.
        if (new File(thumbName).exists()) {
            return thumbName;
        }
        Uri cacheUri = Uri.fromFile(new File(thumbName));

        boolean mValid = true;
        // The descriptor and both streams are closed on every path.
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(cacheUri, "w");
             FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
             InputStream inputStream = context.getContentResolver().openInputStream(targetUri)) {
            // Reads at most 1,048,576 bytes per pass and stops when read returns -1 or 0.
            byte[] buffer = new byte[1024 * 1024];
            while (true) {
                int nChunkSize = inputStream.read(buffer);
                if (nChunkSize <= 0)
                    break;
                fos.write(buffer, 0, nChunkSize);
                fos.flush();
            }

        } catch (Exception ex) {
            mValid = false;
            // A partial copy is removed, so the cache check above never takes it for a whole one.
            new File(thumbName).delete();
            ex.printStackTrace();
        }
        // mValid is false only when opening the files or the copy threw.
        if (mValid)
            return thumbName;
        return null;
    }
}
