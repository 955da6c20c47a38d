/*
 * Shows a copy dialog for a list of source URI strings and copies them into a chosen document-tree
 * folder. showCopyDialog builds the dialog and preselects the cached folder when permission for it
 * still holds. The folder button hands CopyFolderPickListener to DeleteDialogs.requestPermission.
 * The show listener wires the buttons, and the confirm button launches CopyTask. CopyTask creates
 * a uniquely named file per source in selectedUri, streams the bytes, shows progress, then reports
 * how many files succeeded. selectedUri is the state shared between picking and copying.
 */
package app.export;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import app.util.FileExtensions;
import app.listener.ActivityStrings;
import app.listener.ViewVisibility;
import app.picker.DeleteDialogs;
import app.picker.DocumentFileCreator;
import app.picker.StoragePicker;
import app.progress.CompletionListener;
import app.text.LineBuilder;
import grant.raw.image.viewer.MainActivity;
import grant.raw.image.viewer.R;
import listeners.ActionClickListener;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Dialog that handles copying one or more selected media files to a user-chosen folder using
 * the Storage Access Framework (SAF).
 */
public class CopyDialog {

    /**
     * Host activity; it supplies strings, the content resolver and the UI thread for the dialog
     * and CopyTask.
     */
    public Activity activity;
    /**
     * Set by showCopyDialog; the button listeners dismiss through this field.
     */
    public AlertDialog dialog;
    /**
     * Stored picker passed in by the caller.
     */
    public StoragePicker callback;

    /** URI string of the currently selected destination folder. */
    public String selectedUri;

    /**
     * Only stores its arguments; nothing is shown until showCopyDialog is called.
     */
    public CopyDialog(Activity context, StoragePicker callbackPoint) {
        activity = context;
        callback = callbackPoint;
    }

    /**
     * Shows the copy dialog for the given list of selected URIs.
     *
     * <p>The cached destination folder is preselected when {@link DeleteDialogs#hasPermission}
     * reports that it is still reachable.</p>
     */
    public void showCopyDialog(final ArrayList<String> uris) {

        // The layout is inflated into a fresh container that becomes the dialog's custom view.
        LinearLayout UI = new LinearLayout(activity);
        View.inflate(activity, R.layout.dialog_image_copy, UI);

        AlertDialog.Builder buls = new AlertDialog.Builder(activity);
        // Both buttons get null listeners here. CopyDialogShowListener replaces their click
        // handlers after show, so a click does not auto-dismiss and Copy can keep the dialog open
        // when no folder is chosen.
        buls.setView(UI)
                .setTitle(R.string.copy)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.copy, null)
                .setOnDismissListener(new CopyDialogDismissListener(this));

        // The show listener is attached before show() so it runs when the dialog first appears.
        dialog = buls.create();
        dialog.setOnShowListener(new CopyDialogShowListener(this, uris));

        // Showing a dialog for a destroyed activity is avoided by returning early.
        if (activity.isDestroyed())
            return;

        // The findViewById lookups below need the dialog to be shown first, because its content
        // view is created then.
        dialog.show();

