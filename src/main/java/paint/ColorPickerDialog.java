package paint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import colorpicker.ColorListAdapter;

/**
 * Picks the brush colour from a grid of swatches.
 */
public class ColorPickerDialog extends DialogFragment {
    public BrushConfig brush;

    public static ColorPickerDialog show(FragmentActivity activity, BrushConfig config) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.brush = config;
        dialog.show(activity.getSupportFragmentManager(), "color_picker");
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ColorListAdapter adapter = new ColorListAdapter();
        adapter.listener = color -> {
            // The picker closes and applies the color only when it has a brush. Without one,
            // the click changes nothing and the dialog stays open.
            if (brush != null) {
                dismiss();
                brush.color = color;
                brush.applyColor();
            }
        };
        RecyclerView grid = new RecyclerView(requireContext());
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 6));
        grid.setAdapter(adapter);
        return grid;
    }
}
