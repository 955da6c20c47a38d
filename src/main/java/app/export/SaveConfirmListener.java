/*
 * Attaches the button handlers for the save dialog when several images may be saved, and hands the
 * work to the owner's shared PrintJobController. The save button checks the name, but only for one
 * image or single-PDF mode, then requires a chosen folder, dismisses the dialog and resets the
 * controller's inputs and counters. Spinner position 2 starts PDF output through processNextPdf;
 * any other position saves images through saveNextImage. Both paths show a non-cancelable progress
 * dialog whose cancel button is bound to the controller.
 */
package app.export;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import grant.raw.image.viewer.MainActivity;
import grant.raw.image.viewer.R;

import java.util.ArrayList;

import app.progress.CompletionListener;

public class SaveConfirmListener implements DialogInterface.OnShowListener {
    public final ImageSaver owner;
    /**
     * The images list as given; each run copies it into the controller.
     */
    public final ArrayList images;

    public SaveConfirmListener(ImageSaver owner, ArrayList images) {
        this.owner = owner;
        this.images = images;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Handlers are set in onShow because the buttons exist only after show; the positive one
        // replaces the default so a failed check leaves the dialog open.
        owner.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                owner.dialog.dismiss();
            }
        });

        owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                String fileName = ((TextView) owner.dialog.
                        findViewById(R.id.file_name)).getText().toString();
                // A name is only required with a single image or when the single option is
                // checked; the multiple option skips these checks.
                if (images.size() == 1 || ((RadioButton) owner.dialog.findViewById(R.id.single)).isChecked()) {
                    if (fileName.isEmpty()) {
                        DialogHelper.showMessage(owner.activity,
                                owner.activity.getString(R.string.info),
                                owner.activity.getString(R.string.prompt_enter_name));
                        return;
                    }

                    if (FileNameValidator.containsInvalidCharacters(fileName)) {
                        DialogHelper.showMessage(owner.activity,
                                owner.activity.getString(R.string.info),
                                owner.activity.getString(R.string.prompt_enter_valid_name) + "\n\n" +
                                        owner.activity.getString(R.string.prompt_enter_valid_name_special));
                        return;
                    }

                }

                // A folder is required in every mode.
                if (owner.selectedUri == null) {
                    DialogHelper.showMessage(owner.activity,
                            owner.activity.getString(R.string.info),
                            owner.activity.getString(R.string.prompt_select_directory));
                    return;
                }


                // Position 1 gives PNG, any other JPEG; the format is read before dismissal and
                // only used by the image path.
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                if (((Spinner) owner.dialog.findViewById(R.id.formats))
                        .getSelectedItemPosition() == 1) {
                    compressFormat = Bitmap.CompressFormat.PNG;
                }
                if (owner.dialog != null && !owner.activity.isDestroyed()) owner.dialog.dismiss();

                int outputFormat = ((Spinner) owner.dialog.findViewById(R.id.formats)).
                        getSelectedItemPosition();


                // Position 2 means PDF output.
                if (outputFormat == 2) {
                    // outputMode is 1 unless the multiple option is checked, which gives 2.
                    int pdfType = !((RadioButton) owner.dialog.findViewById(R.id.multiple)).isChecked() ? 1 : 2;
                    PrintJobController batchSaver = owner.batchSaver;
                    // batchSaver is reused across saves, so its flag, inputs and counters are
                    // reset before each run: index 0, total equal to the image count. It takes
                    // the images off its own copy of the list.
                    batchSaver.cancelled = false;
                    batchSaver.isImageMode = false;
                    batchSaver.uris = new ArrayList<>(images);
                    batchSaver.relativePath = owner.selectedUri;
                    batchSaver.fileName = fileName;
                    batchSaver.outputMode = pdfType;
                    batchSaver.savedCount = 0;
                    batchSaver.errorCount = 0;
                    batchSaver.totalCount = images.size();
                    batchSaver.retryCount = 0;
                    Activity batchActivity = batchSaver.activity;
                    // Only a MainActivity leaves selection mode.
                    if (batchActivity instanceof MainActivity) {
                        ((MainActivity) batchActivity).exitSelectionMode();
                    }
                    // The progress dialog is created fresh for each run and stored as the
                    // controller's listener before it is configured and shown; cancel uses
                    // CancelClickListener variant 1 for PDF.
                    CompletionListener progressDialog = batchSaver.listener = new CompletionListener(batchSaver.activity);
                    progressDialog.messageView.setText(batchSaver.activity.getString(R.string.prompt_saving_images));
                    batchSaver.listener.builder.setCancelable(false);
                    batchSaver.listener.builder.setNegativeButton(batchSaver.activity.getString(R.string.cancel),
                            new CancelClickListener(batchSaver, 1));
                    batchSaver.listener.show();
                    // processNextPdf starts only after the controller's fields and the progress
                    // dialog are in place.
                    batchSaver.processNextPdf();
                }
                else {
                    // The image path resets the same fields as the PDF path, sets compressFormat
                    // instead of outputMode, and flags image mode.
                    PrintJobController batchSaver = owner.batchSaver;
                    batchSaver.cancelled = false;
                    batchSaver.isImageMode = true;
                    batchSaver.uris = new ArrayList<>(images);
                    batchSaver.relativePath = owner.selectedUri;
                    batchSaver.fileName = fileName;
                    batchSaver.compressFormat = compressFormat;
                    batchSaver.errorCount = 0;
                    batchSaver.savedCount = 0;
                    batchSaver.totalCount = images.size();
                    batchSaver.retryCount = 0;
                    Activity batchActivity = batchSaver.activity;
                    if (batchActivity instanceof MainActivity) {
                        ((MainActivity) batchActivity).exitSelectionMode();
                    }
                    CompletionListener progressDialog = batchSaver.listener = new CompletionListener(batchSaver.activity);
                    progressDialog.messageView.setText(batchSaver.activity.getString(R.string.prompt_saving_images));
                    batchSaver.listener.builder.setCancelable(false);
                    batchSaver.listener.builder.setNegativeButton(batchSaver.activity.getString(R.string.cancel),
                            new CancelClickListener(batchSaver, 2));
                    batchSaver.listener.show();
                    // saveNextImage starts the image run once setup is done.
                    batchSaver.saveNextImage();
                }

            }
        });


    }
}
