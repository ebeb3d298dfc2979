/*
 * Two Robolectric tests of pay screens that end without a payment. Each test sets
 * SellingManager.instance.ticketUid and starts the screen with payMethod and payAmount extras. It
 * then checks the result code, the latest toast, and the rows the pay request left in
 * StandIns.server().store().
 */
package checkout;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import cn.valririo.www.android_phone_pos.activity.checkout.AdyenPayActivity;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.app.Dialog;
import cn.valririo.www.android_phone_pos.activity.checkout.AllInHKPayActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import java.time.Duration;

/** A card payment on the card terminal, which the pay service declines: the screen says why and leaves unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CardTerminalPayTest {

    @Test
    public void declinedCardPaymentShowsTheReasonAndLeavesUnpaid() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        // The ticket uid feeds the order number checked below: 8801 must appear as CARD8801 under
        // localOrderNo.
        SellingManager.instance.ticketUid = 8801L;
        SdkCustomerPayMethod card = new SdkCustomerPayMethod();
        card.setCode(-501);
        card.setName("Card");
        Intent intent = new Intent(app, AdyenPayActivity.class);
        intent.putExtra("payMethod", card);
        intent.putExtra("payAmount", new BigDecimal("18.40"));
        ActivityController<AdyenPayActivity> controller = Robolectric.buildActivity(AdyenPayActivity.class, intent).setup();
        AdyenPayActivity activity = controller.get();

        // The decline arrives asynchronously, so the test waits until the activity finishes
        // instead of asserting right after setup.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The screen must finish with result code -2022 on this decline.
        assertEquals(-2022, shadowOf(activity).getResultCode());
        assertEquals("The card was declined", ShadowToast.getTextOfLatestToast());
        JsonObject asked = StandIns.server().store().find("cardPays", "localOrderNo", "CARD8801");
        assertNotNull(asked);
        // The amount recorded in the cardPays row must equal the payAmount extra. It is compared
        // by value, so scale does not matter.
        assertEquals(0, new BigDecimal("18.40").compareTo(asked.get("amount").getAsBigDecimal()));
        controller.pause().stop().destroy();
    }

    /** A payment through an outside pay driver the cashier cancels: the pay service is asked to cancel and the screen closes unpaid. */
    @Test
    public void cancelledDriverPaymentClosesUnpaid() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        SellingManager.instance.ticketUid = 8802L;
        SdkCustomerPayMethod driverPay = new SdkCustomerPayMethod();
        driverPay.setCode(88);
        driverPay.setName("Terminal");
        Intent intent = new Intent(app, AllInHKPayActivity.class);
        intent.putExtra("payMethod", driverPay);
        intent.putExtra("payAmount", new BigDecimal("9.90"));
        ActivityController<AllInHKPayActivity> controller = Robolectric.buildActivity(AllInHKPayActivity.class, intent).setup();
        AllInHKPayActivity activity = controller.get();

        // Cancel first shows a confirmation. Idling the main looper lets that dialog appear before
        // getLatestDialog reads it.
        activity.findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> "Payment cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        boolean cancelAsked = false;
        for (com.google.gson.JsonElement e : StandIns.server().store().table("onlinePays")) {
            JsonObject row = e.getAsJsonObject();
            // Any onlinePays row with action cancel for ticket 8802 counts. has is checked first
            // because Gson's get returns null for a missing key.
            cancelAsked |= "cancel".equals(row.get("action").getAsString()) && row.has("ticketUid")
                    && row.get("ticketUid").getAsLong() == 8802L;
        }
        assertTrue(cancelAsked);

        // The screen closes after a delay. Advancing the looper's clock by two seconds runs that
        // delay, so isFinishing is checked only afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        // The result code asserted for the cancelled driver payment is 38300, which differs from
        // the -2022 of the declined card.
        assertEquals(38300, shadowOf(activity).getResultCode());
        // Taking the controller through pause, stop and destroy releases the activity before the
        // next test runs.
        controller.pause().stop().destroy();
    }
}
