package customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PassProductHistoryActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import java.util.Collections;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pass product list's "expired" opens the member's expired cards (the used-up ones are none). */
@RunWith(RobolectricTestRunner.class)
public class PassProductHistoryTest {

    @Test
    public void expiredListsTheMembersExpiredCard() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(1);
        cashier.setName("Demo");
        cashier.setSdkCashierAuths(Collections.emptyList());
        UserSession.cashierData = new CashierData(cashier);
        UserSession.sellingManager.state.customer = null;
        SdkCustomer alice = new SdkCustomer();
        alice.setUid(3001);
        alice.setName("Alice Chen");
        Intent intent = new Intent(app, CustomerDetailActivityNew.class);
        intent.putExtra("sdkCustomer", alice);
        CustomerDetailActivityNew detail = Robolectric.buildActivity(CustomerDetailActivityNew.class, intent).setup().get();
        detail.onWindowFocusChanged(true);
        TextView count = detail.findViewById(R.id.pass_product_tv);
        for (int i = 0; i < 50 && !"2".equals(count.getText().toString()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        detail.findViewById(R.id.pass_product_ll).performClick();
        Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
        PassProductActivity passProducts = Robolectric.buildActivity(PassProductActivity.class, open).setup().get();

        passProducts.findViewById(R.id.expired_tv).performClick();
        Intent expired = shadowOf(passProducts).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(PassProductHistoryActivity.class, expired).setup().get().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());

        passProducts.findViewById(R.id.used_tv).performClick();
        Intent usedUp = shadowOf(passProducts).getNextStartedActivity();
        list = Robolectric.buildActivity(PassProductHistoryActivity.class, usedUp).setup().get().findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getCount());
    }
}
