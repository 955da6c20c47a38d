/*
 * Toggles an image's favorite state when its heart icon is tapped. After a 50 ms blink, the uri is
 * added to or removed from the adapter's FavoritesStore and the icon is swapped through Glide.
 * AppState's favoritesChanged flag is then set.
 */
package app.adapter;

import android.net.Uri;
import android.view.View;

import app.state.AppState;
import app.listener.ViewVisibility;

import com.bumptech.glide.Glide;

import grant.raw.image.viewer.R;

public class FavoriteClickListener implements View.OnClickListener {
    public final ImageAdapter adapter;
    public final Uri uri;
    public final ImageAdapter.ImageViewHolder holder;

    public FavoriteClickListener(ImageAdapter adapter, Uri uri, ImageAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.uri = uri;
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        ViewVisibility.setVisibilityAndCreateHandler(view, View.INVISIBLE).postDelayed(new Runnable() {
            public void run() {
                view.setVisibility(View.VISIBLE);
                // The store, not the icon, decides the direction, so the icon ends up matching
                // what the store held at tap time.
                if (adapter.favorites.isFavorite(uri)) {
                    adapter.favorites.removeFavorite(uri);
                    Glide.with(adapter.activity.getApplicationContext())
                            .load(R.drawable.favorite_false)
                            .into(holder.favoriteIcon);
                } else {
                    adapter.favorites.addFavorite(uri);

                    Glide.with(adapter.activity.getApplicationContext())
                            .load(R.drawable.favorite_true)
                            .into(holder.favoriteIcon);
                }
                // Only the favorites constructor sets favoriteFragment. On that screen the entry is
                // removed from the list whether it was just added or removed, and the empty-state
                // view is refreshed.
                if (adapter.favoriteFragment != null) {
                    // The adapter's list holds uri strings, so the uri is removed by its string
                    // form. The refresh goes through the adapter that the RecyclerView holds,
                    // which ImageAdapter captured when it was attached.
                    adapter.uris.remove(uri.toString());
                    adapter.recyclerView.getAdapter().notifyDataSetChanged();
                    adapter.favoriteFragment.updateEmptyView(adapter.uris.size());
                }
                AppState.getInstance().favoritesChanged = true;
            }
        }, 50);
    }
}
