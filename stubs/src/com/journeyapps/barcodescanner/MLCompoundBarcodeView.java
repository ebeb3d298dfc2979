package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Stand-in for the camera scanning view the app names MLCompoundBarcodeView (no registry serves it): the
 * scanning library's DecoratedBarcodeView over a preview that opens no camera (there is none here; it shows
 * nothing). A code handed to scan(String) goes to the decode callback while the view is resumed, as a
 * camera read would.
 */
public class MLCompoundBarcodeView extends DecoratedBarcodeView {

    public MLCompoundBarcodeView(Context context) {
        super(new ContextThemeWrapper(context, R.style.MLCompoundBarcodeView));
    }

    public MLCompoundBarcodeView(Context context, AttributeSet attrs) {
        super(new ContextThemeWrapper(context, R.style.MLCompoundBarcodeView), attrs);
    }

    /** A code read by the stand-in camera: handed to the decode callback while the view is resumed. */
    public boolean scan(String code) {
        return ((Preview) getBarcodeView()).read(code);
    }

    /** The camera preview: resume and pause only switch it on and off; the decode callback waits for scan(). */
    public static class Preview extends BarcodeView {
        private boolean active;
        private BarcodeCallback callback;
        private boolean single;

        public Preview(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void resume() {
            active = true;
        }

        @Override
        public void pause() {
            active = false;
        }

        @Override
        public boolean isPreviewActive() {
            return active;
        }

        @Override
        public void decodeSingle(BarcodeCallback callback) {
            this.callback = callback;
            single = true;
        }

        @Override
        public void decodeContinuous(BarcodeCallback callback) {
            this.callback = callback;
            single = false;
        }

        @Override
        public void stopDecoding() {
            callback = null;
        }

        boolean read(String code) {
            BarcodeCallback reader = callback;
            if (!active || reader == null) return false;
            if (single) callback = null;
            reader.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
            return true;
        }
    }
}
