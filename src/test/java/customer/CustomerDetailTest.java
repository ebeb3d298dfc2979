package customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerSearchActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CheckedPassProduct;
import launch.Cashiers;
import launch.Waits;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A member's detail loads its coupons, pass products and cards from the stand-in server,
 * shows the counts, and choosing the member hands it with its lists to the sale.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailTest {

    @After
    public void tearDown() {
        SellingManager.reset();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMembersDataAndHandsItToTheSale() throws Exception {
        // The manager signs in on the till; the sale screen's member button, the member searched by number.
        SellingManager.reset();
        Activity sale = Cashiers.saleScreenOnTheTill(ApplicationProvider.getApplicationContext()).get();
        sale.findViewById(R.id.right_iv).performClick();
        Activity search = CustomerRechargeTest.next(sale, CustomerSearchActivity.class);
        ((TextView) search.findViewById(R.id.keyword_et)).setText("M0001");
        search.findViewById(R.id.ok_btn).performClick();
        CustomerDetailActivityNew activity = CustomerRechargeTest.next(search, CustomerDetailActivityNew.class);
        assertEquals("Alice Chen", text(activity, R.id.customer_name_tv));
        assertEquals("13800000001", text(activity, R.id.customer_tel_tv));
        // Loaded, the member opened for the sale is chosen with its lists.
        Waits.waitFor(activity::isFinishing);
        assertEquals("1", text(activity, R.id.shopping_card_tv));
        assertEquals(app.config.CurrencyConfig.symbol + "150", text(activity, R.id.balance_tv));
        assertEquals("320", text(activity, R.id.point_tv));
        assertEquals("2", text(activity, R.id.coupon_tv));
        // Three pass products: the expired one is not counted.
        assertEquals("2", text(activity, R.id.pass_product_tv));
        assertEquals(3, UserSession.customerPassProducts.size());
        CustomerRechargeTest.back(search, activity);
        CustomerRechargeTest.back(sale, search);

        assertEquals(3001L, UserSession.sellingManager.state.customer.getUid());
        assertEquals(3, UserSession.sellingManager.state.passProducts.size());
        for (CheckedPassProduct p : UserSession.sellingManager.state.passProducts) {
            // The once-a-day card was checked by the server and is unused today.
            assertEquals(1, p.getCanUse());
        }
        assertEquals(2, UserSession.sellingManager.state.customerCoupons.size());
        assertEquals(1, UserSession.sellingManager.state.shoppingCards.size());
        assertTrue(search.isFinishing());
    }

    @Test
    public void choosingAgainClearsTheSalesMember() throws Exception {
        CustomerDetailActivityNew activity = CustomerRechargeTest.memberDetail("M0001");
        assertEquals(activity.getString(R.string.cancel_selection), text(activity, R.id.choose_btn));
        activity.findViewById(R.id.choose_btn).performClick();
        assertSame(null, UserSession.sellingManager.state.customer);
        assertSame(null, UserSession.sellingManager.state.passProducts);
    }
}
