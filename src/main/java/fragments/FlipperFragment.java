package fragments;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import grant.raw.image.viewer.R;
import listeners.ViewClickListener;

/**
 * A tool whose controls are pages of a flipper; every page after the first starts with a button
 * back to the page before.
 */
public abstract class FlipperFragment extends ToolFragment {
    public ViewFlipper flipper;

    @Override
    protected void buildControls(LinearLayout controls) {
        flipper = new ViewFlipper(activity);
        controls.addView(flipper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        buildPages();
    }

    protected abstract void buildPages();

    public LinearLayout addPage() {
        LinearLayout page = new LinearLayout(activity);
        if (flipper.getChildCount() > 0) {
            addButton(page, R.string.editor_back, new ViewClickListener(this));
        }
        flipper.addView(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return page;
    }
}
