/*
 * Reads and writes single string and int values in one private SharedPreferences file named after
 * the context's package, so every caller sees the same keys.
 */
package app.export;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    
    
    public static void putStringPref(Context cxt, String pref_key, String pref_val) {
        
        SharedPreferences prefs = cxt.getSharedPreferences(
                cxt.getPackageName(), Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();

                editor.putString(pref_key, pref_val);

                // apply updates the in-memory values at once and writes to disk in the background,
                // so a read right after sees the new value.
                editor.apply();
    }

    public static String getStringPref(Context cxt, String pref_key, String default_val){
        
        SharedPreferences prefs = cxt.getSharedPreferences(
                cxt.getPackageName(), Context.MODE_PRIVATE);
        
        return prefs.getString(pref_key, default_val);
    }

    public static void putIntPref(Context cxt, String pref_key, int pref_val) {

        SharedPreferences prefs = cxt.getSharedPreferences(
                cxt.getPackageName(), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(pref_key, pref_val);

        editor.apply();

    }

    /**
     * Returns default_val when the key is absent.
     */
    public static int getIntPref(Context cxt, String pref_key, int default_val) {

        SharedPreferences prefs = cxt.getSharedPreferences(
                cxt.getPackageName(), Context.MODE_PRIVATE);

        return prefs.getInt(pref_key, default_val);

    }

}
