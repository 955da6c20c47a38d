package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.constants.ThumbnailLoader;

/**
 * Thumbnail callback of the AlbumAdapter's and the ImageAdapter's cells: the cell has no progress view
 * and the loader puts its own placeholder on failure, so there is nothing more to do.
 */
public class ImageThumbnailCallback implements ThumbnailLoader.LoadCallback {

    public ImageThumbnailCallback(RecyclerView.Adapter<?> adapter) {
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
