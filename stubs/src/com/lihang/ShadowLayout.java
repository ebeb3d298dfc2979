package com.lihang;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for the ShadowLayout library (not served): a frame that draws a shadow round its child; here a plain frame. */
public class ShadowLayout extends android.widget.FrameLayout {
    public ShadowLayout(Context context) {
        super(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The colour the layout is filled with. */
    public void setLayoutBackground(int color) {
        setBackgroundColor(color);
    }
}
