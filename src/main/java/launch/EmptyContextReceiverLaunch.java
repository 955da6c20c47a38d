package launch;

import async.Continuation;
import async.EmptyExecutionContext;

import kotlin.jvm.functions.Function2;

public class EmptyContextReceiverLaunch extends ContextReceiverLaunch {
    public <R> EmptyContextReceiverLaunch(Continuation<?> completion, Function2<? super R, ? super Continuation<Object>, ?> block, R receiver) {
        super(completion, EmptyExecutionContext.INSTANCE, block, receiver);
    }
}
