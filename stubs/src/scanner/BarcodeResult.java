package scanner;

/** Stand-in for the scanning device's result the checkout's camera screen names scanner.BarcodeResult: the text of a code read. */
public class BarcodeResult {
    private final String text;

    public BarcodeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
