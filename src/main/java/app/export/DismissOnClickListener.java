package app.export;

import android.content.DialogInterface;

public class DismissOnClickListener implements DialogInterface.OnClickListener {
    /**
     * The copy task argument is not kept; the click only dismisses the dialog.
     */
    public DismissOnClickListener(CopyDialog.CopyTask copyTask) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
