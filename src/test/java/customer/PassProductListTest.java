/*
 * Checks that a member's detail screen opens the pass product list and that this list hands its
 * cards to the refund screen. After sign-in, Alice's detail waits until its pass product count
 * reads 2. The list must show only the two usable cards of her three, with the first showing 6
 * times left. The refund button must start request 35 carrying both cards.
 */
package customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PassProductActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCustomer;
import java.math.BigDecimal;
import java.util.List;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Pass products: the member's detail opens the pass product list, which shows the usable
 * cards with their whole times left and hands them to the refund screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PassProductListTest {

    @Test
    public void detailOpensTheListOfUsableCardsAndTheirRefund() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Cashiers.signIn(1, "Demo");
        // Any member left in the shared sale state is cleared, so the detail screen starts without
        // one.
        UserSession.sellingManager.state.customer = null;

        SdkCustomer alice = new SdkCustomer();
        alice.setUid(3001);
        alice.setName("Alice Chen");
        alice.setMoney(new BigDecimal("150"));
        alice.setPoint(new BigDecimal("320"));
        Intent intent = new Intent(app, CustomerDetailActivityNew.class);
        intent.putExtra("sdkCustomer", alice);
        CustomerDetailActivityNew detail = Robolectric.buildActivity(CustomerDetailActivityNew.class, intent).setup().get();
        detail.onWindowFocusChanged(true);
        TextView count = detail.findViewById(R.id.pass_product_tv);
        // The loop polls for up to about five seconds until the detail's pass product count reads
        // 2, running main-looper work between sleeps.
        for (int i = 0; i < 50 && !"2".equals(count.getText().toString()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        detail.findViewById(R.id.pass_product_ll).performClick();
        // The recorded intent must name the pass product list, which is then built by hand.
        Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(PassProductActivity.class.getName(), open.getComponent().getClassName());

        PassProductActivity screen = Robolectric.buildActivity(PassProductActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.pass_product_lv);
        // The expired card of the three is not listed.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The expected text comes from the same string resource filled with 6, so it holds
        // whatever the language's wording is.
        assertEquals(screen.getString(R.string.pass_product_left_times, "6"),
                ((TextView) row.findViewById(R.id.times_tv)).getText().toString());

        screen.findViewById(R.id.refund_tv).performClick();
        ShadowActivity.IntentForResult refund = shadowOf(screen).getNextStartedActivityForResult();
        // The refund screen is started with request code 35 and receives both listed cards, not
        // the expired one.
        assertEquals(35, refund.requestCode);
        assertEquals(2, ((List<?>) refund.intent.getSerializableExtra("passProducts")).size());
    }
}
