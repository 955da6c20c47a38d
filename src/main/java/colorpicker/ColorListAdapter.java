/*
 * Shows a fixed list of twelve ARGB colours as square swatches in a RecyclerView. Each bound view
 * is painted with the colour at its position. Each holder keeps its adapter and passes itself to a
 * ViewClickListener for its clicks. The owner assigns listener.
 */
package colorpicker;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import listeners.ViewClickListener;

/**
 * A row of colour swatches; a click hands the swatch's colour to listener.
 */
public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.ColorViewHolder> {
    /**
     * A colour's index in this list is its adapter position, so reordering the list reorders the
     * swatches; getItemCount follows the list's size.
     */
    public final List<Integer> colors = Arrays.asList(Color.BLACK, Color.WHITE, Color.GRAY, Color.RED,
            0xFFFF9800, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA, 0xFF795548);
    public OnColorClickListener listener;

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = parent.getResources().getDisplayMetrics().density;
        View swatch = new View(parent.getContext());
        // Each swatch is 36dp square with a 4dp margin on every side. At density 3.0 that is 108
        // pixels plus 12-pixel margins, or 132 pixels per swatch along the row.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((int) (36 * density), (int) (36 * density));
        params.setMargins((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
        swatch.setLayoutParams(params);
        return new ColorViewHolder(this, swatch);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // Only the background changes on bind, so a recycled swatch simply takes the colour of its
        // new position.
        holder.itemView.setBackgroundColor(colors.get(position));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public final ColorListAdapter adapter;

        public ColorViewHolder(ColorListAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            itemView.setOnClickListener(new ViewClickListener(this));
        }
    }

    public interface OnColorClickListener {
        void onColorClick(int color);
    }
}
