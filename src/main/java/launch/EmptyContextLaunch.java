package launch;

import async.Continuation;
import async.EmptyExecutionContext;

import functions.OneArgFunction;

public class EmptyContextLaunch extends ContextLaunch {
    public EmptyContextLaunch(Continuation<?> completion, OneArgFunction<? super Continuation<Object>, ?> block) {
        super(completion, EmptyExecutionContext.INSTANCE, block);
    }
}
