/*
 * Handles the copy dialog's positive button. It either asks the user to choose a folder or closes
 * the dialog and starts the copy.
 */
package app.export;

import android.os.AsyncTask;
import android.view.View;

import grant.raw.image.viewer.MainActivity;
import grant.raw.image.viewer.R;

public class ConfirmCopyClickListener implements View.OnClickListener {

    public final CopyDialogShowListener listener;

    public ConfirmCopyClickListener(CopyDialogShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // With no destination chosen, the dialog stays open and a message is shown, worded for one
        // file or for several. Otherwise the dialog closes, selection mode ends and a CopyTask
        // starts.
        if (this.listener.copyDialog.selectedUri == null) {
            // Destination folder not yet chosen
            if (this.listener.uris.size() == 1)
                DialogHelper.showMessage(this.listener.copyDialog.activity,
                        this.listener.copyDialog.activity.getString(R.string.info),
                        this.listener.copyDialog.activity.getString(R.string.prompt_select_copy_directory_1));
            else
                DialogHelper.showMessage(this.listener.copyDialog.activity,
                        this.listener.copyDialog.activity.getString(R.string.info),
                        this.listener.copyDialog.activity.getString(R.string.prompt_select_copy_directory_2));
        } else {
            // The dismiss is skipped once the activity is destroyed, so it never touches a dead
            // window.
            if (this.listener.copyDialog.dialog != null && !this.listener.copyDialog.activity.isDestroyed())
                this.listener.copyDialog.dialog.dismiss();
            if (this.listener.copyDialog.activity instanceof MainActivity)
                ((MainActivity) this.listener.copyDialog.activity).exitSelectionMode();
            // The task is an inner class of the same CopyDialog, so it copies into that dialog's
            // selectedUri.
            this.listener.copyDialog.new CopyTask(this.listener.uris).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
