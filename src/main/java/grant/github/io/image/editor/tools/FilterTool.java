/*
 * Shows one button per colour filter, and each button previews ImageOps.filter on the editor's
 * current bitmap.
 */
package grant.github.io.image.editor.tools;

import android.widget.LinearLayout;

import fragments.ToolFragment;
import grant.raw.image.viewer.R;

/** Colour filters: none, gray, sepia, invert. */
public class FilterTool extends ToolFragment {
    /**
     * Index i is passed as the filter code, so this order must match ImageOps' FILTER_ constants 0
     * to 3.
     */
    private static final int[] NAMES = {R.string.editor_filter_none, R.string.editor_filter_gray,
            R.string.editor_filter_sepia, R.string.editor_filter_invert};

    @Override
    protected void buildControls(LinearLayout controls) {
        for (int i = 0; i < NAMES.length; i++) {
            final int filter = i;
            addButton(controls, NAMES[i], v -> showPreview(ImageOps.filter(activity.editedBitmap, filter)));
        }
    }
}
