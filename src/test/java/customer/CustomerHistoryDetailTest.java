/*
 * Puts one of a member's tickets into the server's tickets table, opens that member's history
 * list, taps the first row and builds the detail screen from the intent the list started. The
 * detail must show the ticket number, the lines' total, the paid amount and their difference as
 * the discount, one row per line and per payment, and the member as name and number. The ticket's
 * fields are built as JSON in the shape the server stores.
 */
package customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.CurrencyConfig;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerHistoryOrderDetailNewActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerHistoryOrderListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.DateUtils;
import cn.valririo.www.vo.SdkCustomer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.Store;

/** History detail: a ticket of the member's history opens with its lines, payments and the discount they leave. */
@RunWith(RobolectricTestRunner.class)
public class CustomerHistoryDetailTest {

    /**
     * One ticket line with a name, a quantity and a unit price; the numbers are parsed from
     * strings into BigDecimal so no binary rounding enters.
     */
    private static JsonObject line(String name, String qty, String price) {
        JsonObject l = new JsonObject();
        l.addProperty("name", name);
        l.addProperty("qty", new BigDecimal(qty));
        l.addProperty("price", new BigDecimal(price));
        return l;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The ticket is dated today at 11:00 so that it falls inside the list's range.
     */
    @Test
    public void ticketDetailShowsLinesPaymentsAndDiscount() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Store store = StandIns.server().store();
        JsonObject t = new JsonObject();
        t.addProperty("uid", 99101);
        t.addProperty("sn", "H-DETAIL-1");
        t.addProperty("customerUid", 3005);
        t.addProperty("datetime", DateUtils.getTodayString() + " 11:00:00");
        // The total of 17.00 is below the lines' sum, which leaves the discount checked at the
        // end.
        t.addProperty("totalAmount", new BigDecimal("17.00"));
        JsonArray items = new JsonArray();
        items.add(line("Green tea", "2", "5"));
        // Lines: 2 × 5 + 1 × 8.5 = 18.5, the amount the detail must show.
        items.add(line("Cookies", "1", "8.5"));
        t.add("items", items);
        JsonArray payments = new JsonArray();
        JsonObject cash = new JsonObject();
        // One cash payment of the full 17.00, so the payments list holds one row.
        cash.addProperty("payMethodCode", 1);
        cash.addProperty("payMethod", "Cash");
        cash.addProperty("amount", new BigDecimal("17.00"));
        payments.add(cash);
        t.add("ticketpayments", payments);
        store.table("tickets").add(t);

        SdkCustomer alice = new SdkCustomer();
        alice.setUid(3005);
        alice.setNumber("M0005");
        alice.setName("Alice Zhou");
        Intent intent = new Intent(app, CustomerHistoryOrderListActivity.class);
        intent.putExtra("customer", alice);
        CustomerHistoryOrderListActivity list = Robolectric.buildActivity(CustomerHistoryOrderListActivity.class, intent).setup().get();
        // Robolectric's setup does not give the window focus, so it is given here by hand before
        // the list is waited for.
        list.onWindowFocusChanged(true);
        ListView tickets = list.findViewById(R.id.order_ls);
        // Polls up to about five seconds until the list has an adapter, idling the main looper
        // each round.
        for (int i = 0; i < 50 && tickets.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Position 0 is the only ticket of member 3005; no row view is passed.
        tickets.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomerHistoryOrderDetailNewActivity.class.getName(), open.getComponent().getClassName());

        CustomerHistoryOrderDetailNewActivity detail = Robolectric.buildActivity(CustomerHistoryOrderDetailNewActivity.class, open).setup().get();
        String sym = CurrencyConfig.symbol;
        // The screen is built from the very intent the list started, so it gets whatever extras
        // the list put in.
        assertEquals("H-DETAIL-1", text(detail, R.id.sn_tv));
        // The ticket's summary (the lines' rows hold an amount_tv of their own).
        assertEquals(sym + "18.5", ((TextView) detail.findViewCached(R.id.amount_tv)).getText().toString());
        // Trailing zeros do not show: 17.00 paid is shown as 17.
        assertEquals(sym + "17", text(detail, R.id.pay_amount_tv));
        // 18.5 from the lines minus 17 paid leaves 1.5.
        assertEquals(sym + "1.5", text(detail, R.id.discount_tv));
        assertEquals(2, ((ListView) detail.findViewById(R.id.history_order_ls)).getAdapter().getCount());
        assertEquals(1, ((ListView) detail.findViewById(R.id.payments_ls)).getAdapter().getCount());
        // The member comes from the list's intent, not from the ticket, and is shown as name then
        // number.
        assertEquals("Alice Zhou M0005", text(detail, R.id.customer_tv));
    }
}
