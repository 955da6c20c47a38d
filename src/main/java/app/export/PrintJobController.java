/*
 * Saves a list of content URIs as image files or as PDFs, or builds one PDF and sends it to the
 * system print dialog. The work runs in AsyncTasks. saveNextImage and processNextPdf take items
 * from the shared uris queue and start one task at a time, and each task's onPostExecute calls
 * back into the queue method, so the task field acts as a guard. Bitmaps come from DocumentReader
 * through loadBitmap, which blocks the background thread until an answer arrives, so pages and
 * files are produced in order. savedCount and totalCount feed the summary shown when the queue
 * empties, and an interstitial may follow a successful save. Callers must set uris, totalCount and
 * the naming fields before starting any path.
 */
package app.export;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import androidx.documentfile.provider.DocumentFile;

import ads.AdsController;
import app.constants.DocumentReader;
import app.constants.RawPreviewLoader;
import app.constants.ThumbnailLoader;
import app.listener.ActivityStrings;
import app.picker.DocumentFileCreator;
import app.util.FileExtensions;
import app.progress.CompletionListener;
import app.text.LineBuilder;

import grant.raw.image.viewer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PrintJobController 
{
    public boolean isImageMode;
    /**
     * Checked only by saveNextImage and processNextPdf before the next item starts; a task already
     * running is not stopped by it.
     */
    public boolean cancelled;
    /**
     * 1 builds one PDF from every URI in uris; 2 makes processNextPdf take one URI at a time and
     * hand each to PdfWriteCallback.
     */
    public int outputMode;
    public Activity activity;
    /**
     * Work queue of URI strings. The image path and PDF mode 2 remove the head as each item
     * starts; PDF mode 1 and PrintTask read the whole list.
     */
    public ArrayList<String> uris;
    /**
     * savedCount rises once per successful write, and totalCount - savedCount is later reported as
     * failed; totalCount must be nonzero for the progress percentages to mean anything.
     */
    public int savedCount = 0;
    public int totalCount = 0;
    public int errorCount = 0;
    public int retryCount = 0;
    /**
     * Reset to 0 at the start of each PDF build, ahead of the pass that loads every image with
     * SizeMeasureCallback.
     */
    public int maxPageWidth, maxPageHeight;
    public AdsController callback;
    /**
     * The URI being handled now, set by saveNextImage or, in PDF mode 2, by processNextPdf before
     * the task that reads it starts.
     */
    public String uri;
    public String relativePath;
    public String fileName;
    public Bitmap.CompressFormat compressFormat;
    public SavedImagesStore fileNotifier;
    public DocumentReader documentReader;
    public CompletionListener listener;
    /**
     * Each task field is non-null while that task is in flight; nameTask and exportTask keep the
     * queue methods from starting a second task.
     */
    public AsyncTask<String, Integer, String> nameTask;
    public AsyncTask<String, Integer, String> exportTask;
    public AsyncTask<String, Integer, String> printTask;

    /**
     * Sets only the activity, ad callback, saved-file store and reader; uris, totalCount,
     * fileName, relativePath and listener stay unset until the caller fills them.
     */
    public PrintJobController(Activity activity, AdsController controller) {
        this.isImageMode = true;
        this.outputMode = 1;
        this.activity = activity;
        this.callback = controller;
        this.fileNotifier = new SavedImagesStore(activity);
        this.documentReader = new DocumentReader(activity);
    }

    /**
     * Hands an already written PDF file to the print framework byte for byte, without laying out
     * pages itself.
     */
    public class CopyPrintAdapter extends PrintDocumentAdapter {
        public String filePath;

        public CopyPrintAdapter(Context context, String str) {
            this.filePath = str;
        }

        @Override
        public void onLayout(PrintAttributes printAttributes, PrintAttributes printAttributes2, CancellationSignal cancellationSignal, PrintDocumentAdapter.LayoutResultCallback layoutResultCallback, Bundle bundle) {
            if (cancellationSignal.isCanceled()) {
                layoutResultCallback.onLayoutCancelled();
                return;
            }
            PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder("Print");
            // Content type 0 and page count -1 are the framework's document type and unknown page
            // count, so no page count has to be worked out here.
            builder.setContentType(0).setPageCount(-1).build();
            // The new attributes are compared with themselves, so the layout is never reported as changed
            layoutResultCallback.onLayoutFinished(builder.build(), !printAttributes2.equals(printAttributes2));
        }

        @Override
        public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor descriptor, CancellationSignal cancellationSignal, PrintDocumentAdapter.WriteResultCallback writeResultCallback) {
            InputStream input = null;
            OutputStream output = null;
            try {
                input = new FileInputStream(new File(filePath));
                output = new FileOutputStream(descriptor.getFileDescriptor());
                // Copies in 16 KB chunks; the loop also stops as soon as cancellation is seen, and
                // the check after it decides whether the job is reported cancelled or finished.
                byte[] buffer = new byte[16384];
                while (true) {
                    int read = input.read(buffer);
                    if (read < 0 || cancellationSignal.isCanceled()) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
                if (cancellationSignal.isCanceled()) {
                    writeResultCallback.onWriteCancelled();
                } else {
                    // Reports all pages written, whatever ranges were asked for, since the whole
                    // file is copied.
                    writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                }
            } catch (Exception e) {
                writeResultCallback.onWriteFailed(e.getMessage());
                e.printStackTrace();
                // Besides telling the framework, shows the app's own cannot-print dialog.
                PrintJobController.showCannotPrintMessage(PrintJobController.this);
            } finally {
                // Both streams are closed whether the copy finished, was cancelled or failed; an
                // error on close is only logged.
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the single-file wording when exactly one URI is in uris and the multi-file wording
     * otherwise, so uris must be non-null. Each message starts with the app name, added through
     * ActivityStrings.appendResource with a space separator, and then the prompt.
     */
    public static void showCannotPrintMessage(PrintJobController printJobController) {
        Activity activity = printJobController.activity;
        if (printJobController.uris.size() == 1) {
            String string = printJobController.activity.getString(R.string.info);
            StringBuilder sb = new StringBuilder();
            ActivityStrings.appendResource(printJobController.activity, R.string.app_name, sb, " ");
            sb.append(printJobController.activity.getString(R.string.prompt_cannot_print_1));
            DialogHelper.showMessage(activity, string, sb.toString());
            return;
        }
        String string2 = printJobController.activity.getString(R.string.info);
        StringBuilder sb2 = new StringBuilder();
        ActivityStrings.appendResource(printJobController.activity, R.string.app_name, sb2, " ");
        sb2.append(printJobController.activity.getString(R.string.prompt_cannot_print_2));
        DialogHelper.showMessage(activity, string2, sb2.toString());
    }

    /**
     * Gives the reader's answer to the callback on the calling background thread, after the reader
     * has answered, so that pages and files are written in order. A file not yet marked loaded
     * first fails its direct load and is then retried by the reader; the retry's answer counts.
     */
    public void loadBitmap(Uri uri, String name, DocumentReader.PageCallback callback) {
        // Count 1 when the file is already loaded, so any single answer releases the wait; count 2
        // otherwise, so a first failure keeps it waiting. A success counts down twice and releases
        // either count. Example: not loaded, the direct load fails (2 to 1), then the retry
        // succeeds (1 to 0).
        final CountDownLatch answered = new CountDownLatch(ThumbnailLoader.isLoaded(activity, uri, name) ? 1 : 2);
        // A one-element array lets the anonymous callback hand the bitmap back to this method.
        final Bitmap[] result = new Bitmap[1];
        documentReader.load(uri, name, new DocumentReader.PageCallback() {
            @Override
            public void onFailure() {
                answered.countDown();
            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                result[0] = bitmap;
                answered.countDown();
                answered.countDown();
            }
        });
        try {
            // Waits at most 60 seconds; after a timeout or interruption the method goes on, and a
            // bitmap still missing is reported as a failure.
            answered.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (result[0] != null) {
            callback.onBitmapReady(result[0]);
        } else {
            callback.onFailure();
        }
    }

    /**
     * Handles one queued image on a pool thread: it reports progress, finds the display name and
     * loads the bitmap for BitmapSaveCallback with the base name.
     */
    public class NameLookupTask extends AsyncTask<String, Integer, String> {
        public final PrintJobController owner = PrintJobController.this;
        public boolean finished;

        public NameLookupTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... strArr) {
            // Share done before this item, because saveNextImage has already removed it. With
            // totalCount 4 and three left, 1 / 4 * 100 gives 25.
            double size = totalCount - uris.size();
            activity.runOnUiThread(new ProgressRunnable(this, size / totalCount * 100.0d));
            Uri fileUri = Uri.parse(uri);
            // Uses the raw URI string as the name when the document can't be found.
            String name = uri;
            DocumentFile document = DocumentFile.fromSingleUri(activity, fileUri);
            if (document != null && document.exists()) {
                name = document.getName();
            }
            String baseName = FileExtensions.getBaseName(name);
            // Blocks until loadBitmap has answered, so the task doesn't end before the bitmap has
            // been passed on.
            loadBitmap(fileUri, name, new BitmapSaveCallback(this, baseName));
            return null;
        }

        @Override
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            // Cleared before saveNextImage is called below, since that method returns at once
            // while nameTask is set.
            PrintJobController.this.nameTask = null;
            // The image's write or failure may have ended before this task did; the queue then
            // moves on here, once the guard in saveNextImage lets it.
            if (finished) {
                saveNextImage();
            }
        }
    }

    /**
     * Starts the next image or, when the queue is empty, ends the run with a summary. Both
     * NameLookupTask and BitmapWriteTask call it when they end, and the nameTask guard lets only
     * the later of the two move on.
     */
    public void saveNextImage() {
        if (nameTask != null || cancelled) {
            return;
        }
        if (uris.size() > 0) {
            // Takes the head into uri, which the new task reads.
            this.uri = uris.get(0);
            uris.remove(0);
            if (nameTask == null) {
                nameTask = new PrintJobController.NameLookupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                return;
            }
            return;
        }
        // The run is over. The task field for the current mode is cleared, and the progress
        // listener, if any, is dismissed.
        if (isImageMode) {
            nameTask = null;
        } else {
            exportTask = null;
        }
        CompletionListener completionListener = listener;
        if (completionListener != null) {
            completionListener.dismiss();
        }
        // With a single item, a dialog that can't be cancelled confirms the save, worded by
        // isImageMode, and an interstitial follows when the ad controller has a lifecycle handler;
        // a failed single item gets the not-saved message instead.
        if (totalCount == 1) {
            if (savedCount == 1) {
                int message = !isImageMode ? R.string.prompt_pdf_saved : R.string.prompt_image_saved;
                new AlertDialog.Builder(activity).setCancelable(false).setTitle(R.string.info).setMessage(message).setPositiveButton(R.string.okay, new DismissOnClickListener()).create().show();
                AdsController adsController = callback;
                if (adsController != null && adsController.lifecycleHandler != null) {
                    adsController.lifecycleHandler.showInterstitial();
                    return;
                }
                return;
            }
            Activity activity2 = activity;
            DialogHelper.showMessage(activity2, activity2.getString(R.string.info), activity.getString(R.string.prompt_image_not_saved));
            return;
        }
        // For several items the summary shows the saved and failed counts, with failures taken as
        // totalCount - savedCount. For example, total 5 and saved 3 shows 3 saved and 2 failed.
        StringBuilder sb = LineBuilder.start("\n");
        sb.append(savedCount);
        sb.append("  ");
        ActivityStrings.appendResource(activity, R.string.prompt_info_saved, sb, "\n\n");
        sb.append(totalCount - savedCount);
        sb.append("  ");
        sb.append(activity.getString(R.string.prompt_failed));
        sb.append("\n");
        Activity activity3 = activity;
        DialogHelper.showMessage(activity3, activity3.getString(R.string.info), sb.toString());
        // An interstitial is shown only when at least one item was saved.
        if (savedCount > 0) {
            AdsController adsController2 = callback;
            if (adsController2 != null && adsController2.lifecycleHandler != null) {
                adsController2.lifecycleHandler.showInterstitial();
            }
        }
    }

    /**
     * Writes one bitmap to a new file in directory, then moves the image queue on.
     */
    public class BitmapWriteTask extends AsyncTask<String, Integer, String> {
        public Bitmap bitmap;
        public Bitmap.CompressFormat format;
        public String fileName;
        public String directory;
        public Uri savedUri;
        public boolean success;
        public NameLookupTask lookup;

        @Override
        public void onPreExecute() {
        }

        public BitmapWriteTask(Bitmap bitmap, String directory, String fileName, Bitmap.CompressFormat format) {
            this.success = false;
            this.bitmap = bitmap;
            this.fileName = fileName;
            this.directory = directory;
            this.format = format;
        }

        @Override
        public String doInBackground(String... params) {
            try {
                Bitmap.CompressFormat compressFormat = this.format;
                Bitmap.CompressFormat compressFormat2 = Bitmap.CompressFormat.PNG;
                // PNG gets .png; every other format is written under a .jpeg name.
                String ext = compressFormat == compressFormat2 ? ".png" : ".jpeg";
                // A null result means no file could be made, and the write counts as failed.
                savedUri = DocumentFileCreator.createUniqueFile(
                        activity, fileName, ext, directory);
                boolean compressed;
                if (savedUri != null) {
                    ParcelFileDescriptor descriptor = activity.getContentResolver().openFileDescriptor(savedUri, "w");
                    FileOutputStream stream = new FileOutputStream(descriptor.getFileDescriptor());
                    // Quality 100; PNG ignores it because it is lossless.
                    compressed = bitmap.compress(format, 100, stream);
                    stream.flush();
                    stream.close();
                    descriptor.close();
                } else {
                    compressed = false;
                }
                // Any exception before this point leaves success false, so the file is not
                // counted.
                success = compressed;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String unused) {
            super.onPostExecute(unused);
            if (success) {
                savedCount++;
                fileNotifier.addSavedImage(savedUri);
            }
            // Marks the lookup finished, so that if it is still running, its own onPostExecute
            // moves the queue on after this call's saveNextImage has been held back.
            if (lookup != null) {
                lookup.finished = true;
            }
            saveNextImage();
        }
    }

    /**
     * Builds a PDF from every URI in uris into the cache directory and hands it to the system
     * print dialog.
     */
    public class PrintTask extends AsyncTask<String, Integer, String> {
        public String filePath;

        public PrintTask() {
        }

        @Override
        public void onPreExecute() {
            // Any older print.pdf is deleted first, so the existence check in onPostExecute passes
            // only for a file written by this run.
            filePath = RawPreviewLoader.getCacheDir(activity, "image") + "/print.pdf";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }

        @Override
        public String doInBackground(String... strArr) {
            try {
                PdfDocument pdfDocument = new PdfDocument();
                maxPageWidth = 0;
                maxPageHeight = 0;
                // Two passes over the same list: the first loads each image for
                // SizeMeasureCallback before any page is made, and the second loads each again and
                // adds it as page i2 + 1.
                for (int i = 0; i < uris.size(); i++) {
                    Uri fileUri = Uri.parse(uris.get(i));
                    String name = fileUri.toString();
                    DocumentFile document = DocumentFile.fromSingleUri(activity, fileUri);
                    if (document != null && document.exists()) {
                        name = document.getName();
                    }
                    loadBitmap(fileUri, name, new SizeMeasureCallback(PrintJobController.this));
                }
                for (int i2 = 0; i2 < uris.size(); i2++) {
                    int i4 = i2 + 1;
                    // With 4 files this gives 25, 50, 75 and then 100, which the cap below turns
                    // into 80.
                    int size = (int) (i4 * 100.0d / uris.size());
                    // Progress is held at 80 until the document has been written
                    if (size > 75) {
                        size = 80;
                    }
                    final int progress = size;
                    activity.runOnUiThread(() -> listener.onProgress(progress));
                    Uri fileUri = Uri.parse(uris.get(i2));
                    String name = fileUri.toString();
                    DocumentFile document = DocumentFile.fromSingleUri(activity, fileUri);
                    final int pageNumber = i4;
                    if (document != null && document.exists()) {
                        name = document.getName();
                    }
                    loadBitmap(fileUri, name, new PdfPageCallback(PrintJobController.this, pageNumber, pdfDocument));
                }
                File file = new File(filePath);
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    activity.runOnUiThread(new ProgressTicker(PrintJobController.this, 0));
                    pdfDocument.writeTo(fileOutputStream);
                } finally {
                    // The document is closed even if the write throws.
                    pdfDocument.close();
                }
                activity.runOnUiThread(new ProgressTicker(PrintJobController.this, 1));
                return null;
            } catch (Exception e) {
                // Errors are only logged; onPostExecute decides what to do from whether the file
                // exists.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            // uris is left whole, so a cannot-print message below is worded by the number of
            // files.
            printTask = null;
            CompletionListener completionListener = listener;
            if (completionListener != null) {
                completionListener.dismiss();
            }
            if (new File(filePath).exists()) {
                PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
                try {
                    // Uses default print attributes, so the choice of printer and media is left to
                    // the system dialog.
                    printManager.print("Print", new PrintJobController.CopyPrintAdapter(activity, filePath), new PrintAttributes.Builder().build());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    PrintJobController.showCannotPrintMessage(PrintJobController.this);
                    return;
                }
            }
            PrintJobController.showCannotPrintMessage(PrintJobController.this);
        }
    }

    /**
     * In mode 1 builds one PDF from every queued URI and saves it under relativePath; in any other
     * mode sends the single current uri to PdfWriteCallback.
     */
    public class PdfExportTask extends AsyncTask<String, Integer, String> {
        public final PrintJobController owner = PrintJobController.this;

        @Override
        public void onPreExecute() {
        }

        public PdfExportTask() {
        }

        @Override
        public String doInBackground(String... strArr) {
            if (outputMode == 1) {
                try {
                    PdfDocument pdfDocument = new PdfDocument();
                    maxPageWidth = 0;
                    maxPageHeight = 0;
                    // The same two passes as in PrintTask: first measure every image, then add
                    // each as a page.
                    for (int i = 0; i < uris.size(); i++) {
                        Uri fileUri = Uri.parse(uris.get(i));
                        String name = fileUri.toString();
                        DocumentFile document = DocumentFile.fromSingleUri(activity, fileUri);
                        if (document != null && document.exists()) {
                            name = document.getName();
                        }
                        loadBitmap(fileUri, name, new SizeMeasureCallback(PrintJobController.this));
                    }
                    for (int i2 = 0; i2 < uris.size(); i2++) {
                        int i4 = i2 + 1;
                        int size = (int) (i4 * 100.0d / uris.size());
                        // Progress is held at 80 until the document has been written
                        if (size > 75) {
                            size = 80;
                        }
                        activity.runOnUiThread(new ProgressRunnable(this, size));
                        Uri fileUri = Uri.parse(uris.get(i2));
                        String name = fileUri.toString();
                        DocumentFile document = DocumentFile.fromSingleUri(activity, fileUri);
                        final int pageNumber = i4;
                        if (document != null && document.exists()) {
                            name = document.getName();
                        }
                        loadBitmap(fileUri, name, new PdfPageCallback(PrintJobController.this, pageNumber, pdfDocument));
                    }
                    // The PDF is named after fileName, or after the app name when fileName is
                    // empty; fileName must be non-null.
                    String name = activity.getString(R.string.app_name);
                    if (!fileName.isEmpty()) {
                        name = fileName;
                    }
                    Uri pdfUri = DocumentFileCreator.createUniqueFile(
                            activity, name, ".pdf", relativePath);
                    try (ParcelFileDescriptor descriptor = activity.getContentResolver().openFileDescriptor(pdfUri, "w")) {
                        FileOutputStream fileOutputStream = new FileOutputStream(descriptor.getFileDescriptor());
                        activity.runOnUiThread(new ProgressTicker(PrintJobController.this, 0));
                        pdfDocument.writeTo(fileOutputStream);
                    } finally {
                        pdfDocument.close();
                    }
                    activity.runOnUiThread(new ProgressTicker(PrintJobController.this, 1));
                    // One combined PDF counts as one saved item, whatever its number of pages.
                    savedCount++;
                    fileNotifier.addSavedImage(pdfUri);
                    // Emptying the queue makes processNextPdf end the run after this task.
                    uris.clear();
                } catch (Exception e6) {
                    // On failure nothing is counted, and onPostExecute still clears uris, so the
                    // run ends with the not-saved message.
                    e6.printStackTrace();
                }
            } else {
                // Same progress sum as in NameLookupTask, since processNextPdf has already removed
                // this uri.
                double size = totalCount - uris.size();
                activity.runOnUiThread(new ProgressRunnable(this, size / totalCount * 100.0d));
                Uri fileUri = Uri.parse(uri);
                // Unlike the image path, the fallback name here is the app name rather than the
                // URI.
                String name = activity.getString(R.string.app_name);
                DocumentFile document = DocumentFile.fromSingleUri(activity, fileUri);
                if (document != null && document.exists()) {
                    name = document.getName();
                }
                String baseName = FileExtensions.getBaseName(name);
                loadBitmap(fileUri, name, new PdfWriteCallback(this, baseName));
            }
            return null;
        }

        @Override
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            exportTask = null;
            // Clearing again covers a failed build, whose catch skipped the clear in
            // doInBackground.
            if (outputMode == 1) {
                uris.clear();
            }
            processNextPdf();
        }
    }

    /**
     * Queue step for PDF export, shaped like saveNextImage but guarded by exportTask.
     */
    public void processNextPdf() {
        if (exportTask != null || cancelled) {
            return;
        }
        if (uris.size() > 0) {
            // Only mode 2 takes the head; in mode 1 the task reads the whole list, which is
            // cleared when it ends.
            if (outputMode == 2) {
                this.uri = uris.get(0);
                uris.remove(0);
            }
            if (exportTask == null) {
                exportTask = new PrintJobController.PdfExportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                return;
            }
            return;
        }
        if (isImageMode) {
            nameTask = null;
        } else {
            exportTask = null;
        }
        CompletionListener completionListener = listener;
        if (completionListener != null) {
            completionListener.dismiss();
        }
        // Mode 1 makes one file, so a savedCount of 1 means success and anything else shows the
        // not-saved message.
        if (outputMode == 1) {
            if (savedCount == 1) {
                int message = !isImageMode ? R.string.prompt_pdf_saved : R.string.prompt_image_saved;
                new AlertDialog.Builder(activity).setCancelable(false).setTitle(R.string.info).setMessage(message).setPositiveButton(R.string.okay, new DismissOnClickListener()).create().show();
                AdsController adsController = callback;
                if (adsController != null && adsController.lifecycleHandler != null) {
                    adsController.lifecycleHandler.showInterstitial();
                    return;
                }
                return;
            }
            Activity activity2 = activity;
            DialogHelper.showMessage(activity2, activity2.getString(R.string.info), activity.getString(R.string.prompt_image_not_saved));
            return;
        }
        // Summary for mode 2, as on the image path. For example, total 3 and saved 2 shows 2 saved
        // and 1 failed.
        StringBuilder sb = LineBuilder.start("\n");
        sb.append(savedCount);
        sb.append("  ");
        ActivityStrings.appendResource(activity, R.string.prompt_info_saved, sb, "\n\n");
        sb.append(totalCount - savedCount);
        sb.append("  ");
        sb.append(activity.getString(R.string.prompt_failed));
        sb.append("\n");
        Activity activity3 = activity;
        DialogHelper.showMessage(activity3, activity3.getString(R.string.info), sb.toString());
        // The interstitial follows only when at least one PDF was saved.
        if (savedCount > 0) {
            AdsController adsController2 = callback;
            if (adsController2 != null && adsController2.lifecycleHandler != null) {
                adsController2.lifecycleHandler.showInterstitial();
            }
        }
    }
}
