/*
 * Lets the user add text overlays above the image, and draws them into the preview when the tool's
 * result is taken.
 */
package grant.github.io.image.editor.tools;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.LinearLayout;

import fragments.TextEditorDialog;
import fragments.ToolFragment;
import grant.raw.image.viewer.R;
import overlay.StickerOverlay;

/** Texts put over the image, moved by dragging, drawn into it on apply. */
public class TextTool extends ToolFragment {
    public StickerOverlay stickers;

    @Override
    protected void buildControls(LinearLayout controls) {
        stickers = new StickerOverlay(activity, activity.overlay);
        // The dialog starts empty, in white, and hands the entered text to stickers.addText.
        addButton(controls, R.string.editor_add_text,
                v -> TextEditorDialog.show(activity, "", Color.WHITE, stickers::addText));
    }

    @Override
    protected Bitmap result() {
        // With no texts, the preview is returned as is. Otherwise the view-to-bitmap matrix places
        // each overlay at the matching bitmap pixels.
        return stickers.views.isEmpty() ? preview : stickers.drawOn(preview, image.viewToBitmap());
    }

    @Override
    protected void onLeave() {
        // Clears the overlays so they do not stay over the image after the tool closes.
        stickers.clear();
    }
}
