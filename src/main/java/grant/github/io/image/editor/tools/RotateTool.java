/*
 * Rotates the preview left or right by 90 degrees, tracking the total turn from the editor's
 * current bitmap.
 */
package grant.github.io.image.editor.tools;

import android.widget.LinearLayout;

import fragments.ToolFragment;
import grant.raw.image.viewer.R;

/** Turns the image by quarter turns. */
public class RotateTool extends ToolFragment {
    public int degrees;

    @Override
    protected void buildControls(LinearLayout controls) {
        addButton(controls, R.string.editor_rotate_left, v -> turn(-90));
        addButton(controls, R.string.editor_rotate_right, v -> turn(90));
    }

    public void turn(int by) {
        // Keeps degrees in 0..270: 0 - 90 + 360 gives 270, and 270 + 90 + 360 wraps to 0.
        degrees = (degrees + by + 360) % 360;
        // Rotating editedBitmap by the total avoids resampling an already rotated preview, and a
        // full turn shows the original.
        showPreview(degrees == 0 ? activity.editedBitmap : ImageOps.rotate(activity.editedBitmap, degrees));
    }
}
