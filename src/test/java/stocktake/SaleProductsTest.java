/*
 * Checks the commit page's list of products that sold while the plan ran. Setup builds its own
 * signed-in shop from the server store's tables, creates a Drinks plan, counts water at 100 and
 * green tea at 80, and saves one ticket that sold 2 green teas and 1 cola. Only green tea is both
 * counted and sold, so the list has one row. That row shows the sale and the count, and a tap
 * starts the count adjustment for result 279 carrying the quantity sold and the product with its
 * counted quantity.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.CheckPlanDao;
import app.repo.DatabaseHelper;
import app.repo.ProductDao;
import app.stocktaking.StockTakingManager;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CheckSaleProductInfoActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.TicketSimpleInfoForStockTakingResult;
import com.google.gson.Gson;
import java.math.BigDecimal;
import java.util.Collections;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import repo.TicketInfoDao;

/**
 * Products sold while the plan ran (the commit page's sale row): each counted product
 * that sold is listed with its count and what sold; a row opens the adjustment of its count
 * with that quantity sold.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleProductsTest {
    /**
     * Shared between the setup and the count helper, which needs the plan's uid to attach each
     * count.
     */
    private SyncStockTakingPlan plan;

    @Before
    public void signedInWithCountsAndSales() throws Exception {
        // The tables are copied from the server store's current rows, unlike Shop.signIn, which
        // writes demo rows.
        StandIns.start(ApplicationProvider.getApplicationContext());
        for (String table : new String[]{"category", "categoryoption", "product"}) {
            DataSync.write(DatabaseHelper.getDatabase(), table, StandIns.server().store().table(table), false);
        }
        // Config is reloaded after the tables are written, so it reads the fresh data.
        UserSession.configHolder.reload();
        // The cashier is given no auths.
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        UserSession.cashierData = new CashierData(cashier);
        SyncStockTakingPlanScope drinks = new SyncStockTakingPlanScope();
        drinks.setStockTakingPlanUid(880003L);
        drinks.setScopeType(1);
        drinks.setEntityKey(101L);
        // The plan uid is 880003 and the third argument is -9999; the count helper below reuses
        // -9999 as the participant uid.
        plan = StockTakingManager.createPlanNow(880003L, "Drinks count", -9999, Collections.singletonList(drinks));
        count(1001L, 100);
        // Water is counted at 100 but never sells, so it is left off the list even though it has a
        // count.
        count(1002L, 80);
        // The tickets the commit page fetched: two green teas and a cola (not counted) sold.
        TicketSimpleInfoForStockTakingResult fetched = new Gson().fromJson("{\"result\": [{\"uid\": 99001, \"items\": ["
                + "{\"productUid\": 1002, \"quantity\": 2}, {\"productUid\": 1003, \"quantity\": 1}]}], \"totalSize\": 1}",
                TicketSimpleInfoForStockTakingResult.class);
        // Cola (1003) sells 1 but has no count, so it is left off too; the only row is green tea.
        TicketInfoDao.saveTickets(fetched.getResult());
    }

    @Test
    public void soldProductsAreListedWithTheirCounts() {
        CheckSaleProductInfoActivity sales = Robolectric.buildActivity(CheckSaleProductInfoActivity.class).setup().get();
        ListView lv = sales.findViewById(R.id.lv);
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Green tea 500ml", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        // The quantities are compared as BigDecimal with compareTo, so "2" and "2.00" both pass
        // whatever scale the screen prints.
        assertEquals(0, new BigDecimal(((TextView) row.findViewById(R.id.sell_qty_tv)).getText().toString()).compareTo(new BigDecimal(2)));
        assertEquals(0, new BigDecimal(((TextView) row.findViewById(R.id.check_stock_tv)).getText().toString()).compareTo(new BigDecimal(80)));
        // No adjustment has been made yet, so the row shows the has_not_adjust text.
        assertEquals(sales.getString(R.string.has_not_adjust), ((TextView) row.findViewById(R.id.adjust_str_tv)).getText().toString());

        // The row opens the adjustment of the count (request 279) with what sold.
        lv.performItemClick(row, 0, lv.getItemIdAtPosition(0));
        // The click starts the adjustment for a result, so it is read from the for-result queue.
        ShadowActivity.IntentForResult adjust = shadowOf(sales).getNextStartedActivityForResult();
        assertEquals(279, adjust.requestCode);
        // sellQty travels as a string extra and is parsed here: 2, the green teas sold.
        assertEquals(0, new BigDecimal(adjust.intent.getStringExtra("sellQty")).compareTo(new BigDecimal(2)));
        // The product extra carries the counted quantity, 80, not the product's stock.
        assertEquals(0, ((Product) adjust.intent.getSerializableExtra("product")).getQty().compareTo(new BigDecimal(80)));
    }

    /**
     * Builds the count from the device's product row, sets participant -9999 and the counted
     * quantity, and saves it through CheckPlanDao.
     */
    private void count(long productUid, int qty) {
        SdkProductCK ck = new SdkProductCK(ProductDao.getInstance().findProductByUid(productUid), plan.getUid());
        ck.setParticipantUid(-9999L);
        ck.setUpdateStock(new BigDecimal(qty));
        CheckPlanDao.getInstance().saveProductCk(ck);
    }
}
