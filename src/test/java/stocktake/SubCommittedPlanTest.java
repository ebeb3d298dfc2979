/*
 * Tests the multi-check screens for group plan 950 using data seeded in the server store. Seeding
 * adds the group with sub plans 951 and 952, their counts (951: water 5, cola 96; 952: water 3)
 * and a juice product added in category 101. The first test opens sub plan 951 from the group's
 * progress page, checks its summary counts, and follows its range to the Drinks category. The
 * second test opens Drinks for the whole group. There the counted products are listed with the sub
 * plans' counts summed, so water shows 5 + 3 = 8.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CtgCheckCtgRangeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.CheckCtgProductActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.SubCommittedProjectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress.ProgressActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCategoryOption;
import app.config.UserSession;
import app.repo.CategoryDao;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonParser;
import java.util.Collections;
import java.util.Date;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Multi check: a group plan's committed sub plan, tapped on the group's page, shows what its commits counted against the
 * store's stock and the products added while it ran; a category of the plan lists the counted
 * products, the counts of several sub plans added up.
 */
@RunWith(RobolectricTestRunner.class)
public class SubCommittedPlanTest {

    /**
     * Builds sub plan 951 as the progress page receives it: plan type 3, Drinks (101) as its
     * category scope, created at epoch zero.
     */
    private static SyncStockTakingPlan subPlan() {
        SyncStockTakingPlanScope drinks = new SyncStockTakingPlanScope();
        drinks.setScopeType(1);
        drinks.setEntityKey(101L);
        SyncStockTakingPlan plan = new SyncStockTakingPlan();
        plan.setUid(951L);
        plan.setPlanName("Drinks team");
        plan.setPlanType(3);
        plan.setCreateCashierUid(7001L);
        plan.setCreateTime(new Date(0));
        plan.setScopes(Collections.singletonList(drinks));
        return plan;
    }

    /**
     * Signs in with stock visibility and a Retail login account, then seeds the server store once.
     */
    private static void seed() throws Exception {
        Shop.signIn(true, "category", "categoryoption", "product");
        SdkUser shop = new SdkUser();
        shop.setIndustry("Retail");
        UserSession.loginAccount = shop;
        // The store keeps its rows across tests, so seeding stops here when plan 950 already
        // exists; otherwise the rows would be added twice.
        if (StandIns.server().store().find("stockTakingPlans", "uid", "950") != null) return;
        // The group is status 1 with both sub plans at status 2; only 951 carries a createTime and
        // a Drinks scope.
        StandIns.server().store().table("stockTakingPlans").add(JsonParser.parseString("{uid: 950, planName: 'Team count', planType: 2,"
                + " status: 1, childrenPlans: [{uid: 951, planType: 3, status: 2, parentPlanUid: 950, createTime: '2020-01-01 08:00:00',"
                + " scopes: [{scopeType: 1, entityKey: 101}]}, {uid: 952, planType: 3, status: 2, parentPlanUid: 950}]}"));
        // Water counted 5 of 120, cola 96 of 96; a second sub plan found 3 more water.
        StandIns.server().store().table("stockTakings").add(JsonParser.parseString(
                "{uid: 951, stockTakingItems: [{productUid: 1001, newStock: 5}, {productUid: 1003, newStock: 96}]}"));
        // Sub plan 952 counted only water, 3, which the second test adds to 951's 5.
        StandIns.server().store().table("stockTakings").add(JsonParser.parseString(
                "{uid: 952, stockTakingItems: [{productUid: 1001, newStock: 3}]}"));
        // Juice has stock 0, sits in category 101 and has an updatedDatetime after 951's
        // createTime, so it appears among the products added while the plan ran.
        StandIns.server().store().table("product").add(JsonParser.parseString(
                "{uid: 1099, categoryUid: 101, name: 'Juice', barcode: '6900000000999', stock: 0, updatedDatetime: '2021-03-01 10:00:00'}"));
    }

    /**
     * Reads the quantity text of one summary row by building that row's view.
     */
    private static String qtyOf(ListView lv, int row) {
        View view = lv.getAdapter().getView(row, null, lv);
        return ((TextView) view.findViewById(R.id.qty_tv)).getText().toString();
    }

