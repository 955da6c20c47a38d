package paint;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The paint tool's brush: its colour and width, and the swatch that shows the colour.
 */
public class BrushConfig {
    public int color = Color.RED;
    public float width = 12;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public View swatch;

    public BrushConfig() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        applyColor();
    }

    public void applyColor() {
        paint.setColor(color);
        if (swatch != null) {
            swatch.setBackgroundColor(color);
        }
    }
}
