package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import app.repo.CursorUtils;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.WkMainActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The stocktake home downloads the store's stock, the products it lacks and the batches,
 * finds no running plan and offers the new checks; the category check opens the plan creation.
 */
@RunWith(RobolectricTestRunner.class)
public class StocktakeHomeTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The manager signs in on the stocktake device (its default model); the menu the sign-in opens opens the home. */
    static org.robolectric.android.controller.ActivityController<WkMainActivity> home() throws Exception {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        launch.Cashiers.signInOn("warehouseJob", app, "demo", "1001", "1001");
        org.robolectric.android.controller.ActivityController<cn.valririo.www.android_phone_pos.activity.newCheck.main.MainMenuActivity> menu =
                Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.newCheck.main.MainMenuActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ((android.widget.GridView) menu.get().findViewById(R.id.menu_gv)).performItemClick(null, 0, 0);
        org.robolectric.android.controller.ActivityController<WkMainActivity> home =
                Robolectric.buildActivity(WkMainActivity.class, shadowOf(menu.get()).getNextStartedActivityForResult().intent).setup();
        home.get().onWindowFocusChanged(true);
        return home;
    }

    @Test
    public void homeLoadsStockThenOffersNewChecks() throws Exception {
        // no transfer waiting for the store (it would hold the check back)
        StandIns.server().store().table("storeTransfers").get(0).getAsJsonObject().addProperty("confirmed", 1);
        org.robolectric.android.controller.ActivityController<WkMainActivity> controller = home();
        WkMainActivity home = controller.get();

        View newChecks = home.findViewById(R.id.new_check_ll);
        waitFor(() -> newChecks.getVisibility() == View.VISIBLE);

        // The stock of every product the stand-in shop holds is kept for the stocktake, the products
        // it named were fetched, and the batches are in (also as they stood when it began).
        assertEquals(10, CursorUtils.count("productstock", null, null));
        assertEquals("120", firstStock("1001"));
        assertEquals(10, CursorUtils.count("product", null, null));
        assertEquals(2, CursorUtils.count("productBatchForCheck", "productUid=?", new String[]{"1001"}));
        assertTrue(StandIns.server().store().calls().stream().anyMatch(c -> c.startsWith("pos/v1/stockTakingPlan/queryUnComplete")));

        // The category check opens the plan creation for that type (taps closer than 0.5 s apart are dropped).
        Thread.sleep(600);
        home.findViewById(R.id.ctg_cv).performClick();
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        while (next != null && !next.intent.getComponent().getClassName().endsWith("ProjectCreateActivity")) {
            next = shadowOf(home).getNextStartedActivityForResult();
        }
        Intent create = next.intent;
        assertEquals(-9999, create.getIntExtra("planType", 0));
        assertEquals(185, next.requestCode);
        controller.pause().stop().destroy();
    }

    /**
     * The home fetches the transfers waiting for its store (the East shop's, seeded) and keeps them with
     * their lines; the warning before a check ("Go and see") opens them.
     */
    @Test
    public void waitingTransferOpensTheTransferList() throws Exception {
        WkMainActivity home = home().get();
        View newChecks = home.findViewById(R.id.new_check_ll);
        waitFor(() -> newChecks.getVisibility() == View.VISIBLE && CursorUtils.count("sync", "hasSent=0", null) == 1);
        assertEquals(2, CursorUtils.count("productCK", "syncUid=?", new String[]{"88001"}));

        Thread.sleep(600);
        home.findViewById(R.id.ctg_cv).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog warning = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.go_to_see), ((android.widget.TextView) warning.findViewById(R.id.ok_btn)).getText().toString());
        warning.findViewById(R.id.ok_btn).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().endsWith("FlowSyncListActivity")) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertTrue(next != null);
        app.repo.SyncDao.getInstance().deleteBySyncUid(88001L);
    }

    /** On a new device the home shows its help page by itself; the help's button closes it. */
    @Test
    public void helpShowsOnANewDeviceAndCloses() throws Exception {
        org.robolectric.android.controller.ActivityController<WkMainActivity> controller = home();
        View newChecks = controller.get().findViewById(R.id.new_check_ll);
        waitFor(() -> newChecks.getVisibility() == View.VISIBLE);
        Intent help = shadowOf(controller.get()).getNextStartedActivity();
        while (help != null && !help.getComponent().getClassName().endsWith("WkHelpActivity")) {
            help = shadowOf(controller.get()).getNextStartedActivity();
        }
        org.robolectric.android.controller.ActivityController<cn.valririo.www.android_phone_pos.activity.newCheck.main.WkHelpActivity> helpController =
                Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.newCheck.main.WkHelpActivity.class, help).setup();
        helpController.get().findViewById(R.id.help_close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helpController.get().isFinishing());
        helpController.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    private static String firstStock(String productUid) {
        try (android.database.Cursor c = CursorUtils.getDatabase().rawQuery(
                "SELECT stock FROM productstock WHERE productUid=?", new String[]{productUid})) {
            c.moveToFirst();
            return new java.math.BigDecimal(c.getString(0)).stripTrailingZeros().toPlainString();
        }
    }
}
