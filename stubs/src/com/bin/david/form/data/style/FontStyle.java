package com.bin.david.form.data.style;

/** Part of the SmartTable stand-in (see core/SmartTable): the text size (px) tables draw with. */
public class FontStyle {
    private static int defaultTextSize = 28;

    public static void setDefaultTextSize(int textSize) {
        defaultTextSize = textSize;
    }

    public static int getDefaultTextSize() {
        return defaultTextSize;
    }
}
