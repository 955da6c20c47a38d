package callbacks;

/**
 * Runs on the main thread once a background task has finished, whatever its outcome.
 */
public interface CompletionAction {
    void run();
}
