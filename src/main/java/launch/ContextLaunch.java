package launch;

import async.Continuation;
import async.ExecutionContext;

import core.Result;

import kotlin.jvm.functions.Function1;

/**
 * A coroutine built but not started: the first resume runs the block with this continuation and
 * hands its value, or its failure, to the completion.
 */
public class ContextLaunch implements Continuation<Object> {
    private final Continuation<?> completion;
    private final ExecutionContext context;
    private final Function1<? super Continuation<Object>, ?> block;

    public ContextLaunch(Continuation<?> completion, ExecutionContext context, Function1<? super Continuation<Object>, ?> block) {
        this.completion = completion;
        this.context = context;
        this.block = block;
    }

    @Override
    public ExecutionContext getContext() {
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
