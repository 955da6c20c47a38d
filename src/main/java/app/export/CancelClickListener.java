package app.export;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * Cancel button of the progress dialog: closes it and stops the run. Variant 0 is printing, 1 a
 * PDF save and 2 an image save.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {
    public final PrintJobController controller;
    public final int variant;

    public CancelClickListener(PrintJobController controller, int variant) {
        this.controller = controller;
        this.variant = variant;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The queue stops at its next step, and the cleared task field lets a later run start.
        controller.cancelled = true;
        AsyncTask<String, Integer, String> task;
        if (variant == 0) {
            task = controller.printTask;
            controller.printTask = null;
        } else if (variant == 1) {
            task = controller.exportTask;
            controller.exportTask = null;
        } else {
            task = controller.nameTask;
            controller.nameTask = null;
        }
        if (task != null) task.cancel(true);
    }
}
