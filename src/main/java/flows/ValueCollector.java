package flows;

import async.Continuation;

import core.Unit;

public interface ValueCollector<T> {
    Object emit(T value, Continuation<? super Unit> continuation);
}
