package callbacks;

/**
 * Receives the result (or the error) of a background task on the main thread.
 */
public interface ResultConsumer {
    void accept(Object result);
}
