package core;

/**
 * Unchecked, so callers need not declare it.
 */
public class InternalException extends RuntimeException {
    // every kind builds the same message-less exception
    public InternalException(int kind) {
        super();
    }
}
