package flows;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Each collect runs the block again, emitting into that collector. Unlike the flow builder of
 * kotlinx.coroutines (its package-private SafeFlow), it hands the collector to the block as it is,
 * without a context check.
 */
public final class BlockValueFlow<T> implements Flow<T> {
    private final Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ?> block;

    public BlockValueFlow(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ?> block) {
        this.block = block;
    }

    @Override
    public Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
        return block.invoke(collector, continuation);
    }
}
