package launch;

import async.Continuation;
import async.ExecutionContext;

import kotlin.jvm.functions.Function2;

public class ContextReceiverLaunch extends ContextLaunch {
    public <R> ContextReceiverLaunch(Continuation<?> completion, ExecutionContext context, Function2<? super R, ? super Continuation<Object>, ?> block, R receiver) {
        super(completion, context, continuation -> block.invoke(receiver, continuation));
    }
}
