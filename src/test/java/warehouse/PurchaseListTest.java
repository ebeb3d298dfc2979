/*
 * Seeds two purchase orders dated today, one waiting (status 0) and one stocked in (status 1), and
 * opens the purchase list for a window from today to today, expecting both. It checks the waiting
 * row's supplier name and its difference of 12, the stocked-in row's hidden stock-in button and
 * difference of 0, then narrows the list by order number and opens the waiting order's stock-in.
 * That last step asserts both the activity that was started and the order serialized into its
 * intent.
 */
package warehouse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.purchase.PurchaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.warehose.PurchaseOrder;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonParser;
import java.time.LocalDate;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Purchase orders: the purchase list shows the server's orders of the window with their
 * supplier and totals; an order stocked in offers its details only; the search narrows the list by
 * order number and a waiting order opens its stock-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseListTest {

    @Test
    public void listsTheOrdersAndOpensOneToStockIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // A time of 09:00 today keeps createDatetime inside the window passed as the start and end
        // dates.
        String today = LocalDate.now() + " 09:00:00";
        StandIns.server().store().table("productPurchases").add(JsonParser.parseString("{id:9101,orderNumber:'CG9101',supplierUid:3001,"
                + "status:0,statusName:'Waiting to stock in',createDatetime:'" + today + "',items:[{productUid:1001,quantity:10,giftQuantity:2}]}"));
        StandIns.server().store().table("productPurchases").add(JsonParser.parseString("{id:9102,orderNumber:'CG9102',supplierUid:3001,"
                + "status:1,statusName:'Stocked in',createDatetime:'" + today + "',items:[{productUid:1002,quantity:5}]}"));
        // A blank user is set in the session before the screen opens.
        UserSession.account = new SdkUser();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PurchaseActivity.class)
                .putExtra("start_date", LocalDate.now().toString()).putExtra("end_date", LocalDate.now().toString());
        ActivityController<PurchaseActivity> controller = Robolectric.buildActivity(PurchaseActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        PurchaseActivity screen = controller.get();
        TextView count = screen.findViewById(R.id.record_count_tv);
        // Both seeded orders must be loaded before any row is read.
        PurchaseOrderTest.waitFor(() -> count.getText().toString().equals("2 records"));

        RecyclerView list = screen.findViewById(R.id.order_rv);
        // laid out by the window at the screen's size: the title bar leaves the list its room
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View waiting = list.getChildAt(0);
        // The order stores only supplierUid 3001; the row is expected to show that supplier's
        // name.
        assertEquals("Fresh Farm Foods", ((TextView) waiting.findViewById(R.id.supplier_name_tv)).getText().toString());
        // The difference of 12 is the waiting order's quantity 10 plus its gift quantity 2.
        assertEquals("12", ((TextView) waiting.findViewById(R.id.diff_num_total_tv)).getText().toString());
        // The list is laid out again before the second row is read.
        SowPickingListTest.layout(list);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.go_flow_in).getVisibility());
        // The stocked-in order shows a difference of 0 and has no stock-in button.
        assertEquals("0", ((TextView) list.getChildAt(1).findViewById(R.id.diff_num_total_tv)).getText().toString());

        ((TextView) screen.findViewById(R.id.order_number_et)).setText("cg9101");
        // The typed "cg9101" is lower case, while the stored number is "CG9101". One record is
        // still expected, so the search has to match without regard to case.
        SowPickingListTest.layout(list);
        assertEquals("1 records", count.getText().toString());
        list.getChildAt(0).findViewById(R.id.go_flow_in).performClick();
        // Robolectric records the start instead of launching it, so the intent is read back from
        // the shadow.
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("cn.valririo.www.android_phone_pos.purchase.PurchaseFlowInActivity", open.getComponent().getClassName());
        assertEquals("CG9101", ((PurchaseOrder) open.getSerializableExtra("purchaseOrder")).getOrderNumber());
    }
}
