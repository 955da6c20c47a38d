package app.listener;

import android.os.Handler;
import android.view.View;

import grant.raw.image.viewer.RawImageViewerActivity;

/**
 * Hides the clicked view and runs the matching action after a short delay.
 */
public final class ViewHideClickListener implements View.OnClickListener {
    public final RawImageViewerActivity viewer;
    public final int mode;

    @Override
    public final void onClick(View view) {
        // Mode 0 runs DelayedClickRunnable, and every other mode runs FavoriteToggleRunnable.
        // Hiding the view at once stops further taps, because an invisible view gets no clicks
        // during the 50 ms delay.
        switch (mode) {
            case 0: {
                final RawImageViewerActivity viewer = this.viewer;
                view.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new DelayedClickRunnable(viewer, view), 50L);
                return;
            }
            default: {
                final RawImageViewerActivity viewer = this.viewer;
                view.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new FavoriteToggleRunnable(viewer, view), 50L);
                return;
            }
        }
    }

    /**
     * Any mode other than 0 takes the default branch.
     */
    public ViewHideClickListener(RawImageViewerActivity viewer, int mode) {
        this.mode = mode;
        this.viewer = viewer;
    }

}
