/*
 * Sets the stored title on the stored dialog when a dialog is shown, ignoring the dialog passed to
 * onShow.
 */
package app.export;

import android.app.Dialog;
import android.content.DialogInterface;

public class TitleOnShowListener implements DialogInterface.OnShowListener {

    public final Dialog dialog;
    public final String title;

    public TitleOnShowListener(Dialog dialog, String title) {
        this.dialog = dialog;
        this.title = title;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.dialog.setTitle(title);
    }
}
