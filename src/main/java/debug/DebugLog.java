/*
 * Writes debug and info lines to the Android log, under the tag "debug" unless a tag is given.
 */
package debug;

import android.util.Log;

/**
 * Debug lines to the system log.
 */
public class DebugLog {
    private static final String TAG = "debug";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
