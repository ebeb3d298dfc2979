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

    /**
     * Works the cart out again (the checkout engine) and tells the screens the promotions were
     * rerun (RefreshEvent 19). hasReturns: the sale has returned lines (their result is kept apart).
     */
    public static void recalculate(boolean hasReturns) {
        app.checkout.SellingManager.instance.calculate();
        cn.valririo.www.otto.RefreshEvent event = new cn.valririo.www.otto.RefreshEvent();
        event.setType(19);
        cn.valririo.www.otto.BusProvider.getInstance().post(event);
    }

    private static boolean markNoMode;

    /** Whether the order is saved under a mark number asked for at checkout (switched off once used). */
    public static boolean isMarkNoMode() {
        return markNoMode;
    }

    public static void setMarkNoMode(boolean value) {
        markNoMode = value;
    }
}
