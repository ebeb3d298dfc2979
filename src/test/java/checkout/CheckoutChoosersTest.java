/*
 * Two Robolectric tests around CheckoutNewActivity that share one setup. Before each test, a
 * cashier is signed in, one guider is placed in UserSession.sdkGuiders, two of a 12.50 product are
 * added to the sale, and the checkout opens. After each test, the checkout is finished and the
 * switch map and sale are cleared. The guider test relays the chooser's result to the checkout by
 * hand. The coupon test calls CheckoutPayUtils.startTuangouPay directly and reads which search
 * screen was started.
 */
package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import api.CouponApiV2;
import app.checkout.SellingManager;
import app.checkout2.CheckoutPayUtils;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopGuiderChooseActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou.PopTuangouCouponSearch;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou.PopTuangouCouponSearchV2;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import java.math.BigDecimal;
import java.util.ArrayList;
import launch.Cashiers;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The guider chooser and the coupon search as the checkout opens them: its guider row opens the checkout's guider
 * chooser, whose pick comes back to the checkout; a coupon pay method switched to the second coupon
 * service opens that service's search, any other the first one's.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutChoosersTest {
    private ActivityController<CheckoutNewActivity> checkout;

    @Before
    public void open() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        Cashiers.signIn(7001L, "Ann");
        SdkGuider guider = new SdkGuider();
        guider.setUid(3);
        guider.setJobNumber("02");
        guider.setName("Bob");
        // The guider list is replaced with one holding only Bob, and the test relies on this when
        // it picks item 0.
        UserSession.sdkGuiders = new ArrayList<>();
        UserSession.sdkGuiders.add(guider);
        SdkProduct p = new SdkProduct();
        p.setUid(1);
        p.setName("P1");
        p.setSellPrice(new BigDecimal("12.50"));
        // The sale holds 2 × 12.50 = 25.00 before the checkout opens.
        SellingManager.instance.state.products.add(new Product(p, new BigDecimal("2")));
        SellingManager.instance.calculate();
        // The sale screen's checkout opens it with no extras (ActivityNavigator.toCheckout).
        checkout = Robolectric.buildActivity(CheckoutNewActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), CheckoutNewActivity.class)).setup();
        // Idling the main looper runs the work the checkout posted while starting, before any test
        // touches its views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        checkout.get().finish();
        checkout.pause().stop().destroy();
        // payMethodSwitchMap is static, so without clearing it the -5003 entry would carry into
        // later tests.
        CouponApiV2.payMethodSwitchMap.clear();
        SellingManager.reset();
    }

    @Test
    public void theGuiderPickedComesBackToTheCheckout() {
        ClickUtil.reset();
        checkout.get().findViewById(R.id.guider_ll).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(checkout.get()).getNextStartedActivityForResult();
        assertEquals(PopGuiderChooseActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The checkout must start the chooser for a result with request code 41, and receiveResult
        // routes the answer back under that code.
        assertEquals(41, opened.requestCode);

        ActivityController<PopGuiderChooseActivity> pop = Robolectric.buildActivity(PopGuiderChooseActivity.class, opened.intent).setup();
        shadowOf((ListView) pop.get().findViewById(R.id.item_ls)).performItemClick(0);
        pop.get().findViewById(R.id.ok_tv).performClick();
        ShadowActivity answer = shadowOf(pop.get());
        // Robolectric does not pass a finished activity's result to its caller, so the chooser's
        // code and intent are handed to the checkout here.
        shadowOf(checkout.get()).receiveResult(opened.intent, answer.getResultCode(), answer.getResultIntent());
        pop.pause().stop().destroy();
        // guider_tv being activated is how the test sees that the picked guider was applied.
        assertTrue(checkout.get().findViewById(R.id.guider_tv).isActivated());
    }

    @Test
    public void aSwitchedCouponPayMethodSearchesOnTheSecondService() {
        SdkCustomerPayMethod first = new SdkCustomerPayMethod();
        first.setCode(-5001);
        SdkCustomerPayMethod second = new SdkCustomerPayMethod();
        second.setCode(-5003);
        // Both pay methods are added to the shared UserSession.payMethods list and removed in
        // finally, so a failed assertion still leaves the list as it was.
        UserSession.payMethods.add(first);
        UserSession.payMethods.add(second);
        // Only -5003 is marked as switched. -5001 has no entry, so it must open the first search
        // screen.
        CouponApiV2.payMethodSwitchMap.put(-5003, true);
        try {
            CheckoutPayUtils.startTuangouPay(checkout.get(), -5003, "T200");
            Intent opened = shadowOf(checkout.get()).getNextStartedActivityForResult().intent;
            assertEquals(PopTuangouCouponSearchV2.class.getName(), opened.getComponent().getClassName());
            // The search that was started must carry the pay method object whose code is -5003.
            assertEquals(Integer.valueOf(-5003), ((SdkCustomerPayMethod) opened.getSerializableExtra("payMethod")).getCode());

            CheckoutPayUtils.startTuangouPay(checkout.get(), -5001, "T200");
            opened = shadowOf(checkout.get()).getNextStartedActivityForResult().intent;
            assertEquals(PopTuangouCouponSearch.class.getName(), opened.getComponent().getClassName());
        } finally {
            UserSession.payMethods.remove(first);
            UserSession.payMethods.remove(second);
        }
    }
}
