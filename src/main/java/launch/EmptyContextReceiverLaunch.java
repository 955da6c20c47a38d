package launch;

import async.Continuation;
import async.EmptyExecutionContext;

import functions.TwoArgFunction;

public class EmptyContextReceiverLaunch extends ContextReceiverLaunch {
    public <R> EmptyContextReceiverLaunch(Continuation<?> completion, TwoArgFunction<? super R, ? super Continuation<Object>, ?> block, R receiver) {
        super(completion, EmptyExecutionContext.INSTANCE, block, receiver);
    }
}
