/*
 * Dialog button listener that only dismisses its dialog, as used by the single-file success
 * message.
 */
package app.export;

import android.content.DialogInterface;

public class DismissOnClickListener implements DialogInterface.OnClickListener {
    /**
     * The click only dismisses the dialog.
     */
    public DismissOnClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
