package app.picker;

import android.Manifest;
import android.app.Activity;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's runtime-permission helper: makes sure the app may read the device's pictures, asking
 * the user when needed, and reports the answer to a ConfirmCallback.
 */
public class DeleteDialogs {

    public interface ConfirmCallback {
        void onGrantResult(boolean granted);
    }

    private static final AtomicInteger requestCount = new AtomicInteger();

    /** READ_MEDIA_IMAGES from API 33 on, the external-storage permissions below it. */
    private static String[] mediaPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Answers true at once when every permission is held; otherwise asks through the platform's
     * permission request and answers with its result.
     */
    public static void requestPermission(Activity activity, ConfirmCallback callback) {
        String[] permissions = mediaPermissions();
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGrantResult(true);
            return;
        }
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "media_permission_" + requestCount.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    boolean all = !result.isEmpty();
                    for (Boolean value : result.values()) {
                        all &= Boolean.TRUE.equals(value);
                    }
                    callback.onGrantResult(all);
                });
        launcher[0].launch(permissions);
    }

    /** True while the app still holds a persisted read and write grant on the folder URI. */
    public static boolean hasPermission(Activity activity, Uri treeUri) {
        for (UriPermission permission : activity.getContentResolver().getPersistedUriPermissions()) {
            if (permission.getUri().equals(treeUri) && permission.isReadPermission() && permission.isWritePermission()) {
                return true;
            }
        }
        return false;
    }
}
