/*
 * Creates an RFID plan through the UI. ProjectCreateActivity with plan type -9993 opens
 * RfidCtgSelectActivity under request 262 instead of finishing, and the load button there builds
 * the plan in the background and finishes. The test then checks the current plan's type and name,
 * and that its scopes are exactly categories 101, 102 and 103 in that order, each keyed by the
 * plan's own uid. It also checks that the plan was saved as the local plan and that product stocks
 * were fetched from the server.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.settings.AppSettings;
import app.stocktaking.StockTakingManager;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ProjectCreateActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.RfidCtgSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import java.util.ArrayList;
import java.util.List;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * RFID plan: named, then loading takes every category holding products as the plan's
 * range; the products' stock is fetched and the plan, its scopes keyed by its own uid, becomes current.
 */
@RunWith(RobolectricTestRunner.class)
public class RfidPlanCreateTest {

    @Test
    public void rfidPlanTakesEveryCategoryWithProducts() throws Exception {
        Shop.signIn(false, "category", "categoryoption", "product");
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), ProjectCreateActivity.class);
        start.putExtra("planType", -9993);
        // The plan type extra decides where next leads; with -9993 it opens the RFID category
        // page.
        ProjectCreateActivity create = Robolectric.buildActivity(ProjectCreateActivity.class, start).setup().get();
        ((TextView) create.findViewById(R.id.name_et)).setText("Tags count");
        create.findViewById(R.id.next_btn).performClick();

        ShadowActivity.IntentForResult started = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(RfidCtgSelectActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(262, started.requestCode);
        RfidCtgSelectActivity select = Robolectric.buildActivity(RfidCtgSelectActivity.class, started.intent).setup().get();
        select.findViewById(R.id.load_btn).performClick();
        // Loading runs off the main thread, so the test waits until the page finishes before
        // reading currentPlan.
        StocktakeHomeTest.waitFor(select::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        SyncStockTakingPlan plan = StockTakingManager.currentPlan;
        assertEquals(-9993, plan.getPlanType());
        assertEquals("Tags count", plan.getPlanName());
        List<Long> keys = new ArrayList<>();
        for (SyncStockTakingPlanScope scope : plan.getScopes()) {
            // Each scope must carry the new plan's uid, not a uid left over from before the plan
            // existed.
            assertEquals(plan.getUid(), scope.getStockTakingPlanUid());
            keys.add(scope.getEntityKey());
        }
        // Compared as a list, so the scope order must also be 101, 102, 103.
        assertEquals(List.of(101L, 102L, 103L), keys);
        // The new plan is also kept in AppSettings as the local plan, with the same uid.
        assertEquals(plan.getUid(), AppSettings.getLocalStockTakingPlan().getUid());
        assertTrue(StandIns.server().store().calls().stream().anyMatch(call -> call.startsWith("pos/v1/stock/queryProductStocks")));
    }
}
