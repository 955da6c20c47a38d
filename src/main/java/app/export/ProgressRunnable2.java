package app.export;

import androidx.annotation.NonNull;

public class ProgressRunnable2 implements Runnable {
    public final PdfThumbnailLoader.RenderTask owner;

    public ProgressRunnable2(@NonNull PdfThumbnailLoader.RenderTask owner) {
        this.owner = owner;
    }

    /**
     * Wraps owner.owner.startNext() as a Runnable so it can be queued.
     */
    @Override
    public void run() {
        owner.owner.startNext();
    }
}
