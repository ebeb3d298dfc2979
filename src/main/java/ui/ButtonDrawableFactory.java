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

    /** A tag chip: the theme's colour while selected, light grey otherwise. */
    public static void setTagBackground(Context context, android.view.View view) {
        float radius = 8 * context.getResources().getDisplayMetrics().density;
        GradientDrawable selected = new GradientDrawable();
        selected.setColor(currentColor);
        selected.setCornerRadius(radius);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(0xFFEEEEEE);
        normal.setCornerRadius(radius);
        android.graphics.drawable.StateListDrawable states = new android.graphics.drawable.StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, selected);
        states.addState(new int[]{}, normal);
        view.setBackground(states);
    }

    /** Two choices side by side (dine in / take out): the activated one is outlined in the theme's colour. */
    public static void applyToggleStyle(Context context, android.view.View... views) {
        int stroke = (int) (2 * context.getResources().getDisplayMetrics().density);
        for (android.view.View view : views) {
            GradientDrawable on = new GradientDrawable();
            on.setColor(0xFFFFFFFF);
            on.setStroke(stroke, currentColor);
            GradientDrawable off = new GradientDrawable();
            off.setColor(0xFFFFFFFF);
            off.setStroke(stroke, 0xFFCCCCCC);
            android.graphics.drawable.StateListDrawable states = new android.graphics.drawable.StateListDrawable();
            states.addState(new int[]{android.R.attr.state_activated}, on);
            states.addState(new int[]{}, off);
            view.setBackground(states);
        }
    }
}
