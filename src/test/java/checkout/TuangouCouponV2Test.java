/*
 * Covers the second group-buy service's coupon search pop. Each test seeds a coupon through
 * TuangouCouponTest.coupon, sets the amount due on SellingManager, builds its own pop and looks
 * the code up by typing it and pressing Enter. The checks cover the starting count, the minus and
 * plus buttons and their enabled states, the discount handed back, and the used mark under the
 * direct pay method. The pop is built inside each test, and close destroys it only when one
 * exists.
 */
package checkout;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou.PopTuangouCouponSearchV2;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stub.Store;

/**
 * The second group-buy service's coupon search: a coupon it knows is shown with its count
 * (starting at the most it may use), lowered by one and calculated into what it pays.
 */
@RunWith(RobolectricTestRunner.class)
public class TuangouCouponV2Test {
    /**
     * Null until a test builds it.
     */
    private ActivityController<PopTuangouCouponSearchV2> pop;

    @After
    public void close() {
        // The null check lets close run when a test fails before building its pop.
        if (pop != null) pop.pause().stop().destroy();
        SellingManager.reset();
    }

    @Test
    public void aKnownCouponIsShownCountedAndCalculated() throws Exception {
        // Started inside each test, before any data is seeded.
        StandIns.start(ApplicationProvider.getApplicationContext());
        Store store = StandIns.server().store();
        store.table("groupBuyCoupons").add(TuangouCouponTest.coupon("GB2", "Lunch set"));
        // 100 due does not limit the count, since 3 coupons book 3 × 20 = 60.
        SellingManager.instance.state.amount = new BigDecimal("100");
        SdkCustomerPayMethod groupBuy = new SdkCustomerPayMethod();
        groupBuy.setCode(-5003);
        groupBuy.setName("Group buy 2");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopTuangouCouponSearchV2.class)
                .putExtra("payMethod", groupBuy).putExtra("sn", "T200");
        // The pay method code differs from the first service's test, and this pop class is
        // PopTuangouCouponSearchV2.
        pop = Robolectric.buildActivity(PopTuangouCouponSearchV2.class, intent).setup();

        EditText codeEt = pop.get().findViewById(R.id.code_et);
        codeEt.setText("GB2");
        codeEt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Waits for the coupon name to show, which marks that the lookup has answered.
        waitFor(() -> ((TextView) pop.get().findViewById(R.id.name_tv)).length() > 0);
        assertEquals("Lunch set", ((TextView) pop.get().findViewById(R.id.name_tv)).getText().toString());
        // The count opens at maxConsume, 3, rather than at the minimum.
        assertEquals("3", ((TextView) pop.get().findViewById(R.id.qty_tv)).getText().toString());

        pop.get().findViewById(R.id.subtract_btn).performClick();
        // 3 minus 1 gives 2.
        assertEquals("2", ((TextView) pop.get().findViewById(R.id.qty_tv)).getText().toString());
        pop.get().findViewById(R.id.coupon_ll).findViewById(R.id.ok_btn).performClick();
        waitFor(() -> pop.get().isFinishing());
        assertTrue(pop.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pop.get()).getResultCode());
        UsePrepareCouponV2 used = (UsePrepareCouponV2) shadowOf(pop.get()).getResultIntent().getSerializableExtra("data");
        assertEquals("GB2", used.getCouponCode());
        // Discount is 2 coupons × bookAmount 20 = 40.
        assertEquals(0, new BigDecimal("40").compareTo(used.getDiscountAmount()));
    }

    @Test
    public void minusGoesFromTheLeastCountToNoneAndTheButtonsFollowTheCount() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        StandIns.server().store().table("groupBuyCoupons").add(TuangouCouponTest.coupon("GB3", "Tea set"));
        SellingManager.instance.state.amount = new BigDecimal("100");
        SdkCustomerPayMethod groupBuy = new SdkCustomerPayMethod();
        groupBuy.setCode(-5003);
        groupBuy.setName("Group buy 2");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopTuangouCouponSearchV2.class)
                .putExtra("payMethod", groupBuy).putExtra("sn", "T201");
        pop = Robolectric.buildActivity(PopTuangouCouponSearchV2.class, intent).setup();
        EditText codeEt = pop.get().findViewById(R.id.code_et);
        codeEt.setText("GB3");
        codeEt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> ((TextView) pop.get().findViewById(R.id.name_tv)).length() > 0);
        View minus = pop.get().findViewById(R.id.subtract_btn);
        View add = pop.get().findViewById(R.id.add_btn);
        TextView qty = pop.get().findViewById(R.id.qty_tv);

        // Add is disabled at 3, because the count already stands at maxConsume.
        assertFalse(add.isEnabled()); // 3, the most it may use
        minus.performClick();
        minus.performClick();
        // 3 → 2 → 1, which is minConsume.
        assertEquals("1", qty.getText().toString()); // the least it may use
        assertTrue(minus.isEnabled());
        // At 1, both buttons are enabled.
        assertTrue(add.isEnabled());
        minus.performClick();
        // Minus goes below minConsume to 0, which uses none of the coupon.
        assertEquals("0", qty.getText().toString());
        // At 0, minus is disabled.
        assertFalse(minus.isEnabled());
        add.performClick();
        // Add from 0 gives 1, and minus is enabled again.
        assertEquals("1", qty.getText().toString());
        assertTrue(minus.isEnabled());
    }

    @Test
    public void aDirectlySubmittedCouponIsUsedAndReturned() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        Store store = StandIns.server().store();
        store.table("groupBuyCoupons").add(TuangouCouponTest.coupon("GB4", "Lunch set"));
        SellingManager.instance.state.amount = new BigDecimal("100");
        SdkCustomerPayMethod groupBuy = new SdkCustomerPayMethod();
        // The same pay method code the first service's direct test uses; here the coupon is marked
        // used on the server when confirmed.
        groupBuy.setCode(-5002);
        groupBuy.setName("Group buy direct");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopTuangouCouponSearchV2.class)
                .putExtra("payMethod", groupBuy).putExtra("sn", "T202");
        pop = Robolectric.buildActivity(PopTuangouCouponSearchV2.class, intent).setup();
        EditText codeEt = pop.get().findViewById(R.id.code_et);
        codeEt.setText("GB4");
        codeEt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> ((TextView) pop.get().findViewById(R.id.name_tv)).length() > 0);

        pop.get().findViewById(R.id.coupon_ll).findViewById(R.id.ok_btn).performClick();
        waitFor(() -> pop.get().isFinishing());
        // The server records 3 uses, the count the pop opened at, since nothing was changed before
        // confirming.
        assertEquals(3, store.find("groupBuyCoupons", "couponCode", "GB4").get("used").getAsInt());
        assertTrue(pop.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pop.get()).getResultCode());
        UsePrepareCouponV2 used = (UsePrepareCouponV2) shadowOf(pop.get()).getResultIntent().getSerializableExtra("data");
        assertEquals("GB4", used.getCouponCode());
    }
}
