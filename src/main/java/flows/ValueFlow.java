package flows;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

public interface ValueFlow<T> {
    Object collect(ValueCollector<? super T> collector, Continuation<? super Unit> continuation);
}
