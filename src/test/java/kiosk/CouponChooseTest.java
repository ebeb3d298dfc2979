/*
 * Robolectric tests of the kiosk's coupon choice screen. The @Before saves promotion 501 in the
 * local promotionCoupon table and clears the shared sale's customer and coupons. open() starts the
 * screen the way the kiosk home does and checks request code 2016. One test lists a member's
 * single coupon, then taps it on and off the sale. The other types an unknown code and expects a
 * toast and no coupon kept. The @After resets SellingManager, so state does not carry into the
 * next test.
 */
package kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.newHys.HysPopCouponChooseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCustomer;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import ui.LoginNavigator;

/** At the kiosk the member's coupons are listed and one is checked at the service and kept on the sale. */
@RunWith(RobolectricTestRunner.class)
public class CouponChooseTest {

    @Before
    public void start() throws Exception {
        // Must run before the database insert below, which goes through what it sets up.
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The store's promotion 501 as the data sync leaves it (the member's coupon of promotion 502 has none on the device).
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO promotionCoupon (uid, name, enable, userId) VALUES (?,?,?,?)",
                new Object[]{501L, "5 off 50", 1, 1L});
        // The sale state is shared through UserSession. Clearing it means the unknown-code test
        // has no member, and the wait on promotionCoupons != null cannot pass on a leftover list.
        UserSession.sellingManager.state.customer = null;
        UserSession.sellingManager.state.promotionCoupons = null;
    }

    @After
    public void close() {
        // Resets the shared sale after each test, including the member and coupons set during it.
        SellingManager.reset();
    }

    /**
     * At most 100 polls of idle plus 50 ms, about five seconds, and a final idle. A timeout is
     * reported by the assertion that follows, not here.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The coupon choice as the kiosk home opens it (request 2016). */
    private static HysPopCouponChooseActivity open() {
        // A plain Activity is enough as the caller; only the intent it is asked to start for a
        // result is used.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LoginNavigator.startCouponSelect(home);
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(2016, opened.requestCode);
        ActivityController<HysPopCouponChooseActivity> c = Robolectric.buildActivity(HysPopCouponChooseActivity.class, opened.intent).setup();
        // setup() does not report window focus, so it is delivered here for anything the screen
        // does on gaining it.
        c.windowFocusChanged(true);
        return c.get();
    }

    @Test
    public void aMembersCouponIsCheckedAndKeptOnTheSale() throws Exception {
        SdkCustomer member = new SdkCustomer();
        member.setUid(3001L);
        member.setName("Alice");
        UserSession.sellingManager.state.customer = member;
        HysPopCouponChooseActivity page = open();
        RecyclerView list = page.findViewById(R.id.coupon_rv);
        waitFor(() -> list.getAdapter() != null);
        // Exactly one coupon is expected for member 3001.
        assertEquals(1, list.getAdapter().getItemCount());

        // The row is built and bound by hand through the adapter, then clicked as position 0.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        waitFor(() -> UserSession.sellingManager.state.promotionCoupons != null);
        assertEquals(1, UserSession.sellingManager.state.promotionCoupons.size());
        assertEquals("C501-0001", UserSession.sellingManager.state.promotionCoupons.get(0).getCode());
        // The name comes from the promotion 501 row inserted in the @Before, so the coupon is
        // linked to the local promotion.
        assertEquals("5 off 50", UserSession.sellingManager.state.promotionCoupons.get(0).getPromotionCoupon().getName());

        // Tapped again, the coupon is taken off the sale.
        row.itemView.performClick();
        // Checked with no wait, and the list is expected to be empty, not null.
        assertTrue(UserSession.sellingManager.state.promotionCoupons.isEmpty());
    }

    @Test
    public void aCodeTheServiceDoesNotKnowIsRefused() throws Exception {
        HysPopCouponChooseActivity page = open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.coupon_qr_ll).getVisibility());
        EditText code = page.findViewById(R.id.ed_coupon);
        code.setText("NOPE-1");
        // Only a key-up Enter is sent, after the code is set directly on the field.
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> "No such coupon code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("No such coupon code", ShadowToast.getTextOfLatestToast());
        // Either outcome passes, since with no member the list may never have been created.
        assertTrue(UserSession.sellingManager.state.promotionCoupons == null || UserSession.sellingManager.state.promotionCoupons.isEmpty());
    }
}
