package app.listener;

import android.view.View;

import app.constants.ThumbnailLoader;
import grant.raw.image.viewer.R;
import grant.raw.image.viewer.RawImageViewerActivity;

/**
 * The viewer's load callback: once the image is in, the spinner goes and the menu bar shows; a
 * file that cannot be decoded gets the cannot-open dialog.
 */
public class ImageLoadListener implements ThumbnailLoader.LoadCallback {
    public final RawImageViewerActivity viewer;

    public ImageLoadListener(RawImageViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onError() {
        RawImageViewerActivity.showCannotOpenDialog(viewer);
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onComplete() {
        viewer.findViewById(R.id.loading).setVisibility(View.GONE);
        viewer.findViewById(R.id.menu_bar).setVisibility(View.VISIBLE);
    }
}
