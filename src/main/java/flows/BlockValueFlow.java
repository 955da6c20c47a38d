package flows;

import async.Continuation;

import core.Unit;

import functions.TwoArgFunction;

/**
 * Each collect runs the block again, emitting into that collector.
 */
public final class BlockValueFlow<T> implements ValueFlow<T> {
    private final TwoArgFunction<? super ValueCollector<? super T>, ? super Continuation<? super Unit>, ?> block;

    public BlockValueFlow(TwoArgFunction<? super ValueCollector<? super T>, ? super Continuation<? super Unit>, ?> block) {
        this.block = block;
    }

    @Override
    public Object collect(ValueCollector<? super T> collector, Continuation<? super Unit> continuation) {
        return block.invoke(collector, continuation);
    }
}
