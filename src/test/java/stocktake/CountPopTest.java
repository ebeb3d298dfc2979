/*
 * Robolectric tests of the counting pop-ups used in a multi check, all working on product 1001
 * after signing in with category and product tables. The first test shows PopEvvoVelCheckActivity
 * under Shop.drinksPlan(960) and checks the stock, the difference and its label for a typed 8. The
 * other two run under Shop.teamPlan(). In those, the first OK leads to a child plan being made,
 * and only after that is the quantity of 8 answered. PopMultiCheckActivityNew is reached through
 * ActivityNavigator.toCheckProductEdit, while PopEvvoVelCheckActivity is started directly.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.repo.ProductDao;
import app.stocktaking.StockTakingManager;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopEvvoVelCheckActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopMultiCheckActivityNew;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import java.math.BigDecimal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Multi check: the counting pop-up shows the typed quantity's difference from the product's stock. */
@RunWith(RobolectricTestRunner.class)
public class CountPopTest {

    @Test
    public void typedQuantityShowsItsDifferenceFromTheStock() throws Exception {
        Shop.signIn(true, "category", "product");
        Shop.drinksPlan(960);
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), PopEvvoVelCheckActivity.class);
        // The Product is built with a null quantity, so the pop-up starts with nothing counted.
        start.putExtra("product", new Product(ProductDao.getInstance().findProductByUid(1001), null));
        PopEvvoVelCheckActivity pop = Robolectric.buildActivity(PopEvvoVelCheckActivity.class, start).setup().get();

        ((TextView) pop.findViewById(R.id.input_qty_tv)).setText("8");

        // The stock shows 120, so typing 8 gives a difference of 8 - 120 = -112.
        assertEquals("120", ((TextView) pop.findViewById(R.id.stock_qty_tv)).getText().toString());
        assertEquals("-112", ((TextView) pop.findViewById(R.id.diff_qty_tv)).getText().toString());
        // A negative difference is labelled Less, and the difference row is not activated.
        assertEquals("Less", ((TextView) pop.findViewById(R.id.diff_label_tv)).getText().toString());
        assertFalse(pop.findViewById(R.id.diff_ll).isActivated());
    }

    @Test
    public void countInATeamPlanIsAnsweredOnceItsChildPlanIsMade() throws Exception {
        Shop.signIn(true, "category", "product");
        Shop.teamPlan();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The product is opened at position 2, and the pop-up is then built from the intent that
        // the caller started for result.
        ActivityNavigator.toCheckProductEdit(caller, new Product(ProductDao.getInstance().findProductByUid(1001), null),
                2, null, 0, null, true);
        PopMultiCheckActivityNew pop = Robolectric.buildActivity(PopMultiCheckActivityNew.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        pop.onWindowFocusChanged(true);
        pop.findViewById(R.id.num_8).performClick();
        pop.findViewById(R.id.ok_btn).performClick();

        // The test waits for finishing instead of checking right after the click, because the
        // answer comes only once the child plan has been made.
        StocktakeHomeTest.waitFor(pop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
        // The position 2 given to the navigator comes back in the result.
        assertEquals(2, shadowOf(pop).getResultIntent().getIntExtra("position", -1));
        assertEquals(0, ((Product) shadowOf(pop).getResultIntent().getSerializableExtra("product")).getQty().compareTo(new BigDecimal(8)));
        // The child plan found for the current plan has plan type 4.
        assertEquals(4, StockTakingManager.findChildPlan(StockTakingManager.currentPlan).getPlanType());
    }

    @Test
    public void countInATeamPlanIsConfirmedOnceItsChildPlanIsMade() throws Exception {
        Shop.signIn(true, "category", "product");
        Shop.teamPlan();
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), PopEvvoVelCheckActivity.class);
        start.putExtra("product", new Product(ProductDao.getInstance().findProductByUid(1001), null));
        PopEvvoVelCheckActivity pop = Robolectric.buildActivity(PopEvvoVelCheckActivity.class, start).setup().get();
        ((TextView) pop.findViewById(R.id.input_qty_tv)).setText("8");
        pop.findViewById(R.id.ok_btn).performClick();
        // The first OK does not answer the pop-up. It leads to the child plan being made, and the
        // test waits until that plan can be found.
        StocktakeHomeTest.waitFor(() -> StockTakingManager.findChildPlan(StockTakingManager.currentPlan) != null);

        Thread.sleep(600); // the fast-click guard (500 ms) before the next OK
        pop.findViewById(R.id.ok_btn).performClick();
        // Once the child plan exists, the second OK answers RESULT_OK with the typed quantity of
        // 8.
        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
        assertEquals(0, ((Product) shadowOf(pop).getResultIntent().getSerializableExtra("product")).getQty().compareTo(new BigDecimal(8)));
    }
}
