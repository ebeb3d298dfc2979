/*
 * Starts the pay screen with a scan payment request in its intent and lets the screen run against
 * the stub server, which declines the payment. The test waits for the status text and checks what
 * the server was asked to do. It then advances the main looper's clock so the screen finishes
 * itself and leaves its result.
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
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.checkout.payment.PayActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import cn.valririo.www.vo.pay.PaymentPayResponse;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.time.Duration;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A scan payment the pay service declines: the screen shows why and hands the checkout an unpaid answer. */
@RunWith(RobolectricTestRunner.class)
public class ScanPayDeclineTest {

    @Test
    public void declinedPaymentShowsTheReasonAndLeavesUnpaid() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        SdkCustomerPayMethod wechat = new SdkCustomerPayMethod();
        wechat.setCode(13);
        wechat.setName("WeChat");
        // Pay code, pay method, ticket uid 7001 and amount 25.50, with the last two arguments
        // null. The pay code and ticket uid are read back from the server's store below.
        PaymentPayRequest request = new PaymentPayRequest("134567890123456789", wechat, 7001L, new BigDecimal("25.50"), null, null);
        Intent intent = new Intent(app, PayActivity.class);
        intent.putExtra("paymentPayRequest", request);
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        PayActivity activity = controller.get();
        TextView status = activity.findViewById(R.id.status_tv);

        // Polls until the pay call has returned and the status text says declined.
        waitFor(() -> status.getText().toString().contains("declined"));
        assertEquals("The payment was declined", status.getText().toString());
        // The server's onlinePays table records the pay call; the ticketUid and payCode it records
        // must match the request.
        JsonObject asked = StandIns.server().store().find("onlinePays", "action", "pay");
        assertNotNull(asked);
        assertEquals(7001L, asked.get("ticketUid").getAsLong());
        assertEquals("134567890123456789", asked.get("payCode").getAsString());

        // The screen finishes only after a delay; three simulated seconds on the main looper cover
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        // 0 is Activity.RESULT_CANCELED, the unpaid answer.
        assertEquals(0, shadow.getResultCode());
        PaymentPayResponse response = (PaymentPayResponse) shadow.getResultIntent().getSerializableExtra("paymentPayResponse");
        // A declined payment leaves no online pay result in the response.
        assertEquals(null, response.getSdkOnlinePayResult());
        controller.pause().stop().destroy();
    }
}
