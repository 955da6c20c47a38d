package gesture;

import com.alexvasilkov.gestures.views.GestureFrameLayout;

import control.TransformController;
import control.TransformState;

/**
 * Mirrors each controller state onto the layout. layout.d is always recomputed right after
 * layout.c changes, so the two stay paired.
 */
public class GestureTransformListener implements TransformController.StateListener {

    public final GestureFrameLayout layout;

    public GestureTransformListener(GestureFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onStateUpdated(TransformState state) {
        layout.c.set(state.matrix);
        layout.c.invert(layout.d);
        // Redraw only after both fields hold the new values.
        layout.invalidate();
    }

    @Override
    public void onStateAnimated(TransformState state, TransformState endState) {
        // Animated updates jump straight to the end state's matrix. The start state is ignored.
        layout.c.set(endState.matrix);
        layout.c.invert(layout.d);
        layout.invalidate();
    }
}
