/*
 * Opens the pay-amount pop-up with a pay method, an amount and a rest amount in its intent. Each
 * test then drives the pop-up's keypad and suggestion buttons by clicks and reads back the shown
 * text, the latest toast, or the result the pop-up finishes with. SellingManager's pay items and
 * combined-pay flag are static, so they are cleared both before and after each test. The
 * combined-pay test fills them before it opens the pop-up.
 */
package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopPayInputActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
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
import org.robolectric.shadows.ShadowToast;

/** The amount a pay method takes at checkout: cash with change, a short amount refused, the cap in combined pay. */
@RunWith(RobolectricTestRunner.class)
public class PayInputTest {
    private ActivityController<PopPayInputActivity> controller;
    private PopPayInputActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        SellingManager.getPayItems().clear();
        SellingManager.setCombinePay(false);
    }

    @After
    public void tearDown() {
        // The controller is set only by open(), which every test calls, so tearDown uses it
        // without a null check.
        controller.pause().stop().destroy();
        SellingManager.getPayItems().clear();
        SellingManager.setCombinePay(false);
    }

    /**
     * Uses one name as both the API name and the show name; the title assertion reads that name
     * back as given.
     */
    private static SdkCustomerPayMethod method(int code, String name) {
        SdkCustomerPayMethod m = new SdkCustomerPayMethod();
        m.setCode(code);
        m.setApiName(name);
        m.setShowName(name);
        return m;
    }

    /**
     * amount and restAmount go in as BigDecimal extras. setup() runs create, start and resume, so
     * the views are filled before the test reads them.
     */
    private void open(SdkCustomerPayMethod payMethod, String amount, String restAmount) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopPayInputActivity.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("amount", new BigDecimal(amount));
        intent.putExtra("restAmount", new BigDecimal(restAmount));
        controller = Robolectric.buildActivity(PopPayInputActivity.class, intent).setup();
        activity = controller.get();
    }

    private void tap(int id) {
        // ClickUtil is reset ahead of every click so earlier taps in the same test do not carry
        // over into this one.
        ClickUtil.reset();
        activity.findViewById(id).performClick();
        // Runs posted main-looper work, such as a toast or a finish, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cashGivesChangeAndReturnsTheAmountHandedOver() {
        open(method(1, "Cash"), "80", "80");
        assertEquals("Cash", text(R.id.title_tv));
        // The input starts at the amount due, so the change starts at 0.
        assertEquals("80", text(R.id.input_tv));
        assertEquals("0", text(R.id.change_tv));
        // Suggested notes for 80: 90 and 100.
        assertEquals("90", text(R.id.suggest_1_btn));
        assertEquals("100", text(R.id.suggest_2_btn));

        // Taking the 100 suggestion gives change of 100 − 80 = 20.
        tap(R.id.suggest_2_btn);
        assertEquals("20", text(R.id.change_tv));
        tap(R.id.ok_btn);

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result carries what was handed over (100), not the 80 due. compareTo is used so that
        // a difference in scale does not fail the check.
        assertEquals(0, new BigDecimal("100").compareTo((BigDecimal) shadow.getResultIntent().getSerializableExtra("amount")));
    }

    @Test
    public void anAmountShortOfTheTotalIsRefused() {
        open(method(1, "Cash"), "80", "80");
        // The first digit replaces the preset 80 rather than appending to it, so two taps read
        // "50". The change goes negative: 50 − 80 = −30.
        tap(R.id.num_5);
        tap(R.id.num_0);
        assertEquals("50", text(R.id.input_tv));
        assertEquals("-30", text(R.id.change_tv));
        tap(R.id.ok_btn);

        // OK with a short amount keeps the pop-up open and only toasts.
        assertFalse(activity.isFinishing());
        assertEquals("The amount must be at least 80", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inCombinedPayAnotherMethodTakesAtMostWhatTheOthersLeave() {
        SellingManager.setCombinePay(true);
        // A sale total of 80 with 30 already on card leaves 80 − 30 = 50 for the voucher, the cap
        // the toast names.
        SellingManager.instance.state.amount = new BigDecimal("80");
        SellingManager.getPayItems().put(method(3, "Card"), new BigDecimal("30"));
        open(method(5, "Voucher"), "50", "50");
        // 60 is over the cap of 50, so OK is refused.
        tap(R.id.num_6);
        tap(R.id.num_0);
        tap(R.id.ok_btn);
        assertFalse(activity.isFinishing());
        assertEquals("The amount may be at most 50", ShadowToast.getTextOfLatestToast());

        // Two deletes clear "60", and typing 50 then meets the cap exactly, which is accepted.
        tap(R.id.num_del);
        tap(R.id.num_del);
        tap(R.id.num_5);
        tap(R.id.num_0);
        tap(R.id.ok_btn);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
