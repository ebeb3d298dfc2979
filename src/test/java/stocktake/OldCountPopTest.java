/*
 * Opens the older count pop-up the way ActivityNavigator.toCheckProductEdit does from a bare
 * caller activity, and checks that it is started for request 103. It then drives
 * PopMultiCheckActivity: typing 6, then 5, then OK answers RESULT_OK with the position passed in
 * (2) and the product carrying quantity 65.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import app.repo.ProductDao;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopMultiCheckActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import java.math.BigDecimal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The older counting pop-up, opened as the navigator opens it, answers the typed count for the plan. */
@RunWith(RobolectricTestRunner.class)
public class OldCountPopTest {

    @Test
    public void typedCountIsAnswered() throws Exception {
        Shop.signIn(true, "category", "product");
        Shop.drinksPlan(880010L);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Position 2 is passed to the navigator so that the answer can be checked to echo it back.
        ActivityNavigator.toCheckProductEdit(caller, new Product(ProductDao.getInstance().findProductByUid(1001), null),
                2, null, 0, null, false);
        ShadowActivity.IntentForResult opened = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(103, opened.requestCode);

        // The pop-up is built from the intent the navigator started, so it gets the same extras
        // the real screen would.
        PopMultiCheckActivity pop = Robolectric.buildActivity(PopMultiCheckActivity.class, opened.intent).setup().get();
        pop.findViewById(R.id.num_6).performClick();
        pop.findViewById(R.id.num_5).performClick();
        pop.findViewById(R.id.ok_btn).performClick();
        // Work posted to the main looper by OK runs only when the looper is idled, so the result
        // is read after this.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
        Intent answer = shadowOf(pop).getResultIntent();
        assertEquals(2, answer.getIntExtra("position", -1));
        // compareTo ignores BigDecimal scale, so 65 and 65.00 both pass where equals would not.
        assertEquals(0, ((Product) answer.getSerializableExtra("product")).getQty().compareTo(new BigDecimal(65)));
    }
}
