/*
 * Lists picture folders that ImageLoadTask loads in the background once storage or media
 * permission is confirmed. onCreateView sets up a vertical list and makes the list_info hint start
 * loadPictures when tapped. It also loads at once if the permission for the running Android
 * version is already granted. onResume redraws the FolderAdapter found on the list when
 * AppState.favoritesChanged is set, and removes every URI in AppState.deletedUris from each
 * folder's uris.
 */
package app.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import grant.raw.image.viewer.R;

import java.util.ArrayList;

import app.adapter.FolderAdapter;

import app.listener.ViewVisibility;

import app.model.ExtensionGroup;

import app.picker.DeleteDialogs;

import app.picker.ImageLoadTask;

import app.state.AppHolder;
import app.state.AppState;

public class MyPicturesFragment extends Fragment {

    public View rootView = null;
    public RecyclerView recyclerView = null;
    public LinearLayoutManager layoutManager;
    public boolean loading = false;

    /**
     * Asks for access through DeleteDialogs.requestPermission; only a confirmed result starts
     * ImageLoadTask, which receives the list, progress bar, progress text and empty hint to
     * update. Declining leaves the fragment unchanged.
     */
    public void loadPictures() {
        DeleteDialogs.requestPermission(AppHolder.getInstance().activity, new DeleteDialogs.ConfirmCallback() {
            @Override
            public void onGrantResult(boolean confirmed) {
                if (confirmed) {
                    // Sets the fragment's loading field; from the next line on, a local
                    // ProgressBar named loading hides that field inside this callback.
                    loading = true;
                    RecyclerView list = recyclerView;
                    ProgressBar loading = (ProgressBar) rootView.findViewById(R.id.loading);
                    TextView progress = (TextView) rootView.findViewById(R.id.progress_info);
                    TextView emptyListText = (TextView) rootView.findViewById(R.id.list_info);
                    ImageLoadTask task = new ImageLoadTask(MyPicturesFragment.this, list, loading, progress, emptyListText, 0);
                    // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead
                    // of waiting behind them on the default serial executor.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_my_pictures, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        TextView emptyInfoText = (TextView) rootView.findViewById(R.id.list_info);
        emptyInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // After 50 ms the hint shows again and loading starts.
                ViewVisibility.setVisibilityAndCreateHandler(view, View.INVISIBLE).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                        loadPictures();
                    }
                }, 50);
            }
        });

        // The activity in AppHolder must already be set, since its permission is checked directly.
        Activity current = AppHolder.getInstance().activity;
        boolean isPermissionGranted = false;
        // The two branches cover every API level, so exactly one permission decides whether
        // loading starts at once.
        if (Build.VERSION.SDK_INT <= 32 ) {  // Android 12 and below
            isPermissionGranted = PackageManager.PERMISSION_GRANTED == current.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        else if (Build.VERSION.SDK_INT >= 33) { // Android 13+
            isPermissionGranted = PackageManager.PERMISSION_GRANTED == current.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES);
        }
        // When the permission is not granted, nothing loads until the user taps the list_info
        // hint, which goes through the permission request.
        if (isPermissionGranted) {
            loadPictures();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // favoritesChanged only triggers a redraw; the flag is not cleared here.
        if (AppState.getInstance().favoritesChanged) {
            // The adapter is null until one has been set on the list, so the redraw is skipped
            // before that.
            FolderAdapter adapter = recyclerView != null ? (FolderAdapter)recyclerView.getAdapter() : null;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // drop deleted entries from every folder
        FolderAdapter adapter = recyclerView != null ? (FolderAdapter)recyclerView.getAdapter() : null;
        if (adapter != null) {
            if (AppState.getInstance().deletedUris != null && !AppState.getInstance().deletedUris.isEmpty()) {
                // folders is the adapter's own list, so each ExtensionGroup's uris is edited in
                // place and the reassignment below keeps the same list.
                ArrayList<ExtensionGroup> folders = adapter.folders;
                for (int i = 0; i < folders.size(); i++) {
                    for (String d : AppState.getInstance().deletedUris) {
                        if (folders.get(i).uris.contains(d)) {
                            folders.get(i).uris.remove(d);
                        }
                    }
                }
                adapter.folders = folders;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
