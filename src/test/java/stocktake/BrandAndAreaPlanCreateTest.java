/*
 * Builds brand, store-area and tag plans through their chains of screens. named() opens the
 * plan-create screen with a plan type and taps next. next() checks the class and request code of
 * the started activity and builds it from the same intent. made() taps create on a confirm screen
 * and waits for it to finish. Every activity built goes into the shared screens list, so
 * endScreens can destroy them in reverse order after each test. Results are checked on
 * StockTakingManager.currentPlan and in the productstock table, read with raw SQL.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.stocktaking.StockTakingManager;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ProjectCreateActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.brandCheck.BrandCheckCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.brandCheck.BrandSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeAreaCheck.AreaCheckCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeAreaCheck.AreaSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import config.SaleDataHolder;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Other plan kinds: a brand plan over the brands picked (its products' stock fetched and
 * kept for the plan) and a store-area plan over the area picked (areas holding no product cannot
 * be picked).
 */
@RunWith(RobolectricTestRunner.class)
public class BrandAndAreaPlanCreateTest {

    @Before
    public void signedIn() throws Exception {
        // Started first, because the table writes below read from this server's store.
        StandIns.start(ApplicationProvider.getApplicationContext());
        for (String table : new String[]{"category", "product", "productbrand", "productcommonattribute", "productarearule", "ProductAreaStock", "producttag", "producttagmapping"}) {
            // Copies each table from the server's store into the local database, so the pickers
            // have brands, areas, tags and products to list.
            DataSync.write(DatabaseHelper.getDatabase(), table, StandIns.server().store().table(table), false);
        }
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        // A cashier must be on duty. The plan-create screen builds its default name from the
        // cashier's name.
        UserSession.cashierData = new CashierData(cashier);
    }

