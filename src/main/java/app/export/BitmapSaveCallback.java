package app.export;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.constants.DocumentReader;

public class BitmapSaveCallback implements DocumentReader.PageCallback {

    public final PrintJobController.NameLookupTask host;
    public final String fileName;

    public BitmapSaveCallback(PrintJobController.NameLookupTask host, String fileName) {
        this.host = host;
        this.fileName = fileName;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // Each ready bitmap is written by its own task, using the owner's path and compress
        // format.
        PrintJobController.BitmapWriteTask task = host.owner.new BitmapWriteTask(bitmap, host.owner.relativePath, fileName, host.owner.compressFormat);
        task.lookup = host;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    @Override
    public void onFailure() {
        // A failed image is skipped: the lookup task moves the owner on to the next one when it ends.
        host.finished = true;
    }

}
