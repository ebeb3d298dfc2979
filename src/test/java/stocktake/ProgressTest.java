package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.CheckPlanDao;
import app.repo.CursorUtils;
import app.repo.DatabaseHelper;
import app.repo.ProductDao;
import app.stocktaking.StockTakingManager;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.CheckingModeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress.CtgAndBrandCommitFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress.ProgressActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.vo.SdkCashier;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A category plan's progress screen opens counting as the plan's participant; once counted,
 * its commit answers the commit page, which shows the plan's counts (in the plan, counted, more, less,
 * not counted); its confirmed commit is stored with the differences and prints the counted list.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    /**
     * Written in setup and replaced in the brand test; count uses its uid as the plan the product
     * counts belong to.
     */
    private SyncStockTakingPlan plan;

    @Before
    public void signedInWithPlan() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        for (String table : new String[]{"category", "categoryoption", "product"}) {
            DataSync.write(DatabaseHelper.getDatabase(), table, StandIns.server().store().table(table), false);
        }
        UserSession.configHolder.reload();
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        UserSession.cashierData = new CashierData(cashier);
        // Drinks (101): water 1001 (stock 120), green tea 1002 (80), cola 1003 (96).
        List<SyncStockTakingPlanScope> scopes = new ArrayList<>();
        SyncStockTakingPlanScope drinks = new SyncStockTakingPlanScope();
        drinks.setStockTakingPlanUid(880002L);
        drinks.setScopeType(1);
        drinks.setEntityKey(101L);
        scopes.add(drinks);
        // The third argument, -9999, is what getCurrentParticipantUid returns once counting
        // starts, and count saves its rows under the same uid.
        plan = StockTakingManager.createPlanNow(880002L, "Drinks count", -9999, scopes);
    }

    @Test
    public void progressOpensCountingThenCommitsTheCounts() throws Exception {
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), ProgressActivity.class).putExtra("plan", plan);
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, start).setup().get();
        assertEquals("Drinks count", ((TextView) progress.findViewById(R.id.title_tv)).getText().toString());

        // Start: counting opens (request 192) as the plan's own participant.
        progress.findViewById(R.id.start_btn).performClick();
        ShadowActivity.IntentForResult counting = shadowOf(progress).getNextStartedActivityForResult();
        assertTrue(counting.intent.getComponent().getClassName().endsWith("CheckingModeActivity"));
        assertEquals(192, counting.requestCode);
        // Starting counting switches the current participant to this plan's own uid.
        assertEquals(-9999L, StockTakingManager.getCurrentParticipantUid());

        // Counted there: 100 waters and 80 green teas; cola not counted. The count's commit answers
        // the progress screen's finish step (129).
        CheckingModeActivity screen = Robolectric.buildActivity(CheckingModeActivity.class, counting.intent).setup().get();
        // Water 100 against stock 120 gives a shortage of 20; green tea 80 matches its stock; cola
        // is left uncounted.
        count(1001L, 100);
        count(1002L, 80);
        screen.findViewById(R.id.commit_tv).performClick();
        // Feeds the counting screen's result code to progress's onActivityResult under the request
        // code of the counting intent, which moves progress to its commit fragment.
        shadowOf(progress).receiveResult(counting.intent, shadowOf(screen).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progress.currentFragment instanceof CtgAndBrandCommitFragment);
        // The commit page queries the server for ticket data; after the call is logged, idling the
        // looper lets the posted UI update fill the rows.
        StocktakeHomeTest.waitFor(() -> asked("pos/v1/ticket/queryTicketSimpleInfoForStockTaking"));
        shadowOf(Looper.getMainLooper()).idle();
        // Rows: in the plan, counted, more, less, not counted, sold.
        ListView rows = progress.findViewById(R.id.data_ls);
        assertEquals(6, rows.getAdapter().getCount());
        // Traced from the counts: 3 products in the plan, 2 counted, 0 more than stock, 1 less
        // (water), 1 not counted (cola).
        assertEquals("3", qty(rows, 0));
        assertEquals("2", qty(rows, 1));
        assertEquals("0", qty(rows, 2));
        assertEquals("1", qty(rows, 3));
        assertEquals("1", qty(rows, 4));

        // The commit page's commit, confirmed with its print box ticked: stored with its
        // differences, the counted list printed.
        progress.findViewById(R.id.direct_commit_btn).performClick();
        ShadowActivity.IntentForResult confirm = shadowOf(progress).getNextStartedActivityForResult();
        assertTrue(confirm.intent.getComponent().getClassName().endsWith("PopCheckCommit"));
        // Stands in for the confirmation pop-up answering OK with checked set to true, which is
        // the print box being ticked.
        shadowOf(progress).receiveResult(confirm.intent, Activity.RESULT_OK, new Intent().putExtra("checked", true));
        StocktakeHomeTest.waitFor(progress::isFinishing);
        JsonObject stored = StandIns.server().store().find("stockTakings", "uid", "880002");
        // 20 is water's stock of 120 minus the 100 counted; green tea adds nothing because it
        // matches its stock.
        assertEquals(20, stored.get("lessQuantity").getAsInt());
        // The printed line shows the counted quantity followed by the stock in brackets.
        StocktakeHomeTest.waitFor(() -> received().contains("Mineral water 550ml  100 (120)"));
    }

    @Test
    public void aBrandPlansCommitPageCountsTheBrandsProducts() throws Exception {
        // The brand tables are needed only by this test, so they are copied here on top of what
        // setup loaded.
        for (String table : new String[]{"productbrand", "productcommonattribute"}) {
            DataSync.write(DatabaseHelper.getDatabase(), table, StandIns.server().store().table(table), false);
        }
        // Fresh Springs (501): green tea 1002 and cola 1003.
        List<SyncStockTakingPlanScope> scopes = new ArrayList<>();
        SyncStockTakingPlanScope springs = new SyncStockTakingPlanScope();
        springs.setStockTakingPlanUid(880003L);
        springs.setScopeType(3);
        springs.setEntityKey(501L);
        scopes.add(springs);
        // Replaces the plan from setup; count is not used here because it saves under participant
        // -9999, while this plan's participant is -9998.
        plan = StockTakingManager.createPlanNow(880003L, "Springs count", -9998, scopes);

        Intent start = new Intent(ApplicationProvider.getApplicationContext(), ProgressActivity.class).putExtra("plan", plan);
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, start).setup().get();
        progress.findViewById(R.id.start_btn).performClick();
        ShadowActivity.IntentForResult counting = shadowOf(progress).getNextStartedActivityForResult();
        assertEquals(-9998L, StockTakingManager.getCurrentParticipantUid());
        CheckingModeActivity screen = Robolectric.buildActivity(CheckingModeActivity.class, counting.intent).setup().get();
        SdkProductCK ck = new SdkProductCK(ProductDao.getInstance().findProductByUid(1002L), plan.getUid());
        ck.setParticipantUid(-9998L);
        ck.setUpdateStock(new BigDecimal(80));
        // Saved directly as participant -9998, so the count belongs to this plan's own
        // participant.
        CheckPlanDao.getInstance().saveProductCk(ck);
        screen.findViewById(R.id.commit_tv).performClick();
        shadowOf(progress).receiveResult(counting.intent, shadowOf(screen).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        StocktakeHomeTest.waitFor(() -> asked("pos/v1/ticket/queryTicketSimpleInfoForStockTaking"));
        shadowOf(Looper.getMainLooper()).idle();

        // In the plan: the brand's 2 products; counted 1; not counted 1 (the cola).
        ListView rows = progress.findViewById(R.id.data_ls);
        // Only the brand's two products are in the plan, even though water is also a Drinks
        // product.
        assertEquals("2", qty(rows, 0));
        assertEquals("1", qty(rows, 1));
        assertEquals("1", qty(rows, 4));
    }

    private static String received() {
        try {
            return StandIns.printer().received();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean asked(String path) {
        try {
            // Matches by path prefix, so query strings added to a logged call do not affect the
            // check.
            return StandIns.server().store().calls().stream().anyMatch(c -> c.startsWith(path));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private void count(long productUid, int qty) {
        SdkProductCK ck = new SdkProductCK(ProductDao.getInstance().findProductByUid(productUid), plan.getUid());
        // -9999 is the participant of setup's plan, so counts written here show up on that plan's
        // commit page.
        ck.setParticipantUid(-9999L);
        ck.setUpdateStock(new BigDecimal(qty));
        CheckPlanDao.getInstance().saveProductCk(ck);
    }

    private static String qty(ListView rows, int position) {
        // getView with no convertView inflates a new row, so the value can be read without laying
        // out the ListView.
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.qty_tv)).getText().toString();
    }
}
