package adyen;

/**
 * Stand-in for the card payment terminal SDK of the same name. There is no terminal on this machine:
 * the terminal's payment is not supported here.
 */
public final class AdyenSupport {
    private AdyenSupport() {
    }

    public static boolean isSupported() {
        return false;
    }
}
