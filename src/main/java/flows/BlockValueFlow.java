package flows;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

/**
 * Each collect runs the block again, emitting into that collector.
 */
public final class BlockValueFlow<T> implements ValueFlow<T> {
    private final Function2<? super ValueCollector<? super T>, ? super Continuation<? super Unit>, ?> block;

    public BlockValueFlow(Function2<? super ValueCollector<? super T>, ? super Continuation<? super Unit>, ?> block) {
        this.block = block;
    }

    @Override
    public Object collect(ValueCollector<? super T> collector, Continuation<? super Unit> continuation) {
        return block.invoke(collector, continuation);
    }
}
