/*
 * Provides a slider whose level is passed to ImageOps.smooth on the editor's current bitmap.
 */
package grant.github.io.image.editor.tools;

import android.widget.LinearLayout;

import fragments.ToolFragment;

/** Smooths the image, level 0 (none) to 5. */
public class BeautyTool extends ToolFragment {
    @Override
    protected void buildControls(LinearLayout controls) {
        // Each move starts again from editedBitmap, and level 0 previews it unchanged.
        addSeekBar(controls, 5, 0, level -> showPreview(ImageOps.smooth(activity.editedBitmap, level)));
    }
}
