/*
 * Makes the heart view visible, then flips the shown URI between added and removed in the viewer's
 * favourites store and swaps the icon to match.
 */
package app.listener;

import android.view.View;
import android.widget.ImageView;

import app.state.AppState;
import grant.raw.image.viewer.R;
import grant.raw.image.viewer.RawImageViewerActivity;

/** The viewer's heart, after its 50 ms blink: toggles the shown file's favourite state and icon. */
public class FavoriteToggleRunnable implements Runnable {
    public final RawImageViewerActivity viewer;
    public final View view;

    public FavoriteToggleRunnable(RawImageViewerActivity viewer, View view) {
        this.viewer = viewer;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.VISIBLE);
        // The store's current answer decides the direction, so two runs bring the file back to its
        // starting state.
        if (viewer.favoritesStore.isFavorite(viewer.imageUri)) {
            viewer.favoritesStore.removeFavorite(viewer.imageUri);
            ((ImageView) view).setImageResource(R.drawable.favorite_false);
        } else {
            viewer.favoritesStore.addFavorite(viewer.imageUri);
            ((ImageView) view).setImageResource(R.drawable.favorite_true);
        }
        // Raised in both branches and never cleared in this class.
        AppState.getInstance().favoritesChanged = true;
    }
}
