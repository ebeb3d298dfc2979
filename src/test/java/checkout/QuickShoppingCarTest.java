package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import app.config.CurrencyConfig;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.checkout.PopQuickShoppingCarListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.NumberUtil2;
import launch.StandIns;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import stub.Store;

/**
 * Job 5: the quick cart pop-up lists the cart with its count and amount; its checkout button
 * starts the checkout, and the pop-up closes paid once the checkout comes back paid; an empty cart
 * is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickShoppingCarTest {
    private ActivityController<PopQuickShoppingCarListActivity> pop;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        if (pop != null) pop.pause().stop().destroy();
        SellingManager.reset();
    }

    private PopQuickShoppingCarListActivity open() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopQuickShoppingCarListActivity.class);
        pop = Robolectric.buildActivity(PopQuickShoppingCarListActivity.class, intent).setup();
        idle();
        return pop.get();
    }

    @Test
    public void theCartIsListedAndThePopUpClosesOncePaid() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        Store store = StandIns.server().store();
        UserSession.sellingManager.addProduct(CheckoutScreenTest.line(store.find("product", "uid", "1001"), "3"));
        UserSession.sellingManager.addProduct(CheckoutScreenTest.line(store.find("product", "uid", "1005"), "1"));
        idle();
        PopQuickShoppingCarListActivity activity = open();
        assertEquals(2, ((ListView) activity.findViewById(R.id.data_ls)).getAdapter().getCount());
        assertEquals(CurrencyConfig.symbol + NumberUtil2.formatAmount(UserSession.sellingManager.state.amount),
                ((TextView) activity.findViewById(R.id.amount_tv)).getText().toString());

        ClickUtil.reset();
        activity.findViewById(R.id.checkout_btn).performClick();
        idle();
        ShadowActivity.IntentForResult checkout = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity",
                checkout.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(checkout.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anEmptyCartIsNotCheckedOut() throws Exception {
        PopQuickShoppingCarListActivity activity = open();
        ClickUtil.reset();
        activity.findViewById(R.id.checkout_btn).performClick();
        idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.car_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
