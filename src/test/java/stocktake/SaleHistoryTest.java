/*
 * Checks the sales history reached from the sold-products list. Setup counts product 1002 at 80
 * and saves two tickets that sold it: 2 on T-1 and 1 on T-2. The test taps the sold-quantity area
 * of that product's row, follows the intent it started into the history screen, and checks the
 * total and the order of the ticket lines. The history screen is built from the captured intent
 * because Robolectric records started activities but does not launch them.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CheckSaleProductHistoryActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CheckSaleProductInfoActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.TicketSimpleInfoForStockTakingResult;
import com.google.gson.Gson;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import repo.TicketInfoDao;

/**
 * A product sold while the plan ran: its sold quantity on the sold products' list opens its
 * sales, each ticket line with its time, ticket number and quantity, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleHistoryTest {

    /**
     * Runs before each test, so every test starts from the same signed-in shop with one count and
     * two tickets.
     */
    @Before
    public void signedInWithSales() throws Exception {
        // The cashier signs in without the stock auth; the history is still reachable without it.
        Shop.signIn(false, "category", "categoryoption", "product");
        SyncStockTakingPlan plan = Shop.drinksPlan(880007L);
        // Green tea must be counted to be listed at all; SaleProductsTest shows that an uncounted
        // product that sold is left out.
        Shop.count(plan, 1002L, 80);
        // Two tickets the commit page fetched sold green tea: 2, then 1.
        TicketInfoDao.saveTickets(new Gson().fromJson("{\"result\": ["
                + "{\"uid\": 99001, \"sn\": \"T-1\", \"datetime\": \"2026-12-17 09:00:00\", \"items\": [{\"productUid\": 1002, \"quantity\": 2}]},"
                + "{\"uid\": 99002, \"sn\": \"T-2\", \"datetime\": \"2026-12-17 10:00:00\", \"items\": [{\"productUid\": 1002, \"quantity\": 1}]}],"
                + " \"totalSize\": 2}", TicketSimpleInfoForStockTakingResult.class).getResult());
    }

    @Test
    public void soldQuantityOpensTheSales() {
        // The sold-products screen is built without an intent and reads the plan and tickets
        // already on the device.
        CheckSaleProductInfoActivity sales = Robolectric.buildActivity(CheckSaleProductInfoActivity.class).setup().get();
        ListView lv = sales.findViewById(R.id.lv);
        // The click goes to sell_qty_ll inside the row rather than to the row itself; a tap on the
        // row opens the adjustment instead.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.sell_qty_ll).performClick();
        Intent opened = shadowOf(sales).getNextStartedActivity();
        assertEquals(CheckSaleProductHistoryActivity.class.getName(), opened.getComponent().getClassName());

        CheckSaleProductHistoryActivity history = Robolectric.buildActivity(CheckSaleProductHistoryActivity.class, opened).setup().get();
        // The total sold is 2 + 1 = 3, summed over both tickets.
        assertEquals("3", ((TextView) history.findViewById(R.id.sell_qty_tv)).getText().toString());
        ListView lines = history.findViewById(R.id.lv);
        assertEquals(2, lines.getAdapter().getCount());
        View newest = lines.getAdapter().getView(0, null, lines);
        // T-2 has the later datetime, so it is row 0 with its quantity of 1, and T-1 follows.
        assertEquals("T-2", ((TextView) newest.findViewById(R.id.sn_tv)).getText().toString());
        assertEquals("1", ((TextView) newest.findViewById(R.id.item_sell_qty_tv)).getText().toString());
    }
}
