package rater;

import android.content.DialogInterface;

/** "No thanks": closes the prompt; it may come again on a later launch. */
public class NoThanksListener implements DialogInterface.OnClickListener {
    public NoThanksListener(AppRater rater) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
