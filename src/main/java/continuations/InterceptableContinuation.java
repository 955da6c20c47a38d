package continuations;

import async.Continuation;

public interface InterceptableContinuation {
    Continuation<Object> intercepted();
}
