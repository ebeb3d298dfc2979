/*
 * Lists the orders claimed by cashier 201 and prints the one found. The test marks order 8501 as
 * claimed in the store and notes the printer output so far. After the row's print button is tapped
 * it polls the printer until the new output holds the order number, then checks the customer and
 * line text too.
 */
package warehouse;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.sales_order.SalesOrderListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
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

/** The cashier's claimed sales order listed and printed (number, customer, lines). */
@RunWith(RobolectricTestRunner.class)
public class SalesOrderPrintTest {

    @Test
    public void claimedOrderIsListedAndPrinted() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(201);
        cashier.setSdkCashierAuths(Collections.emptyList());
        UserSession.cashierData = new CashierData(cashier);
        // Claiming the order directly in the store puts it on this cashier's list without going
        // through the claim screen.
        StandIns.server().store().find("salesOrders", "id", "8501").addProperty("cashierUid", "201");
        // Output already received is remembered so only text printed by this test is examined.
        String printedBefore = StandIns.printer().received();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SalesOrderListActivity.class)
                .putExtra("start_date", LocalDate.now().minusDays(5).toString()).putExtra("end_date", LocalDate.now().toString());
        ActivityController<SalesOrderListActivity> controller = Robolectric.buildActivity(SalesOrderListActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        SalesOrderListActivity screen = controller.get();
        TextView count = screen.findViewById(R.id.record_count);
        PurchaseOrderTest.waitFor(() -> count.getText().toString().equals("1 records"));

        RecyclerView list = screen.findViewById(R.id.recycle_view);
        SowPickingListTest.layout(list);
        list.getChildAt(0).findViewById(R.id.go_print).performClick();
        // A one-element array lets the lambda keep the latest text, because a lambda can only
        // capture effectively final locals.
        String[] printed = {""};
        PurchaseOrderTest.waitFor(() -> {
            try {
                printed[0] = StandIns.printer().received().substring(printedBefore.length());
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            return printed[0].contains("XS8501");
        });
        // Passing the printed text as the message shows what was printed if an assert fails.
        assertTrue(printed[0], printed[0].contains("XS8501"));
        assertTrue(printed[0], printed[0].contains("Harbour Hotel"));
        assertTrue(printed[0], printed[0].contains("Mineral water 550ml x6"));
    }
}
