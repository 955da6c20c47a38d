/*
 * Builds a dialog that holds a message over a horizontal bar with a fixed 0..100 range. show()
 * makes a new dialog from the public builder on each call, so the builder has to be fully set up
 * first. onProgress moves the bar, and onComplete fills the bar and then dismisses the dialog.
 */
package app.progress;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * The progress dialog of saving, printing and copying: a message above a bar from 0 to 100. The
 * caller sets the message and the builder's buttons before show().
 */
public class CompletionListener {
    public final Activity activity;
    public final TextView messageView;
    public final ProgressBar progressBar;
    public final AlertDialog.Builder builder;
    public AlertDialog dialog;

    public CompletionListener(Activity activity) {
        this.activity = activity;
        // 24dp converted to pixels; at density 2.0 this gives 48. The bottom edge gets no padding.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);
        messageView = new TextView(activity);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(messageView);
        layout.addView(progressBar);
        builder = new AlertDialog.Builder(activity).setView(layout);
    }

    public void show() {
        // A destroyed activity can't host a dialog, so show() does nothing then and dialog keeps
        // its old value.
        if (activity.isDestroyed()) return;
        dialog = builder.create();
        dialog.show();
    }

    public void onProgress(int percent) {
        progressBar.setProgress(percent);
    }

    public void onComplete() {
        // The bar is set to full before dismissing, so a dialog that is still on screen ends at
        // 100.
        onProgress(100);
        dismiss();
    }

    public void dismiss() {
        // Does nothing before show() (dialog is null), once the dialog is already gone, or after
        // the activity is destroyed.
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) dialog.dismiss();
    }
}
