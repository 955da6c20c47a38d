/*
 * Runs the save dialog for exported bitmaps and writes a single image as JPEG, PNG or a one-page
 * PDF into a user-chosen storage tree. showSaveDialog builds the dialog, restores the cached
 * folder and format, and on save validates the name and folder before starting BitmapSaveTask or
 * PdfSaveTask on the thread pool. The dialog and selectedUri fields are shared with the listener
 * classes in this package, which fill in the folder and clear the dialog on dismiss. Each task
 * records the written URI in SavedImagesStore, shows a result dialog on the main thread and, on
 * success, asks the ads callback for an interstitial.
 */
package app.export;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import ads.AdsController;
import app.listener.ViewVisibility;
import app.picker.DeleteDialogs;
import app.picker.DocumentFileCreator;
import app.picker.StoragePicker;

import com.homesoft.photo.libraw.LibRaw;

import grant.raw.image.viewer.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class ImageSaver {

    public AdsController callback;
    public StoragePicker picker;
    /**
     * The open save dialog, or null when none is shown; showSaveDialog returns early while it is
     * set.
     */
    public AlertDialog dialog;
    public Activity activity;
    /**
     * String form of the chosen output tree URI; null until a folder is picked or restored, and
     * saving is refused while it is null.
     */
    public String selectedUri;
    public boolean layeredAvailable;
    public SavedImagesStore savedImages;
    /**
     * Reused for multi-image saves started from SaveConfirmListener.
     */
    public PrintJobController batchSaver;

    public ImageSaver(Activity activity, StoragePicker picker,
               AdsController callback, boolean layeredAvailable) {
        this.activity = activity;
        this.picker = picker;
        this.callback = callback;
        this.layeredAvailable = layeredAvailable;
        savedImages = new SavedImagesStore(activity);
        new Handler();
        new ArrayList<>();
        LibRaw.newInstance();
        new ArrayList<>();
        batchSaver = new PrintJobController(activity, callback);
    }

    /**
     * Builds and shows the save dialog for the given bitmaps, prefilling the file name with name.
     * Nothing is shown if a dialog is already open or the activity is destroyed.
     */
    public void showSaveDialog(final ArrayList<Bitmap> images, String name) {
        if (dialog != null) return;

        LinearLayout holder = new LinearLayout(activity);
        View.inflate(activity, R.layout.dialog_image_saver, holder);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        // Both buttons get null listeners here and real ones in onShow, so a failed check can
        // return without the dialog closing.
        dialogBuilder.setView(holder)
                .setTitle(R.string.save_image)
                .setCancelable(false).setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.save, null)
                .setOnDismissListener(new DialogDismissListener(this, 0));
        dialog = dialogBuilder.create();


        // Button views only exist once the dialog is shown, so the click handlers are attached in
        // the show callback.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null) dialog.dismiss();
                    }
                });

                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {



                        // Checks run in order: empty name, invalid characters, then missing
                        // folder; the first failure shows a message and keeps the dialog open.
                        String fileName = dialog != null ? ((TextView) dialog.
                                findViewById(R.id.file_name)).getText().toString() : "";
                        if (fileName.isEmpty()) {
                            DialogHelper.showMessage(activity,
                                    activity.getString(R.string.info),
                                    activity.getString(R.string.prompt_enter_name));
                            return;
                        }


                        if (FileNameValidator.containsInvalidCharacters(fileName)) {
                            DialogHelper.showMessage(activity,
                                    activity.getString(R.string.info),
                                    activity.getString(R.string.prompt_enter_valid_name) + "\n\n" +
                                            activity.getString(R.string.prompt_enter_valid_name_special));
                            return;
                        }

                        if (selectedUri == null) {
                            DialogHelper.showMessage(activity,
                                    activity.getString(R.string.info),
                                    activity.getString(R.string.prompt_select_directory));
                            return;
                        }


                        // Spinner position 1 maps to PNG; 0 and 2 stay JPEG, and 2 is handled
                        // below as PDF.
                        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                        if (dialog != null && ((Spinner) dialog.findViewById(R.id.formats))
                                .getSelectedItemPosition() == 1) {
                            compressFormat = Bitmap.CompressFormat.PNG;
                        }
                        if (dialog != null && !activity.isDestroyed()) dialog.dismiss();


                        // With exactly one image, the first list entry is written here.
                        if (images.size() == 1) {

                            Bitmap bitmap = images.get(0);
                            if (dialog != null) {


                                int selectedFormatPos = ((Spinner) dialog.findViewById(R.id.formats))
                                        .getSelectedItemPosition();


                                // Position 2 writes a PDF page; any other position compresses the
                                // bitmap in compressFormat.
                                if (selectedFormatPos == 2) {
                                    new PdfSaveTask(bitmap, selectedUri, fileName).
                                            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }


                                else {
                                    new BitmapSaveTask(bitmap, selectedUri,
                                            fileName, compressFormat).
                                            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }
                        }


                    }
                });


            }
        });

        // Showing a dialog on a destroyed activity fails, so this returns first.
        if (activity.isDestroyed()) return;
        // The dialog's layout views can only be found after show, so every lookup below follows
        // this call.
        dialog.show();

        // With several images the file name row is hidden.
        if (images.size() > 1) {
            ((LinearLayout) dialog.findViewById(R.id.file_name_holder)).setVisibility(View.GONE);
        }


        ((TextView) dialog.findViewById(R.id.file_name)).setText(name);


        // A cached folder is reused only while its permission is still held and the tree still
        // exists; otherwise selectedUri keeps its value.
        String uriStr = PrefsUtil.getStringPref(activity, "CACHE_SELECTED_STORAGE_URI", null);
        if (uriStr != null) {
            Uri cachedUri = Uri.parse(uriStr);


            if (DeleteDialogs.hasPermission(activity, cachedUri)) {


                DocumentFile doc = DocumentFile.fromTreeUri(activity, cachedUri);
                if (doc != null && doc.exists()) {
                    selectedUri = doc.getUri().toString();


                    ((TextView) dialog.findViewById(R.id.selected_picture_path))
                            .setText(".../" + doc.getName() + "/");
                }

            }
        }


        // The button is set invisible and, 100 ms later, made visible again before storage
        // permission is requested.
        dialog.findViewById(R.id.select_path).setOnClickListener(view -> {


            ViewVisibility.setVisibilityAndCreateHandler(view, View.INVISIBLE).postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                    DeleteDialogs.requestPermission(activity, new StoragePermissionListener(ImageSaver.this));
                }
            }, 100);


        });

        // The last used format is selected first, and every later choice is saved back under the
        // same key.
        int prevFormatPos = PrefsUtil.getIntPref(activity, "CACHE_OUTPUT_FORMAT", 0);
        ((Spinner) dialog.findViewById(R.id.formats)).setSelection(prevFormatPos);
        ((Spinner) dialog.findViewById(R.id.formats)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                PrefsUtil.putIntPref(activity, "CACHE_OUTPUT_FORMAT", position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Hides the file name field and title and shows the info text; showFileNameField does the
     * reverse. Both need dialog to be open.
     */
    public final void showProgress() {
        ((EditText) dialog.findViewById(R.id.file_name)).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.title)).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.info)).setVisibility(View.VISIBLE);
    }

    public final void showFileNameField() {
        ((EditText) dialog.findViewById(R.id.file_name)).setVisibility(View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.info)).setVisibility(View.GONE);
    }



    /**
     * Writes one bitmap as JPEG or PNG into a new file in the chosen tree; success stays false if
     * any step throws or compress reports failure.
     */
    public class BitmapSaveTask extends AsyncTask {

        public Bitmap bitmap;
        public Bitmap.CompressFormat format;
        public String directory, fileName;
        public Uri savedUri;

        public boolean success = false;

        public BitmapSaveTask(Bitmap bitmap, String directory, String name, Bitmap.CompressFormat format) {
            this.bitmap = bitmap;
            this.directory = directory;
            fileName = name;
            this.format = format;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Object doInBackground(Object[] objects) {


            try {
                // Any format but PNG gets the .jpeg extension.
                String extension = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpeg";
                // The new file's URI is kept so onPostExecute can record it.
                savedUri = DocumentFileCreator.createUniqueFile(activity, fileName, extension, directory);
                success = compressImage(bitmap, savedUri, format);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            // onPostExecute runs on the main thread, so the saved list, the dialogs and the
            // interstitial are handled there; o is always null from doInBackground.
            super.onPostExecute((String) o);

            if (success) {
                savedImages.addSavedImage(savedUri);
                android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity).setCancelable(false)
                        .setTitle(R.string.info).setMessage(R.string.prompt_image_saved)
                        .setPositiveButton(R.string.okay, new DismissOnClickListener())
                        .create();
                if (dialog != null && !activity.isDestroyed()) {
                    dialog.show();
                }

                // The interstitial is requested only on success and only when the ads callback and
                // its handler exist.
                if (callback != null && callback.lifecycleHandler != null) callback.lifecycleHandler.showInterstitial();
            } else {
                DialogHelper.showMessage(activity, activity.getString(R.string.info),
                        activity.getString(R.string.prompt_image_not_saved));
            }
        }
    }



    /**
     * Writes one bitmap as a single-page PDF into a new file in the chosen tree.
     */
    public class PdfSaveTask extends AsyncTask {

        public Bitmap bitmap;
        public String directory;
        public String fileName;

        public boolean success = false;

        public PdfSaveTask(Bitmap bitmap, String directory, String name) {
            this.bitmap = bitmap;
            this.directory = directory;
            fileName = name;
        }

        @Override
        public Object doInBackground(Object[] objects) {

            try {
                PdfDocument pdfDocument = new PdfDocument();


                // The page is the bitmap plus a 50 px margin on each side: a 1000 by 800 bitmap
                // gives a 1100 by 900 page with the image drawn at 50, 50.
                int margin = 50;
                PdfDocument.PageInfo pageInfo = new
                        PdfDocument.PageInfo.Builder(bitmap.getWidth() + margin * 2,
                        bitmap.getHeight() + margin * 2, 1).create();
                PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                page.getCanvas().drawBitmap(bitmap, margin, margin, new Paint());
                pdfDocument.finishPage(page);


                // The file is created only after the page is drawn; the descriptor is closed by
                // try-with-resources and the document in finally, even when writing throws.
                Uri savedUri = DocumentFileCreator.createUniqueFile(activity, fileName, ".pdf", directory);
                try (ParcelFileDescriptor pfd = activity.getContentResolver().
                        openFileDescriptor(savedUri, "w")) {
                    pdfDocument.writeTo(new FileOutputStream(pfd.getFileDescriptor()));
                } finally {
                    pdfDocument.close();
                }

                // Unlike BitmapSaveTask, the URI is recorded here on the worker thread, and
                // success is set only after that.
                savedImages.addSavedImage(savedUri);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute((String) o);

            if (success) {
                Objects.requireNonNull(savedImages);
                Dialog dialog = new android.app.AlertDialog.Builder(activity).setCancelable(false)
                        .setTitle(R.string.info).setMessage(R.string.prompt_pdf_saved)
                        .setPositiveButton(R.string.okay, new
                                DismissOnClickListener()).create();

                // The result dialog is shown only while the activity is alive.
                if (!activity.isDestroyed()) {
                    dialog.show();
                }

                if (callback != null && callback.lifecycleHandler != null) callback.lifecycleHandler.showInterstitial();
            } else {
                DialogHelper.showMessage(activity, activity.getString(R.string.info),
                        activity.getString(R.string.prompt_image_not_saved));
            }
        }

        @Override
        public void onPreExecute() {

        }
    }

    /**
     * Compresses bitmap into the file at location at quality 100, which PNG ignores as a lossless
     * format. Returns false for a null location, otherwise the result of Bitmap.compress; open or
     * write errors propagate to the caller.
     */
    private boolean compressImage(Bitmap bitmap, Uri location, Bitmap.CompressFormat format) throws IOException {
        boolean final_result = false;

        if (location != null) {
            try (ParcelFileDescriptor pfd = activity.getContentResolver().openFileDescriptor(location, "w");
                 FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor())) {
                final_result = bitmap.compress(format, 100, fileOutputStream);
                fileOutputStream.flush();
            }
        }
        return final_result;
    }
}
