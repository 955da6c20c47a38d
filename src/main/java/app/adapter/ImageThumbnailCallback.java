package app.adapter;

import app.constants.ThumbnailLoader;

/**
 * Thumbnail callback of the ImageAdapter's cells: the cell has no progress view and the loader puts its
 * own placeholder on failure, so there is nothing more to do.
 */
public class ImageThumbnailCallback implements ThumbnailLoader.LoadCallback {
    public final ImageAdapter adapter;

    public ImageThumbnailCallback(ImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onComplete() {
    }
}
