/*
 * Permission callback that, once access is granted, asks the main activity's gallery fragment to
 * reload its pictures. A denial does nothing.
 */
package app.listener;

import app.gallery.MyPicturesFragment;
import grant.raw.image.viewer.MainActivity;
import app.picker.DeleteDialogs;

public class ClosePreviewListener implements DeleteDialogs.ConfirmCallback {
    public final MainActivity activity;

    public ClosePreviewListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGrantResult(boolean granted) {
        if (granted) {
            final MainActivity activity = this.activity;
            MyPicturesFragment galleryFragment = activity.gridFragment;
            // The fragment may not exist yet, so the reload is skipped when it is null.
            if (galleryFragment != null) {
                galleryFragment.loadPictures();
            }
        }
    }

}
