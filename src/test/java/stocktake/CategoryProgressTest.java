/*
 * Checks that the multi-check category screen shows a participant's progress per category. The
 * test signs in with the category, category option and product tables, creates a participant for
 * plan 970 and narrows the category options to entity 101, then counts one product. The screen is
 * built, given window focus, and its first list row is rendered through the adapter so its
 * progress text can be read.
 */
package stocktake;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.repo.CategoryDao;
import app.stocktaking.StockTakingManager;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.CheckCtgActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Multi check: the plan's categories each show how many of their products the participant counted. */
@RunWith(RobolectricTestRunner.class)
public class CategoryProgressTest {

    @Test
    public void categoryShowsTheParticipantsCountedProducts() throws Exception {
        Shop.signIn(true, "category", "categoryoption", "product");
        SyncStockTakingPlan plan = Shop.drinksPlan(970);
        // The participant and the category options are static fields on StockTakingManager, so
        // both are set before the activity is built.
        StockTakingManager.currentParticipant = StockTakingManager.createParticipant(970, plan.getPlanType(), new Date());
        StockTakingManager.categoryOptions = new ArrayList<>(CategoryDao.getInstance().getCategoriesByEntityKeys(Collections.singletonList(101L)));
        Shop.count(plan, 1001, 5);

        Intent start = new Intent(ApplicationProvider.getApplicationContext(), CheckCtgActivity.class);
        CheckCtgActivity screen = Robolectric.buildActivity(CheckCtgActivity.class, start).setup().get();
        // Focus is delivered by hand, and the adapter may arrive later, so the test waits for it
        // before reading rows.
        screen.onWindowFocusChanged(true);
        ListView lv = screen.findViewById(R.id.lv);
        StocktakeHomeTest.waitFor(() -> lv.getAdapter() != null);

        View drinks = lv.getAdapter().getView(0, null, lv);
        String progress = ((TextView) drinks.findViewById(R.id.check_progress_tv)).getText().toString();
        // Only the counted part is fixed here; the total after "of" is left unchecked, and the
        // full text is passed as the failure message.
        assertTrue(progress, progress.startsWith("Counted 1 of"));
    }
}
