/*
 * Builds a slider tool that previews either a brightness change or a saturation change of the
 * editor's current bitmap.
 */
package grant.github.io.image.editor.tools;

import android.os.Bundle;
import android.widget.LinearLayout;

import fragments.ToolFragment;

/** Brightness (-100 to 100) or saturation (0 to 2) on a slider that starts at no change. */
public class AdjustTool extends ToolFragment {
    public static AdjustTool create(boolean saturation) {
        AdjustTool tool = new AdjustTool();
        Bundle args = new Bundle();
        // Kept in the fragment arguments so the mode survives the framework recreating the
        // fragment.
        args.putBoolean("saturation", saturation);
        tool.setArguments(args);
        return tool;
    }

    @Override
    protected void buildControls(LinearLayout controls) {
        final boolean saturation = requireArguments().getBoolean("saturation");
        // Progress p maps to saturation p/100 or to brightness p-100, so 100 means no change and
        // 150 gives 1.5 or +50. Each preview starts from editedBitmap, so slider moves do not
        // stack.
        addSeekBar(controls, 200, 100, progress -> showPreview(saturation
                ? ImageOps.saturation(activity.editedBitmap, progress / 100f)
                : ImageOps.brightness(activity.editedBitmap, progress - 100)));
    }
}
