/*
 * Click listener that only dismisses the dialog it belongs to, whichever option or button was
 * pressed.
 */
package app.picker;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {

    public DismissListener(StoragePicker picker) {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
