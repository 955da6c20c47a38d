/*
 * Shows the albums held in the AppState singleton as a vertical list. onCreateView inflates
 * fragment_album, gives the RecyclerView a LinearLayoutManager and calls refreshAlbums.
 * refreshAlbums puts a new AlbumAdapter over AppState's album list and shows the list_info hint
 * only when that list is empty. onResume removes every URI in AppState.deletedUris from each
 * album's uris in place, then redraws through the current adapter.
 */
package app.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import grant.raw.image.viewer.R;

import app.adapter.AlbumAdapter;

import app.state.AppState;

public class AlbumFragment extends Fragment {

    public View rootView = null;
    public RecyclerView recyclerView = null;
    public AlbumAdapter adapter;
    public boolean adapterReady = false;

    /**
     * Needs recyclerView, so it works only after onCreateView; each call installs a new adapter,
     * and once adapterReady is true it notifies the previous adapter first.
     */
    public void refreshAlbums() {
        if (adapterReady && adapter != null) {
            adapter.notifyDataSetChanged();
        }
        adapter = new AlbumAdapter(this, AppState.getInstance().albums);
        recyclerView.setAdapter(adapter);
        if (rootView != null) {
            if (AppState.getInstance().albums.size() > 0) {
                ((TextView) rootView.findViewById(R.id.list_info)).setVisibility(View.GONE);
            }
            else {
                ((TextView) rootView.findViewById(R.id.list_info)).setVisibility(View.VISIBLE);
            }
        }
        adapterReady = true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_album, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Cleared so the first refresh of a new view skips notifying an adapter left from an
        // earlier view.
        adapterReady = false;
        refreshAlbums();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // drop deleted entries from every album
        if (adapter != null && AppState.getInstance().deletedUris != null && !AppState.getInstance().deletedUris.isEmpty()) {
            for (String d: AppState.getInstance().deletedUris)
            {
                for (int i = 0; i < AppState.getInstance().albums.size(); i++)
                {
                    // remove drops only the first equal entry, so a URI listed twice in one album
                    // keeps one copy.
                    if (AppState.getInstance().albums.get(i).uris.contains(d)) {
                        AppState.getInstance().albums.get(i).uris.remove(d);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
