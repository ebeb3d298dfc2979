package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.www.app.ManagerApp;

/** The key-value store behind AppSettings: one SharedPreferences file, every value a string. */
public class LocationRecorder {

    private static final String FILE = "app_settings";

    private static SharedPreferences prefs() {
        return ManagerApp.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The stored value, or null when the key is unset. */
    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
