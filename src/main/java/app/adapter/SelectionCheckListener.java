/*
 * Keeps AppState's selectedUris in step with a cell's checkbox in selection mode. It then rebinds
 * the grid and, for the MyPictures host, refreshes MainActivity's toolbar.
 */
package app.adapter;

import android.net.Uri;
import android.widget.CompoundButton;

import app.state.AppState;

import grant.raw.image.viewer.MainActivity;

public class SelectionCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ImageAdapter adapter;
    public final Uri uri;

    public SelectionCheckListener(ImageAdapter adapter, Uri uri) {
        this.adapter = adapter;
        this.uri = uri;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The list's contents, not isChecked, decide whether the uri is added or removed, so each
        // change event flips its membership once.
        if (!AppState.getInstance().selectedUris.contains(uri.toString())) {
            AppState.getInstance().selectedUris.add(uri.toString());
        } else {
            AppState.getInstance().selectedUris.remove(uri.toString());
        }
        adapter.notifyDataSetChanged();
        if (adapter.host != null) {
            ((MainActivity) adapter.host.getActivity()).updateToolbar();
        }
    }
}
