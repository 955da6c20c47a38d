// Stand-in for androidx.privacysandbox.ads:ads-adservices-java's CoroutineAdapterKt: the completer
// of Deferred.asListenableFuture, which hands the Deferred's outcome to the future.
package androidx.privacysandbox.ads.adservices.java.internal;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Deferred;

final class CoroutineAdapterKt {
    private CoroutineAdapterKt() {
    }

    /**
     * Completes the future with the Deferred's value, its failure or its cancellation once it
     * finishes; returns tag as the future's label.
     */
    static Object a(Deferred deferred, Object tag, CallbackToFutureAdapter.Completer completer) {
        deferred.invokeOnCompletion(cause -> {
            if (cause instanceof CancellationException) {
                completer.setCancelled();
            } else if (cause != null) {
                completer.setException((Throwable) cause);
            } else {
                completer.set(deferred.getCompleted());
            }
            return kotlin.Unit.INSTANCE;
        });
        return tag;
    }
}
