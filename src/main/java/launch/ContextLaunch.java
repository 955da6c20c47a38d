package launch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import core.Result;

import kotlin.jvm.functions.Function1;

/**
 * A coroutine built but not started: the first resume runs the block with this continuation and
 * hands its value, or its failure, to the completion.
 */
public class ContextLaunch implements Continuation<Object> {
    private final Continuation<?> completion;
    private final CoroutineContext context;
    private final Function1<? super Continuation<Object>, ?> block;

    public ContextLaunch(Continuation<?> completion, CoroutineContext context, Function1<? super Continuation<Object>, ?> block) {
        this.completion = completion;
        this.context = context;
        this.block = block;
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        Object outcome = result;
        if (!(result instanceof Result.Failure)) {
            try {
                outcome = block.invoke(this);
            } catch (Throwable e) {
                outcome = new Result.Failure(e);
            }
        }
        completion.resumeWith(outcome);
    }
}
