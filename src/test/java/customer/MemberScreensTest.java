package customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.CustomerCategoryDao;
import cn.valririo.www.android_phone_pos.activity.customer.BalanceDetailsActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerCategorySelectActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerEditActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PassProductHistoryActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.Collections;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The member edit's category picker; the member detail's balance details and expired pass products. */
@RunWith(RobolectricTestRunner.class)
public class MemberScreensTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * The cashier holds only the given auth uid, so each test controls which auth the session has.
     * The returned intent carries Alice, with uid 3001 and a 150 balance.
     */
    private Intent member(Class<?> screen, long authUid) throws Exception {
        StandIns.start(app);
        SdkCashier cashier = new SdkCashier();
        cashier.setSdkCashierAuths(Collections.singletonList(authUid));
        UserSession.cashierData = new CashierData(cashier);
        SdkCustomer alice = new SdkCustomer();
        alice.setUid(3001);
        alice.setName("Alice Chen");
        alice.setMoney(new BigDecimal("150"));
        return new Intent(app, screen).putExtra("sdkCustomer", alice);
    }

    @Test
    public void editPicksACategoryOfTheSyncedOnes() throws Exception {
        Intent intent = member(CustomerEditActivity.class, 1565232655475777109L);
        SdkCustomerCategory[] categories = {new SdkCustomerCategory(70), new SdkCustomerCategory(71)};
        categories[0].setName("Silver");
        categories[1].setName("Gold");
        categories[1].setDiscount(BigDecimal.TEN);
        // Two categories are stored locally: Silver at row 0 and Gold at row 1 with a discount of
        // 10.
        CustomerCategoryDao.getInstance().save(categories);
        CustomerEditActivity edit = Robolectric.buildActivity(CustomerEditActivity.class, intent).setup().get();

        edit.findViewById(R.id.ctg_tv).performClick();
        // peek is used so the recorded intent stays queued while the picker is built from it.
        ShadowActivity.IntentForResult pick = shadowOf(edit).peekNextStartedActivityForResult();
        CustomerCategorySelectActivity picker = Robolectric.buildActivity(CustomerCategorySelectActivity.class, pick.intent).setup().get();
        ((ListView) picker.findViewById(R.id.list)).performItemClick(null, 1, 1);
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Only the first five characters are checked: the category name followed by a slash.
        // Whatever comes after is left unchecked.
        assertEquals("Gold/", ((TextView) edit.findViewById(R.id.ctg_tv)).getText().toString().substring(0, 5));
    }

    @Test
    public void detailOpensTheBalanceChangesAndTheExpiredPassProducts() throws Exception {
        Intent intent = member(CustomerDetailActivityNew.class, 0);
        // One recharge row is added for Alice: 50 recharged plus 5 gift, which the balance list
        // shows as +55.
        JsonObject recharge = new JsonObject();
        recharge.addProperty("customerUid", 3001);
        recharge.addProperty("rechargeMoney", "50");
        recharge.addProperty("giftMoney", "5");
        recharge.addProperty("balance", "150");
        StandIns.server().store().table("customerRecharges").add(recharge);
        CustomerDetailActivityNew detail = Robolectric.buildActivity(CustomerDetailActivityNew.class, intent).setup().get();
        detail.onWindowFocusChanged(true);
        TextView count = detail.findViewById(R.id.pass_product_tv);

        detail.findViewById(R.id.balance_tv).performClick();
        BalanceDetailsActivity balance = Robolectric.buildActivity(BalanceDetailsActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView logs = balance.findViewById(R.id.list);
        // The loop polls for up to 50 times 100 ms, about five seconds. It waits until the balance
        // list has an adapter and the detail shows a pass product count of 2, running main-looper
        // work after each sleep.
        for (int i = 0; i < 50 && (logs.getAdapter() == null || !"2".equals(count.getText().toString())); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, logs.getAdapter().getCount());
        assertEquals("+55", ((TextView) logs.getAdapter().getView(0, null, logs).findViewById(R.id.change_tv)).getText().toString());

        detail.findViewById(R.id.pass_product_ll).performClick();
        // The pass product list is started for a result, so it is read from the for-result queue.
        PassProductActivity passProducts = Robolectric.buildActivity(PassProductActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        passProducts.findViewById(R.id.expired_tv).performClick();
        ListView expired = Robolectric.buildActivity(PassProductHistoryActivity.class,
                shadowOf(passProducts).getNextStartedActivity()).setup().get().findViewById(R.id.list);
        // Exactly one of the member's pass products is expired.
        assertEquals(1, expired.getAdapter().getCount());
    }
}
