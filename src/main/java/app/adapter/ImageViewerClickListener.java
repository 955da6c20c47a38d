/*
 * Opens ImageViewerActivity for one item of an ImageGridHost grid. It passes the uri string and
 * name as the TAG_IMAGE_URI_PATH and TAG_IMAGE_NAME extras, then applies the slide-left transition
 * on the owner's activity.
 */
package app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import core.ActivityUtils;
import app.listener.ViewVisibility;

import grant.raw.image.viewer.ImageViewerActivity;

public class ImageViewerClickListener implements View.OnClickListener {
    public final ImageGridHost owner;
    public final Uri uri;
    public final String name;

    public ImageViewerClickListener(ImageGridHost owner, Uri uri, String name) {
        this.owner = owner;
        this.uri = uri;
        this.name = name;
    }

    @Override
    public void onClick(final View view) {
        // The view blinks for 50 ms before the viewer opens.
        ViewVisibility.setVisibilityAndCreateHandler(view, View.INVISIBLE
        ).postDelayed(new Runnable() {
            public void run() {
                view.setVisibility(View.VISIBLE);
                // The view is made visible again before the launch, so it is not left hidden
                // behind the new screen.
                owner.activity.startActivity(new Intent(owner.activity, ImageViewerActivity.class).putExtra("TAG_IMAGE_URI_PATH", uri.toString()).putExtra("TAG_IMAGE_NAME", name));
                ActivityUtils.slideLeft(owner.activity);
            }
        }, 50);
    }

}
