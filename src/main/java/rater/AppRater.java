package rater;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The launch-time rating prompt's state; MainActivity decides when to show it (prefs "apprater").
 */
public class AppRater {
    public static Activity activity;
    public static String appTitle;

    public int daysUntilPrompt;
    public long launchesUntilPrompt;
    public AlertDialog dialog;

    public AppRater(Activity activity) {
        AppRater.activity = activity;
    }
}