    /**
     * It is static, so it outlives a single test, and endScreens empties it after each one.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    private static <T extends Activity> T started(org.robolectric.android.controller.ActivityController<T> controller) {
        // Recorded before returning, so every screen built is torn down, even one that a failed
        // assertion leaves behind.
        screens.add(controller);
        return controller.get();
    }

    /** Every screen a test started ends its life, so none stays on the bus. */
    @org.junit.After
    public void endScreens() {
        // Walks backwards, so screens started later, such as a confirm screen, are destroyed
        // before the screens that started them.
        for (int i = screens.size() - 1; i >= 0; i--) {
            org.robolectric.android.controller.ActivityController<?> c = screens.get(i);
            // Only screens not yet destroyed are taken through pause, stop and destroy.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        screens.clear();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Fails if the chain moved to a different screen or used a different request code.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Built from the intent the previous screen sent, so its extras, such as the plan type and
        // name, reach the new screen.
        return started(Robolectric.buildActivity(type, started.intent).setup());
    }

    private static ProjectCreateActivity named(int planType, String name) {
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), ProjectCreateActivity.class);
        start.putExtra("planType", planType);
        ProjectCreateActivity create = started(Robolectric.buildActivity(ProjectCreateActivity.class, start).setup());
        ((TextView) create.findViewById(R.id.name_et)).setText(name);
        // Resets the tap throttle, so the next tap is not dropped as too soon after a tap from an
        // earlier test.
        cn.valririo.www.util.ClickUtil.reset();
        create.findViewById(R.id.next_btn).performClick();
        return create;
    }

    /** The confirm screen of the plan named: its create makes the plan, and it closes with it made. */
    private static SyncStockTakingPlan made(Activity confirm, String name) throws Exception {
        assertEquals(name, ((TextView) confirm.findViewById(R.id.project_name_tv)).getText().toString());
        // Waits more than 500 ms of real time, so the throttle does not drop the create tap.
        Thread.sleep(600);
        confirm.findViewById(R.id.create_btn).performClick();
        // Creation ends later than the tap, so the test polls isFinishing before reading the
        // result code.
        StocktakeHomeTest.waitFor(confirm::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // The plan made is read from the manager, not from the screen's result intent.
        return StockTakingManager.currentPlan;
    }

    @Test
    public void brandPlanKeepsStockOfTheBrandsProducts() throws Exception {
        // Plan type -9998 leads from the name screen to the brand picker with request code 308.
        BrandSelectActivity select = next(named(-9998, "Springs count"), BrandSelectActivity.class, 308);
        ListView brands = select.findViewById(R.id.lv);
        assertEquals(2, brands.getAdapter().getCount());
        // The test does not fix the order the brands load in, so it looks up the position of the
        // brand it wants.
        int springs = StockTakingManager.brands.get(0).getName().equals("Fresh Springs") ? 0 : 1;
        brands.performItemClick(null, springs, springs);
        // Picking one brand shows one brand selected, with its two products.
        assertEquals("1 selected, 2 products", ((TextView) select.findViewById(R.id.info_tv)).getText().toString());
        select.findViewById(R.id.create_btn).performClick();

        BrandCheckCreateConfirmActivity confirm = next(select, BrandCheckCreateConfirmActivity.class, 261);
        SyncStockTakingPlan plan = made(confirm, "Springs count");
        assertEquals(-9998, plan.getPlanType());
        assertEquals(1, plan.getScopes().size());
        // The plan's only scope is keyed by the brand picked, 501.
        assertEquals(501L, (long) plan.getScopes().get(0).getEntityKey());
        try (android.database.Cursor c = DatabaseHelper.getDatabase().rawQuery(
                "SELECT productUid, stock FROM productstock WHERE planUid=? ORDER BY productUid", new String[]{String.valueOf(plan.getUid())})) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            // Rows come sorted by product uid. The first, 1002, holds stock 80 as the server's
            // store gives it.
            assertEquals(1002L, c.getLong(0));
            assertEquals(80, c.getInt(1));
        }
    }

    @Test
    public void areaPlanTakesAnAreaHoldingProducts() throws Exception {
        SaleDataHolder.areaDataSyncTime = System.currentTimeMillis();
        AreaSelectActivity select = next(named(-9997, "Front count"), AreaSelectActivity.class, 260);
        // Robolectric does not call onWindowFocusChanged during setup, so the test calls it by
        // hand before the list is read.
        select.onWindowFocusChanged(true);
        ListView areas = select.findViewById(R.id.lv);
        assertEquals(3, areas.getAdapter().getCount());
        // Tapping the third area shows 0 products. The next tap, on the first area, shows its 3.
        areas.performItemClick(null, 2, 2);
        assertEquals("Products in the chosen area: 0", ((TextView) select.findViewById(R.id.info_tv)).getText().toString());
        areas.performItemClick(null, 0, 0);
        assertEquals("Products in the chosen area: 3", ((TextView) select.findViewById(R.id.info_tv)).getText().toString());
        select.findViewById(R.id.create_btn).performClick();

        AreaCheckCreateConfirmActivity confirm = next(select, AreaCheckCreateConfirmActivity.class, 283);
        Thread.sleep(600);
        // Unlike made(), nothing waits here, because the result is already set when the tap
        // returns.
        confirm.findViewById(R.id.create_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        SyncStockTakingPlan plan = StockTakingManager.currentPlan;
        assertEquals(-9997, plan.getPlanType());
        assertEquals("Front count", plan.getPlanName());
        // The scope is keyed by the area picked, 401.
        assertEquals(401L, (long) plan.getScopes().get(0).getEntityKey());
    }
    /** A tag plan over the tag picked: made with its products' stock, each screen of the chain closes with it made. */
    @Test
    public void tagPlanGoesBackMadeThroughItsScreens() throws Exception {
        Thread.sleep(600);
        ProjectCreateActivity create = named(-9995, "Promo count");
        cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.tagCheck.ProductTagSelectActivity select =
                next(create, cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.tagCheck.ProductTagSelectActivity.class, 282);
        ListView tags = select.findViewById(R.id.lv);
        assertEquals(2, tags.getAdapter().getCount());
        // Looks up the position of the tag wanted, as the load order is not fixed.
        int promo = StockTakingManager.productTags.get(0).getName().equals("On promotion") ? 0 : 1;
        tags.performItemClick(null, promo, promo);
        select.findViewById(R.id.create_btn).performClick();
        // The confirm intent is peeked, not taken, so next() can still take it. It is kept so that
        // the confirm's result can be handed back to the tag screen later.
        Intent confirmIntent = shadowOf(select).peekNextStartedActivityForResult().intent;

        cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.tagCheck.TagCheckCreateConfirmActivity confirm =
                next(select, cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.tagCheck.TagCheckCreateConfirmActivity.class, 309);
        SyncStockTakingPlan plan = made(confirm, "Promo count");
        assertEquals(-9995, plan.getPlanType());
        assertEquals(601L, (long) plan.getScopes().get(0).getEntityKey());
        try (android.database.Cursor c = DatabaseHelper.getDatabase().rawQuery(
                "SELECT productUid FROM productstock WHERE planUid=? ORDER BY productUid", new String[]{String.valueOf(plan.getUid())})) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            // Two tagged products are kept, and the lowest uid among them is 1003.
            assertEquals(1003L, c.getLong(0));
        }
        // the tag screen and the plan's creation close with it made, for the home to open it
        shadowOf(select).receiveResult(confirmIntent, Activity.RESULT_OK, null);
        // A RESULT_OK from the confirm makes the tag screen finish with RESULT_OK too.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(true, select.isFinishing());
        Intent selectIntent = select.getIntent();
        // receiveResult matches the result to the create screen's request by the intent it
        // started, which is the tag screen's own intent.
        shadowOf(create).receiveResult(selectIntent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertEquals(true, create.isFinishing());
    }

    /** With many tags the tag picker's search shows, and a keyword narrows the tags listed. */
    @Test
    public void tagPickerSearchNarrowsTheTags() {
        // Thirteen extra tags, on top of the two already loaded, give 15, enough for the search
        // bar to show.
        for (int i = 0; i < 13; i++) {
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("uid", 700 + i);
            row.put("name", "Shelf " + i);
            row.put("enable", 1);
            // Rows are inserted straight into the local table, without going through the server's
            // store.
            DatabaseHelper.getDatabase().insert("producttag", null, row);
        }
        cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.tagCheck.ProductTagSelectActivity select = started(Robolectric.buildActivity(
                cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.tagCheck.ProductTagSelectActivity.class).setup());
        ListView tags = select.findViewById(R.id.lv);
        assertEquals(15, tags.getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, select.findViewById(R.id.search_ll).getVisibility());
        ((TextView) select.findViewById(R.id.keyword_et)).setText("promo");
        // The lower-case keyword still matches one tag, and the manager's tag list is narrowed to
        // it as well.
        assertEquals(1, tags.getAdapter().getCount());
        assertEquals("On promotion", StockTakingManager.productTags.get(0).getName());
    }
}
