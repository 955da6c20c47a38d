package app.picker;

import android.content.DialogInterface;

public class FolderOptionListener implements DialogInterface.OnClickListener {

    public final StoragePicker picker;
    public final int requestCode;
    public final String mimeType;

    public FolderOptionListener(StoragePicker picker, int requestCode, String mimeType) {
        this.picker = picker;
        this.requestCode = requestCode;
        this.mimeType = mimeType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the chosen option's position. 0 opens any type with no start location, while 1
        // to 3 filter by mimeType and start at volume 1, 2 or 3.
        switch (which) {
            case 0:
                picker.openDocument(1, requestCode, mimeType, false);
                break;
            case 1:
                picker.openDocument(1, requestCode, mimeType, true);
                break;
            case 2:
                picker.openDocument(2, requestCode, mimeType, true);
                break;
            case 3:
                picker.openDocument(3, requestCode, mimeType, true);
                break;
        }
        // Dismissed after any choice, including positions with no matching case.
        dialog.dismiss();
    }
}
