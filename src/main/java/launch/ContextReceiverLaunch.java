/*
 * Fixes the block's first argument to the receiver, so ContextLaunch runs block(receiver,
 * continuation) with the given context and completion.
 */
package launch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.functions.Function2;

public class ContextReceiverLaunch extends ContextLaunch {
    public <R> ContextReceiverLaunch(Continuation<?> completion, CoroutineContext context, Function2<? super R, ? super Continuation<Object>, ?> block, R receiver) {
        super(completion, context, continuation -> block.invoke(receiver, continuation));
    }
}
