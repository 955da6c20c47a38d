/*
 * Keeps a list of favorite URI strings in one preference, TAG_FAVORITES, joined with commas. Each
 * change reads the whole list, edits it in memory and writes it back.
 */
package app.export;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class FavoritesStore {
    public Context context;

    public FavoritesStore(Context context) {
        this.context = context;
    }

    public void addFavorite(Uri uri) {
        if (uri == null) return;
        // Null and empty URIs are ignored, so an empty entry is never stored.
        if (uri.toString().isEmpty()) return;

        ArrayList<String> uris = getFavorites();
        // A URI already present is not added again, so each entry appears at most once.
        if (!uris.contains(uri.toString()))
            uris.add(uri.toString());
        String join = TextUtils.join(",", uris);
        PrefsUtil.putStringPref(this.context, "TAG_FAVORITES", join);
    }

    public ArrayList<String> getFavorites() {
        ArrayList<String> uris = new ArrayList<>();
        String items = PrefsUtil.getStringPref(context, "TAG_FAVORITES", null);
        if (items != null) {
            // The split also strips whitespace around each comma.
            uris = new ArrayList<>(Arrays.asList(items.split("\\s*,\\s*")));
        }
        // An empty stored value splits into a single empty entry; dropping it makes the list come
        // back empty.
        if (uris.contains(""))
            uris.remove("");
        return uris;
    }

    public boolean isFavorite(Uri uri) {
        if (getFavorites().contains(uri.toString()))
            return true;
        else
            return false;
    }

    public void removeFavorite(Uri uri) {
        ArrayList<String> uris = getFavorites();
        if (uris.contains(uri.toString()))
            uris.remove(uri.toString());
        String join = TextUtils.join(",", uris);
        PrefsUtil.putStringPref(this.context, "TAG_FAVORITES", join);
    }

}
