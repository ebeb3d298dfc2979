package cn.valririo.www.util;

import android.content.Context;

/**
 * Screen-density conversions.
 */
public class DensityUtil {

    /** The dp value in pixels of this context's screen, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The sp value in pixels of this context's screen (with the user's font scale), rounded. */
    public static int spToPx(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }
}
