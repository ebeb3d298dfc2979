package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.sales_order.SalesOrderActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.warehose.ReturnsOrder;
import com.google.gson.JsonObject;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A claimed sales order distributed with the quantity typed on its line; the order is done. */
@RunWith(RobolectricTestRunner.class)
public class SalesOrderDistributeTest {

    @Test
    public void typedQuantityIsDistributed() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The stored order and the starting stock are read before committing so the later asserts
        // can compare against them.
        JsonObject stored = StandIns.server().store().find("salesOrders", "id", "8501");
        int stock = StandIns.server().store().find("product", "uid", "1001").get("stock").getAsInt();
        ReturnsOrder order = new ReturnsOrder();
        order.setId(8501);
        order.setStatusName("Waiting for distribution");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SalesOrderActivity.class).putExtra("returnsOrder", order);
        ActivityController<SalesOrderActivity> controller = Robolectric.buildActivity(SalesOrderActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        SalesOrderActivity screen = controller.get();
        TextView ordered = screen.findViewById(R.id.purchase_num_total_tv);
        // The ordered total shows 6 only once the order's lines have loaded from the server.
        PurchaseOrderTest.waitFor(() -> ordered.getText().toString().equals("6"));

        RecyclerView list = screen.findViewById(R.id.product_rv);
        SowPickingListTest.layout(list);
        ((TextView) list.getChildAt(0).findViewById(R.id.qty_et)).setText("6");
        screen.findViewById(R.id.commit_tv).performClick();
        // Commit runs asynchronously; the screen finishing marks that the server call has
        // returned.
        PurchaseOrderTest.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(6, stored.getAsJsonArray("items").get(0).getAsJsonObject().get("rationedQuantity").getAsInt());
        // Stock is re-read from the store, and must be exactly 6 below its starting value.
        assertEquals(stock - 6, StandIns.server().store().find("product", "uid", "1001").get("stock").getAsInt());
        assertEquals("Done", stored.get("statusName").getAsString());
    }
}
