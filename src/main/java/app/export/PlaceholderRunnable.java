/*
 * Shows the built-in PDF drawable in the current target through Glide, used when no thumbnail
 * could be rendered. It then requires the current callback to be non-null.
 */
package app.export;

import com.bumptech.glide.Glide;

import grant.raw.image.viewer.R;

import java.util.Objects;

public class PlaceholderRunnable implements Runnable {

    public final PdfThumbnailLoader.RenderTask task;

    public PlaceholderRunnable(PdfThumbnailLoader.RenderTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Glide.with(task.owner.activity.getApplicationContext())
                .load(Integer.valueOf(R.drawable.pdf))
                .into(task.owner.target);
        // Throws NullPointerException when the current request has no callback.
        Objects.requireNonNull(task.owner.callback);
    }

}
