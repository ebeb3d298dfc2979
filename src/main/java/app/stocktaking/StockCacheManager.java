package app.stocktaking;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.repo.CheckPlanDao;
import app.repo.ProductRecordDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.vo.SdkProduct;

/**
 * The counts of the running stock-taking kept on this device: the counted products of the
 * current plan and participant, by product uid, read from the local tables.
 */
public class StockCacheManager {
    private static final Map<Long, Product> checkedProducts = new HashMap<>(64);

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
