/*
 * Checks a category plan's range screen against data seeded in the server store. The store gets
 * team plan 950 (type 2) with one child plan 951 (type 3) scoped to category entity 101, and a
 * stockTakings record for 951 holding two items. The range screen is opened for plan 950 with
 * every category option as the sub-project categories. It must show a single row: Drinks, 2
 * counted, 4 in total.
 */
package stocktake;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CtgCheckCtgRangeActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A category plan's range: each category its sub plans count shows its products counted
 * (in the sub plans' commits) over all it holds, its child categories' products included.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryRangeTest {

    @Test
    public void rangeShowsCountedOverAllProductsOfEachCategory() throws Exception {
        Shop.signIn(false, "category", "categoryoption", "product");
        // The store holds Gson JSON, and parseString reads leniently, which is why unquoted keys
        // and single-quoted strings are accepted.
        StandIns.server().store().table("stockTakingPlans").add(JsonParser.parseString("{uid: 950, planName: 'Team count', planType: 2,"
                + " status: 1, childrenPlans: [{uid: 951, planType: 3, status: 1, parentPlanUid: 950,"
                + " scopes: [{scopeType: 1, entityKey: 101}]}]}"));
        // Both items count toward the figure, including product 1003 with newStock 0, so the
        // counted text is 2 rather than 1.
        StandIns.server().store().table("stockTakings").add(JsonParser.parseString(
                "{uid: 951, stockTakingItems: [{productUid: 1001, newStock: 5}, {productUid: 1003, newStock: 0}]}"));

        // The plan extra carries only uid 950, the parent, not the child plan 951 that holds the
        // scope.
        SyncStockTakingPlan plan = new SyncStockTakingPlan();
        plan.setUid(950L);
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), CtgCheckCtgRangeActivity.class);
        start.putExtra("plan", plan);
        // The options are wrapped in an ArrayList so the extra can travel as a Serializable list.
        start.putExtra("subprojectCategories", new ArrayList<>(UserSession.configHolder.getCategoryOptions(false, false, false)));
        CtgCheckCtgRangeActivity range = Robolectric.buildActivity(CtgCheckCtgRangeActivity.class, start).setup().get();
        range.onWindowFocusChanged(true);
        ListView lv = range.findViewById(R.id.lv);
        StocktakeHomeTest.waitFor(() -> lv.getAdapter() != null);

        assertEquals(1, lv.getAdapter().getCount());
        View drinks = lv.getAdapter().getView(0, null, lv);
        assertEquals("Drinks", ((TextView) drinks.findViewById(R.id.name_tv)).getText().toString());
        // Counted and total sit in separate views, and the total carries its leading slash.
        assertEquals("2", ((TextView) drinks.findViewById(R.id.checked_tv)).getText().toString());
        assertEquals("/4", ((TextView) drinks.findViewById(R.id.qty_tv)).getText().toString());
    }
}
