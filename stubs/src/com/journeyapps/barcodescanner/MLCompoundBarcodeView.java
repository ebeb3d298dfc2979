package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the app's camera scanning view that decodes with the ML Kit scanner (not served): the
 * library's decorated scanning view, whose decoding runs on the camera; here no camera frames arrive.
 */
public class MLCompoundBarcodeView extends DecoratedBarcodeView {
    public MLCompoundBarcodeView(Context context) {
        super(context);
    }

    public MLCompoundBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
