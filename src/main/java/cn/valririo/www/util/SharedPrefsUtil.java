package cn.valririo.www.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept on the device (the app's settings file) that screens read and write by key. */
public class SharedPrefsUtil {
    /**
     * The uids (comma-separated) of the promotions (combos) the sale screen hides; the same setting under
     * both names.
     */
    public static final String SP_HIDE_PROMOTIONS = "hidden_promotion_uids";
    public static final String KEY_HIDDEN_COMBO_UIDS = SP_HIDE_PROMOTIONS;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("shared_prefs_util", Context.MODE_PRIVATE);
    }

    /** The text kept under the key; "" when none. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        String value = getString(context, key);
        return value == null || value.isEmpty() ? defValue : Integer.parseInt(value);
    }

    public static void setInt(Context context, String key, int value) {
        putString(context, key, String.valueOf(value));
    }
}
