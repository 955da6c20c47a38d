package app.constants;

public class RetryLoadTask implements Runnable
{
    public final RawPreviewLoader.DecodeWorker owner;

    public RetryLoadTask(RawPreviewLoader.DecodeWorker owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.loader.advanceQueue();
    }
}
