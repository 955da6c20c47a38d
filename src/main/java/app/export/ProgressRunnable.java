/*
 * Forwards a progress value to the owner's listener on the thread that runs it. The constructor
 * used, NameLookupTask or PdfExportTask, picks the branch.
 */
package app.export;

public final class ProgressRunnable implements Runnable {

    public final Object target;

    /**
     * 0 means the target is a NameLookupTask; 1 means it is a PdfExportTask.
     */
    public final int kind;

    public final double value;

    public ProgressRunnable(PrintJobController.NameLookupTask task, double progress) {
        this.kind = 0;
        this.target = task;
        this.value = progress;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                PrintJobController.NameLookupTask task = (PrintJobController.NameLookupTask) this.target;
                double value = this.value;
                // The double is truncated toward zero, so 42.9 is reported as 42.
                task.owner.listener.onProgress((int) value);
                return;
            default:
                PrintJobController.PdfExportTask task2 = (PrintJobController.PdfExportTask) this.target;
                double value2 = this.value;
                task2.owner.listener.onProgress((int) value2);
                return;
        }
    }

    public ProgressRunnable(PrintJobController.PdfExportTask task, double progress) {
        this.kind = 1;
        this.target = task;
        this.value = progress;
    }
}
