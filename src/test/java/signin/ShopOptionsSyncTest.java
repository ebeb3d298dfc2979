package signin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.customer.PopCustomerConsumeVerifyActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopPayInfoActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import com.google.gson.Gson;
import java.math.BigDecimal;
import launch.AppSession;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Issue 45: the shop's options come with the cashier sign-in's sync (a JVM of its own: the payment screen stays behind). */
@RunWith(RobolectricTestRunner.class)
public class ShopOptionsSyncTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /** Issue 45: the shop's synced options ask a member with a password for it before paying from the balance. */
    @Test
    public void aMembersPasswordIsAskedBeforeTheBalancePays() throws Exception {
        assertEquals(true, launch.Cashiers.signInOnTheTill(app, "demo", "1001", "1001").isFinishing());
        Intent intent = new Intent(app, PopPayInfoActivity.class).putExtra("amount", new BigDecimal("30")).putExtra("type", 3)
                .putExtra("singleSelect", true)
                .putExtra("sdkCustomer", new Gson().fromJson(StandIns.server().store().find("customers", "uid", "3006"), SdkCustomer.class));
        ActivityController<PopPayInfoActivity> pay = Robolectric.buildActivity(PopPayInfoActivity.class, intent).setup();
        SdkCustomerPayMethod balance = null;
        for (SdkCustomerPayMethod m : UserSession.payMethods) if (m.getCode() == 2) balance = m;
        pay.get().findViewById(R.id.pay_type_ll).performClick();
        ShadowActivity.IntentForResult payType = shadowOf(pay.get()).getNextStartedActivityForResult();
        shadowOf(pay.get()).receiveResult(payType.intent, Activity.RESULT_OK, new Intent().putExtra("payType", balance));
        shadowOf(Looper.getMainLooper()).idle();
        ClickUtil.reset();
        pay.get().findViewById(R.id.ok_tv).performClick();
        assertEquals(PopCustomerConsumeVerifyActivity.class.getName(),
                shadowOf(pay.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        pay.pause().stop().destroy();
    }

}
