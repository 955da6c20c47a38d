package app.export;

import androidx.annotation.NonNull;

public class ProgressRunnable2 implements Runnable {
    public final PdfThumbnailLoader.ViewerHolder owner;

    public ProgressRunnable2(@NonNull PdfThumbnailLoader.ViewerHolder owner) {
        this.owner = owner;
    }

    /**
     * Wraps owner.outer.startNext() as a Runnable so it can be queued.
     */
    @Override
    public void run() {
        owner.outer.startNext();
    }
}
