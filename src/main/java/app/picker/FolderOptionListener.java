package app.picker;

import android.content.DialogInterface;

public class FolderOptionListener implements DialogInterface.OnClickListener {

    public final StoragePicker picker;
    public final int requestCode;
    public final String requestSize;

    public FolderOptionListener(StoragePicker picker, int requestCode, String requestSize) {
        this.picker = picker;
        this.requestCode = requestCode;
        this.requestSize = requestSize;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the chosen option's position. 0 opens any type with no start location, while 1
        // to 3 filter by requestSize and start at volume 1, 2 or 3.
        switch (which) {
            case 0:
                picker.openDocument(1, requestCode, requestSize, false);
                break;
            case 1:
                picker.openDocument(1, requestCode, requestSize, true);
                break;
            case 2:
                picker.openDocument(2, requestCode, requestSize, true);
                break;
            case 3:
                picker.openDocument(3, requestCode, requestSize, true);
                break;
        }
        // Dismissed after any choice, including positions with no matching case.
        dialog.dismiss();
    }
}
