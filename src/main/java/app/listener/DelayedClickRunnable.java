package app.listener;

import android.view.View;

import core.ActivityUtils;
import grant.raw.image.viewer.RawImageViewerActivity;

/** The viewer's back button, after its 50 ms blink: close with the slide and count towards an ad. */
public class DelayedClickRunnable implements Runnable {
    public final RawImageViewerActivity viewer;
    public final View view;

    public DelayedClickRunnable(RawImageViewerActivity viewer, View view) {
        this.viewer = viewer;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.VISIBLE);
        viewer.finish();
        ActivityUtils.slideRight(viewer);
        viewer.incrementAdCounter();
    }
}
