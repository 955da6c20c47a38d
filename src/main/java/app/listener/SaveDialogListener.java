/*
 * Builds and shows the save dialog for the selected images once access is granted, filling it from
 * stored preferences. The dialog is kept on the activity's ImageSaver, and while it is set,
 * another grant returns without opening a second one. The layout gets the first file's base name,
 * the remembered destination folder if it still qualifies, and the remembered output format and
 * PDF type. It also gets listeners for choosing a path, changing the format and changing the PDF
 * type, and SaveConfirmListener is attached to run when the dialog shows.
 */
package app.listener;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import app.export.DialogDismissListener;
import app.export.FormatSelectedListener;
import app.export.ImageSaver;
import export.PdfTypeChangeListener;
import app.export.PrefsUtil;
import app.export.SaveConfirmListener;
import app.export.SelectPathClickListener;
import app.util.FileExtensions;
import grant.raw.image.viewer.MainActivity;
import grant.raw.image.viewer.R;
import app.picker.DeleteDialogs;
import app.state.AppState;
import app.text.LineBuilder;

import java.util.ArrayList;

/**
 * Opens the save dialog for the selected images once access is granted.
 */
public class SaveDialogListener implements DeleteDialogs.ConfirmCallback {
    public final MainActivity activity;

    public SaveDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGrantResult(boolean granted) {
        if (granted && AppState.getInstance().selectedUris.size() > 0) {
            final ImageSaver saver = activity.imageSaver;
            final ArrayList<String> mediaUris = AppState.getInstance().selectedUris;
            if (saver.dialog != null) {
                return;
            }
            LinearLayout layout = new LinearLayout(saver.activity);
            View.inflate(saver.activity, R.layout.dialog_image_saver, layout);
            // The title is plural for more than one selected image and singular for one.
            int title = mediaUris.size() > 1 ? R.string.save_images : R.string.save_image;
            AlertDialog.Builder builder = new AlertDialog.Builder(saver.activity);
            // The dialog cannot be cancelled by back or outside taps, and DialogDismissListener
            // with mode 1 runs whenever it is dismissed.
            builder.setView(layout).setTitle(title).setCancelable(false).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.save, null).setOnDismissListener(new DialogDismissListener(saver, 1));
            saver.dialog = builder.create();
            saver.dialog.setOnShowListener(new SaveConfirmListener(saver, mediaUris));
            // Showing is skipped for a destroyed activity, because a dialog cannot be attached to
            // one.
            if (saver.activity.isDestroyed()) {
                return;
            }
            saver.dialog.show();
            // With several images, showProgress is called and the info line shows the count. For
            // example, four images give 4 followed by the files-selected text.
            if (mediaUris.size() > 1) {
                saver.showProgress();
                ((TextView) saver.dialog.findViewById(R.id.info)).setText(mediaUris.size() + " " + saver.activity.getString(R.string.prompt_files_selected));
            }
            // The name field gets FileExtensions.getBaseName of the first selected file's name,
            // and only when that file still exists.
            DocumentFile file = DocumentFile.fromSingleUri(saver.activity, Uri.parse(mediaUris.get(0)));
            if (file != null && file.exists()) {
                ((TextView) saver.dialog.findViewById(R.id.file_name)).setText(FileExtensions.getBaseName(file.getName()));
            }
            // A stored destination is used only while DeleteDialogs.hasPermission accepts its URI
            // and the folder exists; otherwise selectedUri and the path label are left as they
            // were.
            String defaultDestination = PrefsUtil.getStringPref(saver.activity, "CACHE_SELECTED_STORAGE_URI", null);
            if (defaultDestination != null) {
                Uri defaultUri = Uri.parse(defaultDestination);
                if (DeleteDialogs.hasPermission(saver.activity, defaultUri)) {
                    DocumentFile defaultDirFile2 = DocumentFile.fromTreeUri(saver.activity, defaultUri);
                    if (defaultDirFile2 != null && defaultDirFile2.exists()) {
                        saver.selectedUri = defaultDirFile2.getUri().toString();
                        ((TextView) saver.dialog.findViewById(R.id.selected_picture_path)).setText(LineBuilder.start(".../").append(defaultDirFile2.getName()).append("/").toString());
                    }
                }
            }
            ((ImageView) saver.dialog.findViewById(R.id.select_path)).setOnClickListener(new SelectPathClickListener(saver));
            // The format spinner is set from the stored index, which defaults to 0, before its
            // selection listener is attached.
            int n = PrefsUtil.getIntPref(saver.activity, "CACHE_OUTPUT_FORMAT", 0);
            ((Spinner) saver.dialog.findViewById(R.id.formats)).setSelection(n);
            ((Spinner) saver.dialog.findViewById(R.id.formats)).setOnItemSelectedListener(new FormatSelectedListener(saver, mediaUris));
            // A stored PDF type of 0 checks single and shows the file name field, 1 checks
            // multiple and calls showProgress, and any other value leaves the group unchecked.
            n = PrefsUtil.getIntPref(saver.activity, "CACHE_PDF_TYPE", 0);
            if (n != 0) {
                if (n == 1) {
                    ((RadioGroup) saver.dialog.findViewById(R.id.pdf_type)).check(R.id.multiple);
                    saver.showProgress();
                }
            } else {
                ((RadioGroup) saver.dialog.findViewById(R.id.pdf_type)).check(R.id.single);
                saver.showFileNameField();
            }
            ((RadioGroup) saver.dialog.findViewById(R.id.pdf_type)).setOnCheckedChangeListener(new PdfTypeChangeListener(saver));
        }
    }
}
