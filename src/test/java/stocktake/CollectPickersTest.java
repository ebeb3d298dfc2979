/*
 * Covers the two pickers used when setting up collecting schemes. Each screen is opened with an
 * empty uid list as its "args" extra after syncing the tables it lists. list() then waits for the
 * RecyclerView's first children. The shelves picker must start the scheme editor with the chosen
 * shelf uids. The category picker must refuse a confirm with nothing picked, then return the
 * chosen category uids as its result.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.SelectCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.SelectShelvesActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Data collecting schemes: the shelves a scheme covers are picked (all at first, the disabled one not
 * offered) and handed to the scheme editor; the categories picked are handed back, none picked refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectPickersTest {

    /**
     * Both pickers use the shelves_rv id for their list, so one helper serves both.
     */
    private static RecyclerView list(Activity screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.shelves_rv);
        StocktakeHomeTest.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void pickedShelvesGoToTheSchemeEditor() throws Exception {
        Shop.signIn(false, "stocktakingshelvessetting");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SelectShelvesActivity.class)
                .putExtra("args", new ArrayList<Long>());
        SelectShelvesActivity screen = Robolectric.buildActivity(SelectShelvesActivity.class, intent).setup().get();
        RecyclerView list = list(screen);

        // Three shelves are offered and all start picked, so clicking row 1 unpicks it, leaving
        // the two uids asserted below.
        assertEquals(3, list.getChildCount());
        assertEquals("End cap", ((TextView) list.getChildAt(2).findViewById(R.id.name_tv)).getText().toString());
        list.getChildAt(1).performClick();
        screen.findViewById(R.id.confirm_btn).performClick();

        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertTrue(editor.getComponent().getClassName().endsWith("customer.StockAddActivity"));
        // The editor receives StockType 1 and the remaining shelf uids as a list, in row order.
        assertEquals(1, editor.getIntExtra("StockType", 0));
        assertEquals(Arrays.asList(801L, 803L), editor.getSerializableExtra("selectShelvesUids"));
    }

    @Test
    public void pickedCategoriesAreHandedBack() throws Exception {
        Shop.signIn(false, "category", "categoryoption");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SelectCategoryActivity.class)
                .putExtra("args", new ArrayList<Long>());
        SelectCategoryActivity screen = Robolectric.buildActivity(SelectCategoryActivity.class, intent).setup().get();
        // This confirm comes before any category is picked, so it is refused with a toast whose
        // text is compared exactly as written.
        screen.findViewById(R.id.confirm_btn).performClick();
        assertEquals("\u8bf7\u9009\u62e9\u5206\u7c7b", ShadowToast.getTextOfLatestToast());

        RecyclerView list = list(screen);
        assertEquals("Snacks", ((TextView) list.getChildAt(2).findViewById(R.id.name_tv)).getText().toString());
        // Row 2 is Snacks, so picking it alone makes the result hold just uid 102.
        list.getChildAt(2).performClick();
        screen.findViewById(R.id.confirm_btn).performClick();

        // The screen sets its result for the caller, so the code and intent are read back through
        // its shadow.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Arrays.asList(102L), shadowOf(screen).getResultIntent().getSerializableExtra("args"));
    }
}
