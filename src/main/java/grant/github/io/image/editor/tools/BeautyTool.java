package grant.github.io.image.editor.tools;

import android.widget.LinearLayout;
import android.widget.SeekBar;

import fragments.ToolFragment;

/** Smooths the image, level 0 (none) to 5. */
public class BeautyTool extends ToolFragment {
    public SeekBar seekBar;

    @Override
    protected void buildControls(LinearLayout controls) {
        seekBar = addSeekBar(controls, 5, 0, level -> showPreview(ImageOps.smooth(activity.editedBitmap, level)));
    }
}
