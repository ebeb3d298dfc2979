/*
 * Stocks in product 1001 under batch tracking through the stock-in list, the batch pop-up, the
 * batch list and the new-batch picker. Each screen is built from the intent the previous one
 * started, and each result is handed back by hand with receiveResult. The committed flow is then
 * read from the StandIns server's stockFlows table. scanWater must run before commit, because
 * commit uses the list and opened fields that scanWater fills. The AppConfig batch flags set in
 * signedIn decide which path the pop-up takes.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import app.config.AppConfig;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.product.FlowListNewActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopBatchNoInputActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductBatchAddDatetimePicker;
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

/**
 * A batch product scanned into the stock in opens the batch pop-up (PopProductBatchCheckActivity);
 * the quantity typed fills the day's batch, and the committed flow carries that batch.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchStockInTest {
    /** The stock-in cashier and products of StockInTest; the first product kept by batch, batches on. */
    @Before
    public void signedIn() throws Exception {
        // Reuses StockInTest's setup for the signed-in cashier and its products, then marks
        // product 1001 as kept by batch in the local database. INSERT OR REPLACE writes the row
        // whether or not it already exists.
        new StockInTest().signedIn();
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO productcommonattribute (productUid, enableBatch) VALUES (?,?)",
                new Object[]{1001L, 1});
        // Both batch flags are on here by default; the list and new-batch tests turn
        // batchQtyEnabled off.
        AppConfig.batchEnabled = true;
        AppConfig.batchQtyEnabled = true;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stock-in list with the water scanned in, its batch pop-up opened. */
    private FlowListNewActivity list;
    private Intent opened;

    /**
     * Each call builds a new stock-in list and scans the water's barcode. The scan must start
     * PopProductBatchCheckActivity for a result, and the pop-up is built from that very intent.
     */
    private PopProductBatchCheckActivity scanWater() {
        list = Robolectric.buildActivity(FlowListNewActivity.class).setup().get();
        StockInTest.scan(list, "6900000000011");
        opened = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PopProductBatchCheckActivity.class.getName(), opened.getComponent().getClassName());
        PopProductBatchCheckActivity popUp = Robolectric.buildActivity(PopProductBatchCheckActivity.class, opened).setup().get();
        idle();
        return popUp;
    }

    /** Confirms the pop-up, commits the stock in and answers the flow's line as the server keeps it. */
    private JsonObject commit(PopProductBatchCheckActivity popUp) throws Exception {
        Thread.sleep(600);
        popUp.findViewById(R.id.ok_btn).performClick();
        idle();
        assertTrue(popUp.isFinishing());
        // The pop-up's result code and intent go back to the list under the original request
        // intent, which puts the line into the stock in.
        shadowOf(list).receiveResult(opened, shadowOf(popUp).getResultCode(), shadowOf(popUp).getResultIntent());
        idle();
        Thread.sleep(600);
        list.findViewById(R.id.in_stock_btn).performClick();
        idle();
        // The stock-in button asks for confirmation; the dialog's OK commits, and the list
        // finishes afterwards.
        StockInTest.shownDialog(list).findViewById(R.id.ok_btn).performClick();
        StockInTest.waitFor(list::isFinishing);
        JsonArray flows = StandIns.server().store().table("stockFlows");
        // The newest flow is the last entry of stockFlows; its first item is the water's line, the
        // only product scanned.
        return flows.get(flows.size() - 1).getAsJsonObject().getAsJsonArray("stockFlowsInItems").get(0).getAsJsonObject();
    }

    @Test
    public void aScannedBatchProductIsStockedInWithTheDaysBatch() throws Exception {
        JsonObject water = StandIns.server().store().find("product", "uid", "1001");
        // The stock is read before scanning. water stays the store's own object, so the final
        // check expects the commit to change that object in place.
        BigDecimal stockBefore = water.get("stock").getAsBigDecimal();

        PopProductBatchCheckActivity popUp = scanWater();
        popUp.findViewById(R.id.batch_qty_tv).performClick();
        idle();
        popUp.findViewById(R.id.num_5).performClick();
        idle();
        // The day's batch takes the five; the quantity follows the batch.
        assertEquals("5", ((TextView) popUp.findViewById(R.id.current_stock_tv)).getText().toString());

        JsonObject item = commit(popUp);
        // compareTo ignores scale, so a stored 5.00 matches 5 where equals would not.
        assertEquals(0, item.get("updateStock").getAsBigDecimal().compareTo(new BigDecimal(5)));
        JsonObject batch = item.getAsJsonArray("stockFlowItemBatchs").get(0).getAsJsonObject();
        // The expected batch number comes from DateUtil2.currentBatchDate, so the check holds on
        // whatever day it runs.
        assertEquals(DateUtil2.currentBatchDate(), batch.get("batchNo").getAsString());
        assertEquals(0, water.get("stock").getAsBigDecimal().compareTo(stockBefore.add(new BigDecimal(5))));
    }

    /** Opens the line's batch list from the pop-up, picks its first row and confirms. */
    private void pickFirstBatch(PopProductBatchCheckActivity popUp, Intent pick, PopBatchNoInputActivity batches) {
        ListView rows = batches.findViewById(R.id.list_view);
        rows.performItemClick(null, 0, 0L);
        batches.findViewById(R.id.ok_tv).performClick();
        assertTrue(batches.isFinishing());
        shadowOf(popUp).receiveResult(pick, shadowOf(batches).getResultCode(), shadowOf(batches).getResultIntent());
        idle();
        assertEquals("1", ((TextView) popUp.findViewById(R.id.current_stock_tv)).getText().toString());
    }

    /**
     * Tapping the batch-number row must start PopBatchNoInputActivity for a result; the intent is
     * returned so the caller can build the list screen from it.
     */
    private Intent batchListOf(PopProductBatchCheckActivity popUp) {
        popUp.findViewById(R.id.batch_no_rl).performClick();
        idle();
        Intent pick = shadowOf(popUp).getNextStartedActivityForResult().intent;
        assertEquals(PopBatchNoInputActivity.class.getName(), pick.getComponent().getClassName());
        return pick;
    }

    /** An existing batch picked in the batch list (PopBatchNoInputActivity) goes with the line. */
    @Test
    public void anExistingBatchPickedFromTheListIsStockedIn() throws Exception {
        // With batchQtyEnabled off, the batch comes from the list. Batch 501, numbered B0501 with
        // 10 in stock, is written for product 1001 so the list has a row to pick.
        AppConfig.batchQtyEnabled = false;
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO productBatch (uid, productUid, batchNo, currentStock, enabled) VALUES (?,?,?,?,?)",
                new Object[]{501L, 1001L, "B0501", "10", 1});
        PopProductBatchCheckActivity popUp = scanWater();
        Intent pick = batchListOf(popUp);
        pickFirstBatch(popUp, pick, Robolectric.buildActivity(PopBatchNoInputActivity.class, pick).setup().get());

        JsonObject batch = commit(popUp).getAsJsonArray("stockFlowItemBatchs").get(0).getAsJsonObject();
        assertEquals("B0501", batch.get("batchNo").getAsString());
        // The line's quantity is 1 after the pick, so the batch's update stock is 1, not its 10 in
        // stock.
        assertEquals(0, batch.get("updateStock").getAsBigDecimal().compareTo(BigDecimal.ONE));
    }

    /** A new batch, its number typed and its dates picked (PopProductBatchAddDatetimePicker), goes with the line. */
    @Test
    public void aNewBatchWithItsDatesIsStockedIn() throws Exception {
        AppConfig.batchQtyEnabled = false;
        PopProductBatchCheckActivity popUp = scanWater();
        Intent pick = batchListOf(popUp);
        PopBatchNoInputActivity batches = Robolectric.buildActivity(PopBatchNoInputActivity.class, pick).setup().get();
        idle();
        // The add button starts the date picker for a result; typing 7 then 8 on its keypad gives
        // batch number 78.
        batches.findViewById(R.id.add_btn).performClick();
        Intent add = shadowOf(batches).getNextStartedActivityForResult().intent;
        PopProductBatchAddDatetimePicker picker = Robolectric.buildActivity(PopProductBatchAddDatetimePicker.class, add).setup().get();
        idle();
        picker.findViewById(R.id.num_7).performClick();
        picker.findViewById(R.id.num_8).performClick();
        picker.findViewById(R.id.ok_btn).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(batches).receiveResult(add, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        // pickFirstBatch takes row 0, which the assertion below expects to be the new batch 78.
        pickFirstBatch(popUp, pick, batches);

        JsonObject batch = commit(popUp).getAsJsonArray("stockFlowItemBatchs").get(0).getAsJsonObject();
        assertEquals("78", batch.get("batchNo").getAsString());
        // Production and expiry default to today.
        assertTrue(batch.get("productionDate").getAsString().startsWith(DateUtil2.dateOffset(0)));
        assertTrue(batch.get("expiryDate").getAsString().startsWith(DateUtil2.dateOffset(0)));
    }
}
