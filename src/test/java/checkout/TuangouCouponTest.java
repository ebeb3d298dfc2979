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
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou.PopTuangouCouponSearch;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stub.Store;

/**
 * A group-buy coupon typed at checkout is looked up on the coupon platform: one it does not
 * know is refused (the coupon is not shown, nothing comes back); one it knows is shown, its count
 * kept within what the order leaves to pay, and calculated into what it pays.
 */
@RunWith(RobolectricTestRunner.class)
public class TuangouCouponTest {
    /**
     * Reassigned in aDirectlySubmittedCouponIsUsedAndReturned, so close destroys whichever pop is
     * current.
     */
    private ActivityController<PopTuangouCouponSearch> pop;
    private Store store;

    @Before
    public void open() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        store = StandIns.server().store();
        SdkCustomerPayMethod groupBuy = new SdkCustomerPayMethod();
        groupBuy.setCode(-5001);
        groupBuy.setName("Group buy");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopTuangouCouponSearch.class)
                .putExtra("payMethod", groupBuy).putExtra("sn", "T100");
        pop = Robolectric.buildActivity(PopTuangouCouponSearch.class, intent).setup();
    }

    @After
    public void close() {
        pop.pause().stop().destroy();
        // Clears the shared selling state, including the amount each test sets.
        SellingManager.reset();
    }

    /**
     * Only a key-down Enter is sent; the lookup starts from that key rather than from a button.
     */
    private void query(String code, BooleanSupplier answered) throws InterruptedException {
        EditText codeEt = pop.get().findViewById(R.id.code_et);
        codeEt.setText(code);
        codeEt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(answered);
    }

    @Test
    public void aCodeThePlatformDoesNotKnowIsRefused() throws Exception {
        query("NOPE1", () -> store.table("couponQueries").size() > 0);
        waitFor(() -> false);
        // The logged query carries the code exactly as typed.
        assertEquals("NOPE1", store.table("couponQueries").get(0).getAsJsonObject().get("couponCode").getAsString());
        // The coupon panel stays hidden and the pop stays open, so no result is handed back.
        assertEquals(View.GONE, pop.get().findViewById(R.id.coupon_ll).getVisibility());
        assertFalse(pop.get().isFinishing());
    }

    /** A voucher the platform knows: sold at 20, worth 15, one to three an order, each booking 20. */
    static JsonObject coupon(String code, String name) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("couponCode", code);
        coupon.addProperty("couponName", name);
        coupon.addProperty("couponType", 100);
        coupon.addProperty("originalPrice", 20);
        coupon.addProperty("totalAmount", 15);
        coupon.addProperty("minConsume", 1);
        coupon.addProperty("maxConsume", 3);
        coupon.addProperty("bookAmount", 20);
        return coupon;
    }

    @Test
    public void aKnownCouponIsCountedWithinTheAmountDueAndCalculated() throws Exception {
        store.table("groupBuyCoupons").add(coupon("GB1", "Two coffees"));
        // With 40 due and 20 booked per coupon, at most 40 / 20 = 2 coupons fit.
        SellingManager.instance.state.amount = new BigDecimal("40");
        // Waits for the coupon name to be filled in, which means the lookup has answered.
        query("GB1", () -> ((TextView) pop.get().findViewById(R.id.name_tv)).length() > 0);
        assertEquals("Two coffees", ((TextView) pop.get().findViewById(R.id.name_tv)).getText().toString());

        View add = pop.get().findViewById(R.id.add_btn);
        // Two clicks after the lookup; the qty check below shows a third coupon would push the
        // booked amount past the 40 due.
        add.performClick();
        add.performClick();
        // Two book 40, all the order leaves to pay: a third is refused.
        assertEquals("2", ((TextView) pop.get().findViewById(R.id.qty_tv)).getText().toString());

        // Searching from coupon_ll limits the lookup to that panel, so this gets the coupon's
        // confirm button and not another ok_btn elsewhere in the layout.
        pop.get().findViewById(R.id.coupon_ll).findViewById(R.id.ok_btn).performClick();
        waitFor(() -> pop.get().isFinishing());
        assertTrue(pop.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pop.get()).getResultCode());
        UsePrepareCoupon used = (UsePrepareCoupon) shadowOf(pop.get()).getResultIntent().getSerializableExtra("data");
        assertEquals(2, used.getQty());
        // Deal value 2 × 20 = 40, compared with compareTo so the BigDecimal scale does not matter.
        assertEquals(0, new BigDecimal("40").compareTo(used.getDealValue()));
    }

    @Test
    public void aDirectlySubmittedCouponIsUsedAndReturned() throws Exception {
        // Ends the pop from setUp, because this test needs one opened with another pay method.
        pop.pause().stop().destroy();
        SdkCustomerPayMethod direct = new SdkCustomerPayMethod();
        // Under this pay method, which the test names direct, confirming marks the coupon used in
        // the server's store before the pop closes.
        direct.setCode(-5002);
        direct.setName("Group buy direct");
        pop = Robolectric.buildActivity(PopTuangouCouponSearch.class, new Intent(ApplicationProvider.getApplicationContext(),
                PopTuangouCouponSearch.class).putExtra("payMethod", direct).putExtra("sn", "T101")).setup();
        store.table("groupBuyCoupons").add(coupon("GB5", "Two coffees"));
        // 100 due leaves room for the coupon's full count.
        SellingManager.instance.state.amount = new BigDecimal("100");
        query("GB5", () -> ((TextView) pop.get().findViewById(R.id.name_tv)).length() > 0);

        pop.get().findViewById(R.id.coupon_ll).findViewById(R.id.ok_btn).performClick();
        waitFor(() -> pop.get().isFinishing());
        // The server-side coupon row gains a used field once the pop submits it.
        assertTrue(store.find("groupBuyCoupons", "couponCode", "GB5").has("used"));
        assertTrue(pop.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pop.get()).getResultCode());
        UsePrepareCoupon used = (UsePrepareCoupon) shadowOf(pop.get()).getResultIntent().getSerializableExtra("data");
        assertEquals("GB5", used.getCouponCode());
    }
}
