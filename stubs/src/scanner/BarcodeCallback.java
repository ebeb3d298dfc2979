package scanner;

import com.google.zxing.ResultPoint;

import java.util.List;

/** Stand-in for the scanning device's callback the checkout's camera screen names scanner.BarcodeCallback: gets each code read. */
public interface BarcodeCallback {
    void onBarcodeResult(BarcodeResult result);

    void onResultPoints(List<ResultPoint> resultPoints);
}
