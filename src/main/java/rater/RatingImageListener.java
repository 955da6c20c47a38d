/*
 * Reuses RateNowListener, so a tap on the image opens the store page, stores the opt-out and
 * dismisses rater.dialog.
 */
package rater;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

/** A tap on the prompt's image rates, as the "Rate" button does. */
public class RatingImageListener implements View.OnClickListener {
    public final AppRater rater;
    public final Activity activity;
    public final SharedPreferences.Editor editor;

    public RatingImageListener(AppRater rater, Activity activity, SharedPreferences.Editor editor) {
        this.rater = rater;
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        // rater.dialog is read at tap time, so it must already hold the shown prompt, because that
        // is the dialog this call dismisses.
        new RateNowListener(rater, activity, editor).onClick(rater.dialog, 0);
    }
}
