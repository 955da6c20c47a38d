package app.picker;

import app.state.AppState;

/**
 * Runnable that restores the RecyclerView scroll position
 * after image loading and adapter setup.
 */
public class ScrollRunnable implements Runnable {

    public final ImageLoadTask task;

    public ScrollRunnable(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // -1 means no saved position. It is reset after scrolling so a later load does not jump
        // back to the same item.
        if (AppState.getInstance().scrollPosition != -1) {
            task.recyclerView.scrollToPosition(AppState.getInstance().scrollPosition);
            AppState.getInstance().scrollPosition = -1;
        }
    }
}
