/*
 * Sets up a group plan with one running Drinks sub plan directly through StockTakingManager, loads
 * type 3 category data, and opens GroupCheckCtgSelectActivity with a plan name. It checks that the
 * running sub plan's category is listed last and shows "Checking". It checks that clicking that
 * row is ignored while clicking row 0 is counted in the info line. Finally it checks that create
 * hands only the picked category and the plan name to the confirmation under request 186.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.stocktaking.StockTakingManager;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.GroupCheckCtgSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCategoryOption;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A group plan's sub plan by category: categories a running sub plan counts are listed last
 * and can't be picked; the picked ones go to the sub plan's confirmation under the plan's name.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSubPlanCategoryTest {

    @Test
    public void categoryOfARunningSubPlanCannotBePicked() throws Exception {
        Shop.signIn(false, "category", "categoryoption", "product");
        SyncStockTakingPlan group = StockTakingManager.createPlanNow(900L, "Team count", 2, null);
        StockTakingManager.currentPlan = group;
        // The child plan from Shop.drinksPlan is what marks Drinks as counted by a running sub
        // plan.
        group.setChildrenPlans(List.of(Shop.drinksPlan(901L)));
        StockTakingManager.currentPlan = group;
        // Fills the category list the picker shows and the aggregatedCategoryCounts map that the
        // info-line check reads.
        StockTakingManager.loadCategoryData(3);

        Intent start = new Intent(ApplicationProvider.getApplicationContext(), GroupCheckCtgSelectActivity.class);
        start.putExtra("PLAN_NAME", "Snacks team");
        GroupCheckCtgSelectActivity select = Robolectric.buildActivity(GroupCheckCtgSelectActivity.class, start).setup().get();
        ListView lv = select.findViewById(R.id.lv);
        int last = lv.getAdapter().getCount() - 1;
        // The last row must be Drinks (101), the category the running sub plan holds.
        assertEquals(101L, (long) ((SdkCategoryOption) lv.getAdapter().getItem(last)).getCategoryUid());
        TextView drinksCount = lv.getAdapter().getView(last, null, lv).findViewById(R.id.cnt_tv);
        assertEquals("Checking", drinksCount.getText().toString());

        // The locked last row is clicked first and row 0 second; the info line's selected count of
        // 1 shows that the first click was not taken.
        lv.performItemClick(null, last, last);
        lv.performItemClick(null, 0, 0);
        SdkCategoryOption first = (SdkCategoryOption) lv.getAdapter().getItem(0);
        // The expected text comes from the same string resource, with 1 selected and the first
        // category's aggregated product count, so the check holds whatever the resource's wording
        // is.
        assertEquals(select.getString(R.string.ctg_check_select_info, 1, (int) (long) StockTakingManager.aggregatedCategoryCounts.get(first.getCategoryUid())),
                ((TextView) select.findViewById(R.id.info_tv)).getText().toString());
        select.findViewById(R.id.create_btn).performClick();

        ShadowActivity.IntentForResult started = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(186, started.requestCode);
        assertEquals("Snacks team", started.intent.getStringExtra("PLAN_NAME"));
        List<?> picked = (List<?>) started.intent.getSerializableExtra("subprojectCategories");
        // The extra must hold exactly the first category, so the click on the locked row added
        // nothing.
        assertEquals(List.of(first), picked);
        assertFalse(picked.contains(lv.getAdapter().getItem(last)));
    }
}
