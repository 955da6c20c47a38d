/*
 * Lets the user draw strokes onto a mutable copy of the editor's bitmap. buildPages sets up a
 * colour page, a size page and a canvas over that copy. The image's touch listener passes each
 * event to draw, which maps it into bitmap pixels. result hands back the copy only once something
 * has been painted.
 */
package grant.github.io.image.editor.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import fragments.FlipperFragment;
import grant.raw.image.viewer.R;
import paint.BrushConfig;
import paint.ColorPickerDialog;

/** Draws on the image with the finger; the brush colour comes from the colour picker. */
public class PaintTool extends FlipperFragment {
    public final BrushConfig brush = new BrushConfig();
    /**
     * Set by the first touch; until then result returns editedBitmap unchanged.
     */
    public boolean painted;
    private Canvas canvas;
    /**
     * The bitmap point of the previous event, which is the start of the next line segment.
     */
    private float lastX, lastY;

    @Override
    protected void buildPages() {
        LinearLayout main = addPage();
        brush.swatch = addButton(main, R.string.editor_brush_color, v -> ColorPickerDialog.show(activity, brush));
        brush.applyColor();
        addButton(main, R.string.editor_brush_size, v -> flipper.showNext());
        // Widths below 1 become 1.
        addSeekBar(addPage(), 60, (int) brush.width, width -> brush.width = Math.max(1, width));
        // A mutable copy is needed because Canvas can only draw into a mutable bitmap, and
        // editedBitmap itself is not drawn on.
        showPreview(activity.editedBitmap.copy(Bitmap.Config.ARGB_8888, true));
        canvas = new Canvas(preview);
        image.setOnTouchListener((v, event) -> {
            draw(event);
            return true;
        });
    }

    public void draw(MotionEvent event) {
        Matrix toBitmap = image.viewToBitmap();
        float[] point = {event.getX(), event.getY()};
        toBitmap.mapPoints(point);
        // The width is given in view pixels and scaled to bitmap pixels. A 10 px brush at a
        // view-to-bitmap scale of 2 draws 20 px wide in the bitmap.
        brush.paint.setStrokeWidth(toBitmap.mapRadius(brush.width));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            canvas.drawPoint(point[0], point[1], brush.paint);
        } else {
            // Any event other than down joins the last point to this one with a line; down only
            // dots the starting point.
            canvas.drawLine(lastX, lastY, point[0], point[1], brush.paint);
        }
        lastX = point[0];
        lastY = point[1];
        painted = true;
        // The preview bitmap changed in place, so the view must redraw.
        image.invalidate();
    }

    @Override
    protected Bitmap result() {
        return painted ? preview : activity.editedBitmap;
    }
}
