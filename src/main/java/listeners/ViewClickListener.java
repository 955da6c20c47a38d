/*
 * Handles view clicks for one of five targets, with the constructor fixing which. The targets are
 * back navigation in the editor activity, a colour pick in the colour list, a return to the main
 * tool view, a step back in a flipper, and confirming the text editor dialog.
 */
package listeners;

import fragments.FlipperFragment;
import fragments.TextEditorDialog;
import fragments.ToolFragment;

import android.text.TextUtils;
import android.view.View;

import colorpicker.ColorListAdapter;

import grant.github.io.image.editor.EditImageActivity;

import texteditor.TextEditorListener;

public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                EditImageActivity activity = (EditImageActivity) this.target;
                activity.onBackPressed();
                return;
            }
            case 1: {
                ColorListAdapter.ColorViewHolder holder = (ColorListAdapter.ColorViewHolder) this.target;
                ColorListAdapter adapter = holder.adapter;
                ColorListAdapter.OnColorClickListener listener = adapter.listener;
                // Without a listener the click does nothing; the position is read at click time,
                // so a reused holder reports the row it now shows.
                if (listener != null) {
                    int color = adapter.colors.get(holder.getAdapterPosition()).intValue();
                    listener.onColorClick(color);
                }
                return;
            }
            case 2: {
                ToolFragment fragment = (ToolFragment) this.target;
                fragment.backToMain();
                return;
            }
            case 3:
                ((FlipperFragment) this.target).flipper.showPrevious();
                return;
            // Any kind other than 0 to 3 lands here, which the constructors give only to a
            // TextEditorDialog.
            default: {
                TextEditorDialog dialog = (TextEditorDialog) this.target;
                // The keyboard is hidden first, whether or not any text was entered.
                dialog.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                String text = dialog.editText.getText().toString();
                // Empty text or a missing listener skips onDone, but the dialog is dismissed
                // either way; the chosen colour is passed along with the text.
                if (!TextUtils.isEmpty(text)) {
                    TextEditorListener listener = dialog.listener;
                    if (listener != null) {
                        listener.onDone(text, dialog.colorCode);
                    }
                }
                dialog.dismiss();
                return;
            }
        }
    }

    public ViewClickListener(ToolFragment target) {
        this.kind = 2;
        this.target = target;
    }

    public ViewClickListener(FlipperFragment target) {
        this.kind = 3;
        this.target = target;
    }

    public ViewClickListener(TextEditorDialog target) {
        this.kind = 4;
        this.target = target;
    }

    public ViewClickListener(EditImageActivity target) {
        this.kind = 0;
        this.target = target;
    }

    public ViewClickListener(ColorListAdapter.ColorViewHolder target) {
        this.kind = 1;
        this.target = target;
    }
}
