package warehouse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.sales_order.SalesOrderUnclaimedListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.warehose.ReturnsOrder;
import com.google.gson.JsonObject;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import java.time.LocalDate;
import java.util.Collections;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Sales orders: the unclaimed list shows the sales orders nobody has taken; claiming one
 * (confirmed in the pop-up) takes it for the cashier at the server and opens it for distribution.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesOrderClaimTest {

    @Test
    public void claimingAnOrderTakesItAndOpensIt() throws Exception {
        // The cashier uid set here is the value the server is expected to write onto the claimed
        // order.
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(201);
        cashier.setSdkCashierAuths(Collections.emptyList());
        UserSession.cashierData = new CashierData(cashier);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SalesOrderUnclaimedListActivity.class)
                .putExtra("start_date", LocalDate.now().minusDays(5).toString()).putExtra("end_date", LocalDate.now().toString());
        ActivityController<SalesOrderUnclaimedListActivity> controller =
                Robolectric.buildActivity(SalesOrderUnclaimedListActivity.class, intent).setup();
        // Gives the window focus as a device would once the screen is shown; setup alone does not.
        controller.windowFocusChanged(true);
        SalesOrderUnclaimedListActivity screen = controller.get();
        TextView count = screen.findViewById(R.id.record_count);
        // Loading is asynchronous, so this polls until the server's two unclaimed orders in the
        // window are counted.
        PurchaseOrderTest.waitFor(() -> count.getText().toString().equals("2 records"));

        RecyclerView list = screen.findViewById(R.id.recycle_view);
        // Rows exist as children only after the RecyclerView is measured and laid out.
        SowPickingListTest.layout(list);
        assertEquals("Harbour Hotel", ((TextView) list.getChildAt(0).findViewById(R.id.big_customers_name_tv)).getText().toString());
        list.getChildAt(0).findViewById(R.id.to_receipt_tv).performClick();
        // Running queued main-thread work lets the confirmation dialog fragment attach before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PurchaseOrderTest.dialog(screen).binding.fun2Btn.performClick();
        // The store's own object is fetched before the wait, so the wait sees the cashierUid
        // property appear on it in place.
        JsonObject order = StandIns.server().store().find("salesOrders", "id", "8501");
        PurchaseOrderTest.waitFor(() -> order.has("cashierUid"));
        assertEquals(201, order.get("cashierUid").getAsLong());
        // The claimed order leaves the unclaimed list, so two records become one.
        PurchaseOrderTest.waitFor(() -> count.getText().toString().equals("1 records"));
        // The order opens by startActivityForResult, and its intent carries the claimed
        // ReturnsOrder with number XS8501.
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("cn.valririo.www.android_phone_pos.sales_order.SalesOrderActivity", open.getComponent().getClassName());
        assertEquals("XS8501", ((ReturnsOrder) open.getSerializableExtra("returnsOrder")).getProductRequestOrderNumber());
    }
}
