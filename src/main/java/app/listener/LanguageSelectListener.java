/*
 * Dialog item listener for choosing a language. The tapped index picks a Language from the list,
 * and its code becomes the locale of the app resources. The activity then restarts with its own
 * intent plus a RESTART_APP extra so the new locale takes effect.
 */
package app.listener;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;

import export.Language;
import grant.raw.image.viewer.MainActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Handles language selection: applies the chosen locale and restarts the activity.
 */
public class LanguageSelectListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final ArrayList languages;

    public LanguageSelectListener(MainActivity activity, ArrayList languages) {
        this.activity = activity;
        this.languages = languages;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
        // The list is raw, so each element is cast to Language, and which must be a valid index
        // into it.
        String lang = ((Language) languages.get(which)).code;
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = new Locale(lang);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // Each override passes zero for both animations, so the finish and the relaunch happen
        // without an animated transition.
        activity.overridePendingTransition(0, 0);
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(
                activity.getIntent().putExtra("RESTART_APP", "RESTART_APP"));
        activity.overridePendingTransition(0, 0);
    }
}
