package app.listener;

import android.os.Handler;
import android.view.View;

public final class ViewVisibility {

    /** Sets the view's visibility and returns a new Handler instance. */
    public static Handler setVisibilityAndCreateHandler(View v, int visibility) {
        v.setVisibility(visibility);
        // The no-argument Handler binds to the calling thread's Looper and fails on a thread
        // without one.
        return new Handler();
    }
}
