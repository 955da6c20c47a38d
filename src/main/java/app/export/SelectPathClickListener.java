/*
 * Handles a tap on the folder button by setting it invisible, then after 100 ms making it visible
 * again and asking for storage permission, which leads on to the folder picker.
 */
package app.export;

import android.view.View;

import app.listener.ViewVisibility;
import app.picker.DeleteDialogs;

public class SelectPathClickListener implements View.OnClickListener {
    public final ImageSaver owner;

    public SelectPathClickListener(ImageSaver owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {


        ViewVisibility.setVisibilityAndCreateHandler(view, View.INVISIBLE).postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                DeleteDialogs.requestPermission(owner.activity, new StoragePermissionListener(owner));
            }
        }, 100);


    }
}
