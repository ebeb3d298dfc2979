/*
 * Checks that searching while counting finds only products inside the current plan's scope. Before
 * each test, the category, category option and product tables are synced from the server store
 * into the local database. Then the session config is reloaded, cashier 7001 is signed in, and a
 * plan scoped to category entity 101 is installed as StockTakingManager's current plan with no
 * participant. The test types keywords into the search screen and waits for the delayed search to
 * either start a count screen for result or show the not-found toast.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.stocktaking.StockTakingManager;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckProductSearchActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import java.util.Collections;
import java.util.Date;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Searching while counting: in a Drinks plan a keyword matching one of its products opens
 * that product's count; a product of another category is not found.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckSearchTest {

    @Before
    public void signedInWithPlan() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The tables are written before configHolder.reload(), so the reload runs against the
        // synced rows.
        for (String table : new String[]{"category", "categoryoption", "product"}) {
            DataSync.write(DatabaseHelper.getDatabase(), table, StandIns.server().store().table(table), false);
        }
        UserSession.configHolder.reload();
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        UserSession.cashierData = new CashierData(cashier);

        SyncStockTakingPlan plan = new SyncStockTakingPlan();
        plan.setUid(880002L);
        plan.setPlanName("Drinks count");
        plan.setPlanType(-9999);
        plan.setCreateCashierUid(7001L);
        plan.setCreateTime(new Date());
        SyncStockTakingPlanScope drinks = new SyncStockTakingPlanScope();
        drinks.setStockTakingPlanUid(880002L);
        // Scope type 1 with entity key 101 is the same scope shape the range test seeds through
        // the server store.
        drinks.setScopeType(1);
        drinks.setEntityKey(101L);
        plan.setScopes(Collections.singletonList(drinks));
        StockTakingManager.currentPlan = plan;
        // currentParticipant is static and another test in the same run sets it, so it is cleared
        // here to keep this test independent.
        StockTakingManager.currentParticipant = null;
        // The plan's categories are loaded into the manager before any test builds the screen.
        StockTakingManager.loadCategoriesForPlan(plan);
    }

    /**
     * The caller passes the condition that marks the search as finished, since results appear only
     * after the delay noted below.
     */
    private static void search(CheckProductSearchActivity screen, String keyword, java.util.function.BooleanSupplier found) throws Exception {
        ((EditText) screen.findViewById(R.id.keyword_et)).setText(keyword);
        // The search runs 500 ms after the last edit, on a timer thread.
        launch.Waits.waitFor(found);
    }

    @Test
    public void keywordFindsThePlansProductOnly() throws Exception {
        CheckProductSearchActivity screen = Robolectric.buildActivity(CheckProductSearchActivity.class).setup().get();

        search(screen, "Green", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        // A single match both fills the list with one row and opens that product's count directly.
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv)).getAdapter().getCount());
        ShadowActivity.IntentForResult count = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(103, count.requestCode);
        // The product extra is a serialized Product, and its SDK product uid 1002 identifies the
        // match for "Green".
        assertEquals(1002L, ((Product) count.intent.getSerializableExtra("product")).getSdkProduct().getUid());

        // Potato chips are in Snacks, outside the plan.
        search(screen, "Potato", () -> screen.getString(R.string.product_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getString(R.string.product_not_found), ShadowToast.getTextOfLatestToast());
        // The earlier started activity was already taken by getNextStartedActivityForResult, so
        // null here means the second search started nothing.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }
}
