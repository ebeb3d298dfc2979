package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.config.AppConfig;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.product.FlowListNewActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductBatchCheckActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.DateUtil2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.Store;

/**
 * Job 1: a batch product scanned into the stock in opens the batch pop-up (PopProductBatchCheckActivity);
 * the quantity typed fills the day's batch, and the committed flow carries that batch.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchStockInTest {
    /** The stock-in cashier and products of StockInTest; the first product kept by batch, batches on. */
    @Before
    public void signedIn() throws Exception {
        new StockInTest().signedIn();
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO productcommonattribute (productUid, enableBatch) VALUES (?,?)",
                new Object[]{1001L, 1});
        AppConfig.batchEnabled = true;
        AppConfig.batchQtyEnabled = true;
    }

    @Test
    public void aScannedBatchProductIsStockedInWithTheDaysBatch() throws Exception {
        Store store = StandIns.server().store();
        JsonObject water = store.find("product", "uid", "1001");
        BigDecimal stockBefore = water.get("stock").getAsBigDecimal();

        FlowListNewActivity list = Robolectric.buildActivity(FlowListNewActivity.class).setup().get();
        StockInTest.scan(list, "6900000000011");
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PopProductBatchCheckActivity.class.getName(), opened.getComponent().getClassName());

        PopProductBatchCheckActivity popUp = Robolectric.buildActivity(PopProductBatchCheckActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        popUp.findViewById(R.id.batch_qty_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        popUp.findViewById(R.id.num_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The day's batch takes the five; the quantity follows the batch.
        assertEquals("5", ((TextView) popUp.findViewById(R.id.current_stock_tv)).getText().toString());
        Thread.sleep(600);
        popUp.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popUp.isFinishing());
        shadowOf(list).receiveResult(opened, shadowOf(popUp).getResultCode(), shadowOf(popUp).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        Thread.sleep(600);
        list.findViewById(R.id.in_stock_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StockInTest.shownDialog(list).findViewById(R.id.ok_btn).performClick();
        StockInTest.waitFor(list::isFinishing);

        JsonArray flows = store.table("stockFlows");
        JsonObject item = flows.get(flows.size() - 1).getAsJsonObject()
                .getAsJsonArray("stockFlowsInItems").get(0).getAsJsonObject();
        assertEquals(0, item.get("updateStock").getAsBigDecimal().compareTo(new BigDecimal(5)));
        JsonObject batch = item.getAsJsonArray("stockFlowItemBatchs").get(0).getAsJsonObject();
        assertEquals(DateUtil2.currentBatchDate(), batch.get("batchNo").getAsString());
        assertEquals(0, water.get("stock").getAsBigDecimal().compareTo(stockBefore.add(new BigDecimal(5))));
    }
}
