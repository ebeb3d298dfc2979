package customer;

import repo.CustomerCache;

/**
 * The member lookup of the sale screen.
 */
public class CustomerQueryHelper {
    /** Loads the store's members into the local customer cache. */
    public static void load() {
        CustomerCache.Companion.getInstance();
    }

    // ---- checkout (CheckoutNewActivity)

    /** Receives the member a pay code belongs to (null: none) and the service's message. */
    public interface CustomerCallback {
        void onResult(cn.valririo.www.vo.SdkCustomer customer, String message);
    }

    /**
     * Whether the pay method's codes can name a member (the member found by the code a customer
     * shows): a paid service the shop does not have, so no method can.
     */
    public static boolean isMutiCodePay(int payMethodCode) {
        return false;
    }

    /** Looks up the member of a pay code: without the service there is none. */
    public static void authMutiCodeToCustomer(int payMethodCode, String payCode, CustomerCallback callback) {
        callback.onResult(null, null);
    }

    /** The sale has no member any more (and, with clearSelected, none chosen). */
    public static void clearCustomer(boolean keepDiscount, boolean clearSelected) {
        app.checkout.SellingData data = app.checkout.SellingManager.getSellingData();
        data.setSdkCustomer(null);
        if (clearSelected) {
            data.selectedCustomer = null;
        }
    }
}
