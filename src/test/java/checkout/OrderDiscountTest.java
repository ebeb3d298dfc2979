/*
 * Opens the discount page (PopCheckoutDiscount) directly on a calculated cart of two 20.00 items
 * and one 12.50 item, 52.50 in all. The state's current discount is passed as the intent's
 * discount extra. tap resets ClickUtil and idles the looper, so each key's repricing is already in
 * SellingManager.instance.state when checked. The discount, the lowest rate and
 * amountAfterDiscount are static, so tearDown puts them back for the next test.
 */
package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopCheckoutDiscount;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkProduct;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A whole-order discount. A quick percent reprices the cart through the engine and is
 * confirmed; below the cashier's lowest discount it needs an authorization; backing out puts the
 * discount back.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDiscountTest {
    private ActivityController<PopCheckoutDiscount> controller;
    private PopCheckoutDiscount activity;

    private static Product line(long uid, String price, String qty) {
        SdkProduct p = new SdkProduct();
        p.setUid(uid);
        p.setName("P" + uid);
        p.setSellPrice(new BigDecimal(price));
        // The quantity becomes the line's count; the line's price is taken from the product.
        return new Product(p, new BigDecimal(qty));
    }

    @Before
    public void setUp() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The state is cleared before filling, so lines from earlier tests do not add to this
        // cart.
        SellingManager.instance.state.reset();
        SellingManager.instance.state.products.add(line(1, "20.00", "2"));
        SellingManager.instance.state.products.add(line(2, "12.50", "1"));
        // calculate prices the lines: 2 × 20.00 + 1 × 12.50 = 52.50.
        SellingManager.instance.calculate();
        // orderAmount holds the pre-discount 52.50 before the page opens.
        SellingManager.orderAmount = SellingManager.instance.state.amount;
        SellingManager.setLowestDiscount(null);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopCheckoutDiscount.class);
        // This is the discount the page opened with, which backing out restores: 100 here.
        intent.putExtra("discount", SellingManager.instance.state.discount);
        controller = Robolectric.buildActivity(PopCheckoutDiscount.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        SellingManager.setLowestDiscount(null);
        SellingManager.instance.state.reset();
        SellingManager.instance.state.amountAfterDiscount = null;
    }

    private void tap(int id) {
        ClickUtil.reset();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aQuickPercentRepricesTheCartAndIsConfirmed() {
        // 52.50 is shown as 52.5, without the trailing zero.
        assertEquals("52.5", text(R.id.amount_after_discount_tv));
        tap(R.id.d90);
        assertEquals("90", text(R.id.discount_percent_tv));
        // A 90 percent discount gives 52.50 × 0.90 = 47.25.
        assertEquals(0, new BigDecimal("47.25").compareTo(SellingManager.instance.state.amount));
        tap(R.id.ok_btn);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void belowTheLowestDiscountItAsksForAuthorizationAndBackPutsItBack() {
        // 95 puts the d90 rate below the lowest, so ok opens AuthDialogFragment instead of
        // finishing.
        SellingManager.setLowestDiscount(95);
        tap(R.id.d90);
        tap(R.id.ok_btn);
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment));

        // Backing out restores the opening discount of 100 and the amount of 52.50.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new BigDecimal(100).compareTo(SellingManager.instance.state.discount));
        assertEquals(0, new BigDecimal("52.50").compareTo(SellingManager.instance.state.amount));
    }

    @Test
    public void aTypedOrderAmountIsSpreadOverTheLines() {
        // Tapping amount_after_discount_ll first switches the keys to the order amount, so 5 then
        // 0 type 50.
        tap(R.id.amount_after_discount_ll);
        tap(R.id.num_5);
        tap(R.id.num_0);
        assertEquals("50", text(R.id.amount_after_discount_tv));
        assertEquals(0, new BigDecimal("50").compareTo(SellingManager.instance.state.amount));
        // The figures match each line's share of 50 rounded to cents: 40/52.50 × 50 = 38.095,
        // which becomes 38.10, and 12.50/52.50 × 50 = 11.905, which becomes 11.90. Together they
        // make 50.00.
        assertEquals(0, new BigDecimal("38.10").compareTo(SellingManager.instance.state.products.get(0).getAmount()));
        assertEquals(0, new BigDecimal("11.90").compareTo(SellingManager.instance.state.products.get(1).getAmount()));
    }
}
