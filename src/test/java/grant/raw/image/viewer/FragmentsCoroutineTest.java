/*
 * Drives the coroutine and flow builders of ActivityUtils by hand, with Recorder as the
 * completion, so the test sees what each coroutine finishes with. A coroutine must not start until
 * resumed, and must pass its return value or thrown exception to its completion. A flow must rerun
 * its block on every collect.
 */
package grant.raw.image.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import core.ActivityUtils;
import core.Result;
import kotlinx.coroutines.flow.Flow;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.flow.Flow;

/** createCoroutine and createFlow of core.ActivityUtils. */
public class FragmentsCoroutineTest {

    /**
     * Records every resumeWith argument in call order and reports the context it was built with.
     */
    static final class Recorder implements Continuation<Object> {
        final CoroutineContext context;
        final List<Object> results = new ArrayList<>();

        Recorder(CoroutineContext context) {
            this.context = context;
        }

        @Override
        public CoroutineContext getContext() {
            return context;
        }

        @Override
        public void resumeWith(Object result) {
            results.add(result);
        }
    }

    @Test
    public void coroutineRunsOnResumeAndFlowCollectsEmits() {
        List<String> ran = new ArrayList<>();
        Recorder completion = new Recorder(EmptyCoroutineContext.INSTANCE);
        // The Function1 cast selects the overload without a receiver.
        Continuation<Unit> coroutine = ActivityUtils.createCoroutine((Function1<Continuation<?>, Object>) c -> {
            ran.add("block");
            return "done";
        }, completion);
        // Creating the coroutine must not run the block; only the resumeWith below starts it.
        assertTrue(ran.isEmpty());
        coroutine.resumeWith(Unit.INSTANCE);
        assertEquals(Arrays.asList("block"), ran);
        // The completion gets the return value unwrapped, while a thrown exception arrives wrapped
        // in a Result.Failure, read back below.
        assertEquals(Arrays.asList("done"), completion.results);

        CoroutineContext context = new CoroutineName("receiver");
        Recorder withReceiver = new Recorder(context);
        IllegalStateException failure = new IllegalStateException("no");
        Continuation<Unit> failing = ActivityUtils.createCoroutine((Function2<String, Continuation<?>, Object>) (receiver, c) -> {
            ran.add(receiver);
            throw failure;
        }, "receiver", withReceiver);
        // The created coroutine exposes its completion's context.
        assertSame(context, failing.getContext());
        failing.resumeWith(Unit.INSTANCE);
        // Index 1, because "block" from the first coroutine already sits at index 0.
        assertEquals("receiver", ran.get(1));
        assertSame(failure, Result.exceptionOf(withReceiver.results.get(0)));

        Flow<Integer> flow = ActivityUtils.createFlow((collector, c) -> {
            for (int i = 1; i <= 3; i++) {
                collector.emit(i, c);
            }
            return Unit.INSTANCE;
        });
        List<Object> collected = new ArrayList<>();
        // Collecting twice yields the sequence twice, so the block runs afresh for each collect.
        for (int run = 0; run < 2; run++) {
            flow.collect((value, c) -> collected.add(value), new Recorder(EmptyCoroutineContext.INSTANCE));
        }
        assertEquals(Arrays.asList(1, 2, 3, 1, 2, 3), collected);
    }
}
