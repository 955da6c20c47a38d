/*
 * Returns the DataHolder singleton's data string as it stands when call runs, so each call reads
 * the latest value.
 */
package listeners;

import java.util.concurrent.Callable;

import storage.DataHolder;

public final class FetchResultCallable implements Callable {
    public static final FetchResultCallable INSTANCE = new FetchResultCallable();

    @Override
    public final Object call() {
        DataHolder holder = DataHolder.getInstance();
        String str = holder.data;
        return str;
    }
}
