package flows;

import async.Continuation;

import core.Unit;

public interface ValueFlow<T> {
    Object collect(ValueCollector<? super T> collector, Continuation<? super Unit> continuation);
}
