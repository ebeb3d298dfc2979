package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import app.checkout.SellingManager;
import app.checkout.payment.CheckoutPaymentHelper;
import api.DataSync;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopCheckoutDiscountInput;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkProduct;
import com.google.gson.JsonArray;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 2: the whole-order discount input (the checkout's discount button, a manager's authorization first). A quick rate or a typed amount after the discount is
 * previewed on the cart (after the input settles) and kept on confirm; a rate below the cashier's
 * lowest discount asks for an authorization.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountInputTest {
    private ActivityController<PopCheckoutDiscountInput> controller;
    private ActivityController<CheckoutNewActivity> checkout;
    private PopCheckoutDiscountInput activity;

    private static Product line(long uid, String price, String qty) {
        SdkProduct p = new SdkProduct();
        p.setUid(uid);
        p.setName("P" + uid);
        p.setSellPrice(new BigDecimal(price));
        return new Product(p, new BigDecimal(qty));
    }

    @Before
    public void setUp() throws Exception {
        new CheckoutScreenTest().signedIn();
        JsonArray cashiers = new JsonArray();
        StandIns.server().store().table("cashier").forEach(cashiers::add);
        DataSync.write(DatabaseHelper.getDatabase(), "cashier", cashiers, false);
        SellingManager.instance.state.reset();
        SellingManager.instance.state.products.add(line(1, "20.00", "2"));
        SellingManager.instance.state.products.add(line(2, "12.50", "1"));
        SellingManager.instance.calculate();
        new CheckoutPaymentHelper().calculateDiscountAmounts();
        SellingManager.setLowestDiscount(null);
        checkout = Robolectric.buildActivity(CheckoutNewActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ClickUtil.reset();
        checkout.get().findViewById(R.id.discount_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AuthDialogFragment auth = (AuthDialogFragment) checkout.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AuthDialogFragment).findFirst().get();
        ((TextView) auth.getDialog().findViewById(R.id.account_et)).setText("1001");
        ((TextView) auth.getDialog().findViewById(R.id.password_et)).setText("1001");
        ClickUtil.reset();
        auth.getDialog().findViewById(R.id.ok_btn).performClick();
        open();
    }

    /** The discount page the checkout's discount button opened (request 218). */
    private void open() {
        ShadowActivity.IntentForResult opened = shadowOf(checkout.get()).getNextStartedActivityForResult();
        assertEquals(218, opened.requestCode);
        controller = Robolectric.buildActivity(PopCheckoutDiscountInput.class, opened.intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        checkout.get().finish();
        checkout.pause().stop().destroy();
        SellingManager.setLowestDiscount(null);
        SellingManager.instance.state.reset();
        SellingManager.instance.state.amountAfterDiscount = null;
    }

    private void tap(int id) throws InterruptedException {
        ClickUtil.reset();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the input is worked out 500 ms after the last key
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aQuickRateIsPreviewedAndKeptOnConfirm() throws Exception {
        assertEquals("52.50", text(R.id.total_amount_tv));
        tap(R.id.d90);
        assertEquals(0, new BigDecimal("90").compareTo(SellingManager.instance.state.discount));
        assertEquals(0, new BigDecimal("47.25").compareTo(SellingManager.instance.state.amount));
        assertEquals("5.25", text(R.id.sub_money_tv));
        tap(R.id.ok_btn);
        assertTrue(activity.isFinishing());
        assertEquals(0, new BigDecimal("90").compareTo(SellingManager.instance.state.discount));
    }

    @Test
    public void aTypedAmountAfterTheDiscountBecomesTheOrdersTarget() throws Exception {
        tap(R.id.after_money_ll);
        tap(R.id.num_5);
        tap(R.id.num_0);
        assertEquals(0, new BigDecimal("50").compareTo(SellingManager.instance.state.amountAfterDiscount));
        assertEquals(0, new BigDecimal("50").compareTo(SellingManager.instance.state.amount));
        assertEquals("2.50", text(R.id.sub_money_tv));
        tap(R.id.ok_btn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void belowTheLowestDiscountItAsksForAuthorization() throws Exception {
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
        controller.pause().stop().destroy();
        ClickUtil.reset();
        checkout.get().findViewById(R.id.discount_btn).performClick();
        open();
        tap(R.id.d80);
        assertEquals(0, new BigDecimal("80").compareTo(SellingManager.instance.state.discount));
        tap(R.id.left_tv);
        assertEquals(0, new BigDecimal("90").compareTo(SellingManager.instance.state.discount));
        assertTrue(activity.isFinishing());
    }
}
