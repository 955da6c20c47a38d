/*
 * Lists one card per ExtensionGroup for MyPicturesFragment. Each card shows the group's extension
 * upper-cased and holds a nested four-column grid, driven by its own ImageAdapter over the group's
 * uris. This adapter's selectionMode is copied into each nested ImageAdapter at bind time, so a
 * change takes effect only when cards are rebound.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.MyPicturesFragment;
import app.model.ExtensionGroup;

import grant.raw.image.viewer.R;

import java.util.ArrayList;
import java.util.Locale;

public class FolderAdapter extends RecyclerView.Adapter {

    //Variables
    public MyPicturesFragment host = null;
    public ArrayList<ExtensionGroup> folders = new ArrayList<>();
    public boolean selectionMode = false;

    public FolderAdapter(MyPicturesFragment activity, ArrayList<ExtensionGroup> folders) {
        this.folders = folders;
        this.host = activity;
    }

    @Override
    public int getItemCount() {
        // One slot past the last group is bound with an invisible card, so 2 groups give 3
        // positions.
        return folders.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        FolderViewHolder viewHolder = (FolderViewHolder) holder;
        if (position < folders.size()) {
            viewHolder.card.setVisibility(View.VISIBLE);

            ExtensionGroup extensionGroup = folders.get(position);
            // The header uses the default locale. The nested adapter instead gets the extension
            // lower-cased with Locale.ROOT, and it joins that to each file's base name.
            viewHolder.extension.setText(extensionGroup.extension.toUpperCase(Locale.getDefault()));

            // A new layout manager, adapter and view pool are built on every bind, so a rebound
            // card starts its grid from scratch.
            LinearLayoutManager layoutManager = new GridLayoutManager(host.getContext(), 4);
            // The nested grid's initial prefetch count is the whole group size, e.g. 12 for a
            // group of 12 uris.
            layoutManager.setInitialPrefetchItemCount(extensionGroup.uris.size());
            viewHolder.list.setLayoutManager(layoutManager);

            ImageAdapter imageAdapter = new ImageAdapter(host, extensionGroup.uris, extensionGroup.extension.toLowerCase(Locale.ROOT));
            imageAdapter.selectionMode = selectionMode;
            viewHolder.list.setAdapter(imageAdapter);
            viewHolder.list.setRecycledViewPool(new RecyclerView.RecycledViewPool());
            // Nested scrolling is off, so drags on the inner grid do not scroll it separately from
            // the outer list.
            viewHolder.list.setNestedScrollingEnabled(false);
        } else {
            viewHolder.card.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_raw_image_data, parent, false);
        return new FolderViewHolder(inflatedView);
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public CardView card = null;
        public RecyclerView list;
        public TextView extension;

        public FolderViewHolder(View v) {
            super(v);
            card = (CardView) v.findViewById(R.id.parent);
            extension = (TextView) v.findViewById(R.id.extension);
            list = (RecyclerView) v.findViewById(R.id.list);
        }
    }
}
