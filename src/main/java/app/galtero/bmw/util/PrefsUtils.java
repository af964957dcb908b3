/*
 * Static typed access to one private SharedPreferences file named "BMWNews", opened through the
 * application context on each call. Missing keys read as "", false or 0.
 */
package app.galtero.bmw.util;

import android.app.Activity;
import android.content.SharedPreferences;

import app.galtero.bmw.app.App;

public class PrefsUtils {

    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply() writes to disk in the background; the new value is readable in memory right
        // away.
        getPrefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key) {
        return getPrefs().getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static SharedPreferences getPrefs() {
        return App.getContext().getSharedPreferences("BMWNews", Activity.MODE_PRIVATE);
    }
}
