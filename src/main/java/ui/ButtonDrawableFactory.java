package ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** The kiosk's button look: a rounded shape in the theme's button colour. */
public class ButtonDrawableFactory {
    /** The theme's button colour (icons are tinted with it too). */
    public static int tintColor = 0xFF2E7DF6;

    public static Drawable create(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(tintColor);
        drawable.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        return drawable;
    }

    // ---- the kiosk's theme: a gradient from a start to an end colour, picked among these

    public static final String startColorKey = "hysThemeStartColor";
    public static final String endColorKey = "hysThemeEndColor";
    public static final int[] startColors = {0xFFE53935, 0xFF2E7DF6, 0xFF43A047, 0xFFFB8C00};
    public static final int[] endColors = {0xFFC62828, 0xFF1565C0, 0xFF2E7D32, 0xFFEF6C00};
    public static final int defaultStartColor = startColors[0];
    /** The theme's start colour now in use. */
    public static int currentColor = defaultStartColor;
    private static int currentEndColor = endColors[0];

    /** Reads the theme the shop picked (FunActivity saves it). */
    public static void loadTheme(Context context) {
        currentColor = cn.valririo.www.util.SharedPrefsUtil.getInt(context, startColorKey, defaultStartColor);
        currentEndColor = cn.valririo.www.util.SharedPrefsUtil.getInt(context, endColorKey, endColors[0]);
        tintColor = currentColor;
    }

    /** Paints the views' backgrounds in the theme's gradient. */
    public static void applyTheme(Context context, android.view.View... views) {
        for (android.view.View view : views) {
            view.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{currentColor, currentEndColor}));
        }
    }
}
