package app.export;

import android.app.Activity;
import android.app.AlertDialog;

import grant.raw.image.viewer.R;

/**
 * The plain message dialog: a title, a message and an OK button that closes it.
 */
public class DialogHelper {

    public static void showMessage(Activity activity, String message) {
        showMessage(activity, activity.getString(R.string.info), message);
    }

    public static void showMessage(Activity activity, String title, String message) {
        if (activity.isDestroyed()) return;
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.okay, (dialog, which) -> dialog.dismiss())
                .create().show();
    }
}
