/*
 * Tests stocking in a purchase order against the StandIns server. Each test adds a purchase order
 * to the server's productPurchases table and opens PurchaseFlowInActivity with a PurchaseOrder
 * that carries only the id and a status name. Once the ordered total shows, the test scans a
 * barcode to add a line and edits that line's quantity fields. It then checks the screen's total,
 * and after a commit it checks the server's stock and order status. The two tests share
 * PurchaseOrderTest.waitFor for the asynchronous loads.
 */
package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.purchase.PurchaseFlowInActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.warehose.PurchaseOrder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A purchase order stocked in with quantities scanned and typed; partly, as a line lacks some. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowInTest {

    @Test
    public void typedQuantitiesAreStockedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // One line of product 1001: 10 ordered plus 2 free, 12 in all.
        JsonObject stored = JsonParser.parseString("{id:9201,status:0,items:[{productUid:1001,quantity:10,giftQuantity:2}]}").getAsJsonObject();
        StandIns.server().store().table("productPurchases").add(stored);
        // Stock before the commit, so the later check can add what was stocked in.
        int stock = StandIns.server().store().find("product", "uid", "1001").get("stock").getAsInt();

        PurchaseOrder order = new PurchaseOrder();
        order.setId(9201);
        order.setStatusName("Waiting to stock in");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PurchaseFlowInActivity.class).putExtra("purchaseOrder", order);
        ActivityController<PurchaseFlowInActivity> controller = Robolectric.buildActivity(PurchaseFlowInActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        PurchaseFlowInActivity screen = controller.get();
        TextView ordered = screen.findViewById(R.id.purchase_num_total_tv);
        // 12 is the ordered quantity plus the gift quantity, 10 + 2, shown once the order's lines
        // arrive from the server.
        PurchaseOrderTest.waitFor(() -> ordered.getText().toString().equals("12"));

        ((TextView) screen.findViewById(R.id.barcode_et)).setText("6900000000011");
        RecyclerView list = screen.findViewById(R.id.product_rv);
        // laid out by the window at the screen's size: the lines get room below the order's fields
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // A scan adds the line with a quantity of 1.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.qty_et)).getText().toString());
        ((TextView) list.getChildAt(0).findViewById(R.id.qty_et)).setText("6");
        ((TextView) list.getChildAt(0).findViewById(R.id.qty_gif_et)).setText("2");
        // The total is the typed quantity plus the gift, 6 + 2 = 8.
        assertEquals("8", ((TextView) screen.findViewById(R.id.qty_total_tv)).getText().toString());

        screen.findViewById(R.id.commit_tv).performClick();
        // The screen finishes only once the commit has been accepted.
        PurchaseOrderTest.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // The test reads the object it added to the table, so these checks see the server's
        // updates only as they land in that same object.
        JsonObject line = stored.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(6, line.get("stockFlowQuantity").getAsInt());
        assertEquals(2, line.get("stockFlowGiftQuantity").getAsInt());
        // The product's stock rises by everything stocked in, gift included: 6 + 2 = 8.
        assertEquals(stock + 8, StandIns.server().store().find("product", "uid", "1001").get("stock").getAsInt());
        // 8 of the 12 ordered came in, so the order is partly stocked in.
        assertEquals("Partly stocked in", stored.get("statusName").getAsString());
    }

    @Test
    public void aGiftQuantityBegunWithAPointCountsOnceItHasItsDigits() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        StandIns.server().store().table("productPurchases").add(JsonParser.parseString("{id:9202,status:0,items:[{productUid:1001,quantity:10,giftQuantity:2}]}"));
        PurchaseOrder order = new PurchaseOrder();
        order.setId(9202);
        order.setStatusName("Waiting to stock in");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PurchaseFlowInActivity.class).putExtra("purchaseOrder", order);
        ActivityController<PurchaseFlowInActivity> controller = Robolectric.buildActivity(PurchaseFlowInActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        PurchaseFlowInActivity screen = controller.get();
        TextView ordered = screen.findViewById(R.id.purchase_num_total_tv);
        PurchaseOrderTest.waitFor(() -> ordered.getText().toString().equals("12"));
        ((TextView) screen.findViewById(R.id.barcode_et)).setText("6900000000011");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView gift = ((RecyclerView) screen.findViewById(R.id.product_rv)).getChildAt(0).findViewById(R.id.qty_gif_et);
        // A lone point is typed first, as a user would begin ".5"; the total is read only after
        // the digits follow.
        gift.setText(".");
        gift.setText(".5");
        // 1.5 is the scanned quantity 1 plus the gift 0.5; compareTo ignores the scale of the
        // shown number.
        assertEquals(0, new java.math.BigDecimal("1.5").compareTo(new java.math.BigDecimal(((TextView) screen.findViewById(R.id.qty_total_tv)).getText().toString())));
    }
}
