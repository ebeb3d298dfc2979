/*
 * Creates plans through the real screens against the local server. A category plan goes through
 * the name screen, the tree picker and the confirm screen, and its scopes, saved local plan and
 * productstock rows are checked afterwards. The confirm screen is also run alone, to check that
 * the picked categories survive its destruction. A store plan is made straight from the name
 * screen. Each screen's request code and class are checked as it starts the next, and each create
 * is awaited, because creation completes after the tap.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import cn.valririo.www.mo.CashierData;
import app.config.UserSession;
import app.repo.CategoryDao;
import app.repo.DatabaseHelper;
import app.settings.AppSettings;
import app.stocktaking.StockTakingManager;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ProjectCreateActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgCheckCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * A category plan is named, its categories picked in the tree (a parent takes its
 * children along), and on confirming, the stock of its products is fetched from the server and
 * kept for the plan, which becomes the current plan. A store plan is created on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryPlanCreateTest {

    /** The shop's tables as the data sync leaves them, and a cashier on duty. */
    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        for (String table : new String[]{"category", "categoryoption", "product"}) {
            // Loads category, category-option and product rows, which the tree and its product
            // counts are built from.
            DataSync.write(DatabaseHelper.getDatabase(), table, StandIns.demoRows(table), false);
        }
        UserSession.configHolder.reload();
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        UserSession.cashierData = new CashierData(cashier);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Unlike BrandAndAreaPlanCreateTest, the screens built here are not tracked or destroyed
        // after the test.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    @Test
    public void categoryPlanKeepsStockOfItsProducts() throws Exception {
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), ProjectCreateActivity.class);
        start.putExtra("planType", -9999);
        ProjectCreateActivity create = Robolectric.buildActivity(ProjectCreateActivity.class, start).setup().get();
        TextView name = create.findViewById(R.id.name_et);
        // The name field is prefilled from the plan kind and the name of the cashier on duty.
        assertEquals("Category check by Ann", name.getText().toString());
        name.setText("Drinks count");
        create.findViewById(R.id.next_btn).performClick();

        CtgSelectActivity select = next(create, CtgSelectActivity.class, 187);
        RecyclerView tree = select.findViewById(R.id.lv);
        // Exact measure specs give the tree a real size, so all four rows are bound before their
        // holders are read.
        tree.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        tree.layout(0, 0, 480, 1600);
        // Drinks, its child Juice, Snacks, Household
        assertEquals(4, tree.getAdapter().getItemCount());
        View drinks = tree.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Drinks", ((TextView) drinks.findViewById(R.id.ctg_name_tv)).getText().toString());
        // Tapping a parent picks it along with its child, giving 2 categories and the 4 products
        // of both.
        drinks.performClick();
        assertEquals("2 categories selected, 4 products", ((TextView) select.findViewById(R.id.info_tv)).getText().toString());
        select.findViewById(R.id.create_btn).performClick();

        CtgCheckCreateConfirmActivity confirm = next(select, CtgCheckCreateConfirmActivity.class, 186);
        assertEquals("Drinks count", ((TextView) confirm.findViewById(R.id.project_name_tv)).getText().toString());
        // More than 500 ms of real time passes after the next tap, so the throttle does not drop
        // the create tap.
        Thread.sleep(600);
        confirm.findViewById(R.id.create_btn).performClick();
        StocktakeHomeTest.waitFor(confirm::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        SyncStockTakingPlan plan = StockTakingManager.currentPlan;
        assertEquals(-9999, plan.getPlanType());
        assertEquals("Drinks count", plan.getPlanName());
        List<Long> keys = new ArrayList<>();
        for (SyncStockTakingPlanScope scope : plan.getScopes()) {
            assertEquals(1, scope.getScopeType());
            assertEquals(plan.getUid(), scope.getStockTakingPlanUid());
            keys.add(scope.getEntityKey());
        }
        // The scopes hold the picked category keys, 101 and 104, in that order, and List.of
        // equality fails on any other order.
        assertEquals(List.of(101L, 104L), keys);
        // The new plan is also saved in AppSettings as the local plan.
        assertEquals(plan.getUid(), AppSettings.getLocalStockTakingPlan().getUid());

        // The stock the server holds for the plan's four products, kept with the plan's uid.
        try (android.database.Cursor c = DatabaseHelper.getDatabase().rawQuery(
                "SELECT productUid, stock FROM productstock WHERE planUid=? ORDER BY productUid", new String[]{String.valueOf(plan.getUid())})) {
            assertEquals(4, c.getCount());
            c.moveToFirst();
            assertEquals(1001L, c.getLong(0));
            assertEquals(120, c.getInt(1));
            c.moveToLast();
            assertEquals(1004L, c.getLong(0));
            // The last row is 1004 with stock 24. With four rows sorted from 1001, the uids run
            // 1001 to 1004.
            assertEquals(24, c.getInt(1));
        }
        // Checks, by the call's path prefix, that the stock was fetched from the server.
        assertTrue(StandIns.server().store().calls().stream().anyMatch(call -> call.startsWith("pos/v1/stock/queryProductStocks")));
    }

    @Test
    public void closingTheConfirmKeepsThePlanCategories() throws Exception {
        // The confirm screen reads its categories from a static on its companion, so the test sets
        // that static directly instead of going through the picker.
        CtgCheckCreateConfirmActivity.Companion.setHasProductCtgs(
                new ArrayList<SdkCategoryOption>(CategoryDao.getInstance().getCategoriesByEntityKeys(List.of(101L))));
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), CtgCheckCreateConfirmActivity.class)
                .putExtra("planType", -9999).putExtra("PLAN_NAME", "Drinks count");
        ActivityController<CtgCheckCreateConfirmActivity> confirm = Robolectric.buildActivity(CtgCheckCreateConfirmActivity.class, start).setup();
        ClickUtil.reset();
        confirm.get().findViewById(R.id.create_btn).performClick();
        StocktakeHomeTest.waitFor(confirm.get()::isFinishing);
        // Destroying the screen after creation must leave the manager's category options in place:
        // the one category set is still there.
        confirm.pause().stop().destroy();
        assertEquals(1, StockTakingManager.categoryOptions.size());
    }

    @Test
    public void storePlanIsCreatedOnTheServer() throws Exception {
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), ProjectCreateActivity.class);
        start.putExtra("planType", 1);
        ProjectCreateActivity create = Robolectric.buildActivity(ProjectCreateActivity.class, start).setup().get();
        ((TextView) create.findViewById(R.id.name_et)).setText("Year end");
        // the screen drops a tap within 500 ms (real time) of the last one counted, here an earlier test's create
        ClickUtil.reset();
        create.findViewById(R.id.next_btn).performClick();
        // A store plan skips the pickers. The name screen's next creates it, and the screen
        // finishes.
        StocktakeHomeTest.waitFor(create::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        JsonObject stored = null;
        for (com.google.gson.JsonElement e : StandIns.server().store().table("stockTakingPlans")) {
            // Finds the row by plan name, because the server's table can hold other plans.
            if ("Year end".equals(e.getAsJsonObject().get("planName").getAsString())) stored = e.getAsJsonObject();
        }
        assertEquals(1, stored.get("planType").getAsInt());
        // The plan running on the server is now the current one.
        assertEquals(stored.get("uid").getAsLong(), (long) StockTakingManager.currentPlan.getUid());
        // Drains work left on the main looper so that it does not run into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
