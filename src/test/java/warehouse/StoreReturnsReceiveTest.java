/*
 * Runs the receive job across two screens. The list is opened and its first row tapped, and the
 * intent that tap starts is replayed to build StoreReturnsActivity. On that screen one unit is
 * scanned and 20 are typed on the first line. The test then waits for the commit to finish the
 * screen, and reads the server store for the flow's confirmed flag and product 1001's stock. Last,
 * the receive screen's result is handed back to the list, whose count must then read zero.
 */
package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.navigation.StockFlowSyncManager;
import app.repo.SyncDao;
import cn.valririo.www.android_phone_pos.store_returns.StoreReturnsActivity;
import cn.valririo.www.android_phone_pos.store_returns.StoreReturnsListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.gson.JsonObject;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job: a store's return opened from the list and received, one scanned and one typed; the server accepts it and the list drops it. */
@RunWith(RobolectricTestRunner.class)
public class StoreReturnsReceiveTest {

    @Test
    public void receivedQuantitiesAcceptTheFlow() throws Exception {
        WarehouseMainTest.signInDemoStore();
        StockFlowSyncManager.Companion.getInstance().queryHistoryStockFlow();
        // The list is built only once SyncDao holds exactly the one fetched flow.
        PurchaseOrderTest.waitFor(() -> SyncDao.getInstance().count(null, null) == 1);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), StoreReturnsListActivity.class)
                .putExtra("start_date", "2020-03-01").putExtra("end_date", "2020-03-03");
        ActivityController<StoreReturnsListActivity> listController = Robolectric.buildActivity(StoreReturnsListActivity.class, intent).setup();
        listController.windowFocusChanged(true);
        RecyclerView orders = listController.get().findViewById(R.id.order_rv);
        SowPickingListTest.layout(orders);
        orders.getChildAt(0).findViewById(R.id.to_receipt_tv).performClick();
        // This intent, taken from the list's tap, builds the receive screen, so the screen gets
        // the same "returnsOrder" extra a real tap passes.
        Intent open = shadowOf(listController.get()).getNextStartedActivityForResult().intent;

        // Product 1001's stock is read before receiving, so the check after the commit can test
        // for a rise of exactly 20 instead of an absolute figure.
        int stock = StandIns.server().store().find("product", "uid", "1001").get("stock").getAsInt();
        ActivityController<StoreReturnsActivity> controller = Robolectric.buildActivity(StoreReturnsActivity.class, open).setup();
        controller.windowFocusChanged(true);
        StoreReturnsActivity screen = controller.get();
        // The screen is expected to show 30 as the flow's total before anything is received.
        assertEquals("30", screen.getBinding().purchaseNumTotalTv.getText().toString());
        ((EditText) screen.findViewById(R.id.barcode_et)).setText("6900000000042");
        ((EditText) screen.findViewById(R.id.barcode_et)).setText("");
        // After the single scan above (setting the barcode, then clearing the field), the list is
        // laid out so its first line's quantity field exists.
        RecyclerView list = screen.findViewById(R.id.product_rv);
        SowPickingListTest.layout(list);
        ((TextView) list.getChildAt(0).findViewById(R.id.qty_et)).setText("20");
        // The total of 21 counts the one scanned unit together with the 20 typed on the first
        // line.
        assertEquals("21", ((TextView) screen.findViewById(R.id.qty_total_tv)).getText().toString());

        screen.findViewById(R.id.commit_tv).performClick();
        // The commit completes asynchronously, so the test polls until the screen is finishing,
        // and the assertion after it checks that it did finish.
        PurchaseOrderTest.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        JsonObject flow = StandIns.server().store().find("storeTransfers", "uid", "88001");
        assertEquals(1, flow.get("confirmed").getAsInt());
        // Product 1001's stock is expected to rise by the 20 typed, not by the total of 21.
        assertEquals(stock + 20, StandIns.server().store().find("product", "uid", "1001").get("stock").getAsInt());
        // back on the list (the device's flows waiting for receipt), the received one is gone
        shadowOf(listController.get()).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // receiveResult above replays the receive screen's result code and intent into the list,
        // after which the list's count must read 0.
        assertEquals("0 records", ((TextView) listController.get().findViewById(R.id.record_count_tv)).getText().toString());
        // The list controller is taken through pause, stop and destroy to end its lifecycle.
        listController.pause().stop().destroy();
    }
}
