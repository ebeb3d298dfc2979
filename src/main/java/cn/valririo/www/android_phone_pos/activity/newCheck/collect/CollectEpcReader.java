package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.List;

import app.config.UserSession;
import app.repo.ProductDao;
import app.repo.ProductTagDao;
import app.repo.StocktakingResultDao;
import cn.valririo.www.otto.EPCInfoEvent;
import cn.valririo.www.util.BarcodeUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductTagMapping;
import cn.valririo.www.vo.StocktakingSchemeTask;
import cn.valririo.www.vo.StocktakingSchemeTaskResult;
import reader.EpcQueue;

/**
 * Counts the RFID tags read while a data-collecting task is collected: each tag once, worked off on a background
 * thread, one more of its product in the task's results (with the tag as its EPC). A tag naming no product, or one
 * outside the scheme's range, is handed to the listener's onCode. After setActive(true) (the reader stopped) the tags
 * still queued are counted, then the listener's close() is called.
 */
public class CollectEpcReader extends EpcQueue<String> {
    private StocktakingSchemeTask task;
    private Listener<String> listener;

    public CollectEpcReader() {
        super("CollectEpcReader");
    }

    /** The task the tags are counted into. */
    public void bind(StocktakingSchemeTask task) {
        this.task = task;
    }

    public void setListener(Listener<String> listener) {
        this.listener = listener;
    }

    /** Queues the tags of one read round. */
    public void onEpc(EPCInfoEvent event) {
        enqueue(event);
    }

    /** True: the reader stopped; the queued tags are counted, then close() is called. */
    public void setActive(boolean stopped) {
        setStopped(stopped);
    }

    /** Nothing queued and nothing being worked off. */
    public boolean isFinished() {
        return isQueueEmpty() && !isReading();
    }

    /** Every tag read so far is worked off. */
    public boolean isAllCollected() {
        return isQueueEmpty() && !isReading();
    }

    /** How many tags were counted into the task. */
    public int pendingCount() {
        return count;
    }

    @Override
    protected void handle(String epc) {
        if (countTag(epc)) {
            count++;
            if (listener != null) {
                listener.onCount(count);
            }
        } else if (listener != null) {
            listener.onCode(epc, null);
        }
    }

    @Override
    protected void ended() {
        if (listener != null) {
            listener.close();
        }
    }

    /** Adds one of the tag's product to the task; false when the tag names no product of the scheme's range. */
    private boolean countTag(String epc) {
        String barcode = BarcodeUtil.decodeEpcBarcode(epc);
        if (barcode == null || barcode.isEmpty()) {
            return false;
        }
        SdkProduct product;
        Cursor cursor = ProductDao.getInstance().searchProducts(barcode, 1, 2, UserSession.configHolder.queryScope);
        try {
            if (cursor == null || cursor.getCount() != 1) {
                return false;
            }
            cursor.moveToFirst();
            product = ProductDao.getInstance().readProduct(cursor).getSdkProduct();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        CollectDataManager manager = CollectDataManager.getInstance();
        String scope = manager.getScopeType();
        if ("product".equals(scope) && !manager.getScopeUids().contains(product.getUid())
                || "category".equals(scope) && !manager.getScopeUids().contains(product.getCategoryUid())) {
            return false;
        }
        if ("productTag".equals(scope)) {
            boolean tagged = false;
            for (SdkProductTagMapping mapping : ProductTagDao.getInstance().queryTagMappings("productUid=?",
                    new String[]{String.valueOf(product.getUid())})) {
                tagged |= manager.getScopeUids().contains(mapping.getProductTagUid());
            }
            if (!tagged) {
                return false;
            }
        }
        StocktakingResultDao dao = StocktakingResultDao.getInstance();
        List<StocktakingSchemeTaskResult> rows = dao.query("schemeTaskUid=? AND uid=?",
                new String[]{String.valueOf(task.getUid()), String.valueOf(product.getUid())});
        StocktakingSchemeTaskResult result = new StocktakingSchemeTaskResult(task.getSchemeUid(), task.getUid(), product);
        BigDecimal qty = rows.isEmpty() || rows.get(0).getQuantity() == null ? BigDecimal.ZERO : rows.get(0).getQuantity();
        result.setQuantity(qty.add(BigDecimal.ONE));
        result.setCreateDatetime(rows.isEmpty() ? DateUtil.getNow() : rows.get(0).getCreateDatetime());
        result.setSysUpdateDatetime(DateUtil.getNow());
        result.setRfidCardEpc(epc);
        dao.save(result);
        return true;
    }
}
