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
        void onResult(cn.valririo.www.mo.MutiCodeToCustomer customer, String message);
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

    // ---- a traveller made a member at checkout (PopTravelerToCustomerActivity)

    /** Receives 0 when the member was added, else the service's error code (-1: no answer) and message. */
    public interface AddCustomerCallback {
        void onResult(int code, String error);
    }

    /** Before a lookup or an add: loads the local customer cache when asked, and clears the sale's member when asked. */
    public static void prepare(boolean loadCache, boolean clearCustomer) {
        if (loadCache) {
            load();
        }
        if (clearCustomer) {
            clearCustomer(false, false);
        }
    }

    /** Adds the member on the service (the same call as CustomerAddActivity's, same phone refused). */
    public static void addCustomer(cn.valririo.www.vo.SdkCustomer customer, AddCustomerCallback callback) {
        java.util.Map<String, Object> params = new java.util.HashMap<>(api.ApiConfig.commonParams);
        params.put("sdkCustomer", customer);
        params.put("ignoreSamePhone", 0);
        api.ApiRequest<Object> request = new api.ApiRequest<>(api.ApiConfig.buildUrl("auth/pad/customer/add/"), params, null, "addCustomer");
        request.setListener(data -> {
            if (data.isSuccess()) {
                callback.onResult(0, "");
            } else {
                callback.onResult(data.getErrorCode() == null ? 1 : data.getErrorCode(), data.getAllErrorMessage());
            }
        });
        request.setErrorListener(error -> callback.onResult(-1, String.valueOf(error.getMessage())));
        cn.valririo.www.app.ManagerApp.getRequestQueue().add(request);
    }
}
