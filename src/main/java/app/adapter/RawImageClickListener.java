/*
 * Opens RawImageViewerActivity for a tapped thumbnail, passing the uri string and the lower-cased
 * name built by ImageAdapter. Nothing opens while the adapter is in selection mode.
 */
package app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import core.ActivityUtils;

import grant.raw.image.viewer.RawImageViewerActivity;

public class RawImageClickListener implements View.OnClickListener {
    public final ImageAdapter adapter;
    public final Uri uri;
    public final String name;

    public RawImageClickListener(ImageAdapter adapter, Uri uri, String name) {
        this.adapter = adapter;
        this.uri = uri;
        this.name = name;
    }

    @Override
    public void onClick(final View view) {
        if (!adapter.selectionMode) {
            // The view is hidden only outside selection mode. selectionMode is checked again when
            // the delayed task runs, because it can change during the 50 ms wait.
            view.setVisibility(View.INVISIBLE);
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                view.setVisibility(View.VISIBLE);
                if (adapter.selectionMode == false) {
                    adapter.activity.startActivity(new Intent(adapter.activity, RawImageViewerActivity.class)
                            .putExtra("TAG_IMAGE_URI_PATH", uri.toString())
                            .putExtra("TAG_IMAGE_NAME", name));
                    ActivityUtils.slideLeft(adapter.activity);
                }
            }
        }, 50);
    }
}
