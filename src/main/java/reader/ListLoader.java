package reader;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.UserSession;
import app.repo.CheckPlanDao;
import app.repo.ProductDao;
import app.stocktaking.StockTakingManager;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.otto.EPCInfoEvent;
import cn.valririo.www.util.BarcodeUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

/**
 * Counts RFID tags into the running stocktaking plan. Each tag read adds one to its product's
 * counted row (the tag's EPC is kept on the row, so a tag is counted once in the plan). Tags are
 * worked off on EpcQueue's background thread; after setStopped(true) the tags still queued are
 * counted and then the callback's close() is called.
 */
public class ListLoader extends EpcQueue<SdkProductCK> {

    private volatile boolean changed = false;
    private int checkMode;

    public ListLoader() {
        super("ListLoader");
    }

    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    /** Queues the tags of one read round; each EPC is taken once per loader. */
    public void addEpc(EPCInfoEvent event) {
        enqueue(event);
    }

    /** How many tags were counted into the plan. */
    public int getCount() {
        return count;
    }

    /** Whether any counted row was written. */
    public boolean hasChanged() {
        return changed;
    }

    @Override
    protected void handle(String epc) {
        if (callback != null) {
            callback.onEpcRead(epc);
        }
        SdkProductCK ck = countTag(epc);
        if (ck != null) {
            count++;
            changed = true;
            if (callback != null) {
                callback.onProductRead(epc, ck);
                callback.onCount(count);
            }
        }
    }

    @Override
    protected void ended() {
        if (callback != null) {
            callback.close();
        }
    }

    /** Adds one to the product the tag is for; null when the tag names no product of the plan. */
    private SdkProductCK countTag(String epc) {
        String planUid = String.valueOf(StockTakingManager.currentPlan.getUid());
        String participantUid = String.valueOf(StockTakingManager.getCurrentParticipantUid());
        // A tag already kept on a row of this plan is not counted again.
        if (!CheckPlanDao.getInstance().query("planUid=? AND participantUid=? AND rfidCardEpcs LIKE ?",
                new String[]{planUid, participantUid, "%\"" + epc + "\"%"}).isEmpty()) {
            return null;
        }
        String barcode = BarcodeUtil.decodeEpcBarcode(epc);
        if (barcode == null || barcode.isEmpty()) {
            return null;
        }
        Product product;
        Cursor cursor = ProductDao.getInstance().searchProducts(barcode, 1, 2, UserSession.configHolder.queryScope);
        try {
            if (cursor == null || cursor.getCount() != 1) {
                return null;
            }
            cursor.moveToFirst();
            product = ProductDao.getInstance().readProduct(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        SdkProduct sdkProduct = product.getSdkProduct();
        if (sdkProduct.getIsCaseProduct() == 1 || !StockTakingManager.matchesPlan(product)) {
            return null;
        }

        List<String> epcs = new ArrayList<>();
        List<SdkProductCK> rows = CheckPlanDao.getInstance().query("planUid=? AND participantUid=? AND uid=?",
                new String[]{planUid, participantUid, String.valueOf(sdkProduct.getUid())});
        Product counted;
        if (!rows.isEmpty()) {
            counted = rows.get(0).convertToProduct();
            counted.setQty(counted.getQty() == null ? BigDecimal.ONE : counted.getQty().add(BigDecimal.ONE));
            if (rows.get(0).getRfidCardEpcs() != null) {
                epcs.addAll(rows.get(0).getRfidCardEpcs());
            }
        } else {
            counted = new Product(sdkProduct, BigDecimal.ONE);
            // A first count in mode 1 is an adjustment of the product's stock.
            if (checkMode == 1) {
                counted.setAdjustType(1);
            }
        }
        if (counted.getProductUnitUid() == null || counted.getProductUnitUid() == 0L) {
            SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
            if (baseUnit != null && baseUnit.getSyncProductUnit() != null) {
                counted.setProductUnitUid(baseUnit.getSyncProductUnit().getUid());
                counted.setProductUnitName(baseUnit.getSyncProductUnit().getName());
            }
        }
        epcs.add(epc);
        SdkProductCK ck = counted.productConvert2Ck(StockTakingManager.currentPlan.getUid(),
                StockTakingManager.getCurrentParticipantUid());
        ck.setRfidCardEpcs(epcs);
        CheckPlanDao.getInstance().saveProductCk(ck);
        return ck;
    }
}
