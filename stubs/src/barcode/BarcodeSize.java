package barcode;

/** Stand-in for the scanning device's size type (barcode.BarcodeSize): the framing rectangle's width and height in pixels. */
public class BarcodeSize {
    public final int width;
    public final int height;

    public BarcodeSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
