package rater;

import android.content.DialogInterface;

/** "No thanks": closes the prompt; it may come again on a later launch. */
public class NoThanksListener implements DialogInterface.OnClickListener {
    public final AppRater rater;

    public NoThanksListener(AppRater rater) {
        this.rater = rater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
