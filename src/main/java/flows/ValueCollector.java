package flows;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

public interface ValueCollector<T> {
    Object emit(T value, Continuation<? super Unit> continuation);
}
