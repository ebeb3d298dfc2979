package app.checkout.payment;

/**
 * The checkout's payment state as the sale screen reads it.
 */
public class CartUtils {
    private static boolean paying;

    /** Whether the checkout is taking a payment now. */
    public static boolean isPaying() {
        return paying;
    }

    public static void setPaying(boolean value) {
        paying = value;
    }

    /** Forgets the payment state of the last checkout. */
    public static void reset() {
        paying = false;
    }
}
