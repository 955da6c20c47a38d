/*
 * Loads the device's images from the MediaStore on a background thread and publishes them, with
 * per-folder albums, to the AppState singleton. An image is kept only if its extension is not one
 * of the common formats and is listed in ImageFormats.EXTENSIONS. onPreExecute shows the progress
 * views and clears images, and doInBackground queries, filters and groups. onPostExecute regroups
 * the kept images by extension in EXTENSIONS order, binds a FolderAdapter, and shows a message and
 * the empty view when nothing matched. It then posts a ScrollRunnable, which reads this task's
 * recyclerView to restore the saved scroll position.
 */
package app.picker;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import grant.raw.image.viewer.R;

import app.adapter.FolderAdapter;
import app.constants.ImageFormats;
import app.export.DialogHelper;
import app.export.NameComparator;
import app.gallery.MyPicturesFragment;
import text.Strings;
import app.util.FileExtensions;
import app.model.Album;
import app.model.ExtensionGroup;
import app.model.ImageItem;
import app.state.AppHolder;
import app.state.AppState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ImageLoadTask extends AsyncTask<Object, Object, Object> {
    public RecyclerView recyclerView;
    public MyPicturesFragment fragment;
    public ProgressBar progressBar;
    public TextView statusText;
    public TextView emptyView;
    /**
     * Images kept by the last run: cleared in onPreExecute, replaced at the end of doInBackground,
     * and read in onPostExecute to build the extension groups.
     */
    public List<ImageItem> images = new ArrayList<>();

    public ImageLoadTask(MyPicturesFragment fragment, RecyclerView rv, ProgressBar pb, TextView tv, TextView ev, int spanCount) {
        this.fragment = fragment;
        this.recyclerView = rv;
        this.progressBar = pb;
        this.statusText = tv;
        this.emptyView = ev;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // The shared path list is emptied first, so after the loop it holds exactly the URIs of
        // this run's kept images, in the same order as loadedImages.
        AppState.getInstance().paths.clear();

        Context activity = fragment.getActivity();

        List<ImageItem> loadedImages = new ArrayList<>();

        // Without an attached activity or a resolver nothing is queried, so the task publishes
        // empty images and albums and onPostExecute shows the empty view.
        if (activity != null && activity.getContentResolver() != null) {
            List<Uri> imageUris = new ArrayList<>();
            List<String> imageNames = new ArrayList<>();

            // Get list of valid image extensions from ImageFormats
            List<String> validExtensions = Arrays.asList(ImageFormats.EXTENSIONS);
            List<String> invalidExtensions = Arrays.asList(ImageFormats.OTHER_EXTENSIONS);

            // Ensure we are querying the MediaStore Images collection
            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // Projection: columns to fetch
            String[] projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_ID
            };

            // Sort order: latest first
            String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

            // Query
            Cursor cursor = activity.getContentResolver().query(
                    queryUri,
                    projection,
                    null,
                    null,
                    sortOrder
            );

            // A null cursor leaves every list empty. Rows arrive newest first because of the
            // DATE_MODIFIED DESC sort, and that order carries into images, paths and each album's
            // uris.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageItem imageItem = new ImageItem();

                    // Every column read below is in the projection, so getColumnIndex finds each
                    // one in the cursor.
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    // The content URI is the collection URI with the row's _ID appended, and its
                    // string form identifies the item in paths and albums.
                    Uri contentUri = ContentUris.withAppendedId(queryUri, id);

                    // Get fields from cursor
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                    String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    long folderId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));

                    // Add to lists
                    if (contentUri != null) {
                        imageItem.uri = contentUri.toString();
                    }

                    imageItem.name = name;
                    // A null bucket name becomes an empty string, so album names built from it are
                    // never null.
                    imageItem.bucketName = Strings.orDefault(folderName, "");
                    imageItem.bucketId = folderId;

                    // The extension stays null when the name is null, and the check below then
                    // drops the item.
                    if (name != null) {
                        imageItem.extension = FileExtensions.getExtension(name);
                    }

                    // Items missing a uri, name or extension are dropped, as are the listed common
                    // formats, compared case-insensitively, so both "PNG" and "png" are skipped.
                    if (imageItem.uri != null && imageItem.name != null &&
                            imageItem.extension != null && !imageItem.extension.equalsIgnoreCase("jp2") &&
                            !imageItem.extension.equalsIgnoreCase("jpg") &&
                            !imageItem.extension.equalsIgnoreCase("jpeg") &&
                            !imageItem.extension.equalsIgnoreCase("png") &&
                            !imageItem.extension.equalsIgnoreCase("bmp") &&
                            !imageItem.extension.equalsIgnoreCase("avif") &&
                            !imageItem.extension.equalsIgnoreCase("gif") &&
                            !imageItem.extension.equalsIgnoreCase("heic") &&
                            !imageItem.extension.equalsIgnoreCase("heif") &&
                            !imageItem.extension.equalsIgnoreCase("webp")) {
                        String ext = imageItem.extension;
                        // The extension is lowercased with Locale.ROOT before matching, so
                        // EXTENSIONS entries must be lowercase. The grouping in onPostExecute
                        // lowercases the same way and looks groups up by those entries.
                        if (validExtensions.contains(ext.toLowerCase(Locale.ROOT))) {
                            // Reached only after both tests. For example, a name ending in .JPG
                            // fails the first test, and any extension that passes it must still
                            // appear in EXTENSIONS.
                            loadedImages.add(imageItem);
                            AppState.getInstance().paths.add(imageItem.uri);
                        }
                    }
                }
                cursor.close();
            }
        }

        // The filtered list replaces images rather than being added to it.
        this.images = loadedImages;

        List<ImageItem> uniqueImages = new ArrayList<>(images);
        AppState appState = AppState.getInstance();

        // Group images by folder
        ArrayList<Album> albums = new ArrayList<>();

        // Albums are matched by bucket ID, not by name, so two folders with the same display name
        // stay separate. Each image scans the whole album list, so n images in k folders take
        // about n times k comparisons.
        if (uniqueImages.size() != 0) {
            for (ImageItem image : uniqueImages) {
                long folderId = image.bucketId;
                String folderName = image.bucketName;
                String uri = image.uri;

                // Check if folder already exists
                boolean folderFound = false;
                for (Album folder : albums) {
                    if (folder.bucketId == folderId) {
                        folder.uris.add(uri);
                        folderFound = true;
                    }
                }

                // Add new folder if not found
                if (!folderFound) {
                    // The first image of an unseen bucket creates the album and supplies its name.
                    Album folder = new Album();
                    folder.bucketId = folderId;
                    folder.name = folderName;
                    folder.uris.add(uri);
                    albums.add(folder);
                }
            }

            // Sorting with NameComparator happens only when at least one image was kept; an empty
            // list is published as it is.
            Collections.sort(albums, new NameComparator());
        }

        // Both results are published to AppState before returning, and the return value is always
        // null.
        appState.albums = albums;
        AppState.getInstance().images = loadedImages;
        return null;
    }

    /**
     * Executes UI actions after the background task finishes.
     * Hides progress indicators, builds extension-based groups,
     * sets up the RecyclerView adapter, and updates the empty view.
     */
    @Override
    public void onPostExecute(Object obj) {
        // obj is the null returned by doInBackground, so the cast to String does not throw.
        super.onPostExecute((String) obj);
        progressBar.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);

        // The progress views are hidden even when fragment is null, but grouping and adapter setup
        // are then skipped.
        if (fragment != null) {
            // Group images by extension
            HashMap<String, ArrayList<String>> groupedImages = new HashMap<>();
            List<ImageItem> imageList = this.images;
            for (int i = 0; i < imageList.size(); i++) {
                // Lowercasing with Locale.ROOT makes the keys match the EXTENSIONS entries. Every
                // item here has a non-null extension because doInBackground dropped the others.
                String extension = imageList.get(i).extension.toLowerCase(Locale.ROOT);
                String uri = imageList.get(i).uri;
                // Each extension maps to its URIs in the order images holds them, newest first.
                if (groupedImages.containsKey(extension)) {
                    ArrayList<String> uris = groupedImages.get(extension);
                    uris.add(uri);
                    groupedImages.put(extension, uris);
                } else {
                    ArrayList<String> uris = new ArrayList<>();
                    uris.add(uri);
                    groupedImages.put(extension, uris);
                }
            }

            // Maintain order
            ArrayList<ExtensionGroup> extensionGroups = new ArrayList<>();
            List<String> validExtensions = Arrays.asList(ImageFormats.EXTENSIONS);
            // Groups are emitted in EXTENSIONS order rather than map order, so the list order is
            // the same on every run.
            for (String ext : validExtensions) {
                if (groupedImages.containsKey(ext)) {
                    ExtensionGroup group = new ExtensionGroup();
                    group.extension = ext;
                    group.uris = groupedImages.get(ext);
                    extensionGroups.add(group);
                }
            }

            // The adapter is set even when there are no groups, which replaces any adapter from an
            // earlier run.
            FolderAdapter adapter = new FolderAdapter(fragment, extensionGroups);
            recyclerView.setAdapter(adapter);

            if (extensionGroups.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                // The message dialog uses the activity held by AppHolder and is skipped once that
                // activity is destroyed. The empty view is shown either way.
                if (!AppHolder.getInstance().activity.isDestroyed()) {
                    DialogHelper.showMessage(AppHolder.getInstance().activity,
                            AppHolder.getInstance().activity.getString(R.string.info),
                            AppHolder.getInstance().activity.getString(R.string.prompt_no_raw));
                }

                emptyView.setVisibility(View.VISIBLE); // Show empty view
            }


            // Restore scroll position after adapter applied
            recyclerView.post(new ScrollRunnable(this));
        }
    }

    /**
     * Prepares UI state before background loading begins.
     * Shows progress indicators and resets previous data.
     */
    @Override
    public void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE); // Hide empty view
        // Runs on the UI thread before the background query starts, so the previous run's list is
        // gone before new results arrive.
        images.clear();
    }
}
