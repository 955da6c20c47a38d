/*
 * Serves the editor activity as a result consumer, a completion action and a touch callback, with
 * the kind given at construction choosing what accept does. The accept cases drive the loading
 * dialog, the main image's loading state, save results and the main bitmap, while run dismisses
 * the loading dialog for every kind.
 */
package listeners;

import android.graphics.Bitmap;
import android.util.Log;

import callbacks.CompletionAction;
import callbacks.ResultConsumer;

import grant.github.io.image.editor.EditImageActivity;
import grant.github.io.image.editor.view.imagezoom.ImageViewTouch;
import grant.raw.image.viewer.R;

public final class ImageLoadCallback implements ImageViewTouch.TouchCallback, ResultConsumer, CompletionAction {
    public final int kind;
    public final EditImageActivity activity;

    @Override
    public void accept(Object obj) {
        // Kind must fit the value passed in: 3 expects a Boolean, 8 a Bitmap, and any kind not
        // listed a Throwable, or the cast throws ClassCastException.
        switch (this.kind) {
            case 1:
                this.activity.loadingDialog.show();
                return;
            case 3: {
                Boolean saved = (Boolean) obj;
                if (saved) {
                    // isSaved is set before onSaveDone runs, so that call already sees the image
                    // as saved.
                    this.activity.isSaved = true;
                    this.activity.onSaveDone();
                } else {
                    this.activity.showMessage(R.string.iamutkarshtiwari_github_io_ananas_save_error);
                }
                return;
            }
            case 4: {
                this.activity.showMessage(R.string.iamutkarshtiwari_github_io_ananas_save_error);
                return;
            }
            case 5:
                this.activity.loadingDialog.show();
                this.activity.mainImage.loadingState.update(Boolean.FALSE);
                return;
            case 6:
                this.activity.mainImage.loadingState.update(Boolean.TRUE);
                return;
            case 8: {
                Bitmap bitmap = (Bitmap) obj;
                this.activity.changeMainBitmap(bitmap, false);
                return;
            }
            default: {
                Throwable e = (Throwable) obj;
                this.activity.showMessage(R.string.iamutkarshtiwari_github_io_ananas_load_error);
                Log.wtf("Error", e.getMessage());
                return;
            }
        }
    }

    @Override
    public void run() {
        // Both branches dismiss the dialog, so run behaves the same for every kind.
        switch (this.kind) {
            case 2:
                this.activity.loadingDialog.dismiss();
                return;
            default:
                this.activity.loadingDialog.dismiss();
                return;
        }
    }

    public ImageLoadCallback(EditImageActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
