// Stand-in for the camera library's screen measure (cameralib, served by no registry).
package cameralib;

import android.content.Context;

public final class ScreenUtil {
    private ScreenUtil() {
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
