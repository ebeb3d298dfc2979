package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import sb.b_2;
import sb.c_2;
import tb.i_2;

/**
 * Stand-in for the camera scanning view the app names MLCompoundBarcodeView (a scanning device: no
 * registry serves it under this name). It shows nothing; a code handed to it with scan(String) goes to
 * the callback the screen set, as a camera read would. The screen's calls (by their own letters) only
 * switch the stand-in's plain state.
 */
public class MLCompoundBarcodeView extends FrameLayout {

    /** The listener of the light, as the screens implement it. */
    public interface a_2 {
        void b();

        void d();
    }

    private final Preview preview = new Preview();
    private b_2 callback;
    private scanner.BarcodeCallback namedCallback;
    private a_2 torchListener;
    private CharSequence statusText;
    private boolean light;

    public MLCompoundBarcodeView(Context context) {
        super(context);
    }

    public MLCompoundBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatusText(String text) {
        statusText = text;
    }

    public void setTorchListener(a_2 listener) {
        torchListener = listener;
    }

    public void b(b_2 callback) {
        this.callback = callback;
    }

    /** The same, for the screens that name the callback scanner.BarcodeCallback. */
    public void b(scanner.BarcodeCallback callback) {
        this.namedCallback = callback;
    }

    public void g() {
        preview.active = true;
    }

    public void e() {
        preview.active = false;
    }

    public void i() {
        light = true;
        if (torchListener != null) torchListener.b();
    }

    public void h() {
        light = false;
        if (torchListener != null) torchListener.d();
    }

    public Preview getBarcodeView() {
        return preview;
    }

    /** A code read by the stand-in device: handed to the screen's callback while the view is active. */
    public boolean scan(String code) {
        if ((callback == null && namedCallback == null && libraryCallback == null) || !preview.active) return false;
        if (callback != null) callback.b(new c_2(code));
        if (namedCallback != null) namedCallback.onBarcodeResult(new scanner.BarcodeResult(code));
        if (libraryCallback != null) {
            libraryCallback.barcodeResult(new BarcodeResult(new com.google.zxing.Result(code, null, null, com.google.zxing.BarcodeFormat.QR_CODE), null));
        }
        return true;
    }

    // The same work under the scanning library's own names (DecoratedBarcodeView's).
    private DecoratedBarcodeView.TorchListener libraryTorchListener;
    private BarcodeCallback libraryCallback;

    public void setTorchListener(DecoratedBarcodeView.TorchListener listener) {
        libraryTorchListener = listener;
    }

    public void decodeContinuous(BarcodeCallback callback) {
        libraryCallback = callback;
    }

    public void pause() {
        e();
    }

    public void resume() {
        g();
    }

    public void setTorchOn() {
        light = true;
        if (libraryTorchListener != null) libraryTorchListener.onTorchOn();
    }

    public void setTorchOff() {
        light = false;
        if (libraryTorchListener != null) libraryTorchListener.onTorchOff();
    }

    /** The stand-in's camera state. */
    public static class Preview {
        private boolean active;
        private i_2 settings = new i_2();
        /** The size of the frame codes are read in, in the form the screen gives it (the stand-in keeps it only). */
        private Object framingRectSize;

        public void setFramingRectSize(barcode.BarcodeSize size) {
            framingRectSize = size;
        }

        public boolean t() {
            return active;
        }

        public i_2 getCameraSettings() {
            return settings;
        }

        public void setCameraSettings(i_2 settings) {
            this.settings = settings;
        }

        public void setFramingRectSize(sb.v_2 size) {
            this.framingRectSizeV2 = size;
        }

        private sb.v_2 framingRectSizeV2;

        public void setFramingRectSize(Size size) {
            framingRectSize = size;
        }
    }

    /** One read only: the callback is dropped after it gets a code, until the screen hands it over again. */
    public void decodeSingle(final BarcodeCallback callback) {
        decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                libraryCallback = null;
                callback.barcodeResult(result);
            }

            @Override
            public void possibleResultPoints(java.util.List<com.google.zxing.ResultPoint> resultPoints) {
                callback.possibleResultPoints(resultPoints);
            }
        });
    }
}
