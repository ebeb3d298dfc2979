package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for the CPTR pull-to-refresh library (not served): a frame its list is pulled down in to refresh; here a plain frame. */
public class PtrClassicFrameLayout extends android.widget.FrameLayout {
    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
