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
}
