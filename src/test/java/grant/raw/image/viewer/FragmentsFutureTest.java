/*
 * Checks that a future built through CallbackToFutureAdapter from an a_2 over a
 * CompletableDeferred follows that Deferred. It stays pending until the Deferred completes, then
 * yields its value. A Deferred failure surfaces from get as an ExecutionException whose cause is
 * the original exception.
 */
package grant.raw.image.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.privacysandbox.ads.adservices.java.internal.a_2;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Job;

import org.junit.Test;

/** a_2's future branch: the future follows its Deferred. */
public class FragmentsFutureTest {

    @Test
    public void futureCompletesWithDeferredValueOrFailure() throws Exception {
        // The Job cast picks the factory overload taking a parent, here none.
        CompletableDeferred<Object> pending = CompletableDeferredKt.CompletableDeferred((Job) null);
        ListenableFuture<?> future = CallbackToFutureAdapter.getFuture(new a_2(pending, "tag"));
        assertFalse(future.isDone());
        pending.complete("value");
        // The one-second timeout makes a future that never completes fail with TimeoutException
        // instead of hanging the test.
        assertEquals("value", future.get(1, TimeUnit.SECONDS));

        CompletableDeferred<Object> failing = CompletableDeferredKt.CompletableDeferred((Job) null);
        ListenableFuture<?> failed = CallbackToFutureAdapter.getFuture(new a_2(failing, "tag"));
        IOException error = new IOException("boom");
        failing.completeExceptionally(error);
        assertSame(error, assertThrows(ExecutionException.class, () -> failed.get(1, TimeUnit.SECONDS)).getCause());
    }
}
