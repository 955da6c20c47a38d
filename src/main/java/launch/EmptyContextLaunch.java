/*
 * A ContextLaunch whose context is always EmptyCoroutineContext.INSTANCE; the block and completion
 * pass through unchanged.
 */
package launch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.jvm.functions.Function1;

public class EmptyContextLaunch extends ContextLaunch {
    public EmptyContextLaunch(Continuation<?> completion, Function1<? super Continuation<Object>, ?> block) {
        super(completion, EmptyCoroutineContext.INSTANCE, block);
    }
}
