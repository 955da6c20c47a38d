/*
 * Closes the delete prompt on its no button. The owner argument is not kept, and nothing is
 * deleted.
 */
package app.adapter;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {
    public DismissListener(ImageGridHost owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
