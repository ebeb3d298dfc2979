/*
 * Seeds the tickets table of the StandIns server's store, then opens the daily report and reads
 * its rows to check the figures. Three tickets are dated today and one is dated on a fixed past
 * day. The helper ticket builds each ticket as JSON, with BigDecimal amounts and one item per
 * quantity given. The helper info reads a row's info text by position. The past ticket's 99.00 and
 * 9 items appear in no figure, so every expected value comes from today's three tickets alone.
 */
package misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.CurrencyConfig;
import cn.valririo.www.android_phone_pos.activity.storedaily.StoreDailyActivity;
import cn.valririo.www.android_phone_pos.activity.storedaily.StoreDailyDateTimePicker;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.DateUtil2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import launch.Screens;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import sale.TillMenuTest;
import stub.Store;

/**
 * The store's daily report is computed from the day's tickets at the server: the sales amount,
 * the items sold less those refunded, the receipts and the items per receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreDailyTest {

    /**
     * Each quantity string becomes one item holding only a qty; a negative total, as on SD-3,
     * stands for the refund the existing comments count.
     */
    private static void ticket(Store store, String sn, String time, String total, String... qtys) {
        JsonObject t = new JsonObject();
        t.addProperty("sn", sn);
        t.addProperty("datetime", time);
        // Built from the string so "30.00" keeps its exact decimal value instead of passing
        // through a double.
        t.addProperty("totalAmount", new java.math.BigDecimal(total));
        JsonArray items = new JsonArray();
        for (String q : qtys) {
            JsonObject i = new JsonObject();
            i.addProperty("qty", new java.math.BigDecimal(q));
            items.add(i);
        }
        t.add("items", items);
        store.table("tickets").add(t);
    }

    @Test
    public void todaysReportComesFromTodaysTickets() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        Store store = StandIns.server().store();
        // The date string is prefixed to each time so today's tickets fall inside the report's
        // day, which the start date check below compares against.
        String today = DateUtil2.getDateStr();
        ticket(store, "SD-1", today + " 09:10:00", "30.00", "2", "1");
        ticket(store, "SD-2", today + " 11:00:00", "12.50", "3");
        ticket(store, "SD-3", today + " 12:00:00", "-5.00", "1");
        ticket(store, "SD-4", "2020-01-01 10:00:00", "99.00", "9");

        StoreDailyActivity screen = Robolectric.buildActivity(StoreDailyActivity.class).setup().get();
        screen.onWindowFocusChanged(true);
        ListView list = screen.findViewById(R.id.list_view);
        // Up to about five seconds for the report list to get its adapter.
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(today, ((TextView) screen.findViewById(R.id.start_date_tv)).getText().toString());
        // Sales amount: 30 + 12.5 - 5 (the refund).
        assertEquals(CurrencyConfig.symbol + "37.5", info(list, 0));
        // Items sold less refunded: 6 - 1.
        assertEquals(screen.getString(R.string.buy_count_cnt, "5"), info(list, 1));
        // Two receipts: SD-1 and SD-2. The refund ticket is not counted here.
        assertEquals(screen.getString(R.string.sum_orders, "2"), info(list, 2));
        // Items per receipt: 5 / 2.
        assertEquals("2.5", info(list, 3));
        // Row 5 uses the same receipt wording with a count of 1; row 4 is not checked.
        assertEquals(screen.getString(R.string.sum_orders, "1"), info(list, 5));

        // The day picker follows the year scrolled to.
        screen.findViewById(R.id.datetime_ll).performClick();
        // The picker the date row starts is found by Screens.next, and its day and year check is
        // shared with the till menu test.
        TillMenuTest.daysFollowTheYear(Screens.next(StoreDailyDateTimePicker.class));
    }

    /**
     * Builds the row through the adapter with no convertView, so no layout pass is needed before
     * reading info_tv.
     */
    private static String info(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.info_tv)).getText().toString();
    }
}
