/*
 * Signs in, builds the sale screen with or without two lines, taps its quick checkout bar and
 * builds the pop-up from the intent that tap started. Robolectric does not pass results between
 * these screens by itself. The tests hand the checkout's result to the pop-up, and the pop-up's
 * result to the sale screen, with receiveResult, then idle the main looper so the result handlers
 * run. The cart lives in static SellingManager state, which is reset after each test.
 */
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
import app.checkout.SellingManager;
import app.config.CurrencyConfig;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.checkout.PopQuickShoppingCarListActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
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
 * The quick cart pop-up (the sale screen's quick checkout bar, request 176) lists the cart with its count and
 * amount; its checkout button starts the checkout, the pop-up closes paid once the checkout comes back paid and the
 * sale screen then empties its cart; an empty cart is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickShoppingCarTest {
    private ActivityController<PopQuickShoppingCarListActivity> pop;
    private ActivityController<MainActivity> sale;

    private static void idle() {
        // Runs the main-looper tasks posted so far, such as the sale screen's recalculation,
        // before the next step reads their outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        // Either controller can still be null if open() failed before building it.
        if (pop != null) pop.pause().stop().destroy();
        if (sale != null) sale.pause().stop().destroy();
        SellingManager.reset();
        // the sale screen's recalculation ends in a main-looper post the next test's looper no longer runs
        SellingManager.isCalculating = false;
    }

    private PopQuickShoppingCarListActivity open(boolean lines) throws Exception {
        new CheckoutScreenTest().signedIn();
        sale = Robolectric.buildActivity(MainActivity.class).setup();
        if (lines) {
            Store store = StandIns.server().store();
            // Product 1001 three times and 1005 once make two distinct lines, the row count the
            // listing test expects.
            UserSession.sellingManager.addProduct(CheckoutScreenTest.line(store.find("product", "uid", "1001"), "3"));
            UserSession.sellingManager.addProduct(CheckoutScreenTest.line(store.find("product", "uid", "1005"), "1"));
        }
        idle();
        ClickUtil.reset();
        sale.get().findViewById(R.id.quick_checkout_rl).performClick();
        // The quick checkout bar must start the pop-up for a result, so that the sale screen gets
        // the pop-up's answer later.
        ShadowActivity.IntentForResult opened = shadowOf(sale.get()).getNextStartedActivityForResult();
        assertEquals(176, opened.requestCode);
        pop = Robolectric.buildActivity(PopQuickShoppingCarListActivity.class, opened.intent).setup();
        idle();
        return pop.get();
    }

    @Test
    public void theCartIsListedAndThePopUpClosesOncePaid() throws Exception {
        PopQuickShoppingCarListActivity activity = open(true);
        // One list row per cart line.
        assertEquals(2, ((ListView) activity.findViewById(R.id.data_ls)).getAdapter().getCount());
        // The amount reads as the currency symbol followed by the total as formatAmount formats
        // it.
        assertEquals(CurrencyConfig.symbol + NumberUtil2.formatAmount(UserSession.sellingManager.state.amount),
                ((TextView) activity.findViewById(R.id.amount_tv)).getText().toString());

        ClickUtil.reset();
        activity.findViewById(R.id.checkout_btn).performClick();
        idle();
        ShadowActivity.IntentForResult checkout = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity",
                checkout.intent.getComponent().getClassName());
        // A RESULT_OK from the checkout counts as paid, and the pop-up must in turn finish with
        // RESULT_OK.
        shadowOf(activity).receiveResult(checkout.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Delivers the pop-up's OK to the sale screen, matched through the pop-up's own intent.
        // That OK is what makes the sale screen empty its cart.
        shadowOf(sale.get()).receiveResult(activity.getIntent(), Activity.RESULT_OK, null);
        idle();
        assertTrue(UserSession.sellingManager.state.products.isEmpty());
    }

    @Test
    public void anEmptyCartIsNotCheckedOut() throws Exception {
        PopQuickShoppingCarListActivity activity = open(false);
        ClickUtil.reset();
        activity.findViewById(R.id.checkout_btn).performClick();
        idle();
        // With no lines, the checkout button starts nothing and only toasts.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.car_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
