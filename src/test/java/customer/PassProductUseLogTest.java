package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.UsePassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PassProductUseLogActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCustomer;
import com.google.gson.JsonObject;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A pass product's row in the member's pass product list opens its log (request 232): the uses the service keeps for
 * that card, and a use button that goes on to the card's use as the row's own button does.
 */
@RunWith(RobolectricTestRunner.class)
public class PassProductUseLogTest {

    @Test
    public void aCardsRowOpensItsUsesAndUsesIt() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Cashiers.signIn(1, "Demo");
        JsonObject use = new JsonObject();
        use.addProperty("customerPassProductUid", 7001);
        use.addProperty("datetime", "2026-01-05 10:00:00");
        StandIns.server().store().table("passProductUses").add(use);

        // Only the uid is set on Alice, since the pass product data is looked up by uid.
        SdkCustomer alice = new SdkCustomer();
        alice.setUid(3001);
        Intent intent = new Intent(app, CustomerDetailActivityNew.class);
        intent.putExtra("sdkCustomer", alice);
        CustomerDetailActivityNew detail = Robolectric.buildActivity(CustomerDetailActivityNew.class, intent).setup().get();
        detail.onWindowFocusChanged(true);
        TextView count = detail.findViewById(R.id.pass_product_tv);
        // The detail is ready once its pass product count shows 2.
        waitFor(() -> "2".equals(count.getText().toString()));
        detail.findViewById(R.id.pass_product_ll).performClick();
        Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
        PassProductActivity screen = Robolectric.buildActivity(PassProductActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.pass_product_lv);
        // The first row is taken to be card 7001; the log intent's uid is checked below.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.use_log_ll).performClick();

        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(232, started.requestCode);
        Intent logIntent = started.intent;
        assertEquals(PassProductUseLogActivity.class.getName(), logIntent.getComponent().getClassName());
        // getLongExtra returns 0 when the extra is absent, so a missing uid would fail this check.
        assertEquals(7001L, logIntent.getLongExtra("customerPassProductUid", 0));
        PassProductUseLogActivity log = Robolectric.buildActivity(PassProductUseLogActivity.class, logIntent).setup().get();
        ListView logs = log.findViewById(R.id.list);
        waitFor(() -> logs.getAdapter() != null);
        assertEquals(1, logs.getAdapter().getCount());
        View first = logs.getAdapter().getView(0, null, logs);
        assertEquals("2026-01-05 10:00:00", ((TextView) first.findViewById(R.id.datetime_tv)).getText().toString());
        // Only the start of the times text is checked, for the single use recorded.
        assertTrue(((TextView) first.findViewById(R.id.times_tv)).getText().toString().startsWith("1"));

        log.findViewById(R.id.ok_btn).performClick();
        // The log finishes with result code 1, not RESULT_OK, which is -1.
        assertEquals(1, shadowOf(log).getResultCode());
        // Result code 1 is handed back to the list screen, which must then start the card's use
        // screen.
        shadowOf(screen).receiveResult(logIntent, 1, null);
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UsePassProductActivity.class.getName(), next.getComponent().getClassName());
    }
}
