/*
 * Binds each saved-output URI string to a square cell a quarter of the screen width wide. Names
 * ending in .pdf get their thumbnail through the PdfThumbnailLoader queue and all others through
 * Glide. The uris list passed in is kept by reference and edited in place by removeUri, so the
 * caller sees removals. removeUri also drops the entry from SavedImagesStore and refreshes the
 * whole grid.
 */
package app.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;

import app.export.PdfThumbnailLoader;
import app.export.SavedImagesStore;
import app.model.ThumbnailRequest;
import grant.raw.image.viewer.R;

/**
 * The saved-images grid: one cell per saved output, its thumbnail (the first page for a PDF), a
 * tap opens it and the delete icon removes it.
 */
public class ImageGridHost extends RecyclerView.Adapter<ImageGridHost.ImageItemHolder> {
    public final Activity activity;
    public final ArrayList<String> uris;
    public final SavedImagesStore store;
    public final PdfThumbnailLoader pdfLoader;
    public final int itemSize;
    public RecyclerView recyclerView;

    public ImageGridHost(Activity activity, ArrayList<String> uris) {
        this.activity = activity;
        this.uris = uris;
        this.store = new SavedImagesStore(activity);
        this.pdfLoader = new PdfThumbnailLoader(activity);
        // Integer division gives four cells per row: a 1080-pixel-wide screen gives 270 by 270
        // pixel cells.
        this.itemSize = ImageAdapter.getDisplayMetrics(activity).widthPixels / 4;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    @NonNull
    @Override
    public ImageItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageItemHolder holder, int position) {
        Uri uri = Uri.parse(uris.get(position));
        holder.image.getLayoutParams().width = itemSize;
        holder.image.getLayoutParams().height = itemSize;
        // Resets full opacity on every bind, since a recycled holder may carry an alpha set
        // earlier.
        holder.image.setImageAlpha(255);
        DocumentFile file = DocumentFile.fromSingleUri(activity, uri);
        // A document that cannot be resolved, or has a null name, falls through to Glide.
        String name = file != null ? file.getName() : null;
        if (name != null && name.toLowerCase(Locale.ROOT).endsWith(".pdf")) {
            // The request is queued and startNext is called. The callback is given this holder and
            // the position it was bound at.
            pdfLoader.pending.add(new ThumbnailRequest(uri, holder.image, new PositionedActionCallback(this, holder, position)));
            pdfLoader.startNext();
        } else {
            Glide.with(activity.getApplicationContext()).load(uri).into(holder.image);
        }
        holder.image.setOnClickListener(new ImageViewerClickListener(this, uri, name));
        // The captured position is the one at bind time. removeUri's full refresh rebinds every
        // cell, so positions are captured again.
        holder.delete.setOnClickListener(new DeleteClickListener(this, position, uri));
    }

    /** Drops a deleted output from the grid and from the saved list. */
    public void removeUri(Uri uri) {
        // Removes the first equal string. A URI that is not in the list leaves the list unchanged
        // but is still passed to the store.
        uris.remove(uri.toString());
        store.removeSavedImage(uri);
        notifyDataSetChanged();
    }

    public static class ImageItemHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public View delete;

        public ImageItemHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            delete = v.findViewById(R.id.delete_button);
        }
    }
}
