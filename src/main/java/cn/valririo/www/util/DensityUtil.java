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
}
