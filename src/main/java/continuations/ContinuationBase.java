package continuations;

import async.Continuation;

import core.Unit;

/**
 * A block that builds its own continuation for a completion, with or without a receiver.
 */
public abstract class ContinuationBase {
    public abstract Continuation<Unit> create(Continuation<?> completion);

    public abstract Continuation<Unit> create(Object receiver, Continuation<?> completion);
}
