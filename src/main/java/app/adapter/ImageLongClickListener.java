/*
 * Enters selection mode on a long press in the MyPictures grid. The pressed uri becomes the only
 * entry in AppState's selectedUris, and its cell is checked and greyed at once. The adapter is
 * then rebound so every cell shows its checkbox, and MainActivity.setSelectionMode(true) is
 * called.
 */
package app.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.View;

import app.state.AppState;

import grant.raw.image.viewer.MainActivity;

public class ImageLongClickListener implements View.OnLongClickListener {
    public final ImageAdapter adapter;
    public final Uri uri;
    public final ImageAdapter.ImageViewHolder holder;


    public ImageLongClickListener(ImageAdapter adapter, Uri uri, ImageAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.uri = uri;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        // Favorites and album screens never start a selection.
        if (adapter.favoriteFragment != null) {
            return false;
        }
        if (adapter.albumActivity != null) {
            return false;
        }
        if (!adapter.selectionMode) {
            AppState.getInstance().selectedUris.clear();
            AppState.getInstance().selectedUris.add(uri.toString());
            holder.selectedBox.setChecked(true);
            holder.image.setColorFilter(Color.rgb(128, 128, 128), PorterDuff.Mode.MULTIPLY);
            adapter.selectionMode = true;
            adapter.notifyDataSetChanged();
            if (adapter.host != null) {
                ((MainActivity) adapter.host.getActivity()).setSelectionMode(true);
            }
            if (adapter.favoriteFragment != null) {
                ((MainActivity) adapter.favoriteFragment.getActivity()).setSelectionMode(true);
            }
        }
        // Returning false leaves the long press unconsumed, so the framework still delivers a
        // click on release. By then selectionMode is true, and RawImageClickListener opens
        // nothing.
        return false;
    }
}
