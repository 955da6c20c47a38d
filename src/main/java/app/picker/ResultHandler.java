/*
 * Handles the results of the picker launchers that StoragePicker registers, with mode choosing the
 * branch: 0 for a single document, 1 for a folder tree, and any other value for multi-selection.
 * Each branch acts only on RESULT_OK with non-null result data. It takes a persistable grant on
 * each returned URI, then passes file URIs as strings to filesCallback or the tree URI to
 * uriCallback, whichever is set when the result arrives.
 */
package app.picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;
import java.util.Objects;

public final class ResultHandler implements ActivityResultCallback<ActivityResult> {

    /**
     * Fixed per instance at registration; StoragePicker passes 0 for the single, 1 for the tree
     * and 2 for the multi launcher.
     */
    public final int mode;
    public final StoragePicker picker;

    public ResultHandler(StoragePicker picker, int mode) {
        this.mode = mode;
        this.picker = picker;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        switch (mode) {
            case 0:
                Objects.requireNonNull(picker);
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Get the intent from the result
                    Intent intent = result.getData();

                    if (intent != null) {
                        // Get the URI of the selected file
                        Uri uri = intent.getData();
                        if (uri != null) {
                            ArrayList<String> filePaths = new ArrayList<>();
                            filePaths.add(uri.toString());

                            // Only the read and write grant bits carried by the result intent are
                            // kept before persisting. For example, a result granting only read
                            // access persists FLAG_GRANT_READ_URI_PERMISSION alone.
                            int takeFlags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // The grant is taken before the callback runs, so the URI stays
                            // accessible to the app after restarts.
                            picker.activity.getContentResolver().takePersistableUriPermission(uri, takeFlags);

                            // A cancelled pick or an unset callback delivers nothing; otherwise
                            // the list holds exactly one string.
                            if (picker.filesCallback != null) {
                                picker.filesCallback.onFilesSelected(filePaths);
                            }
                        }
                    }
                }
                return;
            case 1:
                Objects.requireNonNull(picker);
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();

                    if (intent != null) {
                        Uri uri = intent.getData();
                        if (uri != null) {
                            int takeFlags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            if (picker.activity != null)
                                picker.activity.getContentResolver().takePersistableUriPermission(uri, takeFlags);

                            // The tree URI is passed as a Uri, not a string, to the callback that
                            // pickOutputFolder stored.
                            if (picker.uriCallback != null) {
                                picker.uriCallback.onUriSelected(uri);
                            }
                        }
                    }
                }
                return;
            default:
                Objects.requireNonNull(picker);
                // Any non-OK result, such as a cancelled picker, ends here without calling
                // filesCallback.
                if (result.getResultCode() != Activity.RESULT_OK) return;

                // Get the intent from the result
                Intent data = result.getData();
                if (data != null) {
                    // Handle multiple file selection if allowMultiple is true
                    ArrayList<String> filePaths = new ArrayList<>();
                    // With EXTRA_ALLOW_MULTIPLE the picker returns its selections in ClipData.
                    // When that is null, the single URI is read from getData instead, so a
                    // one-item pick still arrives.
                    ClipData multipleFiles = data.getClipData();
                    if (multipleFiles != null) {
                        // Null items or URIs are skipped. For example, three selected files give
                        // three strings in ClipData order, each with its own persisted grant.
                        for (int i = 0; i < multipleFiles.getItemCount(); i++) {
                            ClipData.Item item = multipleFiles.getItemAt(i);
                            if (item != null) {
                                Uri uri = item.getUri();
                                if (uri != null) {
                                    filePaths.add(uri.toString());

                                    // Request persistable permissions
                                    int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    if (picker.activity != null)
                                        picker.activity.getContentResolver().takePersistableUriPermission(uri, takeFlags);
                                }
                            }
                        }
                    } else {
                        // Get the URI of the selected file
                        Uri uri = data.getData();
                        if (uri != null) {
                            filePaths.add(uri.toString());

                            int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            if (picker.activity != null)
                                picker.activity.getContentResolver().takePersistableUriPermission(uri, takeFlags);
                        }
                    }

                    // The callback runs whenever the result data is non-null, even if no URI was
                    // collected, in which case it receives an empty list.
                    if (picker.filesCallback != null) {
                        picker.filesCallback.onFilesSelected(filePaths);
                    }
                }
        }
    }
}
