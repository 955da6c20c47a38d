/*
 * Handles the main screen's selection menu, the access grant that comes before a bulk delete, and
 * the result of the system delete request. Menu actions read the selected URI strings from the
 * shared AppState, and every action other than id 1 does nothing while that list is empty. Delete
 * runs in three steps: the menu asks DeleteDialogs for access with a new instance of this class,
 * onGrantResult collects the files that still exist and hands them to the activity's delete
 * requester, and onActivityResult reports the outcome using the count stored on the activity in
 * between.
 */
package app.listener;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.documentfile.provider.DocumentFile;
import androidx.print.PrintHelper;

import app.progress.CompletionListener;
import app.export.CancelClickListener;
import app.export.CopyDialog;
import app.export.DialogHelper;
import app.export.PrintJobController;
import grant.raw.image.viewer.MainActivity;
import grant.raw.image.viewer.R;
import menu.ActionMenu;
import app.picker.DeleteDialogs;
import share.ShareUtils;
import app.state.AppState;

import java.util.ArrayList;

/**
 * Menu, permission and activity-result callbacks for MainActivity.
 */
public final class MainActionListener
        implements ActivityResultCallback, ActionMenu.OnActionListener, DeleteDialogs.ConfirmCallback {
    public final MainActivity activity;

    @Override
    public void onMenuAction(int menuId) {
        final MainActivity activity = this.activity;
                // Ids map to actions: 1 leaves selection mode, 2 asks for access and then opens
                // the save dialog, 3 shares, 4 prints, 5 copies, and 6 asks for access and then
                // deletes.
                switch (menuId) {
                    case 1: {
                        activity.exitSelectionMode();
                        break;
                    }
                    case 2: {
                        if (AppState.getInstance().selectedUris.size() == 0) {
                            break;
                        }
                        // SaveDialogListener opens the save dialog only after DeleteDialogs
                        // reports that access was granted.
                        DeleteDialogs.requestPermission(activity, new SaveDialogListener(activity));
                        break;
                    }
                    case 3: {
                        if (AppState.getInstance().selectedUris.size() == 0) {
                            break;
                        }
                        ShareUtils.shareImages(activity, AppState.getInstance().selectedUris);
                        break;
                    }
                    case 4: {
                        if (AppState.getInstance().selectedUris.size() == 0) {
                            break;
                        }
                        // Printing is set up only where the platform supports it; otherwise an
                        // error message is shown.
                        if (PrintHelper.systemSupportsPrint()) {
                            // The controller's counters are reset and its total is set to the
                            // selection size before the task starts. For example, three selected
                            // images give totalCount 3, with the saved, error and retry counts at
                            // 0.
                            PrintJobController controller = new PrintJobController(activity, activity.adManager);
                            ArrayList<String> uris = AppState.getInstance().selectedUris;
                            controller.isImageMode = false;
                            controller.uris = uris;
                            controller.errorCount = 0;
                            controller.retryCount = 0;
                            controller.totalCount = uris.size();
                            controller.savedCount = 0;
                            Activity host = controller.activity;
                            if (host instanceof MainActivity) {
                                ((MainActivity) host).exitSelectionMode();
                            }
                            controller.listener = new CompletionListener(controller.activity);
                            controller.listener.messageView.setText(controller.activity.getString(R.string.prompt_preparing_images));
                            // The progress dialog cannot be cancelled by back or outside taps, so
                            // stopping goes through the cancel button wired to
                            // CancelClickListener.
                            controller.listener.builder.setCancelable(false);
                            controller.listener.builder.setNegativeButton(controller.activity.getString(R.string.cancel), new CancelClickListener(controller, 0));
                            controller.listener.show();
                            // A print task is started only when the controller has none, and it
                            // runs on the shared thread pool rather than the serial AsyncTask
                            // executor.
                            if (controller.printTask == null) {
                                controller.printTask = controller.new PrintTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                            }
                            break;
                        }
                        DialogHelper.showMessage(activity, activity.getString(R.string.prompt_error_printing));
                        break;
                    }
                    case 5: {
                        if (AppState.getInstance().selectedUris.size() == 0) {
                            break;
                        }
                        new CopyDialog(activity, activity.storagePicker).showCopyDialog(AppState.getInstance().selectedUris);
                        break;
                    }
                    case 6: {
                        if (AppState.getInstance().selectedUris.size() == 0) {
                            break;
                        }
                        // A new listener becomes the grant callback, so its onGrantResult builds
                        // and submits the delete request.
                        DeleteDialogs.requestPermission(activity, new MainActionListener(activity, 2));
                    }
                }
            }

    @Override
    public void onGrantResult(boolean granted) {
        if (granted) {
            final MainActivity activity = this.activity;
            // Paths that no longer resolve to an existing document are skipped, so the delete
            // request and the stored count cover only files still present.
            ArrayList<Uri> mediaUris = new ArrayList<Uri>();
            for (String path : AppState.getInstance().selectedUris) {
                DocumentFile file = DocumentFile.fromSingleUri(activity, Uri.parse(path));
                if (file == null || !file.exists()) continue;
                mediaUris.add(file.getUri());
            }
            // The count is kept on the activity so onActivityResult can choose singular or plural
            // text after the system dialog returns.
            activity.pendingDeleteCount = mediaUris.size();
            activity.exitSelectionMode();
            activity.deleteRequester.requestDelete(mediaUris, activity.intentSenderLauncher);
        }
    }

    @Override
    public void onActivityResult(Object result) {
        final MainActivity activity = this.activity;
                // RESULT_OK means the delete request was approved. Any other
                // code, including cancel, shows the not-deleted text.
                if (((ActivityResult) result).getResultCode() == Activity.RESULT_OK) {
                    // More than one pending file picks the plural message; one or zero picks the
                    // singular one.
                    String deleted = activity.pendingDeleteCount > 1 ? activity.getString(R.string.prompt_images_deleted) : activity.getString(R.string.prompt_image_deleted);
                    DialogHelper.showMessage(activity, activity.getString(R.string.info), deleted);
                    // After a successful delete, the scroll position is saved before a refresh is
                    // scheduled, so the reloaded grid can return to it.
                    activity.saveScrollPosition();
                    activity.scheduleRefresh();
                } else {
                    String notDeleted = activity.pendingDeleteCount > 1 ? activity.getString(R.string.prompt_images_not_deleted) : activity.getString(R.string.prompt_image_not_deleted);
                    DialogHelper.showMessage(activity, activity.getString(R.string.info), notDeleted);
                }
    }

    public MainActionListener(MainActivity activity, int mode) {
        this.activity = activity;
    }

}
