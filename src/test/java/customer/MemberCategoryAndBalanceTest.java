package customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCashierAuth;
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

/** The member's category picker (from the member edit) and balance details (from the member's detail). */
@RunWith(RobolectricTestRunner.class)
public class MemberCategoryAndBalanceTest {

    private Application start(long authUid) {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(1);
        cashier.setName("Demo");
        SdkCashierAuth auth = new SdkCashierAuth();
        auth.setAuthUid(authUid);
        cashier.setSdkCashierAuths(Collections.singletonList(auth));
        UserSession.cashierData = new CashierData(cashier);
        return app;
    }

    private static SdkCustomer alice() {
        SdkCustomer alice = new SdkCustomer();
        alice.setUid(3001);
        alice.setNumber("M0001");
        alice.setName("Alice Chen");
        alice.setMoney(new BigDecimal("150"));
        return alice;
    }

    @Test
    public void editPicksACategoryOfTheSyncedOnes() {
        Application app = start(1565232655475777109L);
        SdkCustomerCategory gold = new SdkCustomerCategory(71);
        gold.setName("Gold");
        gold.setDiscount(new BigDecimal("90"));
        SdkCustomerCategory silver = new SdkCustomerCategory(72);
        silver.setName("Silver");
        silver.setDiscount(new BigDecimal("95"));
        CustomerCategoryDao.getInstance().save(new SdkCustomerCategory[]{gold, silver});
        Intent intent = new Intent(app, CustomerEditActivity.class);
        intent.putExtra("sdkCustomer", alice());
        CustomerEditActivity edit = Robolectric.buildActivity(CustomerEditActivity.class, intent).setup().get();

        edit.findViewById(R.id.ctg_tv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).peekNextStartedActivityForResult();
        assertEquals(44, pick.requestCode);
        CustomerCategorySelectActivity picker = Robolectric.buildActivity(CustomerCategorySelectActivity.class, pick.intent).setup().get();
        ListView list = picker.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        Intent back = shadowOf(picker).getResultIntent();
        assertEquals(72, ((SdkCustomerCategory) back.getSerializableExtra("category")).getUid());
        shadowOf(edit).receiveResult(pick.intent, android.app.Activity.RESULT_OK, back);
        assertEquals("Silver/", ((TextView) edit.findViewById(R.id.ctg_tv)).getText().toString().substring(0, 7));
    }

    @Test
    public void balanceOpensTheMembersRecharges() throws Exception {
        Application app = start(0);
        JsonObject recharge = new JsonObject();
        recharge.addProperty("uid", 99001);
        recharge.addProperty("customerUid", 3001);
        recharge.addProperty("rechargeMoney", "50");
        recharge.addProperty("giftMoney", "5");
        recharge.addProperty("balance", "150");
        recharge.addProperty("datetime", "2026-12-01 10:00:00");
        StandIns.server().store().table("customerRecharges").add(recharge);
        Intent intent = new Intent(app, CustomerDetailActivityNew.class);
        intent.putExtra("sdkCustomer", alice());
        CustomerDetailActivityNew detail = Robolectric.buildActivity(CustomerDetailActivityNew.class, intent).setup().get();

        detail.findViewById(R.id.balance_tv).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        BalanceDetailsActivity screen = Robolectric.buildActivity(BalanceDetailsActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.list);
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(list.getAdapter());
        assertEquals(1, list.getAdapter().getCount());
        TextView change = list.getAdapter().getView(0, null, list).findViewById(R.id.change_tv);
        assertEquals("+55", change.getText().toString());
    }
}
