/*
 * Binds image thumbnails into a grid whose cells carry a favorite icon, a selection checkbox, and
 * tap and long-press actions. Each row turns its uri string into a DocumentFile and a lower-cased
 * file name and hands both to ThumbnailLoader. It also wires FavoriteClickListener,
 * RawImageClickListener and ImageLongClickListener back to this adapter, plus
 * SelectionCheckListener in selection mode. Selection lives in AppState's shared selectedUris list
 * rather than in the adapter. The selectionMode flag and the RecyclerView stored on attach are
 * read and changed by those listeners.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.ThumbnailLoader;
import app.export.FavoritesStore;
import app.gallery.FavoriteFragment;
import app.gallery.MyPicturesFragment;
import app.state.AppState;
import app.util.FileExtensions;

import com.bumptech.glide.Glide;

import grant.raw.image.viewer.AlbumListActivity;
import grant.raw.image.viewer.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Thumbnail grid shared by three screens. Which of host, favoriteFragment or albumActivity is
 * non-null tells the mode. One extra slot after the last image is invisible.
 */
public class ImageAdapter extends RecyclerView.Adapter {

    //Variables
    public ArrayList<String> uris;
    /**
     * Set in onAttachedToRecyclerView and used by FavoriteClickListener to refresh the list. It is
     * null until the adapter is attached.
     */
    public RecyclerView recyclerView;
    public Activity activity;
    public FavoritesStore favorites;

    public ThumbnailLoader thumbnailLoader;

    public MyPicturesFragment host = null;
    public FavoriteFragment favoriteFragment = null;
    public AlbumListActivity albumActivity = null;

    public boolean selectionMode = false;
    /**
     * A lower-cased extension joined to base names to form file names. It is null in favorites
     * mode, where names come from DocumentFile instead.
     */
    public String extension;

    /**
     * Cell size in pixels. Every constructor replaces the 320 default with a quarter of the screen
     * width minus 50, e.g. 1080 / 4 - 50 = 220.
     */
    public int thumbSize = 320;

    public ImageAdapter(MyPicturesFragment activity, ArrayList<String> uris, String extension) {
        this.uris = uris;
        this.host = activity;
        this.extension = extension;
        this.activity = this.host.getActivity();

        thumbnailLoader = new ThumbnailLoader(activity.getActivity());
        favorites = new FavoritesStore(this.activity);
        this.thumbSize = (getDisplayMetrics(this.activity).widthPixels / 4) - 50;
    }

    public ImageAdapter(FavoriteFragment favoriteFragment, ArrayList<String> uris, String extension) {
        this.uris = uris;
        this.favoriteFragment = favoriteFragment;
        // The extension argument is ignored here, so bound names come from DocumentFile.getName.
        this.extension = null;

        this.activity = this.favoriteFragment.getActivity();

        thumbnailLoader = new ThumbnailLoader(favoriteFragment.getActivity());
        favorites = new FavoritesStore(this.activity);
        this.thumbSize = (getDisplayMetrics(this.activity).widthPixels / 4) - 50;
    }

    public ImageAdapter(AlbumListActivity activity, ArrayList<String> uris, String extension) {
        this.uris = uris;
        this.albumActivity = activity;
        this.extension = extension;

        this.activity = this.albumActivity;
        thumbnailLoader = new ThumbnailLoader(activity);
        favorites = new FavoritesStore(this.activity);
        this.thumbSize = (getDisplayMetrics(this.activity).widthPixels / 4) - 50;
    }

