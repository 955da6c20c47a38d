/*
 * Shows the URIs from FavoritesStore as a four-column image grid, with the store's last entry
 * first. onCreateView builds the store from the activity held in AppHolder and calls
 * refreshFavorites. refreshFavorites installs a GridLayoutManager and a new ImageAdapter only when
 * favorites exist; with none, the list keeps its LinearLayoutManager and only the list_info hint
 * shows. onResume reloads the reversed list into an existing adapter and then removes any URI
 * listed in AppState.deletedUris.
 */
package app.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import grant.raw.image.viewer.R;

import java.util.ArrayList;

import app.adapter.ImageAdapter;

import app.export.FavoritesStore;

import app.state.AppHolder;
import app.state.AppState;

public class FavoriteFragment extends Fragment {

    public View rootView = null;
    public RecyclerView recyclerView = null;
    public ImageAdapter adapter;
    public FavoritesStore favoriteStore;
    public boolean adapterReady = false;

    /**
     * Copies into a new list back to front, leaving the input unchanged: [a, b, c] gives [c, b,
     * a], and an empty list gives an empty one.
     */
    public static ArrayList<String> reverseList(ArrayList<String> data)
    {
        ArrayList<String> newData = new ArrayList<>();

        int position = data.size()-1;
        for (int i = 0; i < data.size(); i++) {
            newData.add(data.get(position));
            position--;
        }
        return newData;
    }

    public void refreshFavorites() {

        if (adapterReady && adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Creates the store if none exists yet, but only when AppHolder holds an activity; without
        // one the method returns before touching any view or adapterReady.
        if (favoriteStore == null && AppHolder.getInstance().activity != null)
        {
            favoriteStore = new FavoritesStore(AppHolder.getInstance().activity);
        }

        if (favoriteStore == null) {
            return;
        }

        favoriteStore.getFavorites();

        ArrayList<String> data = reverseList(favoriteStore.getFavorites());

        if (data.size() > 0) {

            int spanCount = 4;

            GridLayoutManager layoutManager = new GridLayoutManager(AppHolder.getInstance().activity, spanCount);
            layoutManager.setInitialPrefetchItemCount(data.size());
            if (recyclerView != null) {
                recyclerView.setLayoutManager(layoutManager);
                adapter = new ImageAdapter(this, data, null);
                adapter.selectionMode = false;
                recyclerView.setAdapter(adapter);
                // A fresh pool means views recycled under a previous adapter are not reused by
                // this one.
                recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
            }
        }

        // Runs whether or not the grid was set up, so an empty store shows the hint even when
        // recyclerView is null.
        updateEmptyView(data.size());

        adapterReady = true;
    }

    public void updateEmptyView(int size) {
        if (rootView != null) {
            if (size > 0) {
                ((TextView) rootView.findViewById(R.id.list_info)).setVisibility(View.GONE);
            }
            else {
                ((TextView) rootView.findViewById(R.id.list_info)).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        favoriteStore = new FavoritesStore(AppHolder.getInstance().activity);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapterReady = false;
        refreshFavorites();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter exists only after a refresh that found favorites, so if the store was empty
        // at creation onResume changes nothing, the hint included.
        if (adapter != null) {
            updateEmptyView(favoriteStore.getFavorites().size());
        }
        if (adapter != null) {
            adapter.uris = reverseList(favoriteStore.getFavorites());
            adapter.selectionMode = false;
            adapter.notifyDataSetChanged();
        }

        // drop deleted entries from the shown favorites
        if (adapter != null && AppState.getInstance().deletedUris != null && !AppState.getInstance().deletedUris.isEmpty()) {
            // newFiles is the adapter's own list, so each remove edits adapter.uris directly, and
            // only the first equal entry goes.
            ArrayList<String> newFiles = adapter.uris;
            for (String d: AppState.getInstance().deletedUris)
            {
                if (newFiles.contains(d)) {
                    newFiles.remove(d);
                    adapter.uris = newFiles;
                    adapter.selectionMode = false;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
