package trace;

import android.util.Log;

/**
 * Writes trace lines (steps of a flow worth following afterwards) to the system log.
 */
public class TraceLogger {

    private static final String TAG = "trace";

    private static final TraceLogger INSTANCE = new TraceLogger();

    public static TraceLogger getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        Log.i(TAG, msg);
    }
}