    /**
     * Reads the default display's metrics through WindowManager. AlbumAdapter also uses this to
     * size its album thumbnails.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    @Override
    public int getItemCount() {
        return uris.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final ImageViewHolder viewHolder = (ImageViewHolder) holder;

        if (position < uris.size()) {

            viewHolder.container.setVisibility(View.VISIBLE);

            // Cells are 50 pixels wider than tall, e.g. 270 by 220 for a thumbSize of 220.
            viewHolder.image.getLayoutParams().height = this.thumbSize;
            viewHolder.image.getLayoutParams().width = this.thumbSize + 50;

            Uri uri = Uri.parse(uris.get(position));
            DocumentFile file = DocumentFile.fromSingleUri(this.activity, uri);

            // Without a DocumentFile the cell is blanked and its listeners cleared, so a recycled
            // holder keeps nothing from its previous item. The uri is also dropped from the shared
            // selection.
            if (file == null) {
                viewHolder.selectedBox.setVisibility(View.GONE);
                viewHolder.favoriteIcon.setVisibility(View.GONE);
                viewHolder.image.setImageBitmap(null);
                viewHolder.image.setOnClickListener(null);
                viewHolder.image.setOnLongClickListener(null);

                if (AppState.getInstance().selectedUris.contains(uri.toString())) {
                    AppState.getInstance().selectedUris.remove(uri.toString());
                }
                return;
            }

            String ext;
            // With no extension, the name is the document's display name. Otherwise it is the base
            // name of the uri string joined to the extension: base "IMG_7" with "dng" gives
            // "IMG_7.dng", which is lower-cased below to "img_7.dng".
            if (extension == null) {
                ext = file.getName();
            } else {
                String name = FileExtensions.getBaseName(uri.toString());
                ext = name + '.' + extension;
            }

            // Only the display-name path can give null here, since joining strings never does.
            // Such a cell is blanked like a missing file.
            if (ext == null) {
                viewHolder.selectedBox.setVisibility(View.GONE);
                viewHolder.favoriteIcon.setVisibility(View.GONE);
                viewHolder.image.setImageBitmap(null);
                viewHolder.image.setOnClickListener(null);
                viewHolder.image.setOnLongClickListener(null);

                if (AppState.getInstance().selectedUris.contains(uri.toString())) {
                    AppState.getInstance().selectedUris.remove(uri.toString());
                }
                return;
            }

            ext = ext.toLowerCase(Locale.ROOT);

            thumbnailLoader.load(viewHolder.image, uri, ext, new ImageThumbnailCallback(this));

            // The favorite icon is a fifth of the cell height, e.g. 44 by 44 when thumbSize is
            // 220.
            viewHolder.favoriteIcon.getLayoutParams().height = this.thumbSize / 5;
            viewHolder.favoriteIcon.getLayoutParams().width = this.thumbSize / 5;

            // Both branches load an icon, so a recycled holder does not keep another uri's heart.
            if (favorites.isFavorite(uri)) {
                Glide.with(this.activity.getApplicationContext())
                        .load(R.drawable.favorite_true)
                        .into(viewHolder.favoriteIcon);
            } else {
                Glide.with(this.activity.getApplicationContext())
                        .load(R.drawable.favorite_false)
                        .into(viewHolder.favoriteIcon);
            }

            viewHolder.favoriteIcon.setOnClickListener(new FavoriteClickListener(this, uri, viewHolder));

            if (this.selectionMode) {
                viewHolder.selectedBox.setVisibility(View.VISIBLE);
                viewHolder.favoriteIcon.setVisibility(View.GONE);
                // The old listener is removed before setChecked. Otherwise a recycled holder's
                // SelectionCheckListener would toggle its own uri in AppState when the box is set
                // from the saved selection.
                viewHolder.selectedBox.setOnCheckedChangeListener(null);
                if (AppState.getInstance().selectedUris.contains(uri.toString())) {
                    viewHolder.selectedBox.setChecked(true);
                } else {
                    viewHolder.selectedBox.setChecked(false);
                }

                // Every cell is darkened by a grey multiply filter while selection mode is on,
                // whether it is selected or not.
                viewHolder.image.setColorFilter(Color.rgb(128, 128, 128), PorterDuff.Mode.MULTIPLY);

                viewHolder.selectedBox.setOnCheckedChangeListener(new SelectionCheckListener(this, uri));
            } else {
                // A recycled holder may still show another item's selection state.
                viewHolder.selectedBox.setVisibility(View.GONE);
                viewHolder.favoriteIcon.setVisibility(View.VISIBLE);
                viewHolder.image.clearColorFilter();
            }

            final String finalName = ext;
            // The listener holds the adapter itself, so it reads selectionMode at click time, not
            // at bind time.
            viewHolder.image.setOnClickListener(new RawImageClickListener(this, uri, finalName));

            viewHolder.image.setOnLongClickListener(new ImageLongClickListener(this, uri, viewHolder));

        } else {
            viewHolder.container.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_raw_pictures, parent, false);
        return new ImageViewHolder(inflatedView);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public ImageView image, favoriteIcon;
        public CheckBox selectedBox;

        public ImageViewHolder(View v) {
            super(v);

            container = v.findViewById(R.id.parent);
            image = (ImageView) v.findViewById(R.id.image);
            favoriteIcon = (ImageView) v.findViewById(R.id.favorite);
            selectedBox = (CheckBox) v.findViewById(R.id.selected);
        }
    }
}
