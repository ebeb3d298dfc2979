package app.api;

import api.ApiConfig;
import api.ApiRequest;
import app.settings.LocationRecorder;
import callback.ApiCallback;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ProductFlowOutPrice;

/**
 * The stock flow history kept on the device while a flow out is built.
 */
public class HistoryFlowSync {
    /** Whether flows out keep a cache of the products already sent (the store setting "historyFlowSync"). */
    public static boolean isEnabled() {
        return "1".equals(LocationRecorder.getString("historyFlowSync", "0"));
    }

    /** The last out and buy prices of these products in the flows to this store (ProductFlowOutPrice[]). */
    public static void queryFlowOutPrices(Long[] productUids, long userId, ApiCallback callback) {
        java.util.Map<String, Object> params = new java.util.HashMap<>(ApiConfig.commonParams);
        params.put("productUids", productUids);
        params.put("userId", userId);
        ApiRequest<ProductFlowOutPrice[]> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/stockFlow/queryFlowOutPrices"),
                params, ProductFlowOutPrice[].class, "flow-out-prices", callback);
        ManagerApp.getRequestQueue().add(request);
    }
}
