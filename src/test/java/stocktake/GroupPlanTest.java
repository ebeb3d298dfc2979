package stocktake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.stocktaking.StockTakingManager;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ProjectCreateActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.GroupProjectCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A group plan: the cashier makes a group plan, then a sub plan over the categories picked
 * for it; the server keeps the sub plan under the group plan. A sub plan over a category another
 * running sub plan counts is refused and the running plan taken over (result 1).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPlanTest {

    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        for (String table : new String[]{"category", "categoryoption", "product"}) {
            DataSync.write(DatabaseHelper.getDatabase(), table, StandIns.server().store().table(table), false);
        }
        // Reloading after the writes lets the config holder see the new categories;
        // getCategoryOptions below reads from it.
        UserSession.configHolder.reload();
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        // Screens take the signed-in cashier from UserSession.cashierData, so it is set before any
        // activity is built.
        UserSession.cashierData = new CashierData(cashier);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type, int requestCode) {
        // Class name and request code are checked before building, so a wrong screen fails on a
        // clear assertion rather than later; setup() takes the activity through create, start and
        // resume.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    private static ProjectCreateActivity named(int planType, String name) {
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), ProjectCreateActivity.class);
        start.putExtra("planType", planType);
        ProjectCreateActivity create = Robolectric.buildActivity(ProjectCreateActivity.class, start).setup().get();
        ((TextView) create.findViewById(R.id.name_et)).setText(name);
        create.findViewById(R.id.next_btn).performClick();
        return create;
    }

    @Test
    public void subPlanIsKeptUnderTheGroupPlan() throws Exception {
        ProjectCreateActivity group = named(2, "Team count");
        // The group plan is saved off the main thread, so the test waits for the screen to finish
        // before reading currentPlan's uid.
        StocktakeHomeTest.waitFor(group::isFinishing);
        long groupUid = StockTakingManager.currentPlan.getUid();

        Thread.sleep(600); // the fast-click guard (500 ms) between the two create taps
        // A type 3 plan does not finish on next; it opens the category picker with request code
        // 187.
        CtgSelectActivity select = next(named(3, "Drinks team"), CtgSelectActivity.class, 187);
        RecyclerView tree = select.findViewById(R.id.lv);
        // A RecyclerView binds view holders only after measure and layout; without these two calls
        // findViewHolderForAdapterPosition returns null.
        tree.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        tree.layout(0, 0, 480, 1600);
        View drinks = tree.findViewHolderForAdapterPosition(0).itemView;
        // Confirms that row 0 is Drinks before clicking it, so the later scope check of 101 does
        // not depend on an unchecked order.
        assertEquals("Drinks", ((TextView) drinks.findViewById(R.id.ctg_name_tv)).getText().toString());
        drinks.performClick();
        select.findViewById(R.id.create_btn).performClick();

        // Create on the picker opens the confirmation with request 186, and the confirmation shows
        // the name typed on the create screen.
        GroupProjectCreateConfirmActivity confirm = next(select, GroupProjectCreateConfirmActivity.class, 186);
        assertEquals("Drinks team", ((TextView) confirm.findViewById(R.id.project_name_tv)).getText().toString());
        // The create tap on the picker was less than 500 ms ago, so this wait clears the
        // fast-click guard again.
        Thread.sleep(600);
        confirm.findViewById(R.id.create_btn).performClick();
        StocktakeHomeTest.waitFor(confirm::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        JsonObject stored = null;
        // Every stored plan is scanned; if none has the group uid, stored stays null and the next
        // line fails with a NullPointerException.
        for (JsonElement e : StandIns.server().store().table("stockTakingPlans")) {
            if (e.getAsJsonObject().get("uid").getAsLong() == groupUid) stored = e.getAsJsonObject();
        }
        JsonArray children = stored.getAsJsonArray("childrenPlans");
        assertEquals(1, children.size());
        JsonObject sub = children.get(0).getAsJsonObject();
        assertEquals("Drinks team", sub.get("planName").getAsString());
        assertEquals(3, sub.get("planType").getAsInt());
        // 101 is the Drinks category uid in the test data, so the sub plan's first scope is the
        // picked category.
        assertEquals(101L, sub.getAsJsonArray("scopes").get(0).getAsJsonObject().get("entityKey").getAsLong());
        // The group plan, now holding the sub plan, stays the current one.
        SyncStockTakingPlan current = StockTakingManager.currentPlan;
        assertEquals(groupUid, (long) current.getUid());
        assertEquals(1, current.getChildrenPlans().size());

        // Another sub plan over Drinks (made elsewhere meanwhile) is refused: the running plan is taken over.
        Intent again = new Intent(ApplicationProvider.getApplicationContext(), GroupProjectCreateConfirmActivity.class);
        // The first category option is passed straight to the confirmation, skipping the picker;
        // the test expects it to be Drinks, which the first sub plan already counts.
        again.putExtra("subprojectCategories", new java.util.ArrayList<>(java.util.List.of(
                UserSession.configHolder.getCategoryOptions(false, false, false).get(0))));
        again.putExtra("PLAN_NAME", "Drinks again");
        GroupProjectCreateConfirmActivity second = Robolectric.buildActivity(GroupProjectCreateConfirmActivity.class, again).setup().get();
        Thread.sleep(600);
        second.findViewById(R.id.create_btn).performClick();
        StocktakeHomeTest.waitFor(second::isFinishing);
        // Result code 1, not RESULT_OK, is how the confirmation reports that the overlapping sub
        // plan was refused.
        assertEquals(1, shadowOf(second).getResultCode());
        assertEquals(1, children.size());
    }
}
