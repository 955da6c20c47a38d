/*
 * Base class for editor tools hosted by EditImageActivity. onCreateView takes the activity's main
 * image and edited bitmap, inflates the tool frame and lets the subclass fill the controls through
 * buildControls, addButton and addSeekBar. Subclasses call showPreview as the user makes changes.
 * apply takes result() and passes it to the activity only when it is a different bitmap, and
 * backToMain then restores the view and the tool list.
 */
package fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import grant.github.io.image.editor.EditImageActivity;
import grant.github.io.image.editor.view.imagezoom.ImageViewTouch;
import grant.raw.image.viewer.R;
import listeners.ViewClickListener;

/**
 * One editor tool: its controls between a back and an apply button, a preview shown in the main
 * image, and Apply making the preview the editor's result.
 */
public abstract class ToolFragment extends Fragment {
    public EditImageActivity activity;
    public ImageViewTouch image;
    public Bitmap preview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hosting this fragment in any other activity makes this cast throw ClassCastException.
        activity = (EditImageActivity) requireActivity();
        image = activity.mainImage;
        // preview starts as the current edited bitmap, so applying without any change fails the
        // check in apply and changes nothing.
        preview = activity.editedBitmap;
        View root = inflater.inflate(R.layout.editor_tool, container, false);
        root.findViewById(R.id.editor_tool_back).setOnClickListener(new ViewClickListener(this));
        root.findViewById(R.id.editor_tool_apply).setOnClickListener(v -> apply());
        buildControls((LinearLayout) root.findViewById(R.id.editor_tool_controls));
        return root;
    }

    protected abstract void buildControls(LinearLayout controls);

    /** The tool's result; the preview unless the tool computes it on apply. */
    protected Bitmap result() {
        return preview;
    }

    /** Called when the tool is left, applied or not. */
    protected void onLeave() {
    }

    public void showPreview(Bitmap bitmap) {
        preview = bitmap;
        // Only the view changes here; the activity's edited bitmap stays as it was until apply.
        image.setImageBitmap(bitmap);
    }

    public void apply() {
        Bitmap result = result();
        // The comparison is by reference, not by content, so a new bitmap with the same pixels is
        // still passed on.
        if (result != activity.editedBitmap) {
            activity.changeMainBitmap(result, true);
        }
        backToMain();
    }

    public void backToMain() {
        // Clears any touch listener a tool put on the shared image. Then it shows
        // activity.editedBitmap, which takes an unapplied preview off the screen. onLeave runs on
        // both the apply path and the back path.
        image.setOnTouchListener(null);
        image.setImageBitmap(activity.editedBitmap);
        onLeave();
        activity.showTools();
    }

    /**
     * label is a string resource id, not text.
     */
    public Button addButton(ViewGroup parent, int label, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(label);
        button.setOnClickListener(listener);
        parent.addView(button);
        return button;
    }

    /** Adds a slider that reports each new position. */
    public void addSeekBar(ViewGroup parent, int max, int progress, final ProgressListener listener) {
        SeekBar seekBar = new SeekBar(activity);
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                listener.onProgress(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // A width of 0 with weight 1 gives the bar whatever space is left in a horizontal row.
        parent.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }
}
