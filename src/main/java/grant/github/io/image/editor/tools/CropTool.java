/*
 * Lets the user crop by dragging a rectangle over the shown image. The rectangle is kept in bitmap
 * pixels, and touches are mapped into it through the image view's view-to-bitmap matrix. showFrame
 * maps it back to view coordinates to place a bordered view in the editor's overlay. result cuts
 * the preview to the rectangle, and onLeave removes the frame view.
 */
package grant.github.io.image.editor.tools;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import fragments.ToolFragment;
import grant.raw.image.viewer.R;

/** Keeps the part of the image inside a frame drawn by dragging over it. */
public class CropTool extends ToolFragment {
    /**
     * The crop area in bitmap pixels. The min and max calls keep it ordered after any drag
     * direction.
     */
    public final Rect rect = new Rect();
    public View frame;
    /**
     * The bitmap point of the last ACTION_DOWN. It is null until the first one, so moves before
     * any down are ignored.
     */
    private float[] start;

    @Override
    protected void buildControls(LinearLayout controls) {
        TextView hint = new TextView(activity);
        hint.setText(R.string.editor_crop_hint);
        controls.addView(hint);
        Bitmap bitmap = activity.editedBitmap;
        // Starts inset by a tenth on each side: a 1000x800 bitmap gives (100, 80, 900, 720).
        rect.set(bitmap.getWidth() / 10, bitmap.getHeight() / 10, bitmap.getWidth() * 9 / 10, bitmap.getHeight() * 9 / 10);
        GradientDrawable border = new GradientDrawable();
        border.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.WHITE);
        frame = new View(activity);
        frame.setBackground(border);
        // Added at zero size; showFrame sets its real margins and size right after.
        activity.overlay.addView(frame, new FrameLayout.LayoutParams(0, 0));
        showFrame();
        image.setOnTouchListener((v, event) -> {
            float[] point = image.toBitmap(event.getX(), event.getY());
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                start = point;
            } else if (start != null) {
                // Each move spans from the down point to the current point in either direction,
                // clamped to the bitmap's bounds.
                rect.set(clamp(Math.min(start[0], point[0]), bitmap.getWidth()), clamp(Math.min(start[1], point[1]), bitmap.getHeight()),
                        clamp(Math.max(start[0], point[0]), bitmap.getWidth()), clamp(Math.max(start[1], point[1]), bitmap.getHeight()));
                showFrame();
            }
            return true;
        });
    }

    /**
     * Rounds to the nearest pixel and keeps the value in 0..max. For example, -12.6 gives 0, and
     * 1003.2 with max 1000 gives 1000.
     */
    private static int clamp(float value, int max) {
        return Math.max(0, Math.min(max, Math.round(value)));
    }

    public void showFrame() {
        Matrix toView = new Matrix();
        // Inverting the view-to-bitmap matrix gives bitmap-to-view, so the frame follows the rect
        // at the image's current fit.
        image.viewToBitmap().invert(toView);
        RectF bounds = new RectF(rect);
        toView.mapRect(bounds);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame.getLayoutParams();
        params.leftMargin = Math.round(bounds.left);
        params.topMargin = Math.round(bounds.top);
        params.width = Math.round(bounds.width());
        params.height = Math.round(bounds.height());
        frame.setLayoutParams(params);
    }

    @Override
    protected Bitmap result() {
        // A tap without a drag leaves a zero-width or zero-height rect, which returns the preview
        // uncropped instead of calling crop.
        return rect.width() > 0 && rect.height() > 0 ? ImageOps.crop(preview, rect) : preview;
    }

    @Override
    protected void onLeave() {
        activity.overlay.removeView(frame);
    }
}
