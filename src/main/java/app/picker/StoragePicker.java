/*
 * Launches the system document picker for files and folders and routes the results through
 * ResultHandler to callbacks the caller sets. The constructor registers three launchers on the
 * activity: single files, multiple files and folder trees. AndroidX requires
 * registerForActivityResult before the activity reaches STARTED, so an instance must be created
 * before then. openDocument builds an ACTION_OPEN_DOCUMENT intent. pickOutputFolder stores the
 * folder callback, then opens a tree picker directly or first offers one dialog option per storage
 * volume. Callbacks must be set before a result arrives, because ResultHandler reads them at that
 * moment.
 */
package app.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import grant.raw.image.viewer.R;

import java.util.ArrayList;
import java.util.List;

public class StoragePicker {
    public AppCompatActivity activity;
    public ActivityResultLauncher<Intent> singleLauncher, multiLauncher, treeLauncher;
    /**
     * Receives single and multi-file results as URI strings. The caller assigns it directly,
     * unlike uriCallback, which pickOutputFolder sets.
     */
    public FilesCallback filesCallback;
    public UriCallback uriCallback; // folder

    public interface FilesCallback {
        void onFilesSelected(ArrayList<String> paths);
    }

    public interface UriCallback {
        void onUriSelected(Uri result);
    }

    public StoragePicker(AppCompatActivity activity) {
        this.activity = activity;

        // The ResultHandler modes do not match the openDocument request codes: the multi launcher
        // uses mode 2 and the tree launcher uses mode 1.
        singleLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(this, 0));
        multiLauncher = this.activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(this, 2));
        treeLauncher = this.activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(this, 1));
    }

    /**
     * volume (1 to 3) picks the start location, and mimeType is the type to show; both apply
     * only when useInitialUri is true. requestCode 1 launches single
     * selection, 2 multi-selection, and any other value launches nothing.
     */
    public void openDocument(int volume, int requestCode, String mimeType, boolean useInitialUri) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        if (useInitialUri) {
            intent.setType(mimeType);
        } else {
            intent.setType("*/*");
        }

        if (useInitialUri) {
            StorageInitialUri storageInitialUri = new StorageInitialUri(activity);
            // volume is passed as the 1-based volume index; a null result leaves the picker at its
            // default start.
            Uri initialUri = storageInitialUri.getInitialUri(volume);

            if (initialUri != null) {
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
            }
        }
        // This string extra asks the system picker to show advanced storage roots such as device
        // storage.
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        if (requestCode == 2) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        // These flags go on the outgoing intent. The grants actually held come from the result
        // intent's flags, which ResultHandler masks before persisting.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

        // A requestCode other than 1 or 2 builds the intent but launches nothing.
        if (requestCode == 1) {
            if (singleLauncher != null) singleLauncher.launch(intent);
        } else if (requestCode == 2) {
            if (multiLauncher != null) multiLauncher.launch(intent);
        }
    }

    public void pickOutputFolder(UriCallback callback) {
        // Stored before any picker opens, so the tree result, whichever path launches it, reaches
        // this callback.
        this.uriCallback = callback;

        StorageManager storageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
        int storageCount = storageManager.getStorageVolumes().size();
        String[] storageOptions = activity.getResources().getStringArray(R.array.storage_options);

        List<String> dialogOptions = new ArrayList<>();
        // Options come from storage_options entries 1 to 3, one per volume up to three; entry 0 is
        // not used here. For example, two volumes give two options, and the dialog is shown.
        if (storageCount > 0) dialogOptions.add(storageOptions[1]);
        if (storageCount > 1) dialogOptions.add(storageOptions[2]);
        if (storageCount > 2) dialogOptions.add(storageOptions[3]);

        // Zero or one volume skips the dialog and opens the tree picker at the primary storage
        // root.
        if (dialogOptions.size() <= 1) {
            // No external storage found, use default picker
            openTree(1, false);
        } else {
            // External storage found, show dialog
            if (activity == null || activity.isDestroyed()) return;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.select_output_folder).setItems(dialogOptions.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // which is the position in dialogOptions. 0 opens at the primary root without
                    // a volume lookup; 1 and 2 start at the second and third volume.
                    switch (which) {
                        case 0:
                            openTree(1, false);
                            break;
                        case 1:
                            openTree(2, true);
                            break;
                        case 2:
                            openTree(3, true);
                            break;
                    }
                    dialog.dismiss();
                }
            }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            Dialog dialog = builder.create();
            // The activity is checked again just before showing, because showing a dialog for a
            // destroyed activity fails.
            if (activity.isDestroyed()) return;
            dialog.show();
        }
    }

    public void openTree(int treeType, boolean useInitialUri) {
        // Prepare the intent to open a folder
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

        if (useInitialUri) {
            StorageInitialUri storageInitialUri = new StorageInitialUri(activity);
            // treeType is the 1-based volume index; if the lookup gives null, no initial URI is
            // set and the picker chooses its own start.
            Uri initialUri = storageInitialUri.getInitialUri(treeType);

            if (initialUri != null) {
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
            }
        } else {
            // The external storage authority with document ID "primary:" points at the root of
            // primary shared storage.
            Uri uri = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:");

            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        }
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);

        // Request permissions to read and write to the selected folder
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

        // Launch the intent
        if (treeLauncher != null) {
            // The toast appears after the launch, while the picker opens, and only when the tree
            // launcher exists and the activity is still alive.
            treeLauncher.launch(intent);
            if (activity.isDestroyed()) return;
            Toast.makeText(activity, activity.getString(R.string.prompt_select_directory), Toast.LENGTH_LONG).show();
        }
    }
}
