package app.stocktaking;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.CheckApi;
import app.config.UserSession;
import app.repo.CheckPlanDao;
import app.repo.ProductRecordDao;
import app.settings.AppSettings;
import app.ui.ActivityNavigator;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkStockTaking;
import cn.valririo.www.vo.SdkStockTakingItem;

/**
 * The counts of the running stock-taking kept on this device: the counted products of the
 * current plan and participant, by product uid, read from the local tables.
 *
 * An instance is the commit controller of a check screen: it asks for confirmation (request 195
 * of the screen), sends the counted products of the current plan and participant to the server
 * as a stocktake, and reports the answer as a LoadingEvent tagged with the screen's logTag +
 * "commitStockTakingData" (status 1 committed, 2 refused, with the server's message).
 */
public abstract class StockCacheManager {
    private static final Map<Long, Product> checkedProducts = new HashMap<>(64);

    private final BaseActivity activity;
    /** 0 a first count, 1 a re-count of an earlier stock-taking. */
    private final int checkMode;
    private final String tag;
    /** The confirmation's "print" box (a plan committed on the progress screen prints there). */
    private boolean checked = true;

    public StockCacheManager(BaseActivity activity, int checkMode) {
        this.activity = activity;
        this.checkMode = checkMode;
        this.tag = activity.logTag;
    }

    /** Leaves the check screen: the plan is gone on the server (error 6012). */
    public abstract void onExit();

    /**
     * Asks to commit; the screen's onActivityResult (195) goes on with setChecked and submit. A local
     * plan (category, brand, tag, selected products, RFID) is committed on the progress screen's
     * finish step instead, with its differences: the count answers it 129.
     */
    public void commit() {
        int type = StockTakingManager.currentPlan.getPlanType();
        if (type == -9999 || type == -9998 || type == -9995 || type == -9994 || type == -9993) {
            activity.setResult(129);
            activity.finish();
            return;
        }
        ActivityNavigator.startCommitConfirm(activity, activity.getString(R.string.check_finish_confirm));
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** Sends the stocktake of the current plan. */
    public void submit() {
        send(StockTakingManager.currentPlan);
    }

    /** Sends the stocktake of the current cycle plan (type 4); its parent plan goes on. */
    public void submitCyclePlan() {
        send(StockTakingManager.currentPlan);
    }

    private void send(SyncStockTakingPlan plan) {
        LoadingDialog.newInstance(tag + "commitStockTakingData", activity.getString(R.string.check_ing)).show(activity);
        activity.addRequestTag(tag + "commitStockTakingData");
        CheckApi.commitStockTaking(tag, buildStockTaking(plan, checkMode));
    }

    /**
     * The counted rows of the plan's participant, each with its quantity in the base unit as the
     * new stock. checkMode 1 (a re-count) marks it operateType 2.
     */
    public static SdkStockTaking buildStockTaking(SyncStockTakingPlan plan, int checkMode) {
        List<SdkProductCK> cks = CheckPlanDao.getInstance().query("planUid=? AND participantUid=?", new String[]{
                "" + plan.getUid(), "" + StockTakingManager.getCurrentParticipantUid()});
        List<SdkStockTakingItem> items = new ArrayList<>(cks.size());
        for (SdkProductCK ck : cks) {
            SdkStockTakingItem item = new SdkStockTakingItem();
            item.setProductUid(ck.getSdkProduct().getUid());
            item.setTakingStock(ck.getUpdateStock());
            item.setTakingStockUnitUid(ck.getProductUnitUid());
            item.setProductUnitName(ck.getUpdateUnitName());
            item.setNewStock(ck.getSdkProduct().getBaseUnitQty(ck.getUpdateStock(), ck.getProductUnitUid()));
            item.setOperateType(1);
            items.add(item);
        }
        Timestamp now = new Timestamp(System.currentTimeMillis());
        SdkStockTaking stockTaking = new SdkStockTaking();
        stockTaking.setUid(plan.getUid());
        stockTaking.setMarkName(plan.getPlanName());
        stockTaking.setCashierUid(UserSession.getCashierUid());
        stockTaking.setStockTakingType(3);
        stockTaking.setCreatedDateTime(plan.getCreateTime());
        stockTaking.setStartDatetime(plan.getCreateTime());
        stockTaking.setEndDatetime(now);
        stockTaking.setAuditDatetime(now);
        stockTaking.setAuditCashierUid(UserSession.getCashierUid());
        stockTaking.setRealStockTakingQuantity((long) items.size());
        stockTaking.setOperateType(checkMode == 1 ? 2 : 1);
        stockTaking.setSdkStockTakingItems(items);
        return stockTaking;
    }

    /** The screen hands every answer on the bus here; only the commit's answer is read. */
    public void onHttpRespond(ApiRespondData respondData) {
        if (!(tag + "commitStockTakingData").equals(respondData.getTag())) {
            return;
        }
        LoadingEvent event = new LoadingEvent();
        event.setTag(respondData.getTag());
        if (respondData.isSuccess()) {
            AppSettings.saveLocalStockTakingPlan(null);
            event.setStatus(1);
            event.setMsg(activity.getString(R.string.checked_finish));
        } else {
            event.setStatus(2);
            event.setMsg(respondData.getVolleyError() != null ? activity.getString(R.string.net_error_warning)
                    : respondData.getAllErrorMessage());
        }
        BusProvider.getInstance().post(event);
        if (respondData.getVolleyError() != null) {
            NetWarningDialogFragment.newInstance().show(activity);
        } else if (!respondData.isSuccess() && respondData.getErrorCode() == 6012) {
            onExit();
        }
    }

    /**
     * Reads the product's count in the current plan again and keeps it. Returns the product with
     * the counted quantity and unit, or null when the participant has not counted it. The count
     * is stored the same way in every check mode.
     */
    public static synchronized Product updateProduct(SdkProduct sdkProduct, int checkMode) {
        List<SdkProductCK> cks = CheckPlanDao.getInstance().query("planUid=? AND participantUid=? AND uid=?", new String[]{
                "" + StockTakingManager.currentPlan.getUid(),
                "" + StockTakingManager.getCurrentParticipantUid(),
                "" + sdkProduct.getUid()
        });
        if (cks.isEmpty()) {
            checkedProducts.remove(sdkProduct.getUid());
            return null;
        }
        SdkProductCK ck = cks.get(0);
        ck.setSdkProduct(sdkProduct);
        Product product = ck.convertToProduct();
        checkedProducts.put(sdkProduct.getUid(), product);
        return product;
    }

    /**
     * Forgets the kept products; the local tables stay as they are.
     */
    public static synchronized void clearAll() {
        checkedProducts.clear();
    }

    /**
     * Throws away what was counted on this device (products, units, batches and sale
     * adjustments), after a commit or when the cashier leaves without saving.
     */
    public static synchronized void clearCache() {
        checkedProducts.clear();
        StockTakingManager.clearCheckCaches();
        ProductRecordDao.getInstance().clear();
    }
}
