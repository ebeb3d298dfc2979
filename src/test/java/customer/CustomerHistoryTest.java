/*
 * Fills the server's tickets table and opens a member's history list to check which tickets it
 * shows and in which order. Member 3004 has two tickets today and one 30 days old, and another
 * member has one today. The list must show only the two of today, newest first with its amount,
 * and hide the empty-state view. The list is read through its adapter once loading has set one.
 */
package customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import app.config.CurrencyConfig;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerHistoryOrderListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.DateUtils;
import cn.valririo.www.vo.SdkCustomer;
import com.google.gson.JsonObject;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.Store;

/** History: the member's tickets of the last seven days, from the stand-in server, newest first. */
@RunWith(RobolectricTestRunner.class)
public class CustomerHistoryTest {

    /**
     * Builds a ticket without items; the total is parsed from a string into BigDecimal.
     */
    private static JsonObject ticket(long uid, String sn, long customerUid, String datetime, String amount) {
        JsonObject t = new JsonObject();
        t.addProperty("uid", uid);
        t.addProperty("sn", sn);
        t.addProperty("customerUid", customerUid);
        t.addProperty("datetime", datetime);
        t.addProperty("totalAmount", new java.math.BigDecimal(amount));
        return t;
    }

    @Test
    public void listsTheMembersTicketsOfTheLastWeek() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Store store = StandIns.server().store();
        String today = DateUtils.getTodayString();
        store.table("tickets").add(ticket(99001, "H-TODAY-1", 3004, today + " 09:00:00", "18.50"));
        store.table("tickets").add(ticket(99002, "H-TODAY-2", 3004, today + " 10:00:00", "7.25"));
        store.table("tickets").add(ticket(99003, "H-OTHER", 3002, today + " 10:30:00", "3.00"));
        // This ticket belongs to member 3004 but is dated 30 days back, so it must be left out.
        store.table("tickets").add(ticket(99004, "H-OLD", 3004, DateUtils.getOffsetDateStr(-30) + " 10:00:00", "9.00"));

        SdkCustomer dan = new SdkCustomer();
        dan.setUid(3004);
        dan.setName("Dan Zhao");
        Intent intent = new Intent(app, CustomerHistoryOrderListActivity.class);
        intent.putExtra("customer", dan);
        CustomerHistoryOrderListActivity screen = Robolectric.buildActivity(CustomerHistoryOrderListActivity.class, intent).setup().get();
        // Robolectric's setup does not give the window focus, so it is given here by hand before
        // waiting.
        screen.onWindowFocusChanged(true);
        ListView list = screen.findViewById(R.id.order_ls);
        // Polls up to about five seconds until the list has an adapter, idling the main looper
        // each round.
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 2 of the 4 tickets: H-OTHER is another member's, and H-OLD is 30 days old.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // H-TODAY-2 at 10:00 is newer than H-TODAY-1 at 09:00, so it comes first.
        assertEquals("H-TODAY-2", ((TextView) first.findViewById(R.id.sn_tv)).getText().toString());
        assertEquals(CurrencyConfig.symbol + "7.25", ((TextView) first.findViewById(R.id.amount_tv)).getText().toString());
        // The empty-state view must be hidden while there are rows.
        assertEquals(View.GONE, screen.findViewById(R.id.null_ll).getVisibility());
    }
}
