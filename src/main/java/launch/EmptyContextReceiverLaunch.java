/*
 * A ContextReceiverLaunch fixed to EmptyCoroutineContext.INSTANCE, so the block runs as
 * block(receiver, continuation) with no context elements.
 */
package launch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.jvm.functions.Function2;

public class EmptyContextReceiverLaunch extends ContextReceiverLaunch {
    public <R> EmptyContextReceiverLaunch(Continuation<?> completion, Function2<? super R, ? super Continuation<Object>, ?> block, R receiver) {
        super(completion, EmptyCoroutineContext.INSTANCE, block, receiver);
    }
}
