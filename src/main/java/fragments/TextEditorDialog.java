/*
 * A dialog fragment inflated from a layout. show() sets the starting text, colour and listener,
 * then shows the dialog. onCreateView fills the text field and wires a horizontal
 * ColorListAdapter, whose picks recolour the text and update colorCode. onStart stretches the
 * window to full width. The Done button's clicks go to a ViewClickListener that holds this
 * fragment.
 */
package fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import colorpicker.ColorListAdapter;
import grant.raw.image.viewer.R;
import listeners.ViewClickListener;
import texteditor.TextEditorListener;

/**
 * Asks for a text and its colour; Done hands both to listener.
 */
public class TextEditorDialog extends DialogFragment {
    public EditText editText;
    public InputMethodManager inputMethodManager;
    public int colorCode = Color.WHITE;
    public String initialText = "";
    public TextEditorListener listener;

    public static TextEditorDialog show(FragmentActivity activity, String text, int color, TextEditorListener listener) {
        // The values go into fields before show(), which adds the fragment later through a
        // transaction, so onCreateView already finds them set.
        TextEditorDialog dialog = new TextEditorDialog();
        dialog.initialText = text;
        dialog.colorCode = color;
        dialog.listener = listener;
        dialog.show(activity.getSupportFragmentManager(), "text_editor");
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.editor_text_dialog, container, false);
        inputMethodManager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        editText = root.findViewById(R.id.editor_text_input);
        editText.setText(initialText);
        editText.setTextColor(colorCode);
        ColorListAdapter adapter = new ColorListAdapter();
        // Each pick replaces colorCode, so it holds the last swatch clicked, or the starting
        // colour if none was clicked.
        adapter.listener = color -> {
            colorCode = color;
            editText.setTextColor(color);
        };
        RecyclerView colors = root.findViewById(R.id.editor_text_colors);
        colors.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        colors.setAdapter(adapter);
        root.findViewById(R.id.editor_text_done).setOnClickListener(new ViewClickListener(this));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after super.onStart, so the size is applied to the dialog's live window;
        // without it the window keeps its default width.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
