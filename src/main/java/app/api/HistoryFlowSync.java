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

    /**
     * A page of the store's stock flows made from startTime up to endTime ("yyyy-MM-dd HH:mm:ss"),
     * newest first (SdkStockFlowDetail[]; a page shorter than pageSize is the last).
     */
    public static void queryStockFlowPages(int offset, int pageSize, String startTime, String endTime, String tag) {
        java.util.Map<String, Object> params = new java.util.HashMap<>(ApiConfig.commonParams);
        params.put("startOfSet", offset);
        params.put("defaultPageSize", pageSize);
        params.put("startTime", startTime);
        params.put("excludeEndTime", endTime);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl("pos/v1/stockFlow/queryStockFlowPages"),
                params, cn.valririo.www.vo.SdkStockFlowDetail[].class, tag));
    }

    /** The size of a page of the stock-flow history. */
    public static final int HISTORY_PAGE_SIZE = 30;

    /**
     * A page of the stock flows between stores still waiting for this store, from offset
     * (HistoryStockFlowDTO[], pages of HISTORY_PAGE_SIZE; a shorter page is the last).
     */
    public static void queryHistoryStockFlow(int offset, String tag) {
        java.util.Map<String, Object> params = new java.util.HashMap<>(ApiConfig.commonParams);
        params.put("startOfSet", offset);
        params.put("defaultPageSize", HISTORY_PAGE_SIZE);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl("pos/v1/stockFlow/queryHistoryStockFlow"),
                params, cn.valririo.www.vo.notification.HistoryStockFlowDTO[].class, tag));
    }

    /**
     * Keeps the flows on the device: each as an SdkSync (its stores named from users) with its
     * lines. A flow already decided on this device (sent) is left as it is.
     */
    public static void saveHistoryFlows(java.util.List<cn.valririo.www.vo.notification.HistoryStockFlowDTO> flows,
                                        cn.garravan.valririo.sync.entity.SyncUser[] users) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        for (cn.valririo.www.vo.notification.HistoryStockFlowDTO flow : flows) {
            long syncUid = flow.getSyncUid() != null ? flow.getSyncUid() : flow.getUid();
            cn.valririo.www.vo.SdkSync stored = app.repo.SyncDao.getInstance().findByUid(syncUid);
            if (stored != null && stored.getHasSent() == 1) {
                continue;
            }
            cn.valririo.www.vo.SdkSync sync = new cn.valririo.www.vo.SdkSync();
            sync.setUid(syncUid);
            sync.setStockFlowId(flow.getUid());
            sync.setSyncTypeNumber(flow.getSyncTypeNumber() == null ? 12 : flow.getSyncTypeNumber());
            sync.setConfirmed(flow.getConfirmed() == null ? 0 : flow.getConfirmed());
            sync.setDatetime(flow.getCreatedDatetime());
            sync.setRemarks(flow.getRemarks());
            sync.setFromSdkUser(storeUser(flow.getFromUserId(), users));
            sync.setToSdkUser(storeUser(flow.getToUserId(), users));
            sync.setJson(gson.toJson(flow));
            app.repo.SyncDao.getInstance().deleteBySyncUid(syncUid);
            app.repo.SyncDao.getInstance().save(sync);
            if (flow.getItems() == null) {
                continue;
            }
            for (cn.valririo.www.vo.StockFlowItem item : flow.getItems()) {
                cn.valririo.www.vo.SdkProduct product = item.getProductUid() == null ? null
                        : app.repo.ProductDao.getInstance().findProductByUid(item.getProductUid());
                if (product == null) {
                    product = new cn.valririo.www.vo.SdkProduct();
                    product.setUid(item.getProductUid() == null ? 0L : item.getProductUid());
                    product.setName(item.getProductName());
                    product.setBarcode(item.getBarcode());
                }
                if (item.getBuyPrice() != null) {
                    product.setBuyPrice(item.getBuyPrice());
                }
                cn.valririo.www.mo.SdkProductCK ck = new cn.valririo.www.mo.SdkProductCK();
                ck.setSdkProduct(product);
                ck.setSyncUid(syncUid);
                ck.setUpdateStock(item.getUpdateStock() == null ? java.math.BigDecimal.ZERO : item.getUpdateStock());
                ck.setGiftQuantity(item.getGiftQuantity());
                ck.setActualQuantity(java.math.BigDecimal.ZERO);
                ck.setProductUnitUid(item.getProductUnitUid());
                ck.setUpdateUnitName(item.getProductUnitName());
                ck.setStockFlowOrderNo(flow.getStockFlowOrderNo());
                ck.setProductRequestOrderNumber(flow.getProductRequestOrderNumber());
                app.repo.CheckPlanDao.getInstance().saveProductCk(ck);
            }
        }
    }

    /** The store of this id among users (its name); a store not among them gets its id only. */
    private static cn.valririo.www.vo.SdkUser storeUser(Integer userId, cn.garravan.valririo.sync.entity.SyncUser[] users) {
        cn.valririo.www.vo.SdkUser user = new cn.valririo.www.vo.SdkUser(userId == null ? 0 : userId);
        if (users != null) {
            for (cn.garravan.valririo.sync.entity.SyncUser store : users) {
                if (store != null && (store.getId() == user.getId() || store.getUid() == user.getId())) {
                    user.setCompany(store.getCompany());
                    user.setAccount(store.getAccount());
                    user.setTel(store.getTel());
                    user.setAddress(store.getAddress());
                    user.setEmail(store.getEmail());
                    user.setIndustry(store.getIndustry());
                }
            }
        }
        return user;
    }

    /** The server's state of the flow (SyncStockFlow: confirmed null/0 waiting, 1, 2, 3 decided). */
    public static void queryFlowStatus(cn.valririo.www.vo.SdkSync sync, String tag) {
        java.util.Map<String, Object> params = new java.util.HashMap<>(ApiConfig.commonParams);
        params.put("stockFlowId", sync.getStockFlowId());
        params.put("syncUid", sync.getUid());
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl("pos/v1/stockFlow/queryFlowStatus"),
                params, cn.garravan.valririo.sync.entity.SyncStockFlow.class, tag));
    }

    /** Replaces the lines of a stock flow not yet confirmed (the quantities to send). */
    public static void updateStockFlow(long stockFlowId, java.util.List<cn.valririo.www.vo.StockFlowItem> items, String tag) {
        java.util.Map<String, Object> params = new java.util.HashMap<>(ApiConfig.commonParams);
        params.put("stockFlowId", stockFlowId);
        params.put("items", items);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl("pos/v1/stockFlow/updateStockFlow"), params, null, tag));
    }

    /** The server's state of these flows (SyncStockFlow[]); the answer goes on the bus under tag. */
    public static void queryFlowStatus(java.util.List<Long> uids, String tag) {
        java.util.Map<String, Object> params = new java.util.HashMap<>(ApiConfig.commonParams);
        params.put("uids", uids);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl("pos/v1/stockFlow/getFlowStatusByUids"),
                params, cn.garravan.valririo.sync.entity.SyncStockFlow[].class, tag));
    }
}