        ((EditText) dialog.findViewById(R.id.file_name)).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.title)).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.info)).setVisibility(View.VISIBLE);
        String text = activity.getString(R.string.prompt_files_selected);
        // The prompt is singular for one file. With 3 URIs, the info line reads "3 " followed by
        // the plural prompt.
        if (uris.size() == 1)
            text = activity.getString(R.string.prompt_file_selected);
        ((TextView) dialog.findViewById(R.id.info)).setText(uris.size() + " " + text);

        // The folder cached under CACHE_SELECTED_STORAGE_URI is reused only if permission is still
        // held and the folder still exists. Otherwise selectedUri stays null and the user must
        // pick a folder.
        String uri_ = PrefsUtil.getStringPref(activity, "CACHE_SELECTED_STORAGE_URI", null);
        if (uri_ != null) {
            Uri tree = Uri.parse(uri_);
            if (DeleteDialogs.hasPermission(activity, tree)) {
                DocumentFile df = DocumentFile.fromTreeUri(activity, tree);
                if (df != null && df.exists()) {
                    // Preselecting the folder here lets Copy proceed without a new pick.
                    selectedUri = df.getUri().toString();
                    ((TextView) dialog.findViewById(R.id.selected_picture_path))
                            .setText(LineBuilder.start(".../").append(df.getName()).append("/").toString());
                }
            }
        }

        // "Select destination folder" button
        ((ImageView) dialog.findViewById(R.id.select_path)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The button is hidden for 100 ms, then shown again before the folder request is
                // made, so a quick second tap lands on an invisible button.
                ViewVisibility.setVisibilityAndCreateHandler(v, View.INVISIBLE).postDelayed(new Runnable() {
                                        public void run() {
                                            v.setVisibility(View.VISIBLE);
                                            // Let the user pick the destination folder
                                            DeleteDialogs.requestPermission(activity, new CopyFolderPickListener(CopyDialog.this));
                                        }
                                    }
                        , 100);
            }
        });
    }

    /**
     * Background task that copies the selected source URIs to the chosen destination folder.
     */
    public class CopyTask extends AsyncTask<String, Integer, String> {

        /**
         * Source URI strings; their count sets the progress steps and picks the single- or
         * multi-file report.
         */
        public ArrayList<String> uris;
        /**
         * Created in onPreExecute on the UI thread and updated from doInBackground through
         * runOnUiThread.
         */
        public CompletionListener progressDialog;
        /**
         * Incremented only in doInBackground and read in onPostExecute after the loop ends.
         */
        public int copied = 0;
        public static final int STATUS_NONE = 0;

        public CopyTask(ArrayList<String> uris) {
            this.uris = uris;
        }

        /**
         * Streams the source into the destination in 1 MiB chunks. It returns true only when every
         * chunk is written. Any exception, including a null descriptor, is logged and gives false.
         */
        public boolean copyFile(Uri srcUri, Uri dstUri) {
            // The descriptor and both streams are closed on every path.
            try (ParcelFileDescriptor pfd = activity.getContentResolver().openFileDescriptor(dstUri, "w");
                 FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                 InputStream inputStream = activity.getContentResolver().openInputStream(srcUri)) {
                byte[] buf = new byte[1024 * 1024];
                int len;
                while ((len = inputStream.read(buf)) > 0) {
                    fileOutputStream.write(buf, 0, len);
                    fileOutputStream.flush();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Runs on the UI thread before doInBackground, so progressDialog exists before the first
         * progress post.
         */
        @Override
        public void onPreExecute() {
            progressDialog = new CompletionListener(activity);
            String text_ = activity.getString(R.string.prompt_coping_images);
            progressDialog.messageView.setText(text_);
            progressDialog.builder.setCancelable(false);
            progressDialog.builder.setNegativeButton(activity.getString(R.string.cancel), new ActionClickListener(this));
            progressDialog.show();
        }

        /**
         * Closes the progress dialog and asks MainActivity to keep its scroll position and
         * refresh. It then reports the result.
         */
        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (progressDialog != null) progressDialog.onComplete();

            if (activity instanceof MainActivity) {
                MainActivity ma = (MainActivity) activity;
                if (ma != null) {
                    ma.saveScrollPosition();
                    ma.scheduleRefresh();
                }
            }

            // One source gets a success or failure message. Several get a summary: for example, 5
            // sources with 3 copied report 3 copied and 2 failed.
            if (uris.size() == 1) {
                if (copied == 1)
                    new android.app.AlertDialog.Builder(activity)
                            .setCancelable(false)
                            .setTitle(R.string.info)
                            .setMessage(R.string.prompt_image_copied)
                            .setPositiveButton(R.string.okay, new DismissOnClickListener())
                            .create()
                            .show();
                else
                    DialogHelper.showMessage(activity,
                            activity.getString(R.string.info),
                            activity.getString(R.string.prompt_image_not_copied));
            } else {
                // The summary is built from two lines: the copied count with its label, then a
                // blank line, then the failed count with its label.
                StringBuilder info = LineBuilder.start("\n");
                info.append(copied);
                info.append("  ");
                ActivityStrings.appendResource(activity, R.string.prompt_info_copied, info, "\n\n");
                String message = info.append(uris.size() - copied).append("  ")
                        .append(activity.getString(R.string.prompt_failed)).append("\n").toString();
                DialogHelper.showMessage(activity,
                        activity.getString(R.string.info),
                        message);
            }
        }

        /**
         * Copies each selected source URI into the chosen destination folder through
         * {@link DocumentFileCreator}.
         */
        @Override
        public String doInBackground(String... params) {
            // Files are processed in list order; a failure in one is logged and the loop moves on.
            for (int i = 0; i < uris.size(); i++) {
                // Cancel stops the copy before the next file.
                if (isCancelled()) break;

                // Progress is the share of files started, in percent. Any value above 75 is shown
                // as 80. For example, with 4 files the steps are 25, 50, 75, then 100, which is
                // shown as 80.
                int progress = (int) (((double) (i + 1) * 100) / uris.size());
                progress = progress > 75 ? 80 : progress;
                // A final copy is needed so the UI-thread lambda can capture the value.
                final int shown = progress;
                activity.runOnUiThread(() -> progressDialog.onProgress(shown));

                try {
                    Uri srcUri = Uri.parse(uris.get(i));

                    // If the source cannot be resolved, the base name and extension fall back to
                    // values derived from the app name.
                    String fileName = activity.getString(R.string.app_name);
                    String extension = FileExtensions.getExtension(fileName);

                    // The source DocumentFile's name supplies
                    // the base name and extension.
                    DocumentFile source = DocumentFile.fromSingleUri(activity, srcUri);
                    if (source != null && source.exists()) {
                        fileName = FileExtensions.getBaseName(source.getName());
                        extension = FileExtensions.getExtension(source.getName());
                    }

                    // A new uniquely named file is created in the chosen folder; the extension is
                    // passed with a leading dot.
                    Uri realUri = DocumentFileCreator.createUniqueFile(
                            activity, fileName, "." + extension, selectedUri);

                    // Only a copy that finishes without error counts toward copied.
                    if (copyFile(srcUri, realUri))
                        copied++;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

}
