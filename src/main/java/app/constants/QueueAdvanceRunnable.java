/*
 * Posted by onPostExecute with a delay; it asks the owning task's loader to start the next queued
 * item.
 */
package app.constants;

public class QueueAdvanceRunnable implements Runnable {

    public final EmbeddedThumbnailLoader.ThumbnailDecodeTask owner;

    public QueueAdvanceRunnable(EmbeddedThumbnailLoader.ThumbnailDecodeTask task) {
        owner = task;
    }

    @Override
    public void run() {
        owner.loader.advanceQueue();
    }
}
