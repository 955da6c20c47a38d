package async;

/**
 * resumeWith takes the value, or a core.Result.Failure carrying the exception.
 */
public interface Continuation<T> {
    ExecutionContext getContext();

    void resumeWith(Object result);
}
