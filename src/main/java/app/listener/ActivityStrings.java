package app.listener;

import android.app.Activity;

/**
 * Appends a resource string followed by a separator to a StringBuilder.
 */
public final class ActivityStrings {

    public static void appendResource(Activity activity, int id, StringBuilder sb, String sep) {
        // The separator is always appended, so repeated calls leave one trailing separator.
        sb.append(activity.getString(id)).append(sep);
    }
}
