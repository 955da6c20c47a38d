/*
 * Serves the files under a temporary folder through the documents provider protocol inside
 * Robolectric, so code built on DocumentFile can list, create, delete and open them. install
 * builds the provider and registers it for the documents provider interface, and tree and pick
 * build the folder picker's answer. query, call and openFile then map each document id to a path
 * under root. A document id is a path relative to root, such as "Out/photo.jpeg", so child ids are
 * made by joining with a slash. root stays null until install sets it, so install must run before
 * any request arrives.
 */
package grant.raw.image.viewer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test stand-in for the device's documents provider behind the folder pickers, answering the
 * DocumentsContract calls DocumentFile makes: documents are the files under a temporary folder,
 * their ids the paths below it.
 */
public class DocumentsTestProvider extends ContentProvider {
    /**
     * Every URI built here uses this authority, and install both creates the provider and
     * advertises it under the same name.
     */
    static final String AUTHORITY = "grant.raw.image.viewer.test.documents";
    /**
     * Default projection for queries that pass none; these are the columns row fills.
     */
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};
    File root;
    /** Descriptors handed out by document id, so a test can check that the app closed them. */
    final Map<String, List<ParcelFileDescriptor>> opened = new HashMap<>();

    /** Registers a provider over root, known to the package manager as a documents provider. */
    public static DocumentsTestProvider install(File root) {
        // Robolectric creates the provider under AUTHORITY, so content resolver calls for that
        // authority reach this instance.
        DocumentsTestProvider provider = Robolectric.buildContentProvider(DocumentsTestProvider.class).create(AUTHORITY).get();
        provider.root = root;
        // The resolve entry makes a package manager query for DocumentsContract.PROVIDER_INTERFACE
        // report this authority.
        ResolveInfo resolve = new ResolveInfo();
        resolve.providerInfo = new ProviderInfo();
        resolve.providerInfo.authority = AUTHORITY;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), resolve);
        return provider;
    }

    /** The folder as the tree picker returns it, created if missing. */
    public Uri tree(String folder) {
        // The folder is relative to root: tree("Out") creates root/Out and gives a tree URI whose
        // document id is "Out". If the folder already exists, mkdirs returns false, and that
        // result is ignored.
        new File(root, folder).mkdirs();
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, folder);
    }

    /** The picker's answer for a folder, with the grants the app asks for. */
    public Intent pick(String folder) {
        return new Intent().setData(tree(folder)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    }

    public File file(String id) {
        return new File(root, id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The caller's projection is kept; values that row adds for columns outside it are ignored
        // by MatrixCursor.
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        String id = DocumentsContract.getDocumentId(uri);
        // The last path segment tells a child listing from a single-document lookup. For example,
        // listing "Out" when it holds a.png and b.png gives rows "Out/a.png" and "Out/b.png".
        if ("children".equals(uri.getLastPathSegment())) {
            String[] names = file(id).list();
            // list returns null when the id is not a readable directory, so the cursor stays empty
            // instead of throwing.
            if (names != null) for (String name : names) row(cursor, id + "/" + name);
        } else if (file(id).exists()) {
            row(cursor, id);
        }
        return cursor;
    }

    private void row(MatrixCursor cursor, String id) {
        File file = file(id);
        boolean dir = file.isDirectory();
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, id);
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        // Files are reported with a generic binary type; only directories carry the directory MIME
        // type.
        row.add(Document.COLUMN_MIME_TYPE, dir ? Document.MIME_TYPE_DIR : "application/octet-stream");
        // Every document may be deleted; a directory also accepts new children and a file also
        // accepts writes.
        row.add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_DELETE
                | (dir ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE));
        row.add(Document.COLUMN_SIZE, file.length());
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
    }

    /** Creates a document in the folder of EXTRA_URI, or deletes the document it names. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // For create, EXTRA_URI names the parent folder; for delete, it names the document itself.
        Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
        String id = DocumentsContract.getDocumentId(uri);
        Bundle out = new Bundle();
        if ("android:createDocument".equals(method)) {
            // The new id joins the parent id and the requested display name, so "Out" and
            // "photo.jpeg" give "Out/photo.jpeg". The name is used unchanged.
            String child = id + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
            try {
                // createNewFile returns false when the file already exists, and the null result
                // then reports the create as failed.
                if (!file(child).createNewFile()) return null;
            } catch (IOException e) {
                return null;
            }
            // The new document's URI is built on the same tree as the parent, so it can be reached
            // through the caller's tree URI.
            out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, child));
        } else if ("android:deleteDocument".equals(method)) {
            // The result of delete is ignored: an empty bundle comes back whether or not the file
            // was removed, and File.delete leaves a non-empty directory in place.
            file(id).delete();
        }
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String id = DocumentsContract.getDocumentId(uri);
        // parseMode turns a mode string such as "r" or "w" into descriptor flags. The opened
        // descriptor goes through MediaStoreProvider.track together with opened and the document
        // id before it is returned.
        return MediaStoreProvider.track(opened, id, ParcelFileDescriptor.open(file(id), ParcelFileDescriptor.parseMode(mode)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Creation and deletion go through call, so the plain insert, delete and update entry points
     * do nothing.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
