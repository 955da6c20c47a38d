package launch;

import async.Continuation;
import async.ExecutionContext;

import functions.TwoArgFunction;

public class ContextReceiverLaunch extends ContextLaunch {
    public <R> ContextReceiverLaunch(Continuation<?> completion, ExecutionContext context, TwoArgFunction<? super R, ? super Continuation<Object>, ?> block, R receiver) {
        super(completion, context, continuation -> block.invoke(receiver, continuation));
    }
}
