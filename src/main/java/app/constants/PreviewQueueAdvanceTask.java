/*
 * Runnable that asks the decode worker's outer loader to start its next queued item.
 */
package app.constants;

public class PreviewQueueAdvanceTask implements Runnable
{
    public final RawPreviewLoader.DecodeWorker owner;

    public PreviewQueueAdvanceTask(RawPreviewLoader.DecodeWorker owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.loader.advanceQueue();
    }
}
