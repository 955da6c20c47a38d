package app.export;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;

/**
 * Asks the system, through {@link MediaStore#createDeleteRequest}, to delete media files.
 * Only does something on API 30 and later.
 */
public class MediaDeleteRequester {

    public Activity activity;

    public MediaDeleteRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds and launches a {@link MediaStore#createDeleteRequest} intent for those of the given
     * content URIs that still exist. Does nothing below API 30.
     *
     * @param uris      content URIs to delete
     * @param launcher  registered {@link ActivityResultLauncher}
     *                  that will receive the result/cancellation signal
     */
    public void requestDelete(ArrayList<Uri> uris,
                              ActivityResultLauncher<IntentSenderRequest> launcher) {
        // createDeleteRequest exists only from API 30 (R). Older devices build no request and
        // never call the launcher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ContentResolver resolver = activity.getContentResolver();

            // Keep only URIs that currently resolve to an existing media item
            ArrayList<Uri> existingMedias = new ArrayList<>();
            // URIs that no longer resolve to an existing item are dropped before the request is
            // built.
            for (Uri uri : uris) {
                DocumentFile document = DocumentFile.fromSingleUri(activity, uri);
                boolean exists = document != null && document.exists();
                if (exists) existingMedias.add(uri);
            }

            // With nothing left to delete, the launcher is not called and receives no result.
            if (!existingMedias.isEmpty()) {
                PendingIntent pendingIntent = MediaStore.createDeleteRequest(resolver, existingMedias);
                IntentSenderRequest request = new IntentSenderRequest.Builder(pendingIntent.getIntentSender())
                        .setFillInIntent(null)
                        .setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION, 0)
                        .build();

                // The user's confirm or cancel choice arrives through the launcher's registered
                // result callback.
                launcher.launch(request);
            }
        }
    }
}
