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

    /** The stock flows sent to this store from the given page on (HistoryStockFlowDTO[]); the answer goes on the bus under tag. */
    public static void queryHistory(int page, String tag) {
        java.util.Map<String, Object> params = new java.util.HashMap<>(ApiConfig.commonParams);
        params.put("page", page);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl("pos/v1/stockFlow/queryHistoryStockFlow"),
                params, cn.valririo.www.vo.notification.HistoryStockFlowDTO[].class, tag));
    }

    /** The server's state of these flows (SyncStockFlow[]); the answer goes on the bus under tag. */
    public static void queryFlowStatus(java.util.List<Long> uids, String tag) {
        java.util.Map<String, Object> params = new java.util.HashMap<>(ApiConfig.commonParams);
        params.put("uids", uids);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl("pos/v1/stockFlow/getFlowStatusByUids"),
                params, cn.garravan.valririo.sync.entity.SyncStockFlow[].class, tag));
    }

    /**
     * Keeps the flows sent to this store (users[0], the store signed in) on the device; nothing is
     * kept without a store.
     */
    public static void saveHistoryFlows(java.util.List<cn.valririo.www.vo.notification.HistoryStockFlowDTO> flows,
                                        cn.garravan.valririo.sync.entity.SyncUser[] users) {
        if (users == null || users.length == 0 || users[0] == null) {
            return;
        }
        for (cn.valririo.www.vo.notification.HistoryStockFlowDTO flow : flows) {
            cn.valririo.www.vo.SdkSync sync = new cn.valririo.www.vo.SdkSync();
            sync.setUid(flow.getUid());
            sync.setSyncTypeNumber(flow.getSyncTypeNumber());
            sync.setDatetime(flow.getDatetime());
            sync.setConfirmed(flow.getConfirmed());
            sync.setUserId(flow.getUserId());
            sync.setRemarks(flow.getRemarks());
            app.repo.SyncDao.getInstance().save(sync);
        }
    }
}
