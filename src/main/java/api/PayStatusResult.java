package api;

/** The pay service's answer once the customer has paid a QR order: the code of the pay method it was paid with. */
public class PayStatusResult {
    public String payMethodCode;
}
