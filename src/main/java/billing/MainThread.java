package billing;

import android.os.Handler;
import android.os.Looper;

/** The main thread, where every billing listener is told. */
public final class MainThread {
    public static Handler handler() {
        return new Handler(Looper.getMainLooper());
    }
}
