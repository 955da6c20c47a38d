/*
 * Both methods wrap a send intent in a chooser titled by prompt_share and grant read access to the
 * shared URIs; one sends a single stream, the other a list of streams.
 */
package share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import grant.raw.image.viewer.R;

/**
 * Hands one or several content URIs to the system share sheet.
 */
public class ShareUtils {

    public static void shareImage(Activity activity, String uriString) {
        Uri uri = Uri.parse(uriString);
        String type = activity.getContentResolver().getType(uri);
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(type != null ? type : "image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.prompt_share)));
    }

    public static void shareImages(Activity activity, ArrayList<String> uriStrings) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String uriString : uriStrings) {
            uris.add(Uri.parse(uriString));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.prompt_share)));
    }
}
