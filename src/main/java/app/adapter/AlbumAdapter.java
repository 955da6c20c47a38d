/*
 * Binds album cards in a RecyclerView. Each card shows the album's upper-cased name, its image
 * count and a thumbnail of its first uri, and a tap hands the album's uri list and name to
 * AlbumClickListener. Thumbnails go through a ThumbnailLoader built from the host fragment's
 * activity. The album list is the caller's ArrayList, read at bind time.
 */
package app.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.ThumbnailLoader;
import app.gallery.AlbumFragment;
import app.model.Album;

import grant.raw.image.viewer.R;

import java.util.ArrayList;
import java.util.Locale;

public class AlbumAdapter extends RecyclerView.Adapter {

    //Variables
    public ArrayList<Album> albums;
    public AlbumFragment host = null;
    public ThumbnailLoader thumbnailLoader;

    public AlbumAdapter(AlbumFragment host, ArrayList<Album> albums) {
        this.albums = albums;
        this.host = host;
        thumbnailLoader = new ThumbnailLoader(host.getActivity());
    }

    @Override
    public int getItemCount() {
        // Three slots past the last album are bound with an invisible card. With 4 albums the list
        // has 7 positions, and positions 4 to 6 show nothing.
        return albums.size() + 3;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        if (position < albums.size()) {

            viewHolder.card.setVisibility(View.VISIBLE);
            // The thumbnail spans the full screen width and is a third as tall. On a 1080 pixel
            // wide screen it is 1080 by 360.
            int width = ImageAdapter.getDisplayMetrics(host.getActivity()).widthPixels;
            viewHolder.thumbnail.getLayoutParams().width = width;
            viewHolder.thumbnail.getLayoutParams().height = width / 3;

            String albumName = albums.get(position).name;
            ArrayList albumImages = albums.get(position).uris;
            // The count label stays empty when the album has no uri list.
            String imageCount = "";
            if (albumImages != null) {
                imageCount = imageCount + albumImages.size();
            }

            viewHolder.name.setText("" + albumName.toUpperCase(Locale.ROOT));
            viewHolder.count.setText(imageCount + " ");

            // An empty album name is shown as "0". The replaced name is also what the click
            // listener receives.
            if (albumName.isEmpty()) {
                albumName = "0";
                viewHolder.name.setText("0");
            }

            if (albumImages != null && albumImages.size() > 0) {

                // Elements of the raw list are cast to String, so the list must hold uri strings.
                final Uri path = Uri.parse((String) albumImages.get(0));
                DocumentFile file = DocumentFile.fromSingleUri(host.getActivity(), path);
                // The lower-cased file name goes to the loader with the uri. It stays empty when
                // DocumentFile gives no file, and it is null when the file reports no name.
                String name = "";
                if (file != null) {
                    name = file.getName();
                    if (name != null) {
                        name = name.toLowerCase(Locale.ROOT);
                    }
                }
                thumbnailLoader.load(viewHolder.thumbnail, path, name, new ImageThumbnailCallback(this));
            }

            viewHolder.card.setOnClickListener(new AlbumClickListener(this, albumImages, albumName));
        } else {
            // Positions past the album list keep their space in the layout but show nothing.
            viewHolder.card.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_album, parent, false);
        return new AlbumViewHolder(inflatedView);
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        public CardView card = null;
        public ImageView thumbnail = null;
        public TextView name = null, count = null;

        public AlbumViewHolder(View v) {
            super(v);
            card = (CardView) v.findViewById(R.id.cv);
            thumbnail = (ImageView) v.findViewById(R.id.image);
            name = (TextView) v.findViewById(R.id.directory_name);
            count = (TextView) v.findViewById(R.id.directory_image_count);
        }
    }
}
