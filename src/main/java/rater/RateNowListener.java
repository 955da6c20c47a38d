/*
 * Opens the store page through RateHelper, then sets dontshowagain to true with a synchronous
 * commit and dismisses the clicked dialog.
 */
package rater;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import rating.RateHelper;

/** "Rate": opens the store page, stops further prompts and closes the prompt. */
public class RateNowListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final SharedPreferences.Editor editor;

    public RateNowListener(AppRater rater, Activity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If opening the page throws, the flag is not written and the prompt stays open.
        RateHelper.openRatePage(activity);
        editor.putBoolean("dontshowagain", true).commit();
        dialog.dismiss();
    }
}
