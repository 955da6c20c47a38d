/*
 * Builds icon-over-label items, appends each to the bar with an equal share of its width, and
 * sends each item's taps to the listener field.
 */
package menu;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fills a bar with icon-and-label buttons; a tap reports the button's id (1 for the first added)
 * to the listener.
 */
public class MenuBarBuilder {
    public final Activity activity;
    public final LinearLayout bar;
    public ActionMenu.OnActionListener listener;

    public MenuBarBuilder(Activity activity, LinearLayout bar) {
        this.activity = activity;
        this.bar = bar;
    }

    public void addItem(int labelRes, int iconRes) {
        // The id is fixed when the item is added: with two children already in the bar the new
        // item gets 3, so ids follow adding order only if the bar starts empty.
        final int id = bar.getChildCount() + 1;
        LinearLayout item = new LinearLayout(activity);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setClickable(true);
        ImageView icon = new ImageView(activity);
        icon.setImageResource(iconRes);
        TextView label = new TextView(activity);
        label.setText(labelRes);
        label.setGravity(Gravity.CENTER);
        item.addView(icon);
        item.addView(label);
        item.setOnClickListener(v -> {
            // The listener is read at tap time, so it may be set after items are added; while it
            // is null, taps do nothing.
            if (listener != null) listener.onMenuAction(id);
        });
        bar.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }
}
