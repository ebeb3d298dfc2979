package log;

import android.util.Log;

/** The app's log: every call writes to the Android log under the tag "app" or the given tag. */
public class Logger {

    private static final String TAG = "app";
    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    /** Records an unexpected state worth a look, at warning level. */
    public void report(String msg) {
        Log.w(TAG, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logTagged(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** Logs the parts joined in one line. */
    public static void logAll(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        Log.d(TAG, sb.toString());
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /** Logs the message followed by the value. */
    public static void info(String msg, Object value) {
        Log.i(TAG, msg + value);
    }

    /** Logs the message followed by the values, one after another. */
    public static void info(String msg, Object first, Object... rest) {
        StringBuilder text = new StringBuilder(msg).append(first);
        for (Object value : rest) {
            text.append(value);
        }
        Log.i(TAG, text.toString());
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** A debug line. */
    public static void d(String msg) {
        debug(msg);
    }

    /** Logs the message and the values after it, joined. */
    public static void log(String tag, String msg, Object... more) {
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (Object o : more) {
            sb.append(o);
        }
        log(tag, sb.toString());
    }

    /** Logs the message under the tag (information level). */
    public static void i(String tag, String msg) {
        log(tag, msg);
    }
}
