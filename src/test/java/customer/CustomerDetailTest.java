package customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.vo.SdkCustomer;
import java.math.BigDecimal;
import java.util.function.BooleanSupplier;
import launch.Cashiers;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 1: a member's detail loads its coupons, pass products and cards from the stand-in server,
 * shows the counts, and choosing the member hands it with its lists to the sale.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailTest {
    private ActivityController<CustomerDetailActivityNew> controller;
    private CustomerDetailActivityNew activity;

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Cashiers.signIn(1, "Demo");
        UserSession.sellingManager.state.customer = null;

        SdkCustomer alice = new SdkCustomer();
        alice.setUid(3001);
        alice.setNumber("M0001");
        alice.setName("Alice Chen");
        alice.setTel("13800000001");
        alice.setMoney(new BigDecimal("150"));
        alice.setPoint(new BigDecimal("320"));
        Intent intent = new Intent(app, CustomerDetailActivityNew.class);
        intent.putExtra("sdkCustomer", alice);
        controller = Robolectric.buildActivity(CustomerDetailActivityNew.class, intent).setup();
        activity = controller.get();
        activity.onWindowFocusChanged(true);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        UserSession.sellingManager.state.customer = null;
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMembersDataAndHandsItToTheSale() throws Exception {
        assertEquals("Alice Chen", text(R.id.customer_name_tv));
        assertEquals("13800000001", text(R.id.customer_tel_tv));
        waitFor(() -> text(R.id.shopping_card_tv).equals("1"));
        assertEquals(app.config.CurrencyConfig.symbol + "150", text(R.id.balance_tv));
        assertEquals("320", text(R.id.point_tv));
        assertEquals("2", text(R.id.coupon_tv));
        waitFor(() -> text(R.id.pass_product_tv).equals("2"));
        // Three pass products: the expired one is not counted.
        assertEquals("2", text(R.id.pass_product_tv));
        assertEquals(3, UserSession.customerPassProducts.size());

        activity.findViewById(R.id.choose_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3001L, UserSession.sellingManager.state.customer.getUid());
        assertEquals(3, UserSession.sellingManager.state.passProducts.size());
        for (CheckedPassProduct p : UserSession.sellingManager.state.passProducts) {
            // The once-a-day card was checked by the server and is unused today.
            assertEquals(1, p.getCanUse());
        }
        assertEquals(2, UserSession.sellingManager.state.customerCoupons.size());
        assertEquals(1, UserSession.sellingManager.state.shoppingCards.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingAgainClearsTheSalesMember() throws Exception {
        SdkCustomer chosen = new SdkCustomer();
        chosen.setUid(3001);
        UserSession.sellingManager.state.customer = chosen;
        controller.pause().stop().destroy();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CustomerDetailActivityNew.class);
        intent.putExtra("sdkCustomer", chosen);
        controller = Robolectric.buildActivity(CustomerDetailActivityNew.class, intent).setup();
        activity = controller.get();
        assertEquals(activity.getString(R.string.cancel_selection), text(R.id.choose_btn));
        activity.findViewById(R.id.choose_btn).performClick();
        assertSame(null, UserSession.sellingManager.state.customer);
        assertSame(null, UserSession.sellingManager.state.passProducts);
    }
}
