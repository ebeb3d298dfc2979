package com.journeyapps.barcodescanner;

import android.app.Activity;

/**
 * Stand-in for the capture helper the scanning screens name g_2 (part of the scanning device: not served
 * under this name). It keeps the screen and the stand-in view together; the screens' lifecycle calls
 * switch the view's plain state.
 */
public class g_2 {
    private final MLCompoundBarcodeView view;

    public g_2(Activity activity, MLCompoundBarcodeView view) {
        this.view = view;
    }

    public void t() {
        view.g();
    }

    public void s() {
        view.e();
    }

    public void r() {
        view.e();
    }
}
