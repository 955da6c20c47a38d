/*
 * Finds a starting location for the system document picker on one of the device's storage volumes.
 * The constructor captures the volume list once from StorageManager. getInitialUri maps 1, 2 or 3
 * to the first, second or third volume, asks that volume for an open-tree intent, and reads the
 * initial URI from that intent's extras. The URI is returned only when it belongs to the external
 * storage documents provider. Every other outcome yields null, which StoragePicker treats as no
 * starting location.
 */
package app.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.util.List;

public class StorageInitialUri {
    /**
     * Snapshot taken at construction. StoragePicker builds a new instance for each launch, so each
     * launch sees the volumes present at that moment.
     */
    public List<StorageVolume> volumes;

    public StorageInitialUri(Activity activity) {
        // Initialize the Storage Manager
        StorageManager storageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);

        // Get the storage volumes
        this.volumes = storageManager.getStorageVolumes();
    }

    /**
     * requestCode is the 1-based volume index. For example, with two volumes, 2 returns the second
     * volume's URI, while 3 returns null because a size of 2 is not greater than 2.
     */
    public Uri getInitialUri(int requestCode) {
         if (requestCode == 1) {
            // Get the first volume if available
            StorageVolume volume = null;
            // An empty volume list leaves volume null, and the method then returns null.
            if (volumes.size() > 0) volume = volumes.get(0);

            Uri uri = null;
            // createOpenDocumentTreeIntent exists only from Android 10 (API 29), so older devices
            // always get null and the picker opens at its default location.
            if (volume != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent intent = volume.createOpenDocumentTreeIntent();
                if (intent != null) {
                    // This key is the value of DocumentsContract.EXTRA_INITIAL_URI, the same extra
                    // StoragePicker later puts the result under.
                    String key = "android.provider.extra.INITIAL_URI";
                    if (intent.hasExtra(key)) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            // The extra is read as a plain Object and re-parsed from its string
                            // form, so the method does not depend on the stored value's type.
                            Object uriValue = extras.get(key);
                            if (uriValue != null) {
                                String valueString = uriValue.toString();
                                if (valueString != null) {
                                    Uri uriInstance = Uri.parse(valueString);
                                    if (uriInstance != null) {
                                        uri = uriInstance;
                                        // A URI from any other authority is discarded, so callers
                                        // get either an external storage documents URI or null.
                                        if (!isExternalStorageUri(uri)) uri = null;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return uri;
        } else if (requestCode == 2) {
            // Get the second volume if available
            StorageVolume volume = null;
            // Same steps as for volume 1, applied to the second volume; fewer than two volumes
            // gives null.
            if (volumes.size() > 1) volume = volumes.get(1);

            Uri uri = null;
            if (volume != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent intent = volume.createOpenDocumentTreeIntent();
                if (intent != null) {
                    String key = "android.provider.extra.INITIAL_URI";
                    if (intent.hasExtra(key)) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            Object uriValue = extras.get(key);
                            if (uriValue != null) {
                                String valueString = uriValue.toString();
                                if (valueString != null) {
                                    Uri uriInstance = Uri.parse(valueString);
                                    if (uriInstance != null) {
                                        uri = uriInstance;
                                        if (!isExternalStorageUri(uri)) uri = null;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return uri;
        } else if (requestCode == 3) {
            // Get the third volume if available
            StorageVolume volume = null;
            // Same steps again for the third volume; fewer than three volumes gives null.
            if (volumes.size() > 2) volume = volumes.get(2);

            Uri uri = null;
            if (volume != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent intent = volume.createOpenDocumentTreeIntent();
                if (intent != null) {
                    String key = "android.provider.extra.INITIAL_URI";
                    if (intent.hasExtra(key)) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            Object uriValue = extras.get(key);
                            if (uriValue != null) {
                                String valueString = uriValue.toString();
                                if (valueString != null) {
                                    Uri uriInstance = Uri.parse(valueString);
                                    if (uriInstance != null) {
                                        uri = uriInstance;
                                        if (!isExternalStorageUri(uri)) uri = null;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return uri;
        } else {
            // Any code other than 1 to 3, including 0 and negative values, yields null.
            return null;
        }
    }

    // Check if the URI is in the external storage authority
    public final boolean isExternalStorageUri(Uri uri) {
        // getAuthority can return null; calling equals on the constant then gives false instead of
        // throwing.
        String authority = uri.getAuthority();
        return "com.android.externalstorage.documents".equals(authority);
    }
}
