package app.model;

import android.net.Uri;
import android.widget.ImageView;

import app.constants.DocumentReader;
import app.constants.ThumbnailLoader;

/** One file waiting in a RAW loader's queue, with the view and the callbacks its result goes to. */
public class QueueItem {
    public Uri uri;
    public String name;
    public ImageView view;
    public ThumbnailLoader.LoadCallback stateCallback;
    public DocumentReader.PageCallback bitmapCallback;
}
