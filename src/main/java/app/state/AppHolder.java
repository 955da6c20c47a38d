package app.state;

import android.app.Activity;

/**
 * Holds the main screen's activity for the code that has no other way to reach it.
 */
public class AppHolder {
    private static final AppHolder INSTANCE = new AppHolder();

    public Activity activity;

    public static AppHolder getInstance() {
        return INSTANCE;
    }
}
