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

/**
 * Renders the first page of queued PDF files as bitmap thumbnails, one file at a time,
 * using the Android {@link android.graphics.pdf.PdfRenderer} API.
 */
public class PdfThumbnailLoader {

    public interface RenderCallback {}

    public Activity activity;

    /**
     * These fields hold the request being rendered. startNext overwrites them, so only one render
     * may run at a time.
     */
    public ImageView target;
    public Uri pdfUri;
    public RenderCallback callback;

    /**
     * Queue of requests, taken from the front.
     */
    public ArrayList<ThumbnailRequest> pending = new ArrayList<>();
    /**
     * Non-null while a render runs, and startNext returns early then.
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
            try {
                /*
                 * PdfRenderer requires a ParcelFileDescriptor.
                 * We render the first page only.
                 */
                ParcelFileDescriptor fd =
                        activity.getContentResolver().openFileDescriptor(pdfUri, "r");

                android.graphics.pdf.PdfRenderer renderer =
                        new android.graphics.pdf.PdfRenderer(fd);

                Bitmap bitmap = null;
                // A PDF with no pages leaves bitmap null, and the placeholder is shown.
                if (renderer.getPageCount() > 0) {
                    android.graphics.pdf.PdfRenderer.Page page = renderer.openPage(0);

                    // Create bitmap at page resolution
                    bitmap = Bitmap.createBitmap(
                            page.getWidth(),
                            page.getHeight(),
                            Bitmap.Config.ARGB_8888);

                    // Render the page for display
                    page.render(bitmap, null, null,
                            android.graphics.pdf.PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    page.close();

                    // Scale to a reasonable thumbnail size
                    float size = 512;
                    // Fits the page inside 512x512 keeping its aspect ratio; e.g. 1224x1584 gives
                    // a scale of about 0.323, roughly 396x512. Pages smaller than 512 are scaled
                    // up.
                    float scale = Math.min(size / bitmap.getWidth(), size / bitmap.getHeight());
                    android.graphics.Matrix matrix = new android.graphics.Matrix();
                    matrix.postScale(scale, scale);
                    Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap = scaled;
                }

                // The results go through runOnUiThread because target is a view.
                if (bitmap == null)
                    activity.runOnUiThread(new PlaceholderRunnable(this));
                else {
                    Bitmap finalBitmap = bitmap;
                    Bitmap print = Bitmap.createBitmap(finalBitmap);
                    activity.runOnUiThread(new ThumbnailLoader(this, print));
                }
            } catch (Exception e) {
                // On an exception neither runnable is posted, but onPostExecute still runs and
                // posts the next step.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // Cleared before the next step is scheduled, so startNext is no longer blocked by the
            // finished task.
            renderTask = null;
            // Runs on the UI thread, so the Handler uses the main looper; NextThumbnailRunnable is
            // posted 200 ms later.
            new Handler().postDelayed(new NextThumbnailRunnable(this), 200);
        }
    }

    /**
     * Takes the oldest request and starts rendering it. Does nothing while a render runs, and
     * leaves renderTask null when the queue is empty.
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
