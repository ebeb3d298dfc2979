/*
 * Robolectric tests of CheckingModeActivity counting in a category plan. Before each test, the
 * category, category option and product tables are copied from the server store into the local
 * database, cashier Ann (7001) is set, and plan 880001 with one scope on category 101 is made
 * current in StockTakingManager. scan() types a code and presses Enter, and counted() reads the
 * counted quantity from productCK. The tests cover auto-add counting, refusing an item outside the
 * plan, and a commit ending with result 129. They also cover a volume key leaving the plan in
 * place under plan type -9990, and a recount commit answered through PopCheckAdjustAffirm.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.CursorUtils;
import app.repo.DatabaseHelper;
import app.stocktaking.StockTakingManager;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.PopCheckAdjustAffirm;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.CheckingModeActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * In a category plan (Drinks), each scan of a product of the plan adds one to its count
 * once the menu's auto-add is on; a product outside the plan is refused and not counted; its
 * commit goes on to the progress screen's finish step. A recount's commit
 * asks what becomes of its adjustment.
 */
@RunWith(RobolectricTestRunner.class)
public class CountingTest {

    @Before
    public void signedInWithPlan() throws Exception {
        // The server store is started first so that its tables can be written into the local
        // database just below.
        StandIns.start(ApplicationProvider.getApplicationContext());
        for (String table : new String[]{"category", "categoryoption", "product"}) {
            DataSync.write(DatabaseHelper.getDatabase(), table, StandIns.server().store().table(table), false);
        }
        // The configuration is reloaded after the tables are written, so it is read with them in
        // place.
        UserSession.configHolder.reload();
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        UserSession.cashierData = new CashierData(cashier);

        SyncStockTakingPlan plan = new SyncStockTakingPlan();
        plan.setUid(880001L);
        plan.setPlanName("Drinks count");
        // The plan type is -9999 here, and aVolumeKeyKeepsAStallTransferOpen changes it to -9990
        // before building its screen.
        plan.setPlanType(-9999);
        plan.setCreateCashierUid(7001L);
        plan.setCreateTime(new Date());
        List<SyncStockTakingPlanScope> scopes = new ArrayList<>();
        SyncStockTakingPlanScope drinks = new SyncStockTakingPlanScope();
        drinks.setStockTakingPlanUid(880001L);
        // A scope of type 1 with entity key 101 gives the plan its one category, Drinks in the
        // class comment.
        drinks.setScopeType(1);
        drinks.setEntityKey(101L);
        scopes.add(drinks);
        plan.setScopes(scopes);
        StockTakingManager.currentPlan = plan;
        // The participant is cleared so that nothing is left over from a previous test's state in
        // the manager.
        StockTakingManager.currentParticipant = null;
        // What the plan's progress screen loads before counting starts.
        StockTakingManager.loadCategoriesForPlan(plan);
    }

    /**
     * A scan is simulated as typed text followed by an Enter key down and up on the keyword field.
     */
    private static void scan(CheckingModeActivity screen, String code) {
        EditText keyword = screen.findViewById(R.id.keyword_et);
        keyword.setText(code);
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static String counted(long productUid) {
        try (android.database.Cursor c = CursorUtils.getDatabase().rawQuery(
                "SELECT updateStock FROM productCK WHERE planUid=? AND uid=?", new String[]{"880001", "" + productUid})) {
            // stripTrailingZeros with toPlainString turns a stored 3.000 into "3". If there is no
            // row the result is null, which is how a refused product shows.
            return c.moveToFirst() ? new java.math.BigDecimal(c.getString(0)).stripTrailingZeros().toPlainString() : null;
        }
    }

    @Test
    public void scansAddUpAndTheCommitGoesOnToTheFinishStep() throws Exception {
        CheckingModeActivity screen = Robolectric.buildActivity(CheckingModeActivity.class).setup().get();

        // The menu's auto-add: each scan counts one more.
        screen.findViewById(R.id.right_iv).performClick();
        PopupWindow menu = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.auto_add_tv).performClick();

        scan(screen, "6900000000028");
        scan(screen, "6900000000028");
        scan(screen, "6900000000028");
        // Three scans of barcode ...028 add up to 3 for product 1002, because auto-add counts one
        // per scan.
        assertEquals("3", counted(1002));

        // Potato chips are in Snacks, outside the plan: refused, not counted.
        scan(screen, "6900000000059");
        assertEquals(null, counted(1005));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Potato chips 70g"));
        String summary = ((TextView) screen.findViewById(R.id.summary_tv)).getText().toString();
        // The refused scan is left out of the summary, which counts only product 1002's three
        // units.
        assertEquals("1 products checked, 3 in total", summary);

        // Commit: a category plan goes on to its progress screen's finish step (129), its counts kept.
        screen.findViewById(R.id.commit_tv).performClick();
        assertEquals(129, shadowOf(screen).getResultCode());
        // productCK keeps exactly one row for the plan, the one for product 1002.
        assertEquals(1, CursorUtils.count("productCK", "planUid=?", new String[]{"880001"}));
    }

    @Test
    public void aVolumeKeyKeepsAStallTransferOpen() throws Exception {
        // Only the plan type changes, so the screen is built on the same plan. The test then
        // checks that the volume key leaves currentPlan set.
        StockTakingManager.currentPlan.setPlanType(-9990);
        CheckingModeActivity screen = Robolectric.buildActivity(CheckingModeActivity.class).setup().get();
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertNotNull(StockTakingManager.currentPlan);
    }

    @Test
    public void recountAsksWhatBecomesOfTheAdjustment() throws Exception {
        // The uid is changed to 880011 so that the server's stockTakings record with that uid is
        // the one read after the commit.
        StockTakingManager.currentPlan.setUid(880011L);
        // Skipped: the progress screen goes on to its finish step (129).
        assertEquals(129, shadowOf(recount(false)).getResultCode());
        // Committed: sent as a recount's adjustment.
        CheckingModeActivity commit = recount(true);
        StocktakeHomeTest.waitFor(commit::isFinishing);
        // The committed recount reaches the server with operateType 2.
        assertEquals(2, StandIns.server().store().find("stockTakings", "uid", "880011").get("operateType").getAsInt());
    }

    private static CheckingModeActivity recount(boolean commit) {
        // The main looper is idled first so that work left from an earlier screen has run before a
        // new screen is built.
        shadowOf(Looper.getMainLooper()).idle();
        // "from" set to 1 opens the screen as a recount, so its commit asks about the adjustment
        // first.
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), CheckingModeActivity.class).putExtra("from", 1);
        CheckingModeActivity screen = Robolectric.buildActivity(CheckingModeActivity.class, start).setup().get();
        screen.findViewById(R.id.commit_tv).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The confirmation screen is built from the exact intent the commit started, and one of
        // its two buttons is clicked.
        PopCheckAdjustAffirm affirm = Robolectric.buildActivity(PopCheckAdjustAffirm.class, asked).setup().get();
        affirm.findViewById(commit ? R.id.check_adjust_commit_tv : R.id.skip_check_adjust_next_tv).performClick();
        // The confirmation screen's result code alone is passed back with null data, so the code
        // by itself decides whether the recount is committed or skipped.
        shadowOf(screen).receiveResult(asked, shadowOf(affirm).getResultCode(), null);
        return screen;
    }
}
