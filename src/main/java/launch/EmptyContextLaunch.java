package launch;

import async.Continuation;
import async.EmptyExecutionContext;

import kotlin.jvm.functions.Function1;

public class EmptyContextLaunch extends ContextLaunch {
    public EmptyContextLaunch(Continuation<?> completion, Function1<? super Continuation<Object>, ?> block) {
        super(completion, EmptyExecutionContext.INSTANCE, block);
    }
}
