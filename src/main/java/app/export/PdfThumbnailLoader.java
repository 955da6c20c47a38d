/*
 * Renders the first page of queued PDFs into thumbnails, one file at a time. startNext takes the
 * head of pending, copies its URI, target and callback into shared fields, and starts a
 * RenderTask. The task renders and scales the page off the UI thread and posts either the
 * thumbnail or a placeholder. When the task finishes, it clears renderTask and, 200 ms later,
 * StartNextRunnable moves on, so the shared fields always describe the file being rendered.
 */
package app.export;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import java.util.ArrayList;

import app.model.ThumbnailRequest;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

/**
 * Renders the first page of queued PDF files as bitmap thumbnails, one file at a time,
 * through pdfium.
 */
public class PdfThumbnailLoader {

    /**
     * Empty marker type; PlaceholderRunnable only checks that a callback was supplied.
     */
    public interface RenderCallback {}

    public Activity activity;

    /**
     * target, pdfUri and callback describe the current request; startNext overwrites them, and the
     * task and runnables read them.
     */
    public ImageView target;
    public Uri pdfUri;
    public RenderCallback callback;

    /**
     * Queue of requests, taken from the front in insertion order.
     */
    public ArrayList<ThumbnailRequest> pending = new ArrayList<>();
    /**
     * Non-null while a render runs; startNext returns at once in that case, which keeps to one
     * render at a time.
     */
    public AsyncTask<String, Integer, String> renderTask;

    public PdfThumbnailLoader(Activity activity) {
        this.activity = activity;
    }

    public class RenderTask extends AsyncTask<String, Integer, String> {

        /** Loader this task renders for, used by the UI thread callbacks. */
        public final PdfThumbnailLoader owner = PdfThumbnailLoader.this;

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            // The first page is rendered through pdfium. The descriptor is closed on every path.
            try (ParcelFileDescriptor fd =
                        activity.getContentResolver().openFileDescriptor(pdfUri, "r")) {

                PdfiumCore core = new PdfiumCore(activity);
                PdfDocument document = core.newDocument(fd, null);

                Bitmap bitmap = null;
                // A document with no pages leaves bitmap null, which leads to the placeholder.
                if (core.getPageCount(document) > 0) {
                    core.openPage(document, 0);
                    Size pageSize = core.getPageSize(document, 0);

                    // Create bitmap at page resolution
                    bitmap = Bitmap.createBitmap(
                            pageSize.getWidth(),
                            pageSize.getHeight(),
                            Bitmap.Config.ARGB_8888);

                    // Render the page for display
                    core.renderPageBitmap(document, bitmap, 0, 0, 0,
                            pageSize.getWidth(), pageSize.getHeight(), false);

                    // Scale to a reasonable thumbnail size
                    float size = 512;
                    // The page is scaled so its longer side becomes 512. For example, a 1224x1584
                    // page gives a scale of 512/1584, about 0.32, or about 396x512. Smaller pages
                    // are scaled up.
                    float scale = Math.min(size / bitmap.getWidth(), size / bitmap.getHeight());
                    android.graphics.Matrix matrix = new android.graphics.Matrix();
                    matrix.postScale(scale, scale);
                    Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap = scaled;
                }
                // The document is closed before the result is posted; the descriptor is closed by
                // the try block.
                core.closeDocument(document);

                if (bitmap == null)
                    activity.runOnUiThread(new PlaceholderRunnable(this));
                else {
                    Bitmap finalBitmap = bitmap;
                    Bitmap print = Bitmap.createBitmap(finalBitmap);
                    // The thumbnail is applied on the UI thread, since views may only be touched
                    // there.
                    activity.runOnUiThread(new ThumbnailLoader(this, print));
                }
            } catch (Exception e) {
                // On an exception nothing is posted for this file, but onPostExecute still runs
                // and the queue moves on.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            // Clearing renderTask first lets the delayed startNext begin the next file.
            super.onPostExecute(s);
            renderTask = null;
            // Runs on the UI thread, so the Handler uses the main looper; StartNextRunnable is
            // posted 200 ms later.
            new Handler().postDelayed(new StartNextRunnable(this), 200);
        }
    }

    /**
     * Starts the next render only if none is running and the queue is not empty. The request is
     * removed from pending as it starts.
     */
    public void startNext() {
        if (renderTask != null) return;

        if (pending.size() > 0) {
            ThumbnailRequest request = pending.get(0);
            pdfUri = request.pdfUri;
            target = request.target;
            callback = request.callback;
            pending.remove(0);

            if (renderTask == null)
                renderTask = new RenderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
            renderTask = null;
    }

}
