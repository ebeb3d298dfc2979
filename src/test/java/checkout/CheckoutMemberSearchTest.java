package checkout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CustomerSearchNewActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkUser;
import launch.Cashiers;
import launch.StandIns;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import stub.Store;

/** The checkout's member row, with no member on the sale, opens the member search at checkout (request 27). */
@RunWith(RobolectricTestRunner.class)
public class CheckoutMemberSearchTest {
    private ActivityController<MainActivity> sale;
    private ActivityController<CheckoutNewActivity> checkout;

    @After
    public void close() {
        if (checkout != null) checkout.pause().stop().destroy();
        if (sale != null) sale.pause().stop().destroy();
        SellingManager.reset();
    }

    @Test
    public void theMemberRowOpensTheMemberSearchAtCheckout() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        Store store = StandIns.server().store();
        Cashiers.signIn(7001L, "Ann");
        SdkUser account = new SdkUser();
        account.setAccount("demo");
        UserSession.loginAccount = account;
        UserSession.currentUser = new SdkUser();
        sale = Robolectric.buildActivity(MainActivity.class).setup();
        UserSession.sellingManager.state.products.add(CheckoutScreenTest.line(store.find("product", "uid", "1001"), "2"));
        UserSession.sellingManager.calculate();
        shadowOf(Looper.getMainLooper()).idle();
        ClickUtil.reset();
        sale.get().findViewById(R.id.checkout_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(sale.get()).getNextStartedActivityForResult().intent;
        checkout = Robolectric.buildActivity(CheckoutNewActivity.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idle();

        ClickUtil.reset();
        checkout.get().findViewById(R.id.customer_ll).performClick();
        ShadowActivity.IntentForResult search = shadowOf(checkout.get()).getNextStartedActivityForResult();
        assertEquals(CustomerSearchNewActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(27, search.requestCode);
    }
}
