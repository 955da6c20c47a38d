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

import progress.ProgressDialog;

/**
 * Button handlers for the batch save dialog. They are set after show so that failed checks keep
 * the dialog open.
 */
public class SaveConfirmListener implements DialogInterface.OnShowListener {
    public final ImageSaver owner;
    public final ArrayList images;

    public SaveConfirmListener(ImageSaver owner, ArrayList images) {
        this.owner = owner;
        this.images = images;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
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
                // The name is checked only for a single image or when "single" is chosen. With
                // several images and "multiple", it is not checked.
                if (images.size() == 1 || ((RadioButton) owner.dialog.findViewById(R.id.single)).isChecked()) {
                    if (fileName.isEmpty()) {
                        DialogUtils.showMessage(owner.activity,
                                owner.activity.getString(R.string.info),
                                owner.activity.getString(R.string.prompt_enter_name));
                        return;
                    }

                    if (FileNameValidator.containsInvalidCharacters(fileName)) {
                        DialogUtils.showMessage(owner.activity,
                                owner.activity.getString(R.string.info),
                                owner.activity.getString(R.string.prompt_enter_valid_name) + "\n\n" +
                                        owner.activity.getString(R.string.prompt_enter_valid_name_special));
                        return;
                    }

                }

                // A folder is required in every case.
                if (owner.selectedUri == null) {
                    DialogUtils.showMessage(owner.activity,
                            owner.activity.getString(R.string.info),
                            owner.activity.getString(R.string.prompt_select_directory));
                    return;
                }


                // Spinner positions are 0 JPEG, 1 PNG and 2 PDF.
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                if (((Spinner) owner.dialog.findViewById(R.id.formats))
                        .getSelectedItemPosition() == 1) {
                    compressFormat = Bitmap.CompressFormat.PNG;
                }
                // The dismiss listener is posted, so owner.dialog can still be read below.
                if (owner.dialog != null && !owner.activity.isDestroyed()) owner.dialog.dismiss();

                int outputFormat = ((Spinner) owner.dialog.findViewById(R.id.formats)).
                        getSelectedItemPosition();


                if (outputFormat == 2) {
                    // pdfType is 1 when "multiple" is unchecked and 2 when it is checked.
                    int pdfType = !((RadioButton) owner.dialog.findViewById(R.id.multiple)).isChecked() ? 1 : 2;
                    BatchSaver batchSaver = owner.batchSaver;
                    // batchSaver is reused across saves, so its flag, inputs and counters are
                    // reset before each run: index 0, total equal to the image count.
                    batchSaver.cancelled = false;
                    batchSaver.images = images;
                    batchSaver.directory = owner.selectedUri;
                    batchSaver.fileName = fileName;
                    batchSaver.pdfType = pdfType;
                    batchSaver.savedCount = 0;
                    batchSaver.failedCount = 0;
                    batchSaver.total = images.size();
                    batchSaver.index = 0;
                    Activity batchActivity = batchSaver.activity;
                    // Only a MainActivity gets prepareForSaving.
                    if (batchActivity instanceof MainActivity) {
                        ((MainActivity) batchActivity).prepareForSaving();
                    }
                    // The progress dialog cannot be cancelled by back or outside touch. Only its
                    // Cancel button stops the run, and it gets variant 1 here.
                    ProgressDialog progressDialog = batchSaver.progressDialog = new ProgressDialog(batchSaver.activity);
                    progressDialog.message.setText(batchSaver.activity.getString(R.string.prompt_saving_images));
                    batchSaver.progressDialog.builder.setCancelable(false);
                    batchSaver.progressDialog.builder.setNegativeButton(batchSaver.activity.getString(R.string.cancel),
                            new CancelSaveListener(batchSaver, 1));
                    batchSaver.progressDialog.show();
                    // The progress dialog is shown before the work starts so progress can be
                    // displayed from the first image.
                    batchSaver.savePdf();
                }
                else {
                    BatchSaver batchSaver = owner.batchSaver;
                    batchSaver.images = images;
                    batchSaver.directory = owner.selectedUri;
                    batchSaver.fileName = fileName;
                    batchSaver.format = compressFormat;
                    batchSaver.failedCount = 0;
                    batchSaver.savedCount = 0;
                    batchSaver.total = images.size();
                    batchSaver.index = 0;
                    Activity batchActivity = batchSaver.activity;
                    if (batchActivity instanceof MainActivity) {
                        ((MainActivity) batchActivity).prepareForSaving();
                    }
                    ProgressDialog progressDialog = batchSaver.progressDialog = new ProgressDialog(batchSaver.activity);
                    progressDialog.message.setText(batchSaver.activity.getString(R.string.prompt_saving_images));
                    batchSaver.progressDialog.builder.setCancelable(false);
                    // Variant 2 marks an image batch, as opposed to 1 for PDF.
                    batchSaver.progressDialog.builder.setNegativeButton(batchSaver.activity.getString(R.string.cancel),
                            new CancelSaveListener(batchSaver, 2));
                    batchSaver.progressDialog.show();
                    batchSaver.saveImages();
                }

            }
        });


    }
}
