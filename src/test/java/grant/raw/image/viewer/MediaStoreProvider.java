/*
 * Serves MediaStore image rows from an in-memory list backed by real files in a folder. add writes
 * the bytes to a file and returns the row's content URI. query builds a MatrixCursor for either
 * the whole collection, newest first, or a single row, and openFile opens the row's file. Every
 * cursor and descriptor it returns is recorded, so tests can check through the cursors list and
 * closed() that the app released them. install must run first, because folder is set only there.
 * delete removes both the row and its file, while insert and update change nothing.
 */
package grant.raw.image.viewer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Test stand-in for the device's MediaStore: image rows over files in a temporary folder. */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Rows are addressed as this collection URI with the row id appended; find and getType compare
     * against that form.
     */
    static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * One image: an id from lastId, a modified time in seconds, the bucket name shown to the app,
     * and the file holding the bytes.
     */
    static class Row {
        long id, modified;
        String name, bucket;
        File file;
    }

    final List<Row> rows = new ArrayList<>();
    /** Every cursor and descriptor handed out, so a test can check that the app closed them. */
    final List<Cursor> cursors = new ArrayList<>();
    /**
     * One list per URI, because the same image may be opened more than once.
     */
    final Map<Uri, List<ParcelFileDescriptor>> opened = new HashMap<>();
    /**
     * The last id handed out. Ids start at 1 and are never reused, even after a delete.
     */
    long lastId;
    File folder;

    /** Registers a fresh provider under MediaStore's authority, keeping its files in folder. */
    public static MediaStoreProvider install(File folder) {
        // create(authority) registers the provider with Robolectric's resolver, so content
        // resolver calls on MediaStore URIs reach it.
        MediaStoreProvider provider = Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY).get();
        provider.folder = folder;
        return provider;
    }

    /** Adds an image row; modified is in seconds, as MediaStore keeps it. */
    public Uri add(String name, String bucket, long modified, byte[] data) throws IOException {
        Row row = new Row();
        row.id = ++lastId;
        row.name = name;
        row.bucket = bucket;
        row.modified = modified;
        // The id prefix keeps two rows with the same name apart on disk.
        row.file = new File(folder, row.id + "_" + name);
        try (FileOutputStream out = new FileOutputStream(row.file)) {
            out.write(data);
        }
        rows.add(row);
        // The first row gets the collection URI with "/1" appended.
        return ContentUris.withAppendedId(IMAGES, row.id);
    }

    Row find(Uri uri) {
        // A linear scan comparing whole URIs. It returns the first match, or null.
        for (Row row : rows) if (uri.equals(ContentUris.withAppendedId(IMAGES, row.id))) return row;
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // When the caller gives no projection, a default set of seven columns is used.
        if (projection == null) projection = new String[]{"_id", "_display_name", "_size", "date_modified",
                "bucket_display_name", "bucket_id", "mime_type"};
        List<Row> shown = new ArrayList<>();
        // The collection URI lists every row newest first and ignores selection, args and
        // sortOrder. A row URI yields that one row, and any other URI yields an empty cursor.
        if (uri.equals(IMAGES)) {
            shown.addAll(rows);
            shown.sort((a, b) -> Long.compare(b.modified, a.modified));
        } else if (find(uri) != null) {
            shown.add(find(uri));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Row row : shown) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_id": case "document_id": values[i] = row.id; break;
                    case "_display_name": values[i] = row.name; break;
                    case "_size": values[i] = row.file.length(); break;
                    case "date_modified": values[i] = row.modified; break;
                    // In milliseconds, so 10 seconds becomes 10000.
                    case "last_modified": values[i] = row.modified * 1000; break;
                    case "bucket_display_name": values[i] = row.bucket; break;
                    // Derived from the bucket name's hash, so equal names share an id; a null
                    // bucket gives 0.
                    case "bucket_id": values[i] = row.bucket == null ? 0 : row.bucket.hashCode(); break;
                    case "mime_type": values[i] = getType(ContentUris.withAppendedId(IMAGES, row.id)); break;
                    case "flags": values[i] = 6; break;
                    // Columns this provider does not know come back null rather than raising an
                    // error.
                    default: values[i] = null;
                }
            }
            cursor.addRow(values);
        }
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        Row row = find(uri);
        if (row == null) return null;
        // Takes the text after the last dot and lower-cases it with ROOT, so IMG_1.CR2 gives
        // "image/x-cr2" and only "jpg" maps to "image/jpeg". A name with no dot uses the whole
        // name.
        String ext = row.name.substring(row.name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return ext.equals("jpg") ? "image/jpeg" : "image/x-" + ext;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Row row = find(uri);
        // An unknown or deleted row raises FileNotFoundException.
        if (row == null) throw new FileNotFoundException(uri.toString());
        // Parses a mode string such as "r" into open flags, and records the descriptor before
        // returning it.
        return track(opened, uri, ParcelFileDescriptor.open(row.file, ParcelFileDescriptor.parseMode(mode)));
    }

    static <K> ParcelFileDescriptor track(Map<K, List<ParcelFileDescriptor>> opened, K key, ParcelFileDescriptor pfd) {
        opened.computeIfAbsent(key, k -> new ArrayList<>()).add(pfd);
        return pfd;
    }

    /** True when every descriptor handed out under key has been closed. */
    static <K> boolean closed(Map<K, List<ParcelFileDescriptor>> opened, K key) {
        // A closed descriptor no longer holds a valid FileDescriptor. A key that was never opened
        // gives an empty stream, so it counts as closed.
        return opened.getOrDefault(key, List.of()).stream().noneMatch(pfd -> pfd.getFileDescriptor().valid());
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Returns the count removed, 0 or 1. The file is deleted along with the row, and later
        // opens of the URI fail.
        Row row = find(uri);
        if (row == null) return 0;
        rows.remove(row);
        row.file.delete();
        return 1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
