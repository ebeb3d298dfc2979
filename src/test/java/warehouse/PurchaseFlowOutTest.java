package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.purchase_returns.PurchaseFlowOutActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.warehose.PurchaseReturnOrder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.Duration;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Purchase returns: a return left waiting for its flow-out is counted by scanning (one more
 * than ordered is set back to the order, the out limit being on) and flowed out: the stock falls.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowOutTest {

    @Test
    public void scannedLinesAreFlowedOutOfStock() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        JsonObject line = new JsonObject();
        line.addProperty("productUid", 1001);
        line.addProperty("productName", "Mineral water 550ml");
        line.addProperty("barcode", "6900000000011");
        // updateStock 3 is the ordered quantity; the screen's order total is awaited as "3" and
        // the stock is expected to fall by the same 3.
        line.addProperty("updateStock", 3);
        line.addProperty("giftUnitQuantity", 0);
        line.addProperty("supplierUid", 3001);
        JsonObject flow = new JsonObject();
        flow.addProperty("uid", 7770001);
        flow.addProperty("stockflowTypeNumber", 14);
        // Status 0 here; the final assertion expects 1 after the flow-out.
        flow.addProperty("status", 0);
        flow.add("stockFlowItems", new JsonArray());
        flow.getAsJsonArray("stockFlowItems").add(line);
        // The final check reads the status from this same object, so the test expects the store to
        // change the flow in place rather than replace it.
        StandIns.server().store().table("stockFlows").add(flow);

        PurchaseReturnOrder order = new PurchaseReturnOrder();
        // Same number as the flow's uid 7770001, which ties this order to the seeded flow.
        order.setId(7770001);
        order.setPurchaseOrderNumber("TH7770001");
        order.setStatusName("Waiting to stock out");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PurchaseFlowOutActivity.class).putExtra("purchaseOrder", order);
        ActivityController<PurchaseFlowOutActivity> controller = Robolectric.buildActivity(PurchaseFlowOutActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        PurchaseFlowOutActivity screen = controller.get();
        TextView ordered = screen.findViewById(R.id.purchase_num_total_tv);
        // Loading is asynchronous, so the test polls until the ordered total reads "3" before
        // scanning.
        PurchaseOrderTest.waitFor(() -> ordered.getText().toString().equals("3"));

        // Four scans against an ordered 3: the fourth is expected to be held back, so the count
        // total still reads "3". Each pass advances the main looper by 600 ms so the delayed scan
        // handling runs.
        for (int i = 0; i < 4; i++) {
            ((TextView) screen.findViewById(R.id.barcode_et)).setText("6900000000011");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        assertEquals("3", ((TextView) screen.findViewById(R.id.qty_total_tv)).getText().toString());

        // Stock is read before the commit so the drop can be checked as a difference.
        int stock = StandIns.server().store().find("product", "uid", "1001").get("stock").getAsInt();
        screen.findViewById(R.id.commit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second button of the commit dialog is the one that flows the stock out.
        PurchaseOrderTest.dialog(screen).binding.fun2Btn.performClick();
        PurchaseOrderTest.waitFor(screen::isFinishing);
        // waitFor returns quietly when its tries run out, so this assertion is what fails a screen
        // that never finishes.
        assertTrue(screen.isFinishing());
        assertEquals(stock - 3, StandIns.server().store().find("product", "uid", "1001").get("stock").getAsInt());
        assertEquals(1, flow.get("status").getAsInt());
    }
}
