/*
 * Drives the whole-order discount page as the real checkout opens it. setUp puts a 12.50 sale on
 * the till, opens the checkout and taps its discount button, and open builds the page from the
 * start-for-result that was recorded. tap idles the looper, sleeps 700 ms to pass the 500 ms
 * settle delay, and idles again, so previews reach SellingManager.instance.state before the
 * checks. Those values are static, so tearDown destroys the screens and clears the lowest discount
 * and amountAfterDiscount for the next test.
 */
package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopCheckoutDiscountInput;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import java.math.BigDecimal;
import launch.Cashiers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The whole-order discount input (the checkout's discount button). A quick rate or a typed amount after the discount is
 * previewed on the cart (after the input settles) and kept on confirm; a rate below the cashier's
 * lowest discount asks for an authorization.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountInputTest {
    private ActivityController<PopCheckoutDiscountInput> controller;
    private ActivityController<MainActivity> sale;
    private ActivityController<CheckoutNewActivity> checkout;
    private PopCheckoutDiscountInput activity;

    @Before
    public void setUp() throws Exception {
        // The manager signs in on the till; the sale's 12.50 goes to the checkout, whose discount button opens the discount page (the manager holds the right).
        sale = Cashiers.saleScreenOnTheTill(ApplicationProvider.getApplicationContext());
        checkout = CheckoutScreenTest.checkout(sale.get());
        ClickUtil.reset();
        checkout.get().findViewById(R.id.discount_btn).performClick();
        open();
    }

    /** The discount page the checkout's discount button opened (request 218). */
    private void open() {
        // Takes and removes the recorded start, so a second open after another discount tap reads
        // the newly recorded one.
        ShadowActivity.IntentForResult opened = shadowOf(checkout.get()).getNextStartedActivityForResult();
        assertEquals(218, opened.requestCode);
        // The page is built from the checkout's own intent, so the extras it was sent carry over.
        controller = Robolectric.buildActivity(PopCheckoutDiscountInput.class, opened.intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // controller is null when setUp failed before open assigned it.
        if (controller != null) controller.pause().stop().destroy();
        checkout.get().finish();
        checkout.pause().stop().destroy();
        sale.pause().stop().destroy();
        // The selling state is shared and static; without this reset a discount or lowest rate
        // would carry into the next test.
        SellingManager.reset();
        SellingManager.setLowestDiscount(null);
        SellingManager.instance.state.amountAfterDiscount = null;
    }

    private void tap(int id) throws InterruptedException {
        ClickUtil.reset();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the input is worked out 500 ms after the last key
        Thread.sleep(700);
        // The second idle runs the work posted once the settle delay has passed, which is what
        // writes the preview.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aQuickRateIsPreviewedAndKeptOnConfirm() throws Exception {
        assertEquals("12.50", text(R.id.total_amount_tv));
        tap(R.id.d90);
        // The d90 rate gives 90 percent of 12.50, which is 11.25, so the amount taken off is 12.50
        // − 11.25 = 1.25.
        assertEquals(0, new BigDecimal("90").compareTo(SellingManager.instance.state.discount));
        assertEquals(0, new BigDecimal("11.25").compareTo(SellingManager.instance.state.amount));
        assertEquals("1.25", text(R.id.sub_money_tv));
        tap(R.id.ok_btn);
        assertTrue(activity.isFinishing());
        assertEquals(0, new BigDecimal("90").compareTo(SellingManager.instance.state.discount));
    }

    @Test
    public void aTypedAmountAfterTheDiscountBecomesTheOrdersTarget() throws Exception {
        // Tapping after_money_ll first switches the keys to the after-discount amount, so 1 then 0
        // type 10.
        tap(R.id.after_money_ll);
        tap(R.id.num_1);
        tap(R.id.num_0);
        assertEquals(0, new BigDecimal("10").compareTo(SellingManager.instance.state.amountAfterDiscount));
        assertEquals(0, new BigDecimal("10").compareTo(SellingManager.instance.state.amount));
        // 12.50 − 10 = 2.50 taken off.
        assertEquals("2.50", text(R.id.sub_money_tv));
        tap(R.id.ok_btn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void belowTheLowestDiscountItAsksForAuthorization() throws Exception {
        // 95 puts the d90 rate below the cashier's lowest, so ok must not finish the page.
        SellingManager.setLowestDiscount(95);
        tap(R.id.d90);
        tap(R.id.ok_btn);
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AuthDialogFragment));
    }

    @Test
    public void resetPutsBackTheDiscountTheInputOpenedWithAndCloses() throws Exception {
        tap(R.id.d90);
        // The first page is closed without ok, so 90 stays in the state as the discount the second
        // page opens with.
        controller.pause().stop().destroy();
        ClickUtil.reset();
        checkout.get().findViewById(R.id.discount_btn).performClick();
        open();
        tap(R.id.d80);
        assertEquals(0, new BigDecimal("80").compareTo(SellingManager.instance.state.discount));
        // left_tv restores the 90 that this page opened with, not the 100 the sale began with, and
        // closes the page.
        tap(R.id.left_tv);
        assertEquals(0, new BigDecimal("90").compareTo(SellingManager.instance.state.discount));
        assertTrue(activity.isFinishing());
    }
}
