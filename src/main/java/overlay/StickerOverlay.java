/*
 * Inflates text stickers into the container and tracks them in views. Each sticker gets a touch
 * handler that drags it by its translation and opens the text dialog on a tap. drawOn paints every
 * tracked sticker onto a copy of a bitmap, and clear removes them from both the container and the
 * list.
 */
package overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentActivity;

import androidx.privacysandbox.ads.adservices.java.internal.a_2;
import fragments.TextEditorDialog;
import grant.raw.image.viewer.R;

/**
 * Text stickers over the editor's image: added, dragged, tapped to edit, and drawn into the
 * bitmap on apply.
 */
public class StickerOverlay {
    public final FragmentActivity activity;
    public final FrameLayout container;
    public final ViewManager windowManager;
    /**
     * Stickers are kept in adding order; drawOn paints them in this order, so later ones land on
     * top.
     */
    public final List<View> views = new ArrayList<>();

    public StickerOverlay(FragmentActivity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
        // The container itself serves as the ViewManager, so addView and removeView change the
        // FrameLayout's own children.
        this.windowManager = container;
    }

    public View addText(String text, int color) {
        // attachToRoot is false: the container only supplies layout params here, and the view
        // joins it at the addView below.
        final View view = LayoutInflater.from(activity).inflate(R.layout.editor_text_sticker, container, false);
        TextView textView = view.findViewById(R.id.text_sticker_tv);
        textView.setText(text);
        textView.setTextColor(color);
        windowManager.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        views.add(view);
        final int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            float startX, startY, downX, downY;
            boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = v.getTranslationX();
                        startY = v.getTranslationY();
                        // Raw screen coordinates are used because the view itself moves, so its
                        // own coordinates would shift under the finger.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                        // Once set, moved stays true: with a slop of 8 px, moving 10 px away and
                        // back still counts as a drag, so the lift opens no editor.
                        moved |= Math.abs(dx) > slop || Math.abs(dy) > slop;
                        // The sticker follows the finger even while it is still within the slop.
                        v.setTranslationX(startX + dx);
                        v.setTranslationY(startY + dy);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!moved) {
                            edit(v);
                        }
                        break;
                }
                // Consuming every event, ACTION_DOWN included, keeps the later move and up events
                // coming to this view.
                return true;
            }
        });
        return view;
    }

    public void edit(View view) {
        TextView textView = view.findViewById(R.id.text_sticker_tv);
        // The dialog opens with the sticker's current text and colour.
        TextEditorDialog.show(activity, textView.getText().toString(), textView.getCurrentTextColor(), new a_2(this, view));
    }

    /** Draws the stickers into a copy of bitmap, viewToBitmap mapping the overlay to its pixels. */
    public Bitmap drawOn(Bitmap bitmap, Matrix viewToBitmap) {
        // A mutable ARGB_8888 copy, so the caller's bitmap stays unchanged.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.concat(viewToBitmap);
        for (View view : views) {
            canvas.save();
            // getX includes the drag translation, and the matrix concatenated before the loop maps
            // this offset into bitmap pixels.
            canvas.translate(view.getX(), view.getY());
            view.draw(canvas);
            canvas.restore();
        }
        return result;
    }

    public void clear() {
        for (View view : views) {
            windowManager.removeView(view);
        }
        views.clear();
    }
}
