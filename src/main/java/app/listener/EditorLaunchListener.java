/*
 * Writes the decoded bitmap as a lossless PNG into the app cache and publishes that path through
 * the DataHolder singleton. The base file name goes to SaveSettings, then the given intent starts
 * with a left slide. Each call overwrites the same editor_source.png.
 */
package app.listener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.constants.DocumentReader;
import core.ActivityUtils;
import grant.raw.image.viewer.R;
import grant.raw.image.viewer.RawImageViewerActivity;
import settings.SaveSettings;
import storage.DataHolder;

/**
 * Receives the viewer's decoded image, hands it to the editor through a cache file and starts
 * the editor with the viewer's Edit intent.
 */
public class EditorLaunchListener implements DocumentReader.PageCallback {
    public final RawImageViewerActivity viewer;
    public final Intent intent;

    public EditorLaunchListener(RawImageViewerActivity viewer, Intent intent) {
        this.viewer = viewer;
        this.intent = intent;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        File file = new File(viewer.getCacheDir(), "editor_source.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write shows the load-error toast and returns, so the editor is not started
            // and DataHolder keeps its previous value.
            onFailure();
            return;
        }
        DataHolder.getInstance().data = file.getAbsolutePath();
        String name = viewer.fileName;
        int dot = name.lastIndexOf('.');
        // Strips only the last extension: "photo.tar.dng" gives "photo.tar". A name with no dot,
        // or whose only dot is first as in ".dng", is kept whole.
        SaveSettings.getInstance().target = dot > 0 ? name.substring(0, dot) : name;
        viewer.startActivity(intent);
        ActivityUtils.slideLeft(viewer);
    }

    @Override
    public void onFailure() {
        Toast.makeText(viewer, R.string.iamutkarshtiwari_github_io_ananas_load_error, Toast.LENGTH_SHORT).show();
    }
}
