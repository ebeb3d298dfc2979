package api;

import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkStockTaking;

/**
 * Stocktaking requests. Replies reach the bus as ApiRespondData under the request's tag.
 */
public class CheckApi {

    /**
     * Time of the last plan data request; 0 makes the next one fetch everything again.
     */
    public static long lastRequestTime = 0;

    /**
     * Takes the participant out of the plan. The reply's tag is tag + "PARTICIPANT_EXIT_PLAN".
     */
    public static void exitPlan(String tag, long planUid, long participantUid) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/stockTakingPlan/participantExit");
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("planUid", planUid);
        body.put("participantUid", participantUid);
        ApiRequest request = new ApiRequest(url, body, null, tag + "PARTICIPANT_EXIT_PLAN");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Commits the counted stocktake; the server compares it with the stock it holds. The reply's
     * tag is tag + "commitStockTakingData", its result the stocktake with each item's difference.
     */
    public static void commitStockTaking(String tag, SdkStockTaking stockTaking) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/stockTaking/submit");
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("stockTaking", stockTaking);
        ApiRequest<SdkStockTaking> request = new ApiRequest<>(url, body, SdkStockTaking.class, tag + "commitStockTakingData");
        request.setRetryPolicy(ApiRequest.getLongRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Saves the counted stocktake of a stall check task, or commits it (commit true). The reply's
     * tag is the one given.
     */
    public static ApiRequest<SdkStockTaking> saveStocktakingTask(String tag, SdkStockTaking stockTaking, boolean commit) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, commit ? "pos/v1/stockTaking/submit" : "pos/v1/stockTaking/save");
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("stockTaking", stockTaking);
        ApiRequest<SdkStockTaking> request = new ApiRequest<>(url, body, SdkStockTaking.class, tag);
        request.setRetryPolicy(ApiRequest.getLongRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * Keeps the committed count of the product (table stocktakingitem, its quantity in the base
     * unit) so that a later re-count shows it as the earlier stock-taking's stock.
     */
    public static void recordCheck(cn.valririo.www.mo.SdkProductCK ck, boolean zeroMode, cn.garravan.valririo.sync.entity.SyncStockTakingPlan plan,
                                   long participantUid, cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant participant) {
        android.database.sqlite.SQLiteDatabase db = app.repo.DatabaseHelper.getDatabase();
        String productUid = String.valueOf(ck.getSdkProduct().getUid());
        db.delete("stocktakingitem", "stockTakingUid=? AND productUid=?", new String[]{String.valueOf(plan.getUid()), productUid});
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("stockTakingUid", plan.getUid());
        values.put("productUid", ck.getSdkProduct().getUid());
        values.put("newStock", cn.valririo.www.util.NumberUtil2.bigDecimalToString(
                ck.getSdkProduct().getBaseUnitQty(ck.getUpdateStock(), ck.getProductUnitUid())));
        values.put("takingStockUnitUid", ck.getProductUnitUid());
        db.insert("stocktakingitem", null, values);
    }
}
