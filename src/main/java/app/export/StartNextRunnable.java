package app.export;

import androidx.annotation.NonNull;

public class StartNextRunnable implements Runnable {
    public final PdfThumbnailLoader.RenderTask owner;

    public StartNextRunnable(@NonNull PdfThumbnailLoader.RenderTask owner) {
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
