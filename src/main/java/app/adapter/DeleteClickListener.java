/*
 * Starts the delete flow for one grid item. After the tapped view blinks for 50 ms,
 * DeleteDialogs.requestPermission is called with a DeleteConfirmCallback, which carries the owner,
 * the item position and its uri on to the confirmation and deletion steps.
 */
package app.adapter;

import android.net.Uri;
import android.view.View;

import app.picker.DeleteDialogs;
import app.listener.ViewVisibility;

public class DeleteClickListener implements View.OnClickListener {
    public final ImageGridHost owner;
    public final int position;
    public final Uri uri;

    public DeleteClickListener(ImageGridHost owner, int position, Uri uri) {
        this.owner = owner;
        this.position = position;
        this.uri = uri;
    }

    @Override
    public void onClick(final View view) {
        ViewVisibility.setVisibilityAndCreateHandler(view, View.INVISIBLE).postDelayed(new Runnable() {
            public void run() {
                view.setVisibility(View.VISIBLE);
                DeleteDialogs.requestPermission(owner.activity, new DeleteConfirmCallback(
                        owner, position, uri));
            }
        }, 50);
    }

}
