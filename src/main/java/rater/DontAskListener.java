/*
 * Sets dontshowagain to true with commit, which writes synchronously, and then dismisses the
 * dialog that was clicked.
 */
package rater;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/** "Don't ask again": stores the opt-out and closes the prompt. */
public class DontAskListener implements DialogInterface.OnClickListener {
    public final SharedPreferences.Editor editor;

    public DontAskListener(AppRater rater, SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.putBoolean("dontshowagain", true).commit();
        dialog.dismiss();
    }
}
