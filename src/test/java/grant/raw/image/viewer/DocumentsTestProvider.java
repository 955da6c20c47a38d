package grant.raw.image.viewer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Test stand-in for the device's documents provider behind the folder pickers: documents are the
 * files under a temporary folder, their ids the paths below it.
 */
public class DocumentsTestProvider extends DocumentsProvider {
    static final String AUTHORITY = "grant.raw.image.viewer.test.documents";
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};
    File root;

    /** Registers a provider over root, known to the package manager as a documents provider. */
    public static DocumentsTestProvider install(File root) {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        DocumentsTestProvider provider = Robolectric.buildContentProvider(DocumentsTestProvider.class).create(info).get();
        provider.root = root;
        ResolveInfo resolve = new ResolveInfo();
        resolve.providerInfo = info;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), resolve);
        return provider;
    }

    /** The folder as the tree picker returns it, created if missing. */
    public Uri tree(String folder) {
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

    /** Robolectric's resolver asks in the pre-O form, which DocumentsProvider refuses: pass it on. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder, CancellationSignal signal) {
        return query(uri, projection, (Bundle) null, signal);
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        return new MatrixCursor(projection != null ? projection : new String[]{DocumentsContract.Root.COLUMN_ROOT_ID});
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        if (file(documentId).exists()) row(cursor, documentId);
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        String[] names = file(parentId).list();
        if (names != null) for (String name : names) row(cursor, parentId + "/" + name);
        return cursor;
    }

    private void row(MatrixCursor cursor, String id) {
        File file = file(id);
        boolean dir = file.isDirectory();
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, id);
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        row.add(Document.COLUMN_MIME_TYPE, dir ? Document.MIME_TYPE_DIR : "application/octet-stream");
        row.add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_DELETE
                | (dir ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE));
        row.add(Document.COLUMN_SIZE, file.length());
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
    }

    @Override
    public String createDocument(String parentId, String mimeType, String displayName) throws FileNotFoundException {
        String id = parentId + "/" + displayName;
        try {
            if (!file(id).createNewFile()) throw new FileNotFoundException(id);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return id;
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        if (!file(documentId).delete()) throw new FileNotFoundException(documentId);
    }

    @Override
    public boolean isChildDocument(String parentId, String documentId) {
        return documentId.startsWith(parentId + "/");
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
    }
}
