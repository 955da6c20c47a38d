/*
 * Opens the album screen when an album card is tapped. The card is hidden, and 50 ms later it is
 * shown again and AlbumListActivity is started with the album's uri list and name. The slide-left
 * transition follows the launch.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import core.ActivityUtils;
import app.listener.ViewVisibility;

import grant.raw.image.viewer.AlbumListActivity;

import java.util.ArrayList;

public class AlbumClickListener implements View.OnClickListener {
    public final String albumName;
    public final AlbumAdapter albumAdapter;
    public final ArrayList albumImages;

    public AlbumClickListener(AlbumAdapter albumAdapter, ArrayList albumImages, String albumName) {
        this.albumAdapter = albumAdapter;
        this.albumImages = albumImages;
        this.albumName = albumName;
    }

    @Override
    public void onClick(final View view) {
        ViewVisibility.setVisibilityAndCreateHandler(view,
                View.INVISIBLE).postDelayed(new Runnable() {
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(albumAdapter.host.getActivity(), AlbumListActivity.class);
                        // The raw list is passed as a string array list extra, so its elements
                        // must be Strings. The album name travels under a separate key.
                        intent.putStringArrayListExtra("ALBUM_IMAGE_LIST", albumImages);
                        intent.putExtra("ALBUM_IMAGE", albumName);
                        albumAdapter.host.getActivity().startActivity(intent);
                        ActivityUtils.slideLeft(albumAdapter.host.getActivity());
                    }
                },
                50);
    }
}