    @Test
    public void committedSubPlanSummarisesItsCountsAndAddedProducts() throws Exception {
        seed();
        // The group plan's page lists its sub plans; the one tapped opens its summary.
        SyncStockTakingPlan group = new SyncStockTakingPlan();
        group.setUid(950L);
        group.setPlanName("Team count");
        group.setPlanType(2);
        group.setCreateCashierUid(7001L);
        group.setChildrenPlans(Collections.singletonList(subPlan()));
        Intent host = new Intent(ApplicationProvider.getApplicationContext(), ProgressActivity.class).putExtra("plan", group);
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, host).setup().get();
        // The sub plan row is bound on the main looper, so it is idled before the row is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView subPlans = progress.findViewById(R.id.progress_slv);
        assertEquals("Drinks team", ((TextView) subPlans.getAdapter().getView(0, null, subPlans).findViewById(R.id.name_tv)).getText().toString());
        // Position 0 is clicked with no view; opening the summary depends on the position alone.
        subPlans.performItemClick(null, 0, 0);
        Intent start = shadowOf(progress).getNextStartedActivity();
        SubCommittedProjectActivity screen = Robolectric.buildActivity(SubCommittedProjectActivity.class, start).setup().get();
        assertEquals("Drinks team", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        ListView lv = screen.findViewById(R.id.lv);
        StocktakeHomeTest.waitFor(() -> lv.getAdapter() != null);

        // Counted as the stock (cola), above it, below it (water), added (juice).
        assertEquals("1", qtyOf(lv, 0));
        // Nothing was counted above its stock, so this row is 0.
        assertEquals("0", qtyOf(lv, 1));
        // Water counted 5 against a stock of 120, so one product was counted below its stock.
        assertEquals("1", qtyOf(lv, 2));
        // Row 3 is not checked; row 4 counts the one added product, juice.
        assertEquals("1", qtyOf(lv, 4));

        // Its range: the category range of the sub plan (Drinks).
        screen.findViewById(R.id.rang_ll).performClick();
        // The range screen is built from the intent the range row started.
        CtgCheckCtgRangeActivity range = Robolectric.buildActivity(CtgCheckCtgRangeActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The list is awaited after focus is given, as on the other screens that load their lists
        // late.
        range.onWindowFocusChanged(true);
        ListView ranged = range.findViewById(R.id.lv);
        StocktakeHomeTest.waitFor(() -> ranged.getAdapter() != null);
        // The sub plan's only scope is entity 101, which shows as the Drinks category.
        assertEquals("Drinks", ((TextView) ranged.getAdapter().getView(0, null, ranged).findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void categoryListsTheProductsTheSubPlansCounted() throws Exception {
        seed();
        // The Drinks category option is read from the device tables written at sign-in, using
        // entity key 101.
        SdkCategoryOption drinks = CategoryDao.getInstance().getCategoriesByEntityKeys(Collections.singletonList(101L)).get(0);
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), CheckCtgProductActivity.class);
        // "from" is 2 here, while the RFID picker is opened with 1.
        start.putExtra("from", 2);
        start.putExtra("ctgOption", drinks);
        // The group needs only its uid and type 2 for the screen to gather the counts of its sub
        // plans.
        SyncStockTakingPlan group = new SyncStockTakingPlan();
        group.setUid(950L);
        group.setPlanType(2);
        start.putExtra("plan", group);
        CheckCtgProductActivity screen = Robolectric.buildActivity(CheckCtgProductActivity.class, start).setup().get();
        screen.onWindowFocusChanged(true);
        ListView products = screen.findViewById(R.id.product_ls);
        TextView checked = screen.findViewById(R.id.has_checked_tv);
        // The list and the counted header fill in separately, so the wait holds until both are
        // ready.
        StocktakeHomeTest.waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() > 0
                && checked.getText().toString().equals("Counted (2)"));

        // Two products were counted across the sub plans: water and cola.
        assertEquals(2, products.getAdapter().getCount());
        assertEquals("Counted (2)", checked.getText().toString());
        View water = products.getAdapter().getView(0, null, products);
        // Water is row 0, and its checked figure is 5 from sub plan 951 plus 3 from 952.
        assertEquals("Checked: 8", ((TextView) water.findViewById(R.id.checked_stock_tv)).getText().toString());
    }
}
