/*
 * Dialog button listener that cancels its dialog, whichever button was pressed.
 */
package app.export;

import android.content.DialogInterface;

public class CancelOnClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
