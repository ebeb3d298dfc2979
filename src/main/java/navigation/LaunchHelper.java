package navigation;

import android.app.Activity;

/**
 * Which screen the app starts in.
 */
public class LaunchHelper {
    /** Remembers the sale screen as the screen the app starts in. */
    public static void init(Activity activity) {
        launchActivity = activity.getClass().getName();
    }

    public static String launchActivity;
}
