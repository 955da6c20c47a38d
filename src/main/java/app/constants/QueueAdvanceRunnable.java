package app.constants;

/**
 * Posted after a delay by onPostExecute. advanceQueue does nothing if another task has started in
 * the meantime.
 */
public class QueueAdvanceRunnable implements Runnable {

    public final ThumbnailLoader2.ThumbnailDecodeTask owner;

    public QueueAdvanceRunnable(ThumbnailLoader2.ThumbnailDecodeTask task) {
        owner = task;
    }

    @Override
    public void run() {
        owner.loader.advanceQueue();
    }
}
