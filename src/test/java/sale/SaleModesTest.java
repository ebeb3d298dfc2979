/*
 * Checks two sale modes that the menu switches to on a phone. The refund entry sets sellType 2,
 * and the hang-add entry sets sellType 6. In each mode a scanned barcode puts one green tea line
 * in the cart, and the checkout button then opens CheckoutNewActivity. Setup reuses
 * SaleScreenTest's signed-in state. The screen controller is kept in a field so that @After can
 * close it.
 */
package sale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.checkout.SellingManager;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The sale modes on a phone: the menu's refund and hang-add entries turn the sale screen to their mode; a scan there fills that mode's cart, which its button checks out. */
@RunWith(RobolectricTestRunner.class)
public class SaleModesTest {
    /**
     * The controller built by scanInMode; it stays null if a test fails before the screen opens,
     * and that is why close checks it.
     */
    private ActivityController<MainActivity> screen;

    @Before
    public void signedIn() throws Exception {
        // The same static session and local tables as the sale screen tests, so barcode
        // 6900000000028 resolves to uid 1002.
        new SaleScreenTest().signedIn();
    }

    @After
    public void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** The sale screen whose menu answered the entry, a product scanned there, and its checkout button tapped. */
    private MainActivity scanInMode(int menuEntry) {
        // The screen is stored in the field before anything else can fail, so close still destroys
        // it.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent menu = new Intent();
        // No real menu is opened: an empty intent is registered under request code 7, and its
        // result carries the entry number, so the screen's result handling runs as if the menu had
        // answered.
        activity.startActivityForResult(menu, 7);
        shadowOf(activity).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra("menu", menuEntry));
        shadowOf(Looper.getMainLooper()).idle();
        // This takes the activity started by the mode switch off the queue, so checksOut later
        // reads the one the checkout button starts.
        shadowOf(activity).getNextStartedActivityForResult();
        SaleScreenTest.scan(activity, "6900000000028");
        assertEquals(1, UserSession.sellingManager.state.products.size());
        assertEquals(1002L, UserSession.sellingManager.state.products.get(0).getSdkProduct().getUid());
        return activity;
    }

    private static void checksOut(MainActivity activity) throws InterruptedException {
        // This polls at most 200 times with 20 ms sleeps, about 4 seconds, while the cart total is
        // still being calculated. The checkout is then tapped on settled totals, or anyway once
        // the wait runs out.
        for (int i = 0; i < 200 && SellingManager.isCalculating; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The checkout tap follows the scan closely, so the click guard is reset to let it count.
        ClickUtil.reset();
        activity.findViewById(R.id.checkout_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult checkout = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CheckoutNewActivity.class.getName(), checkout.intent.getComponent().getClassName());
    }

    @Test
    public void aScanInTheRefundModeGoesToTheReturn() throws Exception {
        // Menu entry 2 is expected to give sellType 2 and to relabel the checkout button with
        // back_product_btn.
        MainActivity activity = scanInMode(2);
        assertEquals(2, UserSession.sellingManager.sellType);
        assertEquals(activity.getString(R.string.back_product_btn), ((TextView) activity.findViewById(R.id.checkout_tv)).getText().toString());
        checksOut(activity);
    }

    @Test
    public void aScanInTheHangAddModeGoesToTheHeldOrder() throws Exception {
        // Menu entry 7 is expected to give sellType 6 and to change the screen title to hang_add.
        MainActivity activity = scanInMode(7);
        assertEquals(6, UserSession.sellingManager.sellType);
        assertEquals(activity.getString(R.string.hang_add), ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        checksOut(activity);
    }
}
